/*
 * Shows the selected vehicle on a Google map and keeps moving its marker while the screen is in
 * the foreground. When the map is ready, the marker starts at the vehicle's position in
 * Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT. After that, mRefresh runs every
 * REFRESH_INTERVAL: it is posted to the main looper on resume and removed on pause, and it starts
 * VehicleTrackingService and shows the newest details stored in the DBHelper database. DBHelper is
 * opened in onCreate and closed in onDestroy. Both drawing paths go through showVehicle, which
 * reuses a single marker.
 */
package com.alvatia.vamos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatia.model.VehicleData;
import com.alvatia.utils.Constant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

/**
 * Live tracking of the selected vehicle. While the screen is shown, each refresh starts
 * VehicleTrackingService, which stores the server's answer through DBHelper, and moves the
 * vehicle's marker to the newest stored answer.
 */
public class VehicleTrackingActivity extends FragmentActivity implements OnMapReadyCallback, OnClickListener {

    /** Milliseconds between two refreshes. */
    static final long REFRESH_INTERVAL = 10000;

    private GoogleMap map;
    Marker mVehicleMarker;
    ImageView imageBack;
    TextView mTxtHeader;
    SharedPreferences sp;
    DBHelper dbhelper;
    /**
     * The zoom applied every time the camera follows the vehicle.
     */
    float vehicle_zoom_level = 15.5f;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread and reposts itself at the end, so the single post in onResume keeps
     * it going until onPause removes it.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            // startService returns before the service does its work, so the row read next is
            // whatever the service stored earlier, not this run's answer.
            startService(new Intent(VehicleTrackingActivity.this, VehicleTrackingService.class));
            showStoredLocation();
            mHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_tracking);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A stored address replaces Const.API_URL before the service is first started.
        if (sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        imageBack = (ImageView) findViewById(R.id.tracking_view_Back);
        mTxtHeader = (TextView) findViewById(R.id.tracking_title);
        imageBack.setOnClickListener(this);
        dbhelper = new DBHelper(getApplicationContext());
        // The database is created and opened here, before onResume's first refresh reads from it.
        dbhelper.createDataBase();
        dbhelper.openDataBase();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.tracking_map);
        // The map arrives later. Until onMapReady sets map, refreshes skip drawing.
        mapFragment.getMapAsync(this);
    }

    /** The marker starts at the vehicle's position in the list the vehicle was picked from. */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Every vehicle whose id matches, ignoring case, is drawn. If there are duplicates, the
        // last one wins because the marker is reused.
        for (VehicleData vehicle : Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT) {
            if (Constant.SELECTED_VEHICLE_ID != null && Constant.SELECTED_VEHICLE_ID.equalsIgnoreCase(vehicle.getVehicleId())) {
                showVehicle(vehicle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than run directly, so the first refresh happens right after onResume
        // returns. Each resume after a pause restarts the cycle.
        mHandler.post(mRefresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback first ends the cycle. The service is then stopped, so no refresh
        // continues in the background.
        mHandler.removeCallbacks(mRefresh);
        stopService(new Intent(VehicleTrackingActivity.this, VehicleTrackingService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has already removed mRefresh, so no refresh reads the database after it is
        // closed.
        dbhelper.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tracking_view_Back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to a new menu for the same vehicle, because the menu finished itself when it
        // opened this screen.
        startActivity(new Intent(VehicleTrackingActivity.this, MapMenuActivity.class));
        finish();
    }

    /** The newest answer the service stored, when it is about the selected vehicle. */
    private void showStoredLocation() {
        if (map == null) {
            return;
        }
        String details = dbhelper.get_current_vehicle_details();
        // null means nothing has been stored yet; the marker then stays where it was.
        if (details == null) {
            return;
        }
        try {
            VehicleData vehicle = new Gson().fromJson(details, VehicleData.class);
            // Details about another vehicle are ignored, as are rows that fail to parse.
            if (vehicle != null && vehicle.getVehicleId() != null
                    && vehicle.getVehicleId().equalsIgnoreCase(Constant.SELECTED_VEHICLE_ID)) {
                showVehicle(vehicle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVehicle(VehicleData vehicle) {
        // The coordinates are strings. Double.parseDouble throws on a blank or non-numeric value;
        // showStoredLocation catches that, but onMapReady does not.
        LatLng position = new LatLng(Double.parseDouble(vehicle.getLatitude()), Double.parseDouble(vehicle.getLongitude()));
        if (mVehicleMarker == null) {
            // The first call creates the marker, and later calls only move it, so its title keeps
            // the first short name.
            mVehicleMarker = map.addMarker(new MarkerOptions().position(position).title(vehicle.getShortName()));
        } else {
            mVehicleMarker.setPosition(position);
        }
        // Each update recentres the camera at the fixed zoom, replacing any zoom the user has set.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(position).zoom(vehicle_zoom_level).build()));
        mTxtHeader.setText(vehicle.getShortName());
    }
}
