/*
 * Shows a map with a selected nearby vehicle, a reference point and a straight red line between
 * them, and can follow the device's live position toward that vehicle. When the map is ready,
 * Constant.mUserLocationNearby picks the reference point. It is either the user's saved position,
 * with a person marker and a distance title, or a main vehicle. Both points come from static
 * fields of the list screens and Constant. The tracking button runs a permission check, a client
 * connection and a location settings check, then starts fused location updates; each update moves
 * trackingMarker and redraws the line. vehicletracking must run before the first update because it
 * creates that marker. The Animator inner class and runable share mStartLocation, mEndLocation and
 * mTrackLatLngList to glide a marker between the last two points in timed steps. Pausing the
 * screen stops updates and closes it, except while a settings screen opened here is in front.
 */
package com.alvatia.vamos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alvatia.model.VehicleData;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NearByMapViewActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener, View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {
    ImageView changeView, imageBack;
    TextView mTxtHeader;
    private GoogleMap map;
    SharedPreferences sp;
    ArrayList<String> child = new ArrayList<String>();
    ArrayList<String> vehicle = new ArrayList<String>();
    private ArrayList<Object> childelements = new ArrayList<Object>();
    /**
     * Screen size in pixels. It is written by screenArrange and again by opptionPopUp, and it
     * drives every size and text-size bucket below.
     */
    int height, width;
    /**
     * The two ends of the current animated step. runable sets them from the last entries of
     * mTrackLatLngList, and Animator reads them through getBeginLatLng and getEndLatLng. When a
     * step finishes, Animator.run copies the end into the start.
     */
    LatLng mStartLocation = null, mEndLocation = null;
    VehicleData mVehicleObj = new VehicleData();
    /**
     * Initial camera zoom used by both map setups when they animate to the reference point.
     */
    float vehicle_zoom_level = 13.5F, group_zoom_level = 13.5f;
    Dialog marker_info_dialog;
    int position, map_marker_vechile_position;
    /**
     * The one line drawn by the four-argument createDefaultPolyLine. It is kept so the next call
     * can remove it first, which leaves at most one such line on the map.
     */
    Polyline polyline;
    ConnectionDetector cd;
    /**
     * Remembers the chosen map type between openings of the type dialog. The spelling "Satelite"
     * must match in both the check and the click handler, or the satellite radio button would not
     * show as selected.
     */
    String mSELECTED_MAP_TYPE = "Normal";
    /**
     * Duration in milliseconds of one marker glide in Animator.run. ANIMATE_SPEEED_TURN is the
     * duration of the camera moves.
     */
    private static int ANIMATE_SPEEED = 2000;
    private static int ANIMATE_SPEEED_TURN = 2000;
    /**
     * Delay in milliseconds with which the runnable below re-posts itself. Nothing ever posts
     * that runnable, so it does not run.
     */
    private long refreshDelay = 2000;
    private HashMap<Marker, VehicleData> mMarkersHashMap;
    /**
     * Marker for the user's live position. vehicletracking and Animator create it, and
     * onLocationChanged moves and retitles it on each update.
     */
    private Marker trackingMarker;
    Button mBtnStartTracking;
    ImageView mImgNavigation;
    int currentPt;
    double lat, lng;
    Const cons;
    /**
     * Inflated view holding the green marker and person icon. It is turned into a bitmap each time
     * a user marker is created.
     */
    View mIconMarker = null;
    /**
     * Handler used only by runable and cancelVehicleTracking. The separate mHandler drives
     * Animator frames, so clearing one does not stop the other.
     */
    Handler handler = new Handler();
    private final Handler mHandler = new Handler();
    boolean isTrackingStarted = false;
    /**
     * Latest position from onLocationChanged; the old-position fields are not written here.
     */
    double mNewLat = 0d, mNewLng = 0d, mOldLat = 0d, mOldLng = 0d;
    int mTrackOldLatLngPosition = 0;
    /**
     * Points that runable reads; its last two entries become the animated step. vehicletracking
     * appends the saved user position on each start, so the list grows across repeated starts.
     */
    ArrayList<LatLng> mTrackLatLngList = new ArrayList<LatLng>();
    /**
     * Chooses the runable path. While false the first pass goes through Animator.startAnimation
     * and initialize. Once vehicletracking or initialize sets it true, later passes only move the
     * marker.
     */
    boolean mCursorAlreadyInitialized = false;
    /**
     * Request code for the location settings dialog; onActivityResult reacts only to this value.
     */
    int REQUEST_CHECK_SETTINGS = 100;
    /**
     * True while the location settings dialog or the app's settings screen, opened here, covers
     * this screen, so the pause they cause does not close it.
     */
    boolean mAwaitingLocationSettings = false;
    String mAddsData1, mAddsData2;

    /**
     * Built in locationCheck and read in onConnected and startLocationUpdate. It asks for high
     * accuracy every second.
     */
    protected LocationRequest locationRequest;
    protected GoogleApiClient mGoogleApiClient;


    /**
     * One pass picks the last two tracked points as the step to animate, then hands off to
     * Animator. With 3 points, start is index 1 and end is index 2. With 1 point, both fields hold
     * the same object. With 0 points, the previous values stay.
     */
    Runnable runable = new Runnable() {

        @Override
        public void run() {
            try {
                System.out.println("Hi The Live vehicle lat and lng count is ::::::" + mTrackLatLngList.size() + " :: cursor already initialized " + mCursorAlreadyInitialized);
                if (mTrackLatLngList.size() > 1) {
                    mStartLocation = mTrackLatLngList.get(mTrackLatLngList.size() - 2);
                    mEndLocation = mTrackLatLngList.get(mTrackLatLngList.size() - 1);
                } else if (mTrackLatLngList.size() == 1) {
                    mStartLocation = mTrackLatLngList.get(mTrackLatLngList.size() - 1);
                    mEndLocation = mTrackLatLngList.get(mTrackLatLngList.size() - 1);
                }
                if (mCursorAlreadyInitialized) {
                    animator.moveVehicleWithoutInit();
                } else {
                    animator.startAnimation(true);
                }
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this, refreshDelay);


            } catch (Exception e) {
            } finally {
                // The finally block re-posts even after an exception, so once started the loop
                // would keep running until cancelVehicleTracking clears the handler.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this, refreshDelay);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init and screenArrange look up views from
        // it.
        setContentView(R.layout.activity_near_by_map_view);

        init();
        // screenArrange resizes views that init assigns, so it must run after init.
        screenArrange();

        cons = new Const();
        cd = new ConnectionDetector(getApplicationContext());

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A non-blank "ip_adds" preference replaces Const.API_URL for the whole process. A blank
        // or missing value keeps the current URL.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0)
            Const.API_URL = sp.getString("ip_adds", "");

    }

    public void init() {

        // Each new screen starts in the first-time animation path.
        mCursorAlreadyInitialized = false;
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearby_mapView_layout_map);
        // The map arrives later in onMapReady. Until then map is null, and code that draws on it
        // relies on running after that callback.
        fm.getMapAsync(this);

        mMarkersHashMap = new HashMap<Marker, VehicleData>();
        mBtnStartTracking = (Button) findViewById(R.id.btn_start_tracking);
        mTxtHeader = (TextView) findViewById(R.id.nearby_map_title);
        imageBack = (ImageView) findViewById(R.id.nearby_map_view_Back);
        changeView = (ImageView) findViewById(R.id.nearby_map_changeViewIcon);
        mImgNavigation = (ImageView) findViewById(R.id.nearby_map_navigation);

        // Both controls start hidden. setupUserNearbyMap shows only the tracking button, so in the
        // main-vehicle view neither control is visible.
        mImgNavigation.setVisibility(View.GONE);
        mBtnStartTracking.setVisibility(View.GONE);

        imageBack.setOnClickListener(this);
        changeView.setOnClickListener(this);
        mImgNavigation.setOnClickListener(this);
        mBtnStartTracking.setOnClickListener(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View userMarkerView = layoutInflater.inflate(R.layout.custommarker, null);
        ImageView markerIcon = (ImageView) userMarkerView.findViewById(R.id.id_custom_marker_icon);
        ImageView vehicleStatus = (ImageView) userMarkerView.findViewById(R.id.id_vehicle_in_marker);
        //Marker icon and status icon
        markerIcon.setImageResource(R.drawable.green_custom_marker_icon);
        vehicleStatus.setImageResource(R.drawable.ic_person);
        // The inflated view is kept rather than a bitmap, so each marker creation measures and
        // draws it again.
        mIconMarker = userMarkerView;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back goes to NearByVehicleListActivity unless this screen was opened from the
            // user-location flow. In that case it stops location updates and simply closes.
            // onBackPressed repeats the same choice.
            case R.id.nearby_map_view_Back:
                if (!Constant.mUserLocationNearbyActivityCalled) {
                    startActivity(new Intent(NearByMapViewActivity.this, NearByVehicleListActivity.class));
                    finish();
                } else {
                    stopLocationUpdate();
                    finish();
                }
                break;
            case R.id.nearby_map_changeViewIcon:
                opptionPopUp();
                break;
            case R.id.nearby_map_navigation:
                openNavigationApp();
                break;
            // The navigation icon and the tracking button both toggle tracking through
            // openNavigationApp.
            case R.id.btn_start_tracking:
                openNavigationApp();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a view into a bitmap for use as a marker icon. The context must be an Activity because
     * of the cast. The raw pixel counts passed to measure carry no mode bits, so they act as
     * unspecified measure specs and the view takes its wrap-content size. The bitmap is sized to
     * that measured width and height.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void openNavigationApp() {

        // The button text is the tracking state. It is compared case-insensitively with the
        // start_tracking string, so any other text counts as stop.
        if (mBtnStartTracking.getText().toString().equalsIgnoreCase(getString(R.string.start_tracking))) {

            // checkLocationPermission returns true when the permission is missing, so this branch
            // is the granted case.
            if (!checkLocationPermission()) {

                // locationCheck only starts an asynchronous connection. vehicletracking then runs
                // at once and creates trackingMarker before any location update can arrive.
                locationCheck();
                isTrackingStarted = true;
                mBtnStartTracking.setText(getString(R.string.stop_tracking));
                vehicletracking();
            } else {
                showPermissionAlert();
            }
        } else {

            // Stopping removes only the location updates. The client stays connected, and the
            // markers and line stay drawn.
            stopLocationUpdate();
            mBtnStartTracking.setText(getString(R.string.start_tracking));
            isTrackingStarted = false;
        }

    }

    /**
     * Draws the user-location view: a red vehicle marker, a person marker whose info window shows
     * the saved distance, a shaded circle and a line between them. The distance is rounded to one
     * decimal, so 3.46 becomes round(34.6) = 35, then 3.5.
     */
    public void setupUserNearbyMap() {

        mImgNavigation.setVisibility(View.GONE);
        mBtnStartTracking.setVisibility(View.VISIBLE);
        if (map != null) {
            // Clearing first means repeat calls do not stack markers or overlays. It also removes
            // the tracked line, yet the polyline field still points at it.
            map.clear();
        }
        MarkerOptions options = new MarkerOptions().position(new LatLng(UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT, UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG));
        options.title(UserLocationNearVehicleList.mSELECTED_VEHICLE_SHORT_NAME);
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        Marker currentMarker = map.addMarker(options);
        currentMarker.hideInfoWindow();

        MarkerOptions userMarkerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG)));
        userMarkerOptions.title("You are " + (Math.round(UserLocationNearVehicleList.mSELECTED_VEHICLE_DISTANCE * 10.0) / 10.0) + " KMs away");
        userMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, mIconMarker)));
        Marker currentPostionMarker = map.addMarker(userMarkerOptions);
        currentPostionMarker.showInfoWindow();

        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG))).zoom(vehicle_zoom_level).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        //Add Circle To Map
        addCircleToMap(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG));

        //Draw PolyLine
        createDefaultPolyLine(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG), UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT,
                UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG);
    }


    /**
     * Draws the vehicle-to-vehicle view: the nearby vehicle from NearByVehicleListActivity and the
     * main vehicle from Constant, both red and with info windows hidden. It adds a circle around
     * the main vehicle and a line between the two, and the camera centres on the main vehicle.
     */
    public void setupMap() {

        if (map != null) {
            map.clear();
        }
        MarkerOptions options = new MarkerOptions().position(new LatLng(NearByVehicleListActivity.mSELCETED_NEARBY_VEHICLE_LAT, NearByVehicleListActivity.mSELCETED_NEARBY_VEHICLE_LNG));
        options.title(NearByVehicleListActivity.mSELECTED_VEHICLE_SHORT_NAME);
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        Marker currentMarker = map.addMarker(options);
        currentMarker.hideInfoWindow();

        MarkerOptions mainVehicleOptions = new MarkerOptions().position(new LatLng(Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LAT), Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LNG)));
        mainVehicleOptions.title(Constant.SELECTED_VEHICLE_SHORT_NAME);
        mainVehicleOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        Marker currentPostionMarker = map.addMarker(mainVehicleOptions);
        currentPostionMarker.hideInfoWindow();


        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LAT), Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LNG))).zoom(vehicle_zoom_level).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        //Add Circle To Map
        addCircleToMap(Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LAT), Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LNG));


        //Draw PolyLine
        createDefaultPolyLine(Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LAT), Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LNG), NearByVehicleListActivity.mSELCETED_NEARBY_VEHICLE_LAT,
                NearByVehicleListActivity.mSELCETED_NEARBY_VEHICLE_LNG);
    }

    /**
     * Draws a filled light-green disc centred on the point, using a ground overlay sized in
     * metres. The 500 by 500 bitmap holds a circle of radius 250 that fills it edge to edge. The
     * overlay is 2 × circleMeters wide and tall, so the disc's radius on the ground is
     * circleMeters; 1000 gives a 2000 m square. The radius always comes from
     * UserLocationNearVehicleList, even in the main-vehicle view.
     */
    private void addCircleToMap(double lat, double lng) {

        int circleMeters = UserLocationNearVehicleList.mCircleMeters;
        LatLng circlePoint = new LatLng(lat, lng);

        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.light_green));
        canvas.drawCircle(250, 250, 250, paint);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // A transparency of 0.4 lets 60 percent of the disc colour show over the map.
        map.addGroundOverlay(new GroundOverlayOptions().image(bitmapDescriptor).position(circlePoint, circleMeters * 2, circleMeters * 2).transparency(0.4f));
    }

    /**
     * Replaces the single red geodesic line with a new one from start to end. It is called on each
     * location update, so removing the old line first keeps only the latest segment on the map.
     */
    public void createDefaultPolyLine(double startLat, double startLng, double endLat, double endLng) {

        if (polyline != null) {
            polyline.remove();
        }
        PolylineOptions options = new PolylineOptions()
                .width(8)
                .color(getResources().getColor(R.color.red))
                .geodesic(true);

        try {
            LatLng point1 = new LatLng(startLat, startLng);
            LatLng point2 = new LatLng(endLat, endLng);
            options.add(point1);
            options.add(point2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        polyline = map.addPolyline(options);
    }

    /**
     * Opens a dialog for choosing the map type. The history radio group in the shared layout is
     * hidden, and the home group is pre-checked from mSELECTED_MAP_TYPE. Each choice sets the map
     * type, stores the name and closes the dialog. Buttons are sized from the screen: on a 1080 by
     * 1920 display each is 540 wide and 108 high with 76-pixel top and left margins, and the
     * hybrid button also gets a bottom margin.
     */
    private void opptionPopUp() {
        final Dialog dialog = new Dialog(NearByMapViewActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_popup);
        // The dialog is shown before its views are looked up and sized. The changes take effect on
        // the next layout pass.
        dialog.show();

        RadioGroup group_home = (RadioGroup) dialog.findViewById(R.id.rg_home_views);
        RadioGroup group_his = (RadioGroup) dialog.findViewById(R.id.rg_history_views);
        group_his.clearCheck();
        group_his.setVisibility(View.GONE);
        group_home.setVisibility(View.VISIBLE);
        RadioButton rd_home_nor = (RadioButton) dialog.findViewById(R.id.rb_home_normal);
        RadioButton rd_home_sat = (RadioButton) dialog.findViewById(R.id.rb_home_satellite);
        RadioButton rd_home_ter = (RadioButton) dialog.findViewById(R.id.rb_home_terrain);
        RadioButton rd_home_hyb = (RadioButton) dialog.findViewById(R.id.rb_home_hybrid);

        if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")) {
            rd_home_nor.setChecked(true);
            rd_home_sat.setChecked(false);
            rd_home_ter.setChecked(false);
            rd_home_hyb.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")) {
            rd_home_nor.setChecked(false);
            rd_home_sat.setChecked(true);
            rd_home_ter.setChecked(false);
            rd_home_hyb.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")) {
            rd_home_nor.setChecked(false);
            rd_home_sat.setChecked(false);
            rd_home_ter.setChecked(true);
            rd_home_hyb.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")) {
            rd_home_nor.setChecked(false);
            rd_home_sat.setChecked(false);
            rd_home_ter.setChecked(false);
            rd_home_hyb.setChecked(true);
        }

        rd_home_nor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mSELECTED_MAP_TYPE = "Normal";
                dialog.dismiss();
            }
        });
        rd_home_sat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Satelite";
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                dialog.dismiss();
            }
        });

        rd_home_ter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Terrain";
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                dialog.dismiss();
            }
        });

        rd_home_hyb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Hybrid";
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                dialog.dismiss();
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = ((width * 50) / 100);
        params.height = ((width * 10) / 100);
        params.topMargin = ((height * 4) / 100);
        params.gravity = Gravity.CENTER;
        params.leftMargin = ((height * 4) / 100);
        rd_home_nor.setLayoutParams(params);
        rd_home_sat.setLayoutParams(params);
        rd_home_ter.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.width = ((width * 50) / 100);
        params1.height = ((width * 10) / 100);
        params1.topMargin = ((height * 4) / 100);
        params1.gravity = Gravity.CENTER;
        params1.leftMargin = ((height * 4) / 100);
        params1.bottomMargin = ((height * 4) / 100);
        rd_home_hyb.setLayoutParams(params1);

        // Text-size buckets use raw pixel width, not density-independent units. A 1080-pixel phone
        // therefore falls in the 16 bucket.
        if (width >= 600) {
            rd_home_nor.setTextSize(16);
            rd_home_sat.setTextSize(16);
            rd_home_ter.setTextSize(16);
            rd_home_hyb.setTextSize(16);
        } else if (width >= 500 && width < 600) {
            rd_home_nor.setTextSize(15);
            rd_home_sat.setTextSize(15);
            rd_home_ter.setTextSize(15);
            rd_home_hyb.setTextSize(15);
        } else if (width > 260 && width < 500) {
            rd_home_nor.setTextSize(14);
            rd_home_sat.setTextSize(14);
            rd_home_ter.setTextSize(14);
            rd_home_hyb.setTextSize(14);
        } else if (width <= 260) {
            rd_home_nor.setTextSize(13);
            rd_home_sat.setTextSize(13);
            rd_home_ter.setTextSize(13);
            rd_home_hyb.setTextSize(13);
        }
    }

    public void onInfoWindowClick(Marker arg0) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // The 150-pixel bottom padding moves the map's controls and camera centre up from the
        // bottom edge.
        map.setPadding(1, 1, 1, 150);
        map.getUiSettings().setZoomControlsEnabled(true);

        map.setOnInfoWindowClickListener(this);
        map.getUiSettings().setMapToolbarEnabled(false);

        if (Constant.mUserLocationNearby) {
            setupUserNearbyMap();
        } else {
            setupMap();
        }

    }

    /**
     * Replaces any earlier client and begins connecting. The request is built after connect
     * returns, but onConnected runs later on the main thread, so it already sees locationRequest.
     */
    private void locationCheck() {
        // Tracking started again replaces the client, so the previous one is disconnected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this).
                addApi(LocationServices.API).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);

    }

    /**
     * Asks whether the device's location settings can satisfy the request. The answer arrives in
     * onResult. setAlwaysShow(true) makes the settings dialog appear without a "never" choice.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection sends the user to VehicleListActivity and closes this screen, instead of
     * retrying.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        startActivity(new Intent(NearByMapViewActivity.this, VehicleListActivity.class));
        finish();
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                System.out.println("Hi gps already enabled true");
                startLocationUpdate();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    System.out.println("Hi gps already enabled false");
                    // The flag must be set before the dialog opens, because the dialog pauses this
                    // activity and onPause would otherwise finish it.
                    mAwaitingLocationSettings = true;
                    status.startResolutionForResult(NearByMapViewActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only an accepted dialog starts updates. A refusal leaves for VehicleListActivity.
            if (resultCode == Activity.RESULT_OK) {
                startLocationUpdate();
            } else {
                Toast.makeText(getApplicationContext(), "Please enable location", Toast.LENGTH_LONG).show();
                startActivity(new Intent(NearByMapViewActivity.this, VehicleListActivity.class));
                finish();
            }
        }
    }

    /**
     * Each fix redraws the line from the new position to the nearby vehicle and updates the
     * distance title. For example, 2.34 becomes round(23.4) = 23, then 2.3 KMs. It then moves
     * trackingMarker, which vehicletracking created when tracking started.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {

            mNewLat = location.getLatitude();
            mNewLng = location.getLongitude();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            createDefaultPolyLine(mNewLat, mNewLng, UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT, UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG);
            trackingMarker.setTitle("You are " + (Math.round(Const.distance(UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT, UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG, mNewLat, mNewLng) * 10.0) / 10.0) + " KMs away");
            trackingMarker.showInfoWindow();
            trackingMarker.setPosition(latLng);

            Log.i("LOGSERVICE", "Hi latlng " + latLng);

        } else {
            Toast.makeText(getApplicationContext(), "Location data not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs either fine or coarse permission. With neither, it returns and no updates start,
     * silently.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdate() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }

    /**
     * Does nothing when no client has been built yet, so lifecycle methods and back handling can
     * call it before tracking ever started.
     */
    private void stopLocationUpdate() {
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Returns true only when both fine and coarse permissions are denied; one granted permission
     * is enough to return false.
     */
    public boolean checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void showPermissionAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(NearByMapViewActivity.this);
        alert.setTitle("Enable app permissions");
        alert.setMessage("Please enable location permission");
        alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                // The flag keeps onPause from closing this screen while the app's settings page is
                // in front. The application context needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                mAwaitingLocationSettings = true;
                getApplicationContext().startActivity(i);
            }
        });
        // Declining leaves for VehicleListActivity and closes this screen.
        alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please enable location permission", Toast.LENGTH_LONG).show();
                startActivity(new Intent(NearByMapViewActivity.this, VehicleListActivity.class));
                finish();
            }
        });
        alert.create().show();
    }

    /**
     * Redraws the map for tracking: it clears everything and adds the red vehicle marker and the
     * user marker kept in trackingMarker for onLocationChanged. It records the saved user position
     * and draws the first line. Any exception puts the button back to "Start Tracking" and clears
     * tracking state.
     */
    public void vehicletracking() {
        try {
            if (map != null) {
                map.clear();
            }

            System.out.println("Hi marker create lat ::" + UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT + " lng " + UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG);
            MarkerOptions options = new MarkerOptions().position(new LatLng(UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT, UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG));
            options.title(UserLocationNearVehicleList.mSELECTED_VEHICLE_SHORT_NAME);
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            Marker currentMarker = map.addMarker(options);
            currentMarker.hideInfoWindow();

            MarkerOptions userMarkerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG)));
            userMarkerOptions.title("You are " + (Math.round(UserLocationNearVehicleList.mSELECTED_VEHICLE_DISTANCE * 10.0) / 10.0) + "KMs away)");
            userMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, mIconMarker)));
            trackingMarker = map.addMarker(userMarkerOptions);
            trackingMarker.showInfoWindow();

            // Marks the marker as created, so a later runable pass only moves it and does not
            // re-create it.
            mCursorAlreadyInitialized = true;


            LatLng latLngUser = new LatLng(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG));
            mTrackLatLngList.add(latLngUser);

            Toast.makeText(getApplicationContext(), "Tracking... Please wait a moment", Toast.LENGTH_LONG).show();
            createDefaultPolyLine(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG), UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT,
                    UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG);

            // Removes any pending post on handler. Only runable posts there, and nothing
            // starts it.
            cancelVehicleTracking();

        } catch (Exception e) {
            isTrackingStarted = false;
            // This literal text must equal the start_tracking string, ignoring case, for the next
            // tap to start tracking again.
            mBtnStartTracking.setText("Start Tracking");
            cancelVehicleTracking();
            Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears every pending post on handler, which removes a queued runable pass. Animator frames
     * on mHandler are not affected.
     */
    public void cancelVehicleTracking() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the compass bearing in degrees east of true north. It always measures from
     * mStartLocation to mEndLocation, whatever points are passed in.
     */
    private float bearingBetweenLatLngs(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(mStartLocation);
        Location endL = convertLatLngToLocation(mEndLocation);

        return beginL.bearingTo(endL);
    }

    /**
     * Wraps a point in a Location only so that Location.bearingTo can be used. The provider name
     * has no effect, and only latitude and longitude are set.
     */
    private Location convertLatLngToLocation(LatLng latLng) {
        Location location = new Location("someLoc");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    private Animator animator = new Animator();

    /**
     * Glides trackingMarker from beginLatLng to endLatLng over ANIMATE_SPEEED milliseconds,
     * drawing a frame every 100 ms on mHandler, which is about 20 frames. reset or
     * moveVehicleWithoutInit must capture the start time and both ends before run is posted.
     */
    public class Animator implements Runnable {

        private final Interpolator interpolator = new LinearInterpolator();
        float tilt = 90;
        float zoom = 13.5f;
        boolean upward = true;
        long start = SystemClock.uptimeMillis();
        LatLng endLatLng = null;
        LatLng beginLatLng = null;
        boolean showPolyline = false;
        private Polyline polyLine;

        /**
         * Removes the user marker and any queued frame. trackingMarker still refers to the removed
         * marker afterwards.
         */
        public void stop() {
            if (trackingMarker != null) {
                trackingMarker.remove();
            }
            mHandler.removeCallbacks(animator);

        }

        /**
         * First-time setup. It captures timing and ends, optionally starts a trail line at
         * mStartLocation, and adds the vehicle and "You are here" markers. It then turns the
         * camera to the start, and the animation begins once the camera arrives.
         */
        public void initialize(boolean showPolyLine) {
            mCursorAlreadyInitialized = true;
            System.out.println("Alex initialize called :::::::::::::");
            reset();
            this.showPolyline = showPolyLine;
            if (showPolyLine) {
                polyLine = initializePolyLine();
            }

            System.out.println("Initia lize method called ::::" + mTrackOldLatLngPosition);

            LatLng startLatLng = mStartLocation;
            LatLng endLatLng = mEndLocation;

            /*Live Vehicle Path*/
            MarkerOptions vehicleMarkerOptions = new MarkerOptions().position(new LatLng(UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT, UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG));
            vehicleMarkerOptions.title(UserLocationNearVehicleList.mSELECTED_VEHICLE_SHORT_NAME);
            vehicleMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            map.addMarker(vehicleMarkerOptions);

            // User position marker
            MarkerOptions userMarkerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG)));
            userMarkerOptions.title("You are here");
            userMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(NearByMapViewActivity.this, mIconMarker)));
            trackingMarker = map.addMarker(userMarkerOptions);

            setupCameraPositionForMovement(startLatLng, endLatLng);
        }

        private void setupCameraPositionForMovement(LatLng start, LatLng end) {

            System.out.println("setup camera position called ::::");
            float bearing = bearingBetweenLatLngs(start, end);


            if (trackingMarker == null) {
                MarkerOptions userMarkerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(Constant.SELECTED_USER_LAT), Double.valueOf(Constant.SELECTED_USER_LNG)));
                userMarkerOptions.title("You are here");
                userMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(NearByMapViewActivity.this, mIconMarker)));
                trackingMarker = map.addMarker(userMarkerOptions);
            }

            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(start)
                            .tilt(90)
                            .zoom(map.getCameraPosition().zoom)
                            .build();

            // The glide starts only after the camera move ends. reset restarts the clock then, so
            // the time spent turning does not count toward the glide. onCancel does nothing, so an
            // interrupted camera move leaves the marker where it is.
            map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    ANIMATE_SPEEED_TURN, new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            animator.reset();
                            Handler handler = new Handler();
                            handler.post(animator);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }
            );
        }


        /**
         * Captures the start time and both ends for the next glide. Calling it again restarts the
         * glide from mStartLocation.
         */
        public void reset() {
            start = SystemClock.uptimeMillis();
            endLatLng = getEndLatLng();
            beginLatLng = getBeginLatLng();

        }

        private Polyline initializePolyLine() {
            PolylineOptions rectOptions = new PolylineOptions();
            rectOptions.add(mStartLocation);
            rectOptions.color(getResources().getColor(R.color.history_polyline_color));
            return map.addPolyline(rectOptions);
        }

        /**
         * Extends the trail by one point each frame. It needs polyLine, which initialize creates
         * only when showPolyLine is true.
         */
        private void updatePolyLine(LatLng latLng) {
            List<LatLng> points = polyLine.getPoints();
            points.add(latLng);
            polyLine.setPoints(points);
        }

        public void stopAnimation() {
            animator.stop();
        }

        /**
         * Animates only when both ends exist and are different objects. A single tracked point
         * gives the same object twice, so nothing moves. A start without an end does nothing. When
         * both are null the map is cleared.
         */
        public void startAnimation(boolean showPolyLine) {
            if (mStartLocation != null && mEndLocation != null) {
                if (mStartLocation != mEndLocation) {

                    if (!mCursorAlreadyInitialized) {
                        animator.initialize(false);
                    } else {
                        moveVehicleWithoutInit();
                    }
                }

            } else if (mStartLocation != null && mEndLocation == null) {

            } else {
                System.out.println("Hi startAnimation map clear called ::::");
                if (map != null) {
                    map.clear();
                }
            }
        }

        /**
         * Moves to the next step without re-creating markers. It captures the ends, pans the
         * tilted camera to the end point and queues the first frame 100 ms later. The glide and
         * the camera pan run at the same time.
         */
        public void moveVehicleWithoutInit() {
            endLatLng = getEndLatLng();
            beginLatLng = getBeginLatLng();
            start = SystemClock.uptimeMillis();

            LatLng begin = getBeginLatLng();
            LatLng end = getEndLatLng();
            float bearing = bearingBetweenLatLngs(begin, end);

            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(end)
                            .tilt(tilt)
                            .zoom(map.getCameraPosition().zoom)
                            .build();

            map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    ANIMATE_SPEEED_TURN, null);

            // The clock is reset again just before the first frame is queued, so the camera setup
            // time is not counted in the glide.
            start = SystemClock.uptimeMillis();
            mHandler.postDelayed(animator, 100);
        }


        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - start;
            // With the linear interpolator t is elapsed / ANIMATE_SPEEED, at most 1. For example,
            // 500 ms gives t = 0.25, so the marker sits a quarter of the way from begin to end.
            double t = Math.min(1.0, interpolator.getInterpolation((float) elapsed / ANIMATE_SPEEED));

            // Linear blend of the two ends. At t = 0.25 with begin latitude 10 and end latitude
            // 14, lat = 0.25 × 14 + 0.75 × 10 = 11. The blend is straight in degrees and does not
            // follow a great circle.
            double lat = t * endLatLng.latitude + (1 - t) * beginLatLng.latitude;
            double lng = t * endLatLng.longitude + (1 - t) * beginLatLng.longitude;
            LatLng newPosition = new LatLng(lat, lng);
            trackingMarker.setPosition(newPosition);
            if (showPolyline) {
                updatePolyLine(newPosition);
            }
            if (t < 1.0) {
                mHandler.postDelayed(this, 100);
            } else {
                // When the glide is complete, the end becomes the start of the next step.
                mStartLocation = mEndLocation;
            }

        }

        private LatLng getEndLatLng() {
            return mEndLocation;
        }

        private LatLng getBeginLatLng() {
            return mStartLocation;
        }

        /**
         * Moves tilt one degree per call between 0 and 90, changing direction at each limit. Zoom
         * moves 0.01 the opposite way each step, so a full sweep up changes zoom by about 0.9.
         */
        private void adjustCameraPosition() {
            if (upward) {
                if (tilt < 90) {
                    tilt++;
                    zoom -= 0.01f;
                } else {
                    upward = false;
                }
            } else {
                if (tilt > 0) {
                    tilt--;
                    zoom += 0.01f;
                } else {
                    upward = true;
                }
            }
        }
    }

    /**
     * Draws a geodesic line through points given as "lat,lng" strings in a JSON array. A null
     * array draws an empty line. A JSON read error stops at that entry and keeps the points read
     * so far. This line is neither kept nor removed later.
     */
    public void createDefaultPolyLine(JSONArray latlng) {

        PolylineOptions options = new PolylineOptions()
                .width(8)
                .color(getResources().getColor(R.color.history_polyline_color))
                .geodesic(true);

        if (latlng != null) {
            try {
                for (int cout = 0; cout < latlng.length(); cout++) {
                    String[] latandlng = latlng.get(cout).toString().split(",");
                    double lat = Double.valueOf(latandlng[0]);
                    double lng = Double.valueOf(latandlng[1]);
                    LatLng latLng = new LatLng(lat, lng);
                    options.add(latLng);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        map.addPolyline(options);
    }

    private void highLightMarker(int iPosition) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!Constant.mUserLocationNearbyActivityCalled) {
            startActivity(new Intent(NearByMapViewActivity.this, NearByVehicleListActivity.class));
            finish();
        } else {
            stopLocationUpdate();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops updates and closes the activity, so tracking never continues in
        // the background. The location settings dialog and the app's settings screen opened here
        // leave it open, so their answer returns to it.
        stopLocationUpdate();
        if (!mAwaitingLocationSettings) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the settings flag when this screen is in front again, so the next ordinary pause
        // closes it.
        mAwaitingLocationSettings = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A second stop for the case where onPause left the activity open for a settings screen.
        stopLocationUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the client on teardown, so location services stop sending to a destroyed
        // activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sizes the header from the screen. On a 1080 by 1920 display, the back icon is 162 by 192
     * with padding of about 1 percent, and the title is 918 wide. The map-type icon is 108 by 288
     * at the top right. The title text size follows the same pixel-width buckets as the map-type
     * dialog.
     */
    private void screenArrange() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = ((width * 15) / 100);
        params.height = ((height * 10) / 100);
        params.gravity = Gravity.CENTER;
        imageBack.setLayoutParams(params);
        imageBack.setPadding(((width * 1) / 100), ((height * 1) / 100), ((width * 1) / 100), ((height * 1) / 100));

        LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsT.width = ((width * 85) / 100);
        paramsT.height = ((height * 10) / 100);

        mTxtHeader.setLayoutParams(paramsT);
        mTxtHeader.setPadding(((width * 2) / 100), 0, 0, 0);
        mTxtHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


        LinearLayout.LayoutParams paramsW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsW.width = width;
        paramsW.height = height * 7 / 100;
        paramsW.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        paramsW.topMargin = ((int) (height * 0.6 / 100));


        FrameLayout.LayoutParams paramsX = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsX.width = ((width * 10) / 100);
        paramsX.height = ((height * 15) / 100);
        paramsX.gravity = Gravity.RIGHT | Gravity.TOP;
        paramsX.rightMargin = ((int) (width * 0.5 / 100));
        changeView.setLayoutParams(paramsX);

        if (width >= 600) {
            mTxtHeader.setTextSize(18);
        } else if (width >= 500 && width < 600) {
            mTxtHeader.setTextSize(17);
        } else if (width > 260 && width < 500) {
            mTxtHeader.setTextSize(16);
        } else if (width <= 260) {
            mTxtHeader.setTextSize(15);
        }

    }


    /**
     * A callback for camera animations that does nothing when a move finishes or is cancelled.
     */
    GoogleMap.CancelableCallback MyCancelableCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }
    };

}
