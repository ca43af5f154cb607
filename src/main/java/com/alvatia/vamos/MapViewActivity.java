/*
 * Shows one chosen vehicle on a Google map as a custom marker, with a spinner to switch between
 * the vehicles held in the shared static list Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.
 * onCreate lays out the views and asks for the map asynchronously. Only when onMapReady delivers
 * the map is the spinner filled, and selecting an item copies that vehicle into mVehicleObj and
 * calls setupMap to redraw the single marker. Tapping a marker looks the vehicle up in
 * mMarkersHashMap and opens a details dialog whose track and history buttons pass the vehicle on
 * through static Constant fields before starting the next screen. The refresh icon runs
 * PullVehicleInformation, which refetches the location list, replaces the shared list and rebuilds
 * the spinner.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatia.model.VehicleData;
import com.alvatia.model.VehicleLocationsEnv;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HttpConfig;
import com.alvatia.utils.MyCustomProgressDialog;
import com.alvatia.utils.TypefaceUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*************************
 * 
 *MapViewActivity is used to show the Complete Details of the Selected Vehicle 
 *
 *************************/

public class MapViewActivity extends FragmentActivity implements
		GoogleMap.OnInfoWindowClickListener, OnClickListener, OnMapReadyCallback {

	/**
	 * Stays null until the map fragment's asynchronous callback onMapReady assigns it.
	 */
	private GoogleMap map;
	/**
	 * Screen size in pixels, filled by screenArrange and again by opptionPopUp, and used to size
	 * views as percentages of the screen.
	 */
	int height, width;
	ImageView imageBack,mImgRefresh,changeViewIcon;
	TextView mTxtHeader;
	/**
	 * These two lists are parallel: index i holds the id and the short name of the same vehicle.
	 * The spinner shows the names, and the selection listener reads the id at the same position.
	 */
	List<String> mSpinnerVehicleIdList=new ArrayList<String>();
	List<String> mSpinnerVehicleShortNameList=new ArrayList<String>();
	List<Marker> mMarkerList=new ArrayList<Marker>();
	String mSelectedUserID,mTotalVehicles,mOnlineVehicles,mOfflineVehicles,mSelectedGroupId;
	/**
	 * setupMap centres the camera on the chosen vehicle at vehicle_zoom_level, which is 7.5.
	 */
	float vehicle_zoom_level = 7.5f,group_zoom_level=13.5f;
	/**
	 * Maps each marker on the map to the vehicle it was drawn for, so a marker click can find its
	 * vehicle. setupMap clears it together with the map, so it never keeps markers that were
	 * already removed.
	 */
	private HashMap<Marker, VehicleData> mMarkersHashMap;	
	ConnectionDetector cd;
	double lat,lng;
    Dialog marker_info_dialog;
    ArrayList<String>child=new ArrayList<String>();
    ArrayList<String>vehicle=new ArrayList<String>();
    private ArrayList<Object> childelements=new ArrayList<Object>();
    /**
     * The vehicle currently shown. Spinner selection and marker clicks set it, and setupMap draws
     * it.
     */
    VehicleData mVehicleObj=new VehicleData();
    int position;
    TextView id_vehicleid,id_view_address,id_view_speed,id_view_lastseentime,id_time_labelid,id_time;
    ImageView id_vehicle_info_icon;
    TextView id_all_vehicles_value,id_online_vehicles_value,id_offline_vehicles_value;
    Spinner spinnerNavigation;
    int map_marker_vechile_position;
    Const cons;
    ProgressDialog progressDialog;
    SharedPreferences sp;
    String selected_vehicleid;
    TextView id_speed_limit_speed,id_ignition_speed;
    RelativeLayout id_time_label_layout;
    /**
     * Remembers the last map type chosen, so opptionPopUp can pre-check the matching radio button.
     * It starts as "Normal", which matches the map's default type.
     */
    String mSELECTED_MAP_TYPE="Normal";
  
	
	/**Called when the activity is first created.**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);
		// init must run before screenArrange, because screenArrange sets layout params on the
		// views that init looks up.
		init();
		screenArrange();
		cons=new Const();

	
		// cd is checked on each marker click; the details dialog opens only while a connection is
		// reported.
		cd = new ConnectionDetector(getApplicationContext());
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A non-blank "ip_adds" preference replaces Const.API_URL, the base that
		// PullVehicleInformation puts in front of its request path. A missing or blank value keeps
		// the current base.
		if(sp.getString("ip_adds","")!=null && sp.getString("ip_adds","").trim().length()>0)
		{
			Const.API_URL = sp.getString("ip_adds","");
		}
		spinnerNavigation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The spinner lists skip vehicles without an id, so the picked id, not the
				// position, finds the vehicle in Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.
				selected_vehicleid=mSpinnerVehicleIdList.get(position);
				// "Select" is the placeholder that setDropDownData adds when no vehicle has an id.
				// Choosing it only clears the map.
				if(selected_vehicleid.equalsIgnoreCase("Select")){
					if(map!=null)
					  map.clear();
				}else{
					// The loop has no break, so if two entries share an id the last one wins. If
					// none match, mVehicleObj keeps the vehicle it held before.
					for (VehicleData vehicleData : Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT) {
						if (selected_vehicleid.equals(vehicleData.getVehicleId())) {
							mVehicleObj = vehicleData;
						}
					}
					// The choice is stored in the static Constant fields so that setDropDownData
					// can reselect the same vehicle by short name after a refresh.
					Constant.SELECTED_VEHICLE_ID = selected_vehicleid;
					Constant.SELECTED_VEHICLE_SHORT_NAME = mVehicleObj.getShortName();
					setupMap();
				}
					
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			
		});
		
	}
	
	/**This method is used to initialize the class variables.**/
	
	
	public void init() {
		// getMapAsync answers later through onMapReady, so nothing here may touch map yet.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView_layout_map);
		mapFragment.getMapAsync(this);
		mMarkersHashMap=new HashMap<Marker, VehicleData>();
		mTxtHeader=(TextView)findViewById(R.id.map_title);
		imageBack=(ImageView)findViewById(R.id.map_view_Back);
		changeViewIcon=(ImageView)findViewById(R.id.map_changeViewIcon);
		spinnerNavigation=(Spinner)findViewById(R.id.map_spinner);
		mImgRefresh=(ImageView)findViewById(R.id.map_view_refresh);
		// The activity itself is the listener for all three icons, and onClick dispatches on the
		// view id.
		imageBack.setOnClickListener(this);
		mImgRefresh.setOnClickListener(this);
		changeViewIcon.setOnClickListener(this);

	}
	
	
	/**Handles clicks on the back, map type and refresh icons**/

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.map_view_Back:
			// The header back icon goes to MapMenuActivity, while the system back key in
			// onBackPressed goes to VehicleListActivity.
			startActivity(new Intent(MapViewActivity.this, MapMenuActivity.class));
		    finish();
			break;
			
		case R.id.map_changeViewIcon:
			opptionPopUp();
			break;
		case R.id.map_view_refresh:
			// A new task is created on every click, because an AsyncTask instance can be executed
			// only once.
			PullVehicleInformation pullData = new PullVehicleInformation();
			pullData.execute();
			break;

		default:
			break;
		}
	}
	
	
	/** Called when the map is ready. **/
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// The 150 pixel bottom padding keeps the camera centre and the map controls above the
		// bottom strip of the screen.
		map.setPadding(1, 1, 1, 150);
		map.setOnInfoWindowClickListener(this);
			// The spinner is filled only now, so its selection callback, which calls setupMap,
			// runs once the map exists.
			setDropDownData();
    		map.setOnMarkerClickListener(new OnMarkerClickListener()
    		{
    			
    			@Override
    			public boolean onMarkerClick(Marker marker)
    			{
    				// Both branches return true, which consumes the click so the map's default
    				// marker behaviour does not run. When offline, a toast is shown instead of the
    				// dialog.
    				if (mMarkersHashMap.containsKey(marker))
    				{
    					if(cd.isConnectingToInternet()){
    						mVehicleObj = mMarkersHashMap.get(marker);
    						showVehicleInfoDialog(mVehicleObj, false);
    					}else{
    						Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
    					}
    					return true;		
    				}else{
    					return true;
    				}
    			}
    		});

	}
	
	
	/*****This method is used to set vehicle in the Spinner*****/
	
	
	public void setDropDownData(){
		// Rebuilds both lists from the shared list and skips vehicles whose id is null, so the
		// lists stay aligned. For example, entries A (id a1), B (null id) and C (id c1) give ids
		// [a1, c1] and names [A, C], and spinner position 1 maps to c1.
		mSpinnerVehicleIdList.clear();
		mSpinnerVehicleShortNameList.clear();
		for(int i=0;i<Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.size();i++){
			if(Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.get(i).getVehicleId()!=null){
				mSpinnerVehicleIdList.add(Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.get(i).getVehicleId());
				mSpinnerVehicleShortNameList.add(Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.get(i).getShortName());
			}
		}
		// An empty result gets the placeholder in both lists, so the spinner is never empty and
		// the listener can recognise "Select".
		if(mSpinnerVehicleIdList.size()<=0){
			mSpinnerVehicleIdList.add("Select");
		}
		if(mSpinnerVehicleShortNameList.size()<=0){
			mSpinnerVehicleShortNameList.add("Select");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MapViewActivity.this,
				R.layout.spinner_row, mSpinnerVehicleShortNameList) {
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);

				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {

				View v = super.getDropDownView(position, convertView, parent);

				return v;
			}

		};

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNavigation.setAdapter(adapter);
		ArrayAdapter myAdap = (ArrayAdapter) spinnerNavigation.getAdapter();
		// Reselects the vehicle named in Constant.SELECTED_VEHICLE_SHORT_NAME, so a refresh keeps
		// the same vehicle. getPosition matches the name by equality, so with duplicate short
		// names the first one is chosen.
		int spinnerPosition = myAdap.getPosition(Constant.SELECTED_VEHICLE_SHORT_NAME);
		spinnerNavigation.setSelection(spinnerPosition);

	}
	
	
	/** This method is used to show vehicle information dialog. **/

	private boolean showVehicleInfoDialog(final VehicleData vehicle_obj, boolean show_all_icons) {
		/*****
		 * TRUE shows a full screen dialog with a back icon, FALSE shows the
		 * map marker dialog with track, history and close buttons.
		 *****/
		
    	if(show_all_icons){
    		// The full-screen theme and the MATCH_PARENT window size make this variant cover the
    		// whole screen. The plain Dialog uses the default floating size.
    		marker_info_dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    		marker_info_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	}
    	else{
    		marker_info_dialog = new Dialog(this);
    	}

		marker_info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		marker_info_dialog.setContentView(R.layout.custominfolayout);
		// The dialog is not cancelable, so it closes only through its close, back, track or
		// history buttons.
		marker_info_dialog.setCancelable(false);
		// set the custom dialog components - text, image and button
		ImageView id_back_icon = (ImageView) marker_info_dialog.findViewById(R.id.id_back_icon);

		// These views are kept in fields and are overwritten on each call, so they always point at
		// the newest dialog.
		id_vehicleid = (TextView) marker_info_dialog.findViewById(R.id.id_vehicleid);
		id_vehicle_info_icon = (ImageView) marker_info_dialog.findViewById(R.id.id_vehicle_info_icon);
		Button id_vehicle_track = (Button) marker_info_dialog.findViewById(R.id.id_vehicle_track);
		Button id_vehicle_history_btn = (Button) marker_info_dialog.findViewById(R.id.id_vehicle_history_btn);
		Button id_close = (Button) marker_info_dialog.findViewById(R.id.id_close);
		id_view_address = (TextView) marker_info_dialog.findViewById(R.id.id_view_address);
		id_view_speed = (TextView) marker_info_dialog.findViewById(R.id.id_view_speed);
		id_view_lastseentime = (TextView) marker_info_dialog.findViewById(R.id.id_view_lastseentime);
		id_speed_limit_speed=(TextView) marker_info_dialog.findViewById(R.id.id_view_spped_lastactive);
		id_ignition_speed=(TextView) marker_info_dialog.findViewById(R.id.id_ignition_speed);
		
		
		TextView id_lastseentime_labelid = (TextView) marker_info_dialog.findViewById(R.id.id_lastseentime_labelid);
		TextView id_speed_labelid = (TextView) marker_info_dialog.findViewById(R.id.id_speed_labelid);
		TextView id_ignition_labelid = (TextView) marker_info_dialog.findViewById(R.id.id_ignition_labelid);
		TextView id_address_text_labelid = (TextView) marker_info_dialog.findViewById(R.id.id_address_text_labelid);
		TextView id_lastseentime_label_separator = (TextView) marker_info_dialog.findViewById(R.id.id_lastseentime_label_separator);
		TextView id_speed_labelid_separator = (TextView) marker_info_dialog.findViewById(R.id.id_speed_labelid_separator);


		
		
		id_time_label_layout = (RelativeLayout) marker_info_dialog.findViewById(R.id.id_time_label_layout);
		id_time_labelid = (TextView) marker_info_dialog.findViewById(R.id.id_time_labelid);
		id_time = (TextView) marker_info_dialog.findViewById(R.id.id_time);

		ImageView id_vehicle_next = (ImageView) marker_info_dialog.findViewById(R.id.id_vehicle_next);
		ImageView id_vehicle_previous = (ImageView) marker_info_dialog.findViewById(R.id.id_vehicle_previous);
		id_vehicle_next.setVisibility(View.GONE);
		id_vehicle_previous.setVisibility(View.GONE);
		ImageView id_vehicle_next_1 = (ImageView) marker_info_dialog.findViewById(R.id.id_vehicle_next);
		ImageView id_vehicle_previous_1 = (ImageView) marker_info_dialog.findViewById(R.id.id_vehicle_previous);
		TextView id_txtview_total_km = (TextView) marker_info_dialog.findViewById(R.id.id_txtview_total_km);

		TextView id_total_km_labelid = (TextView) marker_info_dialog.findViewById(R.id.id_total_km_labelid);

		id_vehicle_next_1.setVisibility(View.GONE);
		id_vehicle_previous_1.setVisibility(View.GONE);

		id_time_labelid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_time.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_lastseentime_label_separator.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_speed_labelid_separator.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_lastseentime_labelid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_speed_labelid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_ignition_labelid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_address_text_labelid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));

	

		id_vehicleid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));

		id_vehicle_track.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_vehicle_history_btn.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_view_address.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_view_speed.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_view_lastseentime.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_speed_limit_speed.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_ignition_speed.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));

		id_total_km_labelid.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
		id_txtview_total_km.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));

		

		// Any exception here, for example a null position code, stops filling the remaining
		// fields. The buttons are still wired and the dialog still opens.
		try {
			
			
			id_view_address.setText(vehicle_obj.getAddress());

			selected_vehicleid = vehicle_obj.getVehicleId();

			// The icon is picked by position code. A code other than M, P, S, N or U leaves the
			// layout's default image.
			if (vehicle_obj.getPosition().equalsIgnoreCase("M")) {
				id_vehicle_info_icon.setImageDrawable(Constant.setVehicleImage("M", getApplicationContext(),
						vehicle_obj.getVehicleType()));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("P")) {
				id_vehicle_info_icon.setImageDrawable(Constant.setVehicleImage("P", getApplicationContext(),
						vehicle_obj.getVehicleType()));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("S")) {
				id_vehicle_info_icon.setImageDrawable(Constant.setVehicleImage("S", getApplicationContext(),
						vehicle_obj.getVehicleType()));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("N")) {
				id_vehicle_info_icon.setImageDrawable(Constant.setVehicleImage("N", getApplicationContext(),
						vehicle_obj.getVehicleType()));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("U")) {
				id_vehicle_info_icon.setImageDrawable(Constant.setVehicleImage("U", getApplicationContext(),
						vehicle_obj.getVehicleType()));
			}

			
		
			id_vehicleid.setText(vehicle_obj.getShortName());
			// Speed is shown as a whole number followed by " KMS / HR", for example 42 becomes "42
			// KMS / HR".
			id_view_speed.setText(Integer.toString(vehicle_obj.getSpeed()) + " KMS / HR");

			id_view_lastseentime.setText((Const.getTripTimefromserver(String.valueOf(vehicle_obj.getLastComunicationTime()))));
			id_speed_limit_speed.setText("Speed limit is "+vehicle_obj.getOverSpeedLimit() + " KMS / HR");

			id_txtview_total_km.setText(Double.toString(vehicle_obj.getDistanceCovered()) + " KMS");

			id_ignition_speed.setText(vehicle_obj.getIgnitionStatus());

			// The time row shows the duration that matches the current state. N and any other code
			// hide the whole row, so N gets an icon but no time.
			if (vehicle_obj.getPosition().equalsIgnoreCase("P")) {
				id_time_labelid.setText("Parked Time");
				id_time.setText((Const.getVehicleTime(String.valueOf(vehicle_obj.getParkedTime()))));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("M")) {
				id_time_labelid.setText("Moving Time");
				id_time.setText(Const.getVehicleTime(String.valueOf(vehicle_obj.getMovingTime())));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("U")) {
				id_time_labelid.setText("No Data Time");
				id_time.setText(Const.getVehicleTime(String.valueOf(vehicle_obj.getNoDataTime())));
			} else if (vehicle_obj.getPosition().equalsIgnoreCase("S")) {
				id_time_labelid.setText("Idle Time");
				id_time.setText(Const.getVehicleTime(String.valueOf(vehicle_obj.getIdleTime())));
			} else {
				id_time_label_layout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			if (child.size() != 1 && map_marker_vechile_position != child.size() - 1) {
				int buff_map_marker_vechile_position = map_marker_vechile_position;

			}
		} catch (Exception e) {
			if (vehicle.size() != 1 && map_marker_vechile_position != vehicle.size() - 1) {
				int buff_map_marker_vechile_position = map_marker_vechile_position;

			}
		}
		
		// Track and history first dismiss the dialog and then hand the vehicle on through static
		// fields. finish removes this screen, so back on the next screen does not return here.
		id_vehicle_track.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marker_info_dialog.dismiss();
				// selected_vehicleid was set from this dialog's vehicle. It is handed to the next
				// screen through the static Constant.SELECTED_VEHICLE_ID, with its short name.
				Constant.SELECTED_VEHICLE_ID = selected_vehicleid;
				Constant.SELECTED_VEHICLE_SHORT_NAME = vehicle_obj.getShortName();
				startActivity(new Intent(MapViewActivity.this, VehicleTrackingActivity.class));
				finish();
			}
		});

		id_vehicle_history_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marker_info_dialog.dismiss();
				Constant.SELECTED_VEHICLE_ID = selected_vehicleid;
				Constant.SELECTED_VEHICLE_SHORT_NAME = vehicle_obj.getShortName();
				startActivity(new Intent(MapViewActivity.this, HistoryActivity.class));
				finish();
			}
		});

		id_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marker_info_dialog.dismiss();
			}
		});

		id_back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marker_info_dialog.dismiss();
			}
		});

		// In full-screen mode track and history become INVISIBLE, which keeps their space, while
		// close is removed with GONE. The back icon replaces close.
		if (show_all_icons) {
			id_vehicle_history_btn.setVisibility(View.INVISIBLE);
			id_vehicle_track.setVisibility(View.INVISIBLE);
			id_back_icon.setVisibility(View.VISIBLE);
			id_close.setVisibility(View.GONE);
		} else {
			id_back_icon.setVisibility(View.GONE);
			id_close.setVisibility(View.VISIBLE);
		}

		marker_info_dialog.show();

		return true;

	}
	
	
	 /**
	  * Renders a view that was never attached to a window into a bitmap, used as a marker icon.
	  * context must be an Activity because of the cast.
	  */
	 public static Bitmap createDrawableFromView(Context context, View view) {
	    	DisplayMetrics displayMetrics = new DisplayMetrics();
	        ((Activity)context).getWindowManager().getDefaultDisplay()
	           .getMetrics(displayMetrics);
	        view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        // A plain pixel count passed as a measure spec has zero mode bits, which is
	        // MeasureSpec.UNSPECIFIED, so the view measures at its wrap-content size. The bitmap
	        // then takes exactly that measured size.
	        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
	        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
	        view.buildDrawingCache();
	        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

	        Canvas canvas = new Canvas(bitmap);
	        view.draw(canvas);
	        return bitmap;
	    }
	
	
	
	
	 /** Used to set up the MAP Accordingly**/
	    
	    public void setupMap()
		{
			
	    	// Clearing both the lookup map and the Google map leaves at most one vehicle marker on
	    	// screen after each call.
	    	if (mMarkersHashMap != null)
			{
				mMarkersHashMap.clear();
			}
	    	
	    	if(map!=null){
				 map.clear();
			}
			
	
				// These defaults hold until parsing succeeds. The marker is built after the try
				// block once its layout is inflated, which follows a readable position.
				double lat = 0.0;
				double lng = 0.0;
				String vehicleShortName=null;
				
				View markerLayout=null;
				try{
				// parseDouble throws on a null or non-numeric value. The catch below then leaves
				// markerLayout null, and the camera does not move.
				lat = Double.parseDouble(mVehicleObj.getLatitude());
				lng = Double.parseDouble(mVehicleObj.getLongitude());
				vehicleShortName=mVehicleObj.getShortName();
				mTxtHeader.setText(vehicleShortName);
				// The camera moves before the marker is built, so it animates to the vehicle even
				// if a later step in this block fails.
				CameraPosition cameraPosition=new CameraPosition.Builder()
		    	.target(new LatLng(lat, lng))
		    	.zoom(vehicle_zoom_level).build();
		    	map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				markerLayout = li.inflate(R.layout.custommarker, null);
				ImageView mMakerIcon=(ImageView) markerLayout.findViewById(R.id.id_custom_marker_icon);
				ImageView mVehicleIcon=(ImageView) markerLayout.findViewById(R.id.id_vehicle_in_marker);
				// The direction arrow is drawn only when a direction is present, and it is tinted
				// white to show on the coloured pin.
				if(mVehicleObj.getDirection()!=null){
				Constant.vehicle_direction_in_map(mVehicleObj.getVehicleType(),mVehicleObj.getDirection(), mVehicleIcon);
				mVehicleIcon.setColorFilter(Color.WHITE);
				}
				// Colour precedence is over-speed, then geofence, then position. For example,
				// over-speed Y with position M gives red, not green. If one of these getters
				// returns null, the exception comes after markerLayout is set, so the marker is
				// still added with the layout's default pin.
				if (mVehicleObj.getIsOverSpeed().equalsIgnoreCase("Y"))
				{
					
					mMakerIcon.setImageResource(R.drawable.red_custom_marker_icon);
				}
				else if(mVehicleObj.getInsideGeoFence().equalsIgnoreCase("Y")){
					mMakerIcon.setImageResource(R.drawable.red_custom_marker_icon);
				}
				else if (mVehicleObj.getPosition().equalsIgnoreCase("M"))
				{
					
					mMakerIcon.setImageResource(R.drawable.green_custom_marker_icon);
				}
				else if(mVehicleObj.getPosition().equalsIgnoreCase("P"))
				{
					mMakerIcon.setImageResource(R.drawable.black_custom_marker_icon);
				}
				else if(mVehicleObj.getPosition().equalsIgnoreCase("S"))
				{
					mMakerIcon.setImageResource(R.drawable.yellow_custom_marker_icon);
				}
				else if(mVehicleObj.getPosition().equalsIgnoreCase("N"))
				{
					mMakerIcon.setImageResource(R.drawable.yellow_custom_marker_icon);
				}
				else if(mVehicleObj.getPosition().equalsIgnoreCase("U"))
				{
					mMakerIcon.setImageResource(R.drawable.red_custom_marker_icon);
				}
				}
				
				catch(Exception e){
					e.printStackTrace();
				}
				// A vehicle whose position cannot be read gets no marker.
				if (markerLayout == null) {
					return;
				}

				// The marker uses the parsed position and the short name as title. The map entry
				// added below lets onMarkerClick find this vehicle.
				MarkerOptions markerOption = new MarkerOptions().position(new LatLng(lat, lng));
				markerOption.title(vehicleShortName);
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerLayout)));
				Marker currentMarker = map.addMarker(markerOption);
				mMarkersHashMap.put(currentMarker, mVehicleObj);

			
			
		}
		
	
	
	
	
	
	
	/**** This method is used to set the mapType*****/
	
	private void opptionPopUp() {
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.radio_popup);
		dialog.show();

		RadioGroup rg_home_views = (RadioGroup) dialog.findViewById(R.id.rg_home_views);
		// Only the home group of radio buttons is used here; the history group is cleared and
		// hidden.
		RadioGroup rg_history_views = (RadioGroup) dialog.findViewById(R.id.rg_history_views);
		rg_history_views.clearCheck();
		rg_history_views.setVisibility(View.GONE);
		rg_home_views.setVisibility(View.VISIBLE);

		// set the custom dialog components - text, image and button
		RadioButton rb_normal = (RadioButton) dialog.findViewById(R.id.rb_home_normal);
		RadioButton rb_sattelite = (RadioButton) dialog.findViewById(R.id.rb_home_satellite);
		RadioButton rb_terrain = (RadioButton) dialog.findViewById(R.id.rb_home_terrain);
		RadioButton rb_hybrid = (RadioButton) dialog.findViewById(R.id.rb_home_hybrid);
		
		// The stored name is compared with the exact strings the listeners below write, including
		// the spelling "Satelite".
		if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")){
			rb_normal.setChecked(true);
			rb_sattelite.setChecked(false);
			rb_terrain.setChecked(false);
			rb_hybrid.setChecked(false);
		}else if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")){
			rb_normal.setChecked(false);
			rb_sattelite.setChecked(true);
			rb_terrain.setChecked(false);
			rb_hybrid.setChecked(false);
		}else if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")){
			rb_normal.setChecked(false);
			rb_sattelite.setChecked(false);
			rb_terrain.setChecked(true);
			rb_hybrid.setChecked(false);
		}else if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")){
			rb_normal.setChecked(false);
			rb_sattelite.setChecked(false);
			rb_terrain.setChecked(false);
			rb_hybrid.setChecked(true);
		}
		// Each button sets the map type, records its name for the next time the pop-up opens, and
		// closes the dialog.
		rb_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mSELECTED_MAP_TYPE="Normal";
				dialog.dismiss();
			}
		});

		// if button is clicked, close the custom dialog
		rb_sattelite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSELECTED_MAP_TYPE="Satelite";
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				dialog.dismiss();
			}
		});

		rb_terrain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSELECTED_MAP_TYPE="Terrain";
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				dialog.dismiss();
			}

		});
		
		rb_hybrid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSELECTED_MAP_TYPE="Hybrid";
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				dialog.dismiss();
			}

		});

		// Buttons are sized from screen pixels. For example, a 720 by 1280 screen gives buttons
		// 360 wide and 72 tall, with top and left margins of 51. The last button gets the same
		// values plus a bottom margin of 51.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.width = (width * 50) / 100;
		param.height = (width * 10) / 100;
		param.topMargin = (height * 4) / 100;
		param.gravity = Gravity.CENTER;
		param.leftMargin = (height * 4) / 100;
		rb_normal.setLayoutParams(param);
		rb_sattelite.setLayoutParams(param);
		rb_terrain.setLayoutParams(param);

		LayoutParams param1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param1.width = (width * 50) / 100;
		param1.height = (width * 10) / 100;
		param1.topMargin = (height * 4) / 100;
		param1.gravity = Gravity.CENTER;
		param1.leftMargin = (height * 4) / 100;
		param1.bottomMargin = (height * 4) / 100;
		rb_hybrid.setLayoutParams(param1);

		// Text size follows pixel width buckets: 600 and up gives 16, 500 to 599 gives 15, 261 to
		// 499 gives 14, and 260 or less gives 13. A 720 pixel wide screen gets 16.
		if (width >= 600) {
			rb_normal.setTextSize(16);
			rb_sattelite.setTextSize(16);
			rb_terrain.setTextSize(16);
			rb_hybrid.setTextSize(16);
		} else if (width >= 500 && width < 600) {
			rb_normal.setTextSize(15);
			rb_sattelite.setTextSize(15);
			rb_terrain.setTextSize(15);
			rb_hybrid.setTextSize(15);
		} else if (width > 260 && width < 500) {
			rb_normal.setTextSize(14);
			rb_sattelite.setTextSize(14);
			rb_terrain.setTextSize(14);
			rb_hybrid.setTextSize(14);
		} else if (width <= 260) {
			rb_normal.setTextSize(13);
			rb_sattelite.setTextSize(13);
			rb_terrain.setTextSize(13);
			rb_hybrid.setTextSize(13);
		}
	}

    
    @Override
    public void onBackPressed() {
    	// super finishes the activity. The new intent then opens the vehicle list instead of
    	// simply returning to the previous screen.
    	super.onBackPressed();
    	startActivity(new Intent(MapViewActivity.this, VehicleListActivity.class));
		finish();
    }
	
	/**Set the screen according to the different device configurations**/

		private void screenArrange(){
			
			 // All sizes below are percentages of the screen in pixels. For 1080 by 1920: the back
			 // icon is 162 by 192, the header is 756 wide, the refresh icon is a 96 square taken
			 // from the height, and the spinner is 1080 by 134 with an 11 pixel top margin.
			 DisplayMetrics metrics = new DisplayMetrics();
		     getWindowManager().getDefaultDisplay().getMetrics(metrics);
		     height = metrics.heightPixels;
		     width = metrics.widthPixels;
			
		
	       LayoutParams param=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	       //"Back button"
	       param.width=width*15/100;
	       param.height=(height*10)/100;
	       param.gravity=Gravity.CENTER;
	       imageBack.setLayoutParams(param);
	       imageBack.setPadding((width*1)/100,(height*1)/100,(width*1)/100,(height*1)/100);
	       
	       LayoutParams param1=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	       param1.width=width*70/100;
	       param1.height=(height*10)/100;
	       mTxtHeader.setLayoutParams(param1);
	       mTxtHeader.setPadding((width*2)/100, 0, 0, 0);
	       mTxtHeader.setGravity(Gravity.CENTER);
	       
	
	       LayoutParams param8=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	       //"Refresh button"
	       param8.height=(height*5)/100;
	       param8.width=(height*5)/100;
	       param8.gravity=Gravity.CENTER;
	       param8.leftMargin=(width*1)/100;
	       param8.rightMargin=(width*1)/100;
	       mImgRefresh.setLayoutParams(param8);
	       
	       LayoutParams param6=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	       //"Vehicle spinner"
	       param6.width=width;
	       param6.height=(height*7)/100;
	       param6.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
	       param6.topMargin=(int) ((height*0.6)/100);
	       spinnerNavigation.setLayoutParams(param6);


	       // The map type icon gets 108 by 288 on a 1080 by 1920 screen. Its right margin is cast
	       // from 5.4 down to 5.
	       FrameLayout.LayoutParams param2=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	       param2.width=(width*10)/100;
	       param2.height=(height*15)/100;
	       param2.gravity=Gravity.RIGHT|Gravity.TOP;
	       param2.rightMargin=(int) ((width*0.5)/100);
	       changeViewIcon.setLayoutParams(param2);

	       // The header text uses the same width buckets as the map type pop-up, one size larger:
	       // 18, 17, 16 or 15.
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


	@Override
	public void onInfoWindowClick(Marker marker) {
	}

		
		/**
		 * Reverse-geocodes a point in the background. The task expects three parameters: latitude,
		 * longitude, and a number in addressType that selects what onPostExecute does with the
		 * text.
		 */
		private class GetAddressTask extends AsyncTask<Double, String, String> {
			double latitude, longitude, addressType;
			TextView currentAddressView;

			public GetAddressTask(TextView currentAddressView) {
				super();
				this.currentAddressView = currentAddressView;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(final Double... params) {
				// Fewer than three parameters throw an index exception here, before any lookup.
				latitude = params[0].doubleValue();
				longitude = params[1].doubleValue();
				addressType = params[2].doubleValue();
				Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

				List<Address> addresses = null;
				try {
					// At most one address is requested, and only the first result is read.
					addresses = geocoder.getFromLocation(params[0], params[1], 1);
				} catch (IOException ioException) {
					ioException.printStackTrace();
				} catch (IllegalArgumentException illegalArgumentException) {
					String errorString = "Illegal arguments " + Double.toString(params[0]) + " , "
							+ Double.toString(params[1]) + " passed to address service";
					illegalArgumentException.printStackTrace();
					return errorString;
				} catch (NullPointerException e) {

					e.printStackTrace();
				}

				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);
					StringBuffer fetchedAddress = new StringBuffer();

					// getMaxAddressLineIndex() is the index of the last line
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						// Each address line is followed by a comma, so lines "line0" and "line1"
						// give "line0,line1," with a trailing comma.
						fetchedAddress.append(address.getAddressLine(i) + ",");
					}
					return fetchedAddress.toString();
				} else {
					return "No address found";
				}
			}

			@Override
			protected void onPostExecute(String address) {
				// A null or empty result shows a retry toast, and the "No address found" marker
				// text is dropped silently.
				if (address != null && !address.isEmpty()) {
					if (address.equals("IO Exception trying to get address") ||
							address.equals("No address found")) {
					} else {
						// Types 1 to 4 store the text in preferences under "address",
						// "vehicle_origin_address", "vehicle_destination_address" or
						// "current_vehicle_address". Types 1, 5 and 6 show it in the view, with
						// the literal text "null" shown as "No Data". Any other type does nothing.
						if (addressType == 1) {
							Editor edt = sp.edit();
							edt.putString("address", address);
							edt.commit();

							currentAddressView.setText(address.equals("null") ? "No Data" : address);
						} else if (addressType == 2) {
							Editor edt = sp.edit();
							edt.putString("vehicle_origin_address", address);
							edt.commit();
						} else if (addressType == 3) {
							Editor edt = sp.edit();
							edt.putString("vehicle_destination_address", address);
							edt.commit();
						} else if (addressType == 4) {
							Editor edt = sp.edit();
							edt.putString("current_vehicle_address", address);
							edt.commit();
						} else if (addressType == 5) {
							currentAddressView.setText(address.equals("null") ? "No Data" : address);
						}
						
						else if (addressType == 6) {
							currentAddressView.setText(address.equals("null") ? "No Data" : address);
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}

		}
		
		
		/**
		 * Refetches vehicle locations for the current user and group. The request runs off the UI
		 * thread, while parsing and the spinner rebuild happen on the UI thread in onPostExecute.
		 */
		public class PullVehicleInformation extends AsyncTask<String, Integer, String> {

			int current_group_pos;
			String current_group_name;

			@Override
			public String doInBackground(String... params) {
				// On any request failure the result stays null. onPostExecute then shows the error
				// toast, skips parsing and rebuilds the spinner from the existing global list.
				String jsonString = null;
				try {
					// The request uses Const.API_URL, which onCreate may have replaced from the
					// "ip_adds" preference, plus the user and group held in Constant.
					String url = Const.API_URL + "mobile/getVehicleLocations?userId=" + Constant.SELECTED_USER_ID
							+ "&group=" + Constant.SELECTED_GROUP	+ "&macid=" +"00000"
							+ "&appid="+"00000";
					HttpConfig http = new HttpConfig();
					jsonString = http.httpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return jsonString;

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 // The progress dialog is stored in the activity field and cannot be cancelled, so
				 // it stays up until onPostExecute dismisses it.
				 progressDialog = MyCustomProgressDialog.ctor(MapViewActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.show();

			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				MapViewActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						publishProgress(0);

					}
				});
			}

			public void onPostExecute(String result) {

				List<VehicleLocationsEnv> vehicle_details = null;
				try {
					// The JSON array is read as a list of groups. Each group whose name equals
					// Constant.SELECTED_GROUP, ignoring case, and has locations replaces the
					// shared list with a new copy, so with several matches the last one wins and
					// with none the list is kept. An empty result string skips both branches
					// without a toast.
					if (null != result && result.length() > 0) {
						Gson gson = new Gson();
						InputStream inputStream = new ByteArrayInputStream(
								result.getBytes());
						Reader reader = new InputStreamReader(inputStream);
						Type listType = new TypeToken<List<VehicleLocationsEnv>>() {
						}.getType();
						vehicle_details = gson.fromJson(reader, listType);
						
						for(int i = 0;i<vehicle_details.size();i++){
							if(vehicle_details.get(i).getGroup().equalsIgnoreCase(Constant.SELECTED_GROUP)){
								if(vehicle_details.get(i).getVehicleLocations()!=null){
								    Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT = new ArrayList<VehicleData>(
											Arrays.asList(vehicle_details.get(i).getVehicleLocations()));
								}
							}
						}
						
					} else if (result == null) {
						Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
					}
					// setDropDownData rebuilds the spinner, and its reselection by short name
					// calls setupMap, which redraws the marker with the fresh data.
					progressDialog.dismiss();
					setDropDownData();

					
				} catch (Exception e) {
					// On a parse or data error the spinner is not rebuilt and the old marker
					// stays. The finally block dismisses the dialog only if it is still showing.
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					
					return;
				}finally{
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
				
				
			}


		}

}
