/*
 * Fetches a vehicle's alarm records for a date and time range from the report server, shows them
 * in a table whose rows scroll sideways together, and can centre a Google map on one alarm with
 * its looked-up address. onCreate looks up views in init, sizes them in screenArrange, then starts
 * the background fetch for the range from midnight seven days ago to now. onPostExecute appends
 * the parsed rows to the static mAlarmData, and setTableLayoutData binds them through
 * TableAdapter. The range dialog's Done handler empties the list, cancels the running fetch and
 * starts another. Tapping a row's Location cell stores its coordinates in static fields and calls
 * setupMap, which needs the map that onMapReady stores, while static width and height fields feed
 * every sizing step.
 */
package com.alvatia.vamos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvatia.model.AlarmReportDto;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HorizontalScrollView;
import com.alvatia.utils.HttpConfig;
import com.alvatia.utils.MarkerAddressTask;
import com.alvatia.utils.TypefaceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the alarm report of the selected vehicle as a table, with the alarm location on a map.
 */

public class AlarmActivity extends FragmentActivity implements OnMapReadyCallback {
	/**
	 * Date and time fields of the range dialog; showVehicleInfoDialog reassigns them each time it
	 * opens, and the picker callbacks and the Done handler read and write their text.
	 */
	TextView id_from_date,id_from_time,id_to_date,id_to_time;
	
	ImageView mBackArrow;
	ImageView mImgChangeDate,mImgDataViewChange,mChangeView,mImgDataTableMapViewChange;
	TextView mHeadTitle;
	/**
	 * The range dialog built by showVehicleInfoDialog; its Cancel and Done handlers dismiss it
	 * through this field.
	 */
	Dialog marker_info_dialog;
	
	/**
	 * Static, so it outlives this activity and is shared by all instances. onPostExecute only
	 * appends to it; onCreate and the Done handler clear it before each new fetch, and the fetch
	 * still running is cancelled then and at destroy, so its rows never mix with another's.
	 */
	private static List<AlarmReportDto> mAlarmData = new ArrayList<AlarmReportDto>();
	/**
	 * Latest report fetch, kept so that Done and onDestroy can cancel it.
	 */
	AsyncTask<String, String, String> mReportTask;
	/**
	 * Static helper, replaced in each onCreate, that formats the dates shown in the range dialog.
	 */
	static Const cons ;
	/**
	 * Set once the list header has been added, so a later setTableLayoutData does not add a second
	 * header to the same list.
	 */
	boolean isHeaderPresent = false;
	/**
	 * Whether the map is in front of the table; the toggle button branches on it and the Location
	 * link sets it.
	 */
	boolean mIsMapShown = false;
	String mTotalFuelValue = null;
	/**
	 * Static, so it is shared across activity instances; it stays null until the first onMapReady.
	 */
	private static GoogleMap map;
	boolean mIsMapPresent = false;
	/**
	 * Map container, made visible by a Location tap and hidden again by the toggle button and
	 * setListData.
	 */
	static LinearLayout mAlarmDataMapLayout;
	/**
	 * Name of the current map type, read only to pre-check the matching button in the map-type
	 * popup; starts as Normal to match a new map.
	 */
	String mSELECTED_MAP_TYPE = "Normal";
	TextView mTxtNoRecord,mTxtVehicleName,mTxtVehicleNameValue,mTxtCumulativeFuel,mTxtCumulativeFuelValue;
	View mVehicleNameView,mCumulativeFuelView;
	/**
	 * Screen size in pixels, read by all sizing code; last written by screenArrange, opptionPopUp
	 * or getInfoContents.
	 */
	static int width , height;
	/**
	 * Coordinates of the alarm whose Location cell was tapped; setupMap centres the camera and
	 * places the marker there.
	 */
	static double mLatitude, mLongitude;
	
	/**
	 * Static list view set in init, reached from the adapter's Location handler and from the Done
	 * handler.
	 */
	static ListView lv;
	static Context mAppContext;
	/**
	 * Camera zoom setupMap uses for every alarm.
	 */
	static float vehicle_zoom_level = 15.5f;
	
	/**
	 * Current table adapter; the Done handler replaces it before each new fetch.
	 */
	TableAdapter adapter;
	ConnectionDetector cd;
	SharedPreferences sp;
	/**
	 * Query range as text; onCreate writes dates as yyyy-MM-dd and times as HH:mm:ss, the form
	 * that doInBackground parses.
	 */
	String mStrFromDate,mStrToDate,mStrFromTime,mStrToTime,mStrUtcFromDate,mStrUtcToDate;
	
	@Override
	protected void onCreate(Bundle savedDataBundle) {
		super.onCreate(savedDataBundle);

		// The layout must be set before init, because init finds every view by id in it.
		setContentView(R.layout.activity_alarm);
		cons = new Const();
		// init must run before screenArrange, which sizes the views init looks up.
		init();
		screenArrange();
		cd = new ConnectionDetector(getApplicationContext());
		// Application context kept statically for setupMap, which inflates its marker layout with
		// it.
		mAppContext= getApplicationContext();
		adapter=new TableAdapter(this);
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A non-blank saved server address replaces the static Const.API_URL, so every later
		// request in the process goes to it.
		if (sp.getString("ip_adds", "") != null&& sp.getString("ip_adds", "").trim().length() > 0) {
			Const.API_URL=sp.getString("ip_adds", "");
		}
			
		// Calendar.add moves back seven calendar days, crossing month and year ends as needed;
		// with from-time 00:00:00 and to-time now, the first fetch covers today so far plus the
		// seven whole days before it.
		Calendar cal = Calendar.getInstance();	
		cal.add(Calendar.DATE, -7);
		Date fromDate = cal.getTime();
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");        
        String currentDateTime = curFormater.format(new Date());
        String past7DaysDate = curFormater.format(fromDate);
        mStrFromDate = past7DaysDate;
        mStrToDate = currentDateTime;
        mStrFromTime = "00:00:00";
        currentDateTime = timeformat.format(new Date());
        mStrToTime = currentDateTime;
        // Emptied before the fetch, since onPostExecute only appends.
        mAlarmData.clear();
        
		// When offline no fetch starts and no header is added, so the table stays empty until a
		// Done with a connection.
		if(cd.isConnectingToInternet()) {
			mReportTask = new getKmsSummaryData().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
		}
		
		mBackArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Starts MapMenuActivity afresh rather than returning through the back stack, then
				// finishes this screen.
				Intent alarmIntent=new Intent(AlarmActivity.this,MapMenuActivity.class);
				startActivity(alarmIntent);
				finish();
			}
		});

		mImgChangeDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showVehicleInfoDialog();
				
			}
		});
		
		mChangeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				opptionPopUp();				
			}
		});
		
		mImgDataViewChange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setListData();
			}
		});
		
		mImgDataTableMapViewChange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button hides itself on every tap; it becomes visible again only when a row's
				// Location cell is tapped.
				mImgDataTableMapViewChange.setVisibility(View.GONE);
				// With the map in front, this branch restores the chart icon, hides the map and
				// shows the table again.
				if(mIsMapShown)
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
					{
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart, getApplicationContext().getTheme()));
					}
					else
					{
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart));
					}
					mIsMapShown = false;
					mAlarmDataMapLayout.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				else
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
					{
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table, getApplicationContext().getTheme()));
					}
					else
					{
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table));
					}
					mIsMapShown = true;
					lv.setVisibility(View.GONE);
										
				}
				
			}
		});
	}

	/**
	 * Looks up all views, requests the map asynchronously and sets the initial state of the icons;
	 * screenArrange depends on the views found here.
	 */
	public void init(){
		SupportMapFragment mFragment  = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.temperature_data_map);
		// The map arrives later through onMapReady; until then the static map holds null on first
		// launch or the map from an earlier instance.
		mFragment.getMapAsync(this);
		mChangeView=(ImageView)findViewById(R.id.temperature_data_map_ViewIcon);
		mAlarmDataMapLayout=(LinearLayout)findViewById(R.id.temperature_data_map_view_layout);
		lv = (ListView)findViewById(R.id.temperature_report_listView1);
		mImgDataViewChange=(ImageView)findViewById(R.id.temperature_report_change_to_data_view);
		mImgDataViewChange.setVisibility(View.GONE);
		mVehicleNameView=(View)findViewById(R.id.temperature_vehicle_name_view);
		mCumulativeFuelView=(View)findViewById(R.id.temperature_cumulative_fuel_view);
		mTxtVehicleName=(TextView)findViewById(R.id.temperature_vehicle_name_txt);
		mTxtVehicleNameValue=(TextView)findViewById(R.id.temperature_vehicle_name_value_txt);
		mTxtVehicleNameValue.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
		mTxtCumulativeFuel=(TextView)findViewById(R.id.temperature_cumulative_fuel_txt);
		mTxtCumulativeFuelValue=(TextView)findViewById(R.id.temperature_cumulative_fuel_value_txt);
		mTxtNoRecord=(TextView)findViewById(R.id.temperature_report_no_record_txt);
		mBackArrow=(ImageView)findViewById(R.id.temperature_report_view_Back);
		mHeadTitle=(TextView)findViewById(R.id.temperature_report_tvTitle);
		
		mImgChangeDate=(ImageView)findViewById(R.id.temperature_report_change_date);
		mImgDataTableMapViewChange = (ImageView)findViewById(R.id.temperature_report_change_to_table_view);
        // The table/map toggle starts hidden and only appears after a Location tap.
        mImgDataTableMapViewChange.setVisibility(View.GONE);
        // The two-argument getDrawable with a theme exists from Lollipop on; older versions use
        // the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
        {
        	mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart, getApplicationContext().getTheme()));
        }
        else
        {
        	mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart));
        }
	}

	/**
	 * Shows a radio-button popup for choosing the map type, pre-checked from mSELECTED_MAP_TYPE,
	 * and sizes its buttons from the screen.
	 */
	private void opptionPopUp(){
		
		final Dialog dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.radio_popup);
		
		dialog.show();
		
		RadioGroup rgHomeViews=(RadioGroup)dialog.findViewById(R.id.rg_home_views);
		RadioGroup rgHistoryViews=(RadioGroup)dialog.findViewById(R.id.rg_history_views);
		// The popup layout holds two groups; only the home group is shown here and the history
		// group is cleared and hidden.
		rgHistoryViews.clearCheck();
		rgHistoryViews.setVisibility(View.GONE);
		rgHomeViews.setVisibility(View.VISIBLE);
		final RadioButton rbHomeNormal=(RadioButton)dialog.findViewById(R.id.rb_home_normal);
		final RadioButton rbHomeSatellite=(RadioButton)dialog.findViewById(R.id.rb_home_satellite);
		final RadioButton rbHomeTerrain=(RadioButton)dialog.findViewById(R.id.rb_home_terrain);
		final RadioButton rbHomeHybrid=(RadioButton)dialog.findViewById(R.id.rb_home_hybrid);
		
		// The stored name decides which button starts checked; the satellite name is spelled
		// Satelite both here and in its click handler, so the two must change together.
		if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")){
        	rbHomeNormal.setChecked(true);
        	rbHomeSatellite.setChecked(false);
        	rbHomeTerrain.setChecked(false);
        	rbHomeHybrid.setChecked(false);
        } else if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")){
        	rbHomeNormal.setChecked(false);
        	rbHomeSatellite.setChecked(true);
        	rbHomeTerrain.setChecked(false);
        	rbHomeHybrid.setChecked(false);
        } else if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")){
        	rbHomeNormal.setChecked(false);
        	rbHomeSatellite.setChecked(false);
        	rbHomeTerrain.setChecked(true);
        	rbHomeHybrid.setChecked(false);
        } else if(mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")){
        	rbHomeNormal.setChecked(false);
        	rbHomeSatellite.setChecked(false);
        	rbHomeTerrain.setChecked(false);
        	rbHomeHybrid.setChecked(true);
        }
		
		// Each button applies its type to the shared map at once, records the name for the next
		// popup and closes the dialog.
		rbHomeNormal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mSELECTED_MAP_TYPE = "Normal";
				dialog.dismiss();
				
			}
		});

		rbHomeSatellite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSELECTED_MAP_TYPE = "Satelite";
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				dialog.dismiss();
			}
		});

		rbHomeTerrain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSELECTED_MAP_TYPE = "Terrain";
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				dialog.dismiss();
			}
		});
		
		rbHomeHybrid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mSELECTED_MAP_TYPE = "Hybrid";
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				dialog.dismiss();
			}
		});
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Refreshes the static width and height that the table rows and the other dialogs also
        // size from.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        
        LinearLayout.LayoutParams margin_location = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// On a 720 by 1280 screen each button is 360 px wide and 72 px high, with top and left
		// margins of 51 px (1280 times 4 over 100, rounded down).
		margin_location.width = (width*50)/100;
		margin_location.height = (width*10)/100;
		margin_location.topMargin = (height*4)/100;
		margin_location.gravity = Gravity.CENTER;
		margin_location.leftMargin = (height*4)/100;
		rbHomeNormal.setLayoutParams(margin_location);
		rbHomeSatellite.setLayoutParams(margin_location);
		rbHomeTerrain.setLayoutParams(margin_location);
		
		LinearLayout.LayoutParams bottommargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottommargin.width = (width*50)/100;
		bottommargin.height = (width*10)/100;
		bottommargin.topMargin = (height*4)/100;
		bottommargin.gravity = Gravity.CENTER;
		bottommargin.leftMargin = (height*4)/100;
		// The Hybrid button, last in the group, adds a 4 percent bottom margin below it.
		bottommargin.bottomMargin = (height*4)/100;
		rbHomeHybrid.setLayoutParams(bottommargin);
		
		// Text size steps by screen width: 600 and up gives 16, 502 to 599 gives 15, 261 to 499
		// gives 14 and 260 or less gives 13; widths of exactly 500 or 501 match no branch and keep
		// their existing size.
		if(width>= 600)
		{
			rbHomeNormal.setTextSize(16);
			rbHomeSatellite.setTextSize(16);
			rbHomeTerrain.setTextSize(16);
			rbHomeHybrid.setTextSize(16);
		}
		else if(width >  501 && width < 600)
		{
			rbHomeNormal.setTextSize(15);
			rbHomeSatellite.setTextSize(15);
			rbHomeTerrain.setTextSize(15);
			rbHomeHybrid.setTextSize(15);
		}
		else if( width > 260 && width < 500)
		{
			rbHomeNormal.setTextSize(14);
			rbHomeSatellite.setTextSize(14);
			rbHomeTerrain.setTextSize(14);
			rbHomeHybrid.setTextSize(14);
		}
		else if(width <=  260)
		{
			rbHomeNormal.setTextSize(13);
			rbHomeSatellite.setTextSize(13);
			rbHomeTerrain.setTextSize(13);
			rbHomeHybrid.setTextSize(13);
		}
	}
	
	public void setupMap() {
		
		// map is only assigned in onMapReady; before that there is nothing to show the alarm on.
		if(map == null){
			return;
		}
		// clear removes the marker of any alarm shown before, so only the chosen alarm is on the
		// map.
		map.clear();
		
		LayoutInflater mInflater = (LayoutInflater) mAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMarkerLayout 	= 	mInflater.inflate(R.layout.custommarker, null);
		ImageView mIconImage = (ImageView)mMarkerLayout.findViewById(R.id.id_custom_marker_icon);
		mIconImage.setImageResource(R.drawable.grey_custom_marker_icon);
		ImageView mVehicleIcon =  (ImageView)mMarkerLayout.findViewById(R.id.id_vehicle_in_marker);
		mVehicleIcon.setVisibility(View.GONE);
		
		// The camera centres on the alarm chosen in the table at a fixed zoom.
		CameraPosition cp = new CameraPosition.Builder().target( (new LatLng(mLatitude, mLongitude))).zoom(vehicle_zoom_level).build();
	    // The camera animates to the alarm's coordinates rather than jumping there.
	    map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
	    
		// Filled off the UI thread by the address lookup below, before the info window opens.
		final List<Address> found = new ArrayList<Address>();
		map.setInfoWindowAdapter(new InfoWindowAdapter() {

			// Returning null keeps the default info window frame, so the Maps library asks
			// getInfoContents for the inner view instead.
			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}

			@Override
			public View getInfoContents(Marker markerpos) {
				LayoutInflater inflater = getLayoutInflater();
				List<Address> addresses = found;
				View popup = inflater.inflate(R.layout.map_info_txt_layout, null);
				DisplayMetrics displaymetrics = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		        height = displaymetrics.heightPixels;
		        width = displaymetrics.widthPixels;
				LinearLayout content = (LinearLayout) popup.findViewById(R.id.map_info_layout);
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The popup content is 80 percent of the screen width, e.g. 576 px on a 720 px
				// wide screen; the lines above also overwrite the static width and height.
				lllp.width = (width*80)/100;
				lllp.gravity = Gravity.CENTER;
				content.setLayoutParams(lllp);
				TextView txt_content = (TextView) popup.findViewById(R.id.tv_txt_content);
				Typeface mFont = TypefaceUtil.getMyFont(getApplicationContext());
				txt_content.setTypeface(mFont);

				StringBuffer addressDetail = new StringBuffer();
				// Only the first Address is used and each of its lines gets a trailing comma, so
				// lines A and B become A,B,; an empty list gives the No address found text.
				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
						addressDetail.append(address.getAddressLine(i)).append(",");
				} else {
					addressDetail.append("No address found");
				}
				// The vehicle short name and a space come before the address.
				txt_content.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " " + addressDetail);
				return popup;
			}
		});
		// The marker is the default pin tinted azure, placed at the same coordinates the camera
		// targets.
		MarkerOptions markerOption = new MarkerOptions().position(new LatLng(mLatitude, mLongitude));
		markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		final Marker currentMarker = map.addMarker(markerOption);
		// The lookup is a network call, so it runs off the UI thread; the info window then opens
		// with the address without a tap.
		new MarkerAddressTask(getApplicationContext(), found, currentMarker).execute(mLatitude, mLongitude);
		
		
	}
	
	/**
	 * Builds and shows the range dialog: four fields that open date and time pickers, Cancel to
	 * close it, and Done to refetch with the chosen range. Always returns true.
	 */
	private boolean showVehicleInfoDialog(){
		
		marker_info_dialog = new Dialog(AlarmActivity.this);
		marker_info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		marker_info_dialog.setContentView(R.layout.fuel_popup_layout);
		// Not cancelable, so back presses and outside taps leave it open; only Cancel, or Done
		// with a connection, closes it.
		marker_info_dialog.setCancelable(false);
		TextView id_popup_date_time_vehicleid = (TextView)marker_info_dialog.findViewById(R.id.id_popup_date_time_vehicleid);
		
		TextView id_date_time_from_label = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_label);
		id_from_date = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_date);
		TextView id_date_time_to_date_label = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_date_label);
		id_to_date = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_date);
		TextView id_date_time_from_time_label = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_time_label);
		id_from_time = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_time);
		TextView id_date_time_to_time_label = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_time_label);
		id_to_time = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_time);
		Button id_popup_trip_summ_selection_done = (Button)marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_done);
		Button id_popup_trip_summ_selection_cancel = (Button)marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_cancel);
		
		Calendar c = Calendar.getInstance();
		
		// The fields start at today 00:00:00 through now, not at the range currently shown, so
		// Done without edits fetches only today.
		final String mCurrentDate = cons.GetCurrentDate(c);
		
		id_from_date.setText(mCurrentDate);
		id_to_date.setText(cons.GetCurrentDate(Calendar.getInstance()));
		SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
        
		String currentDateTime = timeformat.format(new Date());
        id_from_time.setText("00:00:00");
        id_to_time.setText(currentDateTime);
        
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Copies the width and height statics that were last set by screenArrange, opptionPopUp
        // or getInfoContents.
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Labels and values each take 40 percent of the screen width, e.g. 288 px on a 720 px
		// screen.
		params.width = (width*40)/100;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		id_date_time_from_label.setLayoutParams(params);
		id_from_date.setLayoutParams(params);
		id_date_time_to_date_label.setLayoutParams(params);
		id_to_date.setLayoutParams(params);
		id_date_time_to_date_label.setLayoutParams(params);
		id_to_date.setLayoutParams(params);
		id_date_time_to_date_label.setLayoutParams(params);
		id_to_date.setLayoutParams(params);
		id_date_time_from_time_label.setLayoutParams(params);
		id_from_time.setLayoutParams(params);
		id_date_time_to_time_label.setLayoutParams(params);
		id_to_time.setLayoutParams(params);
		
		// Same width steps as the map-type popup, one size larger, with the same gap at widths 500
		// and 501.
		if(width >= 600)
		{
		    id_from_date.setTextSize(17);
		    id_to_date.setTextSize(17);
		    id_from_time.setTextSize(17);
		    id_to_time.setTextSize(17);
		}
		else if(width > 501 && width < 600)
		{
		    id_from_date.setTextSize(16);
		    id_to_date.setTextSize(16);
		    id_from_time.setTextSize(16);
		    id_to_time.setTextSize(16);
		}
		else if(width > 260 && width < 500)
		{
		    id_from_date.setTextSize(15);
		    id_to_date.setTextSize(15);
		    id_from_time.setTextSize(15);
		    id_to_time.setTextSize(15);
		}
		else if(width <= 260)
		{
		    id_from_date.setTextSize(14);
		    id_to_date.setTextSize(14);
		    id_from_time.setTextSize(14);
		    id_to_time.setTextSize(14);
		}
		id_popup_date_time_vehicleid.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
		
		id_popup_trip_summ_selection_cancel.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				marker_info_dialog.dismiss();
			}
			
		});
		
		
		
		id_popup_trip_summ_selection_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Without a connection the dialog stays open and the current range and table are
				// kept.
				if(cd.isConnectingToInternet())
        	    {
				  marker_info_dialog.dismiss();
				  // A fresh adapter is created and the list detached from the old one, so the
				  // table shows no rows until setTableLayoutData attaches the new adapter when the
				  // fetch ends.
				  adapter = null;
				  adapter=new TableAdapter(AlarmActivity.this);
				  mAlarmData.clear();
				  lv.setAdapter(null);
				  // The range is taken as the fields show it; doInBackground joins each date and
				  // time with a space and parses them as yyyy-MM-dd HH:mm:ss, so other text makes
				  // the fetch end with the error toast.
				  mStrFromDate = id_from_date.getText().toString().trim();
				  mStrToDate = id_to_date.getText().toString().trim();
					
				  mStrFromTime = id_from_time.getText().toString().trim();
				  mStrToTime = id_to_time.getText().toString().trim();
				  if (mReportTask != null) mReportTask.cancel(true);
				  mReportTask = new getKmsSummaryData().execute();
	              	    }
	              	    else
	              	    {
				    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
	              	    }
			}
		});
		
		id_from_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Process to get Current Date
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(AlarmActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					    
					    // The text produced here must read as yyyy-MM-dd for the fetch's date
					    // parse to succeed.
					    String mFromDate = cons.getCalendarDate(year, monthOfYear, dayOfMonth, 0, 0);
					    	mFromDate = cons.getDateFormat(mFromDate);
					    	id_from_date.setText(mFromDate);				
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();

			}
		});

		id_to_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Process to get Current Date
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(AlarmActivity.this,new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
						String mToDate = cons.getCalendarDate(year, monthOfYear, dayOfMonth, 0, 0);
						mToDate = cons.getDateFormat(mToDate);
						id_to_date.setText(mToDate);
					}
				}, c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dpd.show();

			}
		});
		id_from_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Process to get Current Time
				final Calendar c = Calendar.getInstance();
				// The last argument false shows a 12-hour clock, but onTimeSet still receives the
				// hour as 0 to 23, so the field stays in 24-hour form.
				TimePickerDialog tpd = new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// e.g. 2:05 PM arrives as hour 14 and minute 5 and becomes 14:05:00;
						// seconds are always 00.
						id_from_time.setText(new StringBuilder()
						.append(pad(hour)).append(":").append(pad(minute)).append(":").append("00"));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
				tpd.show();

			}
		});
		id_to_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Process to get Current Time
				final Calendar c = Calendar.getInstance();
				TimePickerDialog tpd = new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						id_to_time.setText(new StringBuilder()
						.append(pad(hour)).append(":").append(pad(minute)).append(":").append("00"));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
				tpd.show();

			}
		});
		
	marker_info_dialog.show();	
		
	return true;
}
/**
 * Pads 0 to 9 to two digits, so pad(7) is 07 and pad(12) stays 12.
 */
private static String pad(int c) {
	if (c >= 10)
		return String.valueOf(c);
	else
		return "0" + String.valueOf(c);
}
	
	/**
	 * Binds the fetched rows to the list; onPostExecute calls it once per completed fetch with a
	 * non-empty response.
	 */
	public void setTableLayoutData() {
		// The header belongs to the ListView rather than the adapter, so it survives
		// setAdapter(null) in the Done handler, and the flag stops a second copy being added.
		if(!isHeaderPresent){
			lv.addHeaderView(adapter.getHeaderView(lv));
			isHeaderPresent = true;
		}
		lv.setAdapter(adapter); 
		// This passes the static list itself, so the reassignment inside setData leaves the same
		// list object in place.
		adapter.setData(mAlarmData); 
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Brings the table to the front and hides the map, leaving mImgDataViewChange hidden.
	 */
	public void setListData() {
		mImgDataViewChange.setVisibility(View.GONE);
		mIsMapPresent = false;
		lv.setVisibility(View.VISIBLE);
		mAlarmDataMapLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Renders mAlarmData as rows of four cells, namely time, alarm type, address and a Location
	 * link, each row inside a horizontal scroll view kept at one shared offset. It reads the
	 * activity's static list and screen size and holds no rows of its own.
	 */
	public class TableAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Last horizontal offset reported by any of this adapter's rows; rows that are created or
		 * recycled start at it.
		 */
		private int mCurrentScroll;
		private String[] mHeader;
		
		/**
		 * Cell ids in column order: time, alarm type, address, Location link.
		 */
		private int[] mColResources = { R.id.temperature_date_textView,
				R.id.temperature_value_textView,
				R.id.temperature_adds_textView,
				R.id.temperature_location_link_textView,};

		public TableAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Reports zero rows when the list reference is null.
			return mAlarmData != null ? mAlarmData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAlarmData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HorizontalScrollView tableRow;
			// A new row is inflated only when the list has none to recycle; otherwise the old row
			// is reused with its listener.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tableRow = (HorizontalScrollView) inflater.inflate(R.layout.temperature_list_item_table_row, parent, false);
				// The listener is attached once, at inflation, and pushes the new offset to every
				// other visible row.
				tableRow.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
							@Override
							public void onScrollChanged(View scrollView, int scrollX) {
								// Keep every visible row scrolled to the same horizontal offset
								mCurrentScroll = scrollX;
								// Rows are direct children of the ListView, so the parent is the
								// list; a row without a parent is skipped.
								ListView lv = (ListView) scrollView.getParent();
								if (lv == null)
									return;

								// Only rows on screen are children, so only they move here; rows
								// that scroll into view later take the offset from setScrollX in
								// getView, and the header, also a child, moves with them.
								for (int i = 0; i < lv.getChildCount(); ++i) {
									View child = lv.getChildAt(i);
									if ((child instanceof HorizontalScrollView)&& (child != scrollView)) {
									HorizontalScrollView scrollViewItem = (HorizontalScrollView) child;
									// Rows already at the offset are left unchanged.
									if (scrollViewItem.getScrollX() != mCurrentScroll){
										scrollViewItem.setScrollX(mCurrentScroll);
									}
							}
						}
					}
				});
			} else {
				tableRow = (HorizontalScrollView) convertView;
			}

			tableRow.setScrollX(mCurrentScroll);

			// Alternating colours by adapter position, which excludes the header: row 0 white, row
			// 1 light grey, and so on.
			if (position % 2 == 0) {
				tableRow.setBackgroundColor(Color.WHITE);
			} else {
				tableRow.setBackgroundColor(Color.LTGRAY);
			}
			final AlarmReportDto vd = mAlarmData.get(position);

		

			TextView txtDate = (TextView) tableRow
					.findViewById(mColResources[0]);
			txtDate.setText(Const.getReportTimefromserver(String.valueOf(vd
					.getStartTime())));

			TextView txtAlarmType = (TextView) tableRow
					.findViewById(mColResources[1]);
			txtAlarmType.setText(String.valueOf(vd.getAlaryType()));
			
			TextView txtAddress = (TextView) tableRow
					.findViewById(mColResources[2]);
			txtAddress.setText(String.valueOf(vd.getAddress()));
			
			TextView txtLocation = (TextView) tableRow
					.findViewById(mColResources[3]);
			SpannableString locationSpan = new SpannableString("Location");
			locationSpan.setSpan(new UnderlineSpan(), 0, locationSpan.length(), 0);
			txtLocation.setText(locationSpan);

			
			// Cells take 35, 30, 75 and 30 percent of the width, 170 percent in all, so each row
			// is wider than the screen and scrolls sideways; on a 720 by 1280 screen that is 252,
			// 216, 540 and 216 px wide and 115 px high.
			LinearLayout.LayoutParams date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			date.width = (width*35)/100;
			date.height = height*9/100;
			txtDate.setLayoutParams(date);
			txtDate.setPadding((width*2)/100, 0, 0, 0);
			txtDate.setGravity(Gravity.LEFT | Gravity.CENTER);
			
			LinearLayout.LayoutParams address = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			address.width = (width*75)/100;
			address.height = height*9/100;
			txtAddress.setLayoutParams(address);
			txtAddress.setPadding((width*2)/100, 0, 0, 0);
			txtAddress.setGravity(Gravity.LEFT | Gravity.CENTER);		
			
			LinearLayout.LayoutParams startingPoint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			startingPoint.width = (width*30)/100;
			startingPoint.height = height*9/100;
			txtAlarmType.setLayoutParams(startingPoint);
			txtAlarmType.setPadding((width*2)/100, 0, 0, 0);
			txtAlarmType.setGravity(Gravity.LEFT | Gravity.CENTER);		
			
			txtLocation.setLayoutParams(startingPoint);
			txtLocation.setPadding((width*2)/100, 0, 0, 0);
			txtLocation.setGravity(Gravity.LEFT | Gravity.CENTER);
			
			// Set on every bind, so a recycled row's link uses the position it now shows.
			txtLocation.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Shows the toggle with the table icon so the user can get back to the list.
					mImgDataTableMapViewChange.setVisibility(View.VISIBLE);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
					{
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table, getApplicationContext().getTheme()));
					}
					else
					{
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table));
					}
					mIsMapShown = true;
					mIsMapPresent = true;
					
					mAlarmDataMapLayout.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					
					// The row's coordinates go to the static fields before setupMap reads them.
					mLatitude=mAlarmData.get(position).getLatitude();
					mLongitude=mAlarmData.get(position).getLongitude();
					 
					 setupMap();
				}
			});

			return tableRow;
		}

		/**
		 * Builds the header row with the same cell widths as getView so the columns line up; its
		 * scroll listener moves the rows the same way a row's listener does.
		 */
		public View getHeaderView(ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			HorizontalScrollView tableRow = (HorizontalScrollView) inflater
					.inflate(R.layout.alarm_list_item_table_header, parent, false);
			tableRow.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
						@Override
						public void onScrollChanged(View scrollView, int scrollX) {
							// Keep every visible row scrolled to the same horizontal offset
							mCurrentScroll = scrollX;
							ListView lv = (ListView) scrollView.getParent();
							if (lv == null)
								return;

							for (int i = 0; i < lv.getChildCount(); ++i) {
								View child = lv.getChildAt(i);
								if ((child instanceof HorizontalScrollView)
										&& (child != scrollView)) {
									HorizontalScrollView scrollViewItem = (HorizontalScrollView) child;
									if (scrollViewItem.getScrollX() != mCurrentScroll) {
										scrollViewItem.setScrollX(mCurrentScroll);
									}
								}
							}
						}
					});
			
			TextView txtDate = (TextView) tableRow.findViewById(R.id.alarm_date_textView_header);
			TextView txtAlarmType=(TextView) tableRow.findViewById(R.id.alarm_value_textView_header);
			TextView txtAddress=(TextView) tableRow.findViewById(R.id.alarm_adds_textView_header);
			TextView txtLocation=(TextView) tableRow.findViewById(R.id.alarm_link_textView_header);

		
			LinearLayout.LayoutParams date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			date.width = (width*35)/100;
			date.height = height*9/100;
			txtDate.setLayoutParams(date);
			txtDate.setPadding((width*2)/100, 0, 0, 0);
			txtDate.setGravity(Gravity.LEFT | Gravity.CENTER);	
			
			LinearLayout.LayoutParams address = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			address.width = (width*75)/100;
			address.height = height*9/100;
			txtAddress.setLayoutParams(address);
			txtAddress.setPadding((width*2)/100, 0, 0, 0);
			txtAddress.setGravity(Gravity.LEFT | Gravity.CENTER);	
			
			LinearLayout.LayoutParams valuepoint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			valuepoint.width = (width*30)/100;
			valuepoint.height = height*9/100;
			txtAlarmType.setLayoutParams(valuepoint);
			txtAlarmType.setPadding((width*2)/100, 0, 0, 0);
			txtAlarmType.setGravity(Gravity.LEFT | Gravity.CENTER);
			
			
			txtLocation.setLayoutParams(valuepoint);
			txtLocation.setPadding((width*2)/100, 0, 0, 0);
			txtLocation.setGravity(Gravity.LEFT | Gravity.CENTER);	
			return tableRow;
		}

		public void setData(List<AlarmReportDto> list) {
			// Replaces the shared static reference. Passing any list other than mAlarmData
			// makes later appends in onPostExecute go to that new list.
			mAlarmData = list;
			notifyDataSetChanged();
		}

	}
	
	/**
	 * Like the back arrow, opens MapMenuActivity and closes this screen after the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent mainPage = new Intent(this,MapMenuActivity.class);
		startActivity(mainPage);
		finish();
	}

	/**
	 * cancel(true) may interrupt the request thread, and AsyncTask then calls onCancelled instead
	 * of onPostExecute for that task.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReportTask != null) mReportTask.cancel(true);
	}
	/**
	 * Sizes the top bar, the vehicle info strip, the list and the map-type button as percentages
	 * of the screen, and picks text sizes by width. It stores the screen size in the static width
	 * and height and in Constant, and needs the views that init looks up.
	 */
	private void screenArrange(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;
		LinearLayout.LayoutParams mBackArrow_lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top bar: back arrow 15 percent, title 62 percent and two icons at 9 percent each, 95
		// percent of the width in all, each 7 percent of the height; the arrow is 108 by 89 px on
		// a 720 by 1280 screen.
		mBackArrow_lay.width = (width*15)/100;
		mBackArrow_lay.height = (height*7)/100;
		mBackArrow_lay.gravity = Gravity.CENTER;
		mBackArrow.setLayoutParams(mBackArrow_lay);
		mBackArrow.setPadding((width*1)/100, (height*1)/100, (width*1)/100, (height*1)/100);
		
		LinearLayout.LayoutParams mCustomer_name_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mCustomer_name_tv.width = (width*62)/100;
		mCustomer_name_tv.height = (height*7)/100;
		mHeadTitle.setLayoutParams(mCustomer_name_tv);
		mHeadTitle.setPadding((width*2)/100, 0, 0, 0);
		mHeadTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
		
		LinearLayout.LayoutParams mlogo_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mlogo_img.width = (width*9)/100;
		mlogo_img.height = (height*7)/100;
		mlogo_img.gravity = Gravity.CENTER;
		mImgDataViewChange.setLayoutParams(mlogo_img);
		mImgDataViewChange.setPadding((width*1)/100, (height*1)/100, (width*1)/100, (height*1)/100);
		
		LinearLayout.LayoutParams mchange_date_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mchange_date_img.width = (width*9)/100;
		mchange_date_img.height = (height*7)/100;
		mchange_date_img.gravity = Gravity.CENTER;
		mImgChangeDate.setLayoutParams(mchange_date_img);
		mImgChangeDate.setPadding((width*1)/100, (height*1)/100, (width*1)/100, (height*1)/100);
		
		LinearLayout.LayoutParams textMarginParama = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textMarginParama.width = (width*45)/100;
		// (height*9/2)/100 gives 4.5 percent in integer steps: 1280 gives 5760/100, which is 57
		// px, and the 0.25 percent margin gives (int)3.2, which is 3 px.
		textMarginParama.height = (height*9/2)/100;
		textMarginParama.topMargin = (int)((height*0.25)/100);
		textMarginParama.leftMargin = (width*2)/100;
		textMarginParama.rightMargin = (width*2)/100;
		mTxtVehicleName.setLayoutParams(textMarginParama);
		mTxtCumulativeFuel.setLayoutParams(textMarginParama);
		
		
		mTxtVehicleName.setGravity(Gravity.CENTER);
		mTxtCumulativeFuel.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams midTextvalue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		midTextvalue.width = (width*45)/100;
		midTextvalue.height = (height*9/2)/100;
		midTextvalue.leftMargin = (width*2)/100;
		midTextvalue.rightMargin = (width*2)/100;
		midTextvalue.bottomMargin = (int)((height*0.25)/100);
        	mTxtVehicleNameValue.setLayoutParams(midTextvalue);
		mTxtCumulativeFuelValue.setLayoutParams(midTextvalue);
		mTxtVehicleNameValue.setGravity(Gravity.CENTER);
		mTxtCumulativeFuelValue.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams textDividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textDividerParam.width = width;
		// Dividers span the full width and are 0.5 percent of the height, 6 px at 1280.
		textDividerParam.height = (height*1/2)/100;
		mVehicleNameView.setLayoutParams(textDividerParam);
		mCumulativeFuelView.setLayoutParams(textDividerParam);
		
		LinearLayout.LayoutParams listMarginParama = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// 98 percent width plus 1 percent margins on each side fills the screen width.
		listMarginParama.width = (width*98)/100;
		listMarginParama.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		listMarginParama.topMargin = (height*2)/100;
		listMarginParama.bottomMargin = (height*1)/100;
		listMarginParama.leftMargin = (width*1)/100;
		listMarginParama.rightMargin = (width*1)/100;
		lv.setLayoutParams(listMarginParama);
		
		
		// FrameLayout params place the map-type button at the top right, 10 percent of the width
		// wide and 15 percent of the height tall.
		FrameLayout.LayoutParams chnageViewParama = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		chnageViewParama.width = (width*10)/100;
		chnageViewParama.height = (height*15)/100;
		chnageViewParama.gravity = Gravity.TOP | Gravity.RIGHT;
		chnageViewParama.rightMargin= (int)((width*0.5)/100);
		mChangeView.setLayoutParams(chnageViewParama);
		
		// Same width steps as the popups; the no-record text and title are 2 sp larger than the
		// other text.
		if(width>= 600)
		{
			mTxtVehicleNameValue.setTextSize(16);
			mTxtVehicleName.setTextSize(16);
			mTxtCumulativeFuelValue.setTextSize(16);
			mTxtCumulativeFuel.setTextSize(16);
			mTxtNoRecord.setTextSize(18);
			mHeadTitle.setTextSize(18);
			
		}
		else if(width >  501 && width < 600)
		{
			mTxtVehicleNameValue.setTextSize(15);
			mTxtVehicleName.setTextSize(15);
			mTxtCumulativeFuelValue.setTextSize(15);
			mTxtCumulativeFuel.setTextSize(15);
			mTxtNoRecord.setTextSize(17);
			mHeadTitle.setTextSize(17);
			
		}
		else if( width > 260 && width < 500)
		{
			mTxtVehicleNameValue.setTextSize(14);
			mTxtVehicleName.setTextSize(14);
			mTxtCumulativeFuelValue.setTextSize(14);
			mTxtCumulativeFuel.setTextSize(14);
			mTxtNoRecord.setTextSize(16);
			mHeadTitle.setTextSize(16);
			
		}
		else if(width <=  260)
		{
			mTxtVehicleNameValue.setTextSize(13);
			mTxtVehicleName.setTextSize(13);
			mTxtCumulativeFuelValue.setTextSize(13);
			mTxtCumulativeFuel.setTextSize(13);
			mTxtNoRecord.setTextSize(15);
			mHeadTitle.setTextSize(15);
			
		}
		
	}
	
/**
 * Fetches the alarm report for the current range off the UI thread. onPreExecute shows a progress
 * dialog, doInBackground returns the raw response or null, and onPostExecute parses it into rows
 * on the UI thread and binds them.
 */
private class getKmsSummaryData extends AsyncTask<String, String, String> {
		
		ProgressDialog progressDialog;
		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// Each date and its time are joined with a space, only for the parse below; the
				// request itself sends the parts separately.
				String fromDate = (mStrFromDate.trim()+" "+mStrFromTime.trim());
		        String toDate=(mStrToDate.trim()+" "+mStrToTime.trim());
                System.out.println("The from date  :::::"+fromDate);
                System.out.println("The to date  :::::"+toDate);
		        // Parsed in the device's default time zone, so getTime gives the epoch
		        // milliseconds of that local wall time; e.g. midnight in a zone at UTC+05:30 is
		        // 19,800,000 ms earlier than midnight UTC on the same day.
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            Date mDate = sdf.parse(fromDate);
	            long fromDateTimeUTC = mDate.getTime();
	            Date tDate = sdf.parse(toDate);
		        long toDateTimeUTC  = tDate.getTime();

				HttpConfig httpClient = new HttpConfig();	
				// The range goes out twice, as the raw date and time text and as the two epoch
				// values, along with the vehicle and user ids from Constant.
				json = httpClient.httpGet(Const.API_URL+"/mobile/getAlarmReport?vehicleId="+Constant.SELECTED_VEHICLE_ID+""
						                  +"&fromDate="+mStrFromDate+"&fromTime="+mStrFromTime+"&toDate="+mStrToDate+"&toTime="+mStrToTime
						                  + "&fromDateUTC="+fromDateTimeUTC+"&toDateUTC="+toDateTimeUTC
							 	 + "&userId="+Constant.SELECTED_USER_ID);
				
			} catch (Exception e) {
				// Any failure, whether parsing, network or HTTP, returns null, and onPostExecute
				// then leaves the table untouched and says the fetch failed.
				json=null;
			}
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed first, so it closes whatever the result.
			progressDialog.dismiss();
				// On a null or empty result, setTableLayoutData is not called. After a Done
				// refresh the list stays without an adapter; a null result shows the error toast.
				if(result!=null&&result.length()>0){
					try {
						// The expected shape is an object holding an alarmList array of alarm
						// objects.
						JSONObject jsonRootObject = new JSONObject(result.trim());
						
						// Without alarmList no rows are added, but the table is still bound and
						// shows only its header.
						if (jsonRootObject.has("alarmList")) {
						JSONArray jsonArray = jsonRootObject
								.getJSONArray("alarmList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							AlarmReportDto mReportDTO = new AlarmReportDto();

							// Each key is optional, and a missing one leaves that DTO field as
							// constructed; a value of the wrong type throws JSONException, which
							// ends the loop.
							if (jsonObject.has("alarmTime"))
								mReportDTO.setStartTime(jsonObject.getLong("alarmTime"));
							if (jsonObject.has("lat"))
								mReportDTO.setLatitude(jsonObject.getDouble("lat"));
							if (jsonObject.has("lng"))
								mReportDTO.setLongitude(jsonObject.getDouble("lng"));
							if (jsonObject.has("alarmType"))
								mReportDTO.setAlaryType(jsonObject.getString("alarmType"));
							if (jsonObject.has("address"))
								mReportDTO.setAddress(jsonObject.getString("address"));
							
							// Rows are appended to the list emptied before the fetch started.
							mAlarmData.add(mReportDTO);
						}
                        
						}} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// This runs after the catch, so after a JSONException the rows parsed before
					// the failure are still shown, possibly none.
					setTableLayoutData();
				}
				else if(result==null)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
				}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Created on the UI thread right before doInBackground starts, and dismissed in
			// onPostExecute.
			progressDialog= new ProgressDialog(AlarmActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
		    progressDialog.setMessage("Please Wait...");
	        progressDialog.setProgressDrawable(new ColorDrawable(
	                Color.BLUE));
	        // Back closes the dialog but not the task, which still fills the table when it
	        // finishes, unless Done starts another fetch first.
	        progressDialog.setCancelable(true);
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.show(); 
			
		}
		
   
		
		
   }

	/**
	 * Stores the map in the static field that setupMap and the map-type popup use, then turns on
	 * zoom controls.
	 */
	@Override
	public void onMapReady(GoogleMap readyMap) {
		map  = readyMap;
		// Padding is in pixels; the 150 px at the bottom keeps the zoom controls and other map UI
		// above the bottom strip of the map view.
		map.setPadding(1, 1, 1, 150);
		map.getUiSettings().setZoomControlsEnabled(true);
	
	
	}
}
