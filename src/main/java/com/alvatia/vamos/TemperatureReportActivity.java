/*
 * Shows one vehicle's temperature readings for a chosen date and time range as a horizontally
 * scrollable table, and can show any row's position on a map. onCreate sizes the views from the
 * screen's pixel size, sets a default range from midnight seven days back to now, and starts a
 * background fetch. The fetch parses the JSON reply into the static shared list and then binds it
 * through TableAdapter. The date dialog's Done button replaces the range, clears the list and
 * cancels any running fetch before starting a new one. A row's Location link stores that row's
 * coordinates in static fields and calls setupMap, which does nothing until onMapReady has
 * supplied the map.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvatia.model.TemperatureReportDto;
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
 * Implements OnMapReadyCallback so that the getMapAsync request made in init hands the map to
 * onMapReady.
 */
public class TemperatureReportActivity extends FragmentActivity implements OnMapReadyCallback {
	ConnectionDetector cd;
	TextView mTxtVehicleName, mTxtVehicleNameValue, mTxtCumulativeFuel,mTxtNoRecord;
	TextView mTxtCumulativeFuelValue;
	View mVehicleNameView, mCumulativeFuelView;
	/**
	 * Replaced by a fresh instance on every Done in the date dialog; setTableLayoutData binds
	 * whichever instance is current.
	 */
	TableAdapter adapter;

	/**
	 * Static and reassigned by init on each create; the adapter's link clicks, the toggle
	 * listeners and setTableLayoutData all reach the list through this field.
	 */
	static ListView lv;
	/**
	 * Null until onMapReady runs, so setupMap returns early while the map is still loading.
	 */
	private static GoogleMap map;
	ImageView mBackArrow, mChangeView, mImgDataViewChange;
	ImageView mImgDataTableMapViewChange, mImgChangeDate;
	TextView mHeadTitle;
	/**
	 * Static, so one list is shared by every adapter and outlives this activity instance; setData
	 * is handed this same list, so refreshes always fill and read one object. The fetch still
	 * running is cancelled when another starts and at destroy, so only one fills it.
	 */
	private static List<TemperatureReportDto> mTemperatureData = new ArrayList<TemperatureReportDto>();
	/**
	 * Holds the most recent fetch, so that Done and onDestroy can cancel it before its results
	 * land in the shared list.
	 */
	AsyncTask<String, String, String> mReportTask;
	/**
	 * Dates are kept as yyyy-MM-dd text and times as HH:mm:ss text. doInBackground joins each pair
	 * with a space and parses the result with one pattern, so text in any other form makes the
	 * fetch return null.
	 */
	String mStrFromDate, mStrToDate, mStrFromTime, mStrToTime;
	String mStrUtcFromDate, mStrUtcToDate;

	SharedPreferences sp;
	/**
	 * Recreated in onCreate. It formats the dialog's default dates and each row's time from the
	 * server.
	 */
	static Const cons;
	Dialog marker_info_dialog;
	/**
	 * Makes sure the table header is added to the ListView only once, however many times
	 * setTableLayoutData runs.
	 */
	boolean isHeaderPresent = false;
	/**
	 * Pixel sizes of the display, set by screenArrange and read again in opptionPopUp and in the
	 * info window. Every percentage-based size in this class uses them. For example, a width of
	 * 1080 makes the back arrow 1080*15/100 = 162 px wide.
	 */
	static int height, width;
	TextView id_from_date, id_to_date, id_from_time, id_to_time;

	/**
	 * True while the toggle icon stands for returning to the list; the toggle listener and the
	 * Location links flip it.
	 */
	boolean mIsMapShown = false;
	/**
	 * Application context kept statically so that setupMap can inflate views without an activity
	 * reference.
	 */
	static Context mAppContext;
	static LinearLayout mTemperatureDataMapLayout;
	String mTotalFuelValue = null;

	boolean mIsMapPresent = false;
	/**
	 * Holds one of "Normal", "Satelite", "Terrain" or "Hybrid". The radio listeners store exactly
	 * these spellings, and opptionPopUp compares against them to pre-check the current choice.
	 */
	String mSELECTED_MAP_TYPE = "Normal";
	/**
	 * Coordinates of the row whose Location link was tapped last; they are set just before
	 * setupMap reads them.
	 */
	static double mLatitude;
	static double mLongitude;
	static float vehicle_zoom_level = 15.5f;


	/**
	 * setContentView must come before init, because init looks up views in that layout. init must
	 * come before screenArrange, because screenArrange sets layout params on the fields that init
	 * fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_report);
		cons = new Const();
		init();
		screenArrange();

		cd = new ConnectionDetector(getApplicationContext());
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// A saved, non-blank "ip_adds" preference replaces the API base URL for every later
		// request. A blank or missing value keeps the existing one.
		if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
			Const.API_URL = sp.getString("ip_adds", "");
		}

		// Set before any row can be tapped, because setupMap inflates through this context.
		mAppContext=getApplicationContext();
		adapter = new TableAdapter(this);


		/**To send from date as 7 days before*/
		Calendar cal=Calendar.getInstance();
		// Moves back seven calendar days from now. Only the date part is used below, so the
		// default range starts at 00:00:00 on that day and ends at the current time today.
		cal.add(Calendar.DATE, -7);
		Date date=cal.getTime();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
		String cuurentDate = df.format(new Date());
		mStrFromDate = df.format(date);
		mStrToDate = cuurentDate;
		String currenttime = tf.format(new Date());
		mStrFromTime = "00:00:00";
		mStrToTime = currenttime;
		// The list is static and may still hold rows from an earlier instance, so it is emptied
		// before this instance fetches.
		mTemperatureData.clear();
		// Without a connection the table stays empty until the user picks a range and presses Done
		// while online.
		if (cd.isConnectingToInternet()) {
			mReportTask = new getKmsSummaryData().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
		}

		/** Listener */
		mBackArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Behaves like onBackPressed: it opens the menu screen and closes this one.
				startActivity(new Intent(TemperatureReportActivity.this, MapMenuActivity.class));
				finish();
			}
		});
		// Opens the range dialog, which starts a new fetch when Done is pressed.
		mImgChangeDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showVehicleInfoDialog();
			}
		});

		// Opens the map type chooser.
		mChangeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				opptionPopUp();
			}
		});
		// This icon is hidden by init and by setListData, so it is only visible if other code
		// shows it.
		mImgDataViewChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setListData();
			}
		});

		// The icon hides itself on every tap; only a row's Location link makes it visible again.
		// When the map is showing, the tap restores the list and hides the map layout.
		mImgDataTableMapViewChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mImgDataTableMapViewChange.setVisibility(View.GONE);
				if (mIsMapShown) {
					// The theme-aware getDrawable overload exists from Lollipop on; older devices
					// use the single-argument form.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart, getApplicationContext().getTheme()));
					} else {
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart));
					}

					mIsMapShown = false;

					mTemperatureDataMapLayout.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				} else {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table, getApplicationContext().getTheme()));
					} else {
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table));
					}
					mIsMapShown = true;

					lv.setVisibility(View.GONE);

				}
			}
		});
	}


	/**
	 * Requests the map asynchronously, so the map field stays null until onMapReady runs; nothing
	 * here may use the map. Both toggle icons start hidden and the bar chart drawable is preloaded
	 * on the table toggle.
	 */
	public void init() {
		SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.temperature_data_map);
		fm.getMapAsync(this);

		mChangeView = (ImageView) findViewById(R.id.temperature_data_map_ViewIcon);
		mTemperatureDataMapLayout = (LinearLayout) findViewById(R.id.temperature_data_map_view_layout);

		lv = (ListView) findViewById(R.id.temperature_report_listView1);
		mImgDataViewChange = (ImageView) findViewById(R.id.temperature_report_change_to_data_view);
		mImgDataViewChange.setVisibility(View.GONE);

		mVehicleNameView = (View) findViewById(R.id.temperature_vehicle_name_view);
		mCumulativeFuelView = (View) findViewById(R.id.temperature_cumulative_fuel_view);

		mTxtVehicleName = (TextView) findViewById(R.id.temperature_vehicle_name_txt);
		mTxtVehicleNameValue = (TextView) findViewById(R.id.temperature_vehicle_name_value_txt);
		// Shows Constant.SELECTED_VEHICLE_SHORT_NAME as it stands at create time; the same value
		// heads the date dialog and prefixes the map info text.
		mTxtVehicleNameValue.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);

		mTxtCumulativeFuel = (TextView) findViewById(R.id.temperature_cumulative_fuel_txt);
		mTxtCumulativeFuelValue = (TextView) findViewById(R.id.temperature_cumulative_fuel_value_txt);
		mTxtNoRecord=(TextView) findViewById(R.id.temperature_report_no_record_txt);

		mBackArrow = (ImageView) findViewById(R.id.temperature_report_view_Back);
		mHeadTitle = (TextView) findViewById(R.id.temperature_report_tvTitle);
		mImgChangeDate = (ImageView) findViewById(R.id.temperature_report_change_date);
		mImgDataTableMapViewChange = (ImageView) findViewById(R.id.temperature_report_change_to_table_view);
		mImgDataTableMapViewChange.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart, getApplicationContext().getTheme()));
		} else {
			mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart));
		}
	}

	/**
	 * Builds a dialog of four radio buttons, showing only the group for home views and clearing
	 * and hiding the group for history views. It pre-checks the stored map type; each button
	 * applies its type to the map, stores its name and closes the dialog.
	 */
	private void opptionPopUp() {
		final Dialog map_type_dialog = new Dialog(this);
		map_type_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		map_type_dialog.setContentView(R.layout.radio_popup);
		map_type_dialog.show();

		RadioGroup mRadioParentGroup = (RadioGroup) map_type_dialog.findViewById(R.id.rg_home_views);
		RadioGroup mRadioChildGroup = (RadioGroup) map_type_dialog.findViewById(R.id.rg_history_views);
		mRadioChildGroup.clearCheck();
		mRadioChildGroup.setVisibility(View.GONE);
		mRadioParentGroup.setVisibility(View.VISIBLE);
		RadioButton normal_radioBtn = (RadioButton) map_type_dialog.findViewById(R.id.rb_home_normal);
		RadioButton satallite_radioBtn = (RadioButton) map_type_dialog.findViewById(R.id.rb_home_satellite);
		RadioButton terrain_radioBtn = (RadioButton) map_type_dialog.findViewById(R.id.rb_home_terrain);
		RadioButton hybrid_radioBtn = (RadioButton) map_type_dialog.findViewById(R.id.rb_home_hybrid);
		// mSELECTED_MAP_TYPE starts as "Normal" and is only ever given one of these four values,
		// so exactly one button ends up checked.
		if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")) {
			normal_radioBtn.setChecked(true);
			satallite_radioBtn.setChecked(false);
			terrain_radioBtn.setChecked(false);
			hybrid_radioBtn.setChecked(false);
		} else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")) {
			normal_radioBtn.setChecked(false);
			satallite_radioBtn.setChecked(true);
			terrain_radioBtn.setChecked(false);
			hybrid_radioBtn.setChecked(false);
		} else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")) {
			normal_radioBtn.setChecked(false);
			satallite_radioBtn.setChecked(false);
			terrain_radioBtn.setChecked(true);
			hybrid_radioBtn.setChecked(false);
		} else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")) {
			normal_radioBtn.setChecked(false);
			satallite_radioBtn.setChecked(false);
			terrain_radioBtn.setChecked(false);
			hybrid_radioBtn.setChecked(true);
		}

		normal_radioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mSELECTED_MAP_TYPE = "Normal";

				map_type_dialog.dismiss();

			}
		});
		satallite_radioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSELECTED_MAP_TYPE = "Satelite";
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

				map_type_dialog.dismiss();

			}
		});
		terrain_radioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSELECTED_MAP_TYPE = "Terrain";
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

				map_type_dialog.dismiss();

			}
		});
		hybrid_radioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSELECTED_MAP_TYPE = "Hybrid";
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

				map_type_dialog.dismiss();

			}

		});
		// Reading the metrics again also updates the static width and height, which later rows of
		// the table use.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		/** BUTTON WIDTH & HEIGHT **/
		LayoutParams params_for = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Each button is half the screen width wide and a tenth of it tall. For example, width 720
		// and height 1280 give 360 by 72 px, with top and left margins of 1280*4/100 = 51 px after
		// integer division.
		params_for.width = (width * 50 / 100);
		params_for.height = (width * 10 / 100);
		params_for.topMargin = (height * 4 / 100);
		params_for.gravity = Gravity.CENTER;
		params_for.leftMargin = (height * 4 / 100);
		normal_radioBtn.setLayoutParams(params_for);
		satallite_radioBtn.setLayoutParams(params_for);
		terrain_radioBtn.setLayoutParams(params_for);

		// Same as params_for but with a bottom margin, so the last button, hybrid, has space below
		// it.
		LayoutParams params_for1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_for1.width = (width * 50 / 100);
		params_for1.height = (width * 10 / 100);
		params_for1.topMargin = (height * 4 / 100);
		params_for1.gravity = Gravity.CENTER;
		params_for1.leftMargin = (height * 4 / 100);
		params_for1.bottomMargin = (height * 4 / 100);
		hybrid_radioBtn.setLayoutParams(params_for1);

		// Widths are in pixels and text sizes in sp: 600 or more gives 16, 502 to 599 gives 15,
		// 261 to 499 gives 14, and 260 or less gives 13. A width of exactly 500 or 501 matches no
		// branch and keeps the layout's size.
		if (width >= 600) // bigger device tablet
		{
			normal_radioBtn.setTextSize(16);
			satallite_radioBtn.setTextSize(16);
			terrain_radioBtn.setTextSize(16);
			hybrid_radioBtn.setTextSize(16);
		} else if (width > 501 && width < 600) {
			normal_radioBtn.setTextSize(15);
			satallite_radioBtn.setTextSize(15);
			terrain_radioBtn.setTextSize(15);
			hybrid_radioBtn.setTextSize(15);
		} else if (width > 260 && width < 500) {
			normal_radioBtn.setTextSize(14);
			satallite_radioBtn.setTextSize(14);
			terrain_radioBtn.setTextSize(14);
			hybrid_radioBtn.setTextSize(14);
		} else if (width <= 260) {
			normal_radioBtn.setTextSize(13);
			satallite_radioBtn.setTextSize(13);
			terrain_radioBtn.setTextSize(13);
			hybrid_radioBtn.setTextSize(13);
		}
	}

	/**
	 * Does nothing until onMapReady has set map. Clearing first leaves only the one marker for
	 * the row just chosen.
	 */
	public void setupMap() {
		if (map == null)
			return;
		map.clear();

		LayoutInflater myInflate = (LayoutInflater)mAppContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View relativeLayout = myInflate.inflate(R.layout.custommarker, null);
		((ImageView)relativeLayout.findViewById(R.id.id_custom_marker_icon)).setImageResource(R.drawable.grey_custom_marker_icon);
		((ImageView)relativeLayout.findViewById(R.id.id_vehicle_in_marker)).setVisibility(View.GONE);

		// Centres the camera on the tapped row's coordinates at vehicle_zoom_level, animating from
		// the current view.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(mLatitude,mLongitude)) // Sets the center of the map to the selected location
				.zoom(vehicle_zoom_level)                   // Sets the zoom
				.build();                   // Creates a CameraPosition from the builder
		map.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		// Filled off the UI thread by the address lookup below, before the info window opens.
		final List<Address> found = new ArrayList<Address>();
		// getInfoWindow returns null, so the map draws its default window frame around the view
		// built in getInfoContents.
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
		{
			@Override
			public View getInfoContents(Marker arg0) {
				LayoutInflater mLayoutInflator = getLayoutInflater();
				View mview = mLayoutInflator.inflate(R.layout.map_info_txt_layout,null);

				// Re-reads the display size, which also updates the shared static width and
				// height; the text block is 80 percent of the width, for example 864 px on a 1080
				// px screen.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				height = displayMetrics.heightPixels;
				width  = displayMetrics.widthPixels;
				LinearLayout mLin = (LinearLayout) mview.findViewById(R.id.map_info_layout);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.width = width*80/100;
				params.gravity = Gravity.CENTER;
				mLin.setLayoutParams(params);
				TextView mTextView = (TextView) mview.findViewById(R.id.tv_txt_content);
				mTextView.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
				StringBuffer mBuffer=new StringBuffer();
				// A failed lookup or an empty result falls through to "No address found".
				List<Address> addresses = found;

				if (addresses != null && addresses.size() > 0) {
					Address fullAdds = addresses.get(0);

					for (int i = 0; i <= fullAdds.getMaxAddressLineIndex(); i++)
						mBuffer.append(fullAdds.getAddressLine(i) + ",");
				} else {

					mBuffer.append("No address found");
				}

				// The info text is the vehicle's short name, a space, then the address or the
				// fallback text.
				mTextView.setText(Constant.SELECTED_VEHICLE_SHORT_NAME+" "+mBuffer);
				return mview;
			}


			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}

		});
		// Places one azure default pin at the same point the camera moves to.
		LatLng positionFrom= new LatLng(mLatitude,mLongitude);
		MarkerOptions mMarkerOptionsStart = new MarkerOptions()
				.position(positionFrom);
		mMarkerOptionsStart.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		final Marker markerStart= map.addMarker(mMarkerOptionsStart);
		// The address lookup is a network call, so it runs off the UI thread, once per chosen
		// row; the window then opens with it as the map appears.
		new MarkerAddressTask(getApplicationContext(), found, markerStart).execute(mLatitude, mLongitude);

	}

	/**
	 * Builds the range dialog, which opens on today at 00:00:00 through now, whatever range was
	 * used before. Date and time fields open pickers, Cancel only closes the dialog, and Done
	 * copies the four texts into the range fields and restarts the fetch. It always returns true.
	 */
	private boolean showVehicleInfoDialog() {
		marker_info_dialog = new Dialog(this);
		marker_info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		marker_info_dialog.setContentView(R.layout.fuel_popup_layout);
		// Back does nothing while the dialog is open; only Cancel or Done closes it.
		marker_info_dialog.setCancelable(false);

		TextView tv_vehicle_id = (TextView) marker_info_dialog.findViewById(R.id.id_popup_date_time_vehicleid);

		TextView id_from_date_lbl = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_from_label);
		id_from_date = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_from_date);

		TextView id_to_date_lbl = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_to_date_label);
		id_to_date = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_to_date);

		TextView id_from_time_lbl = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_from_time_label);
		id_from_time = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_from_time);

		TextView id_to_time_lbl = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_to_time_label);
		id_to_time = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_to_time);

		Button b_done = (Button) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_done);
		Button b_cancel = (Button) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_cancel);

		// doInBackground later parses this text with the yyyy-MM-dd pattern, so the date formatter
		// in cons has to produce that form.
		id_from_date.setText(cons.GetCurrentDate(Calendar.getInstance()));
		id_to_date.setText(cons.GetCurrentDate(Calendar.getInstance()));

		SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
		String currenttime = tf.format(new Date());

		id_from_time.setText("00:00:00");
		id_to_time.setText(currenttime);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Takes the static width and height as last set by screenArrange or opptionPopUp, not from
		// the metrics read just above.
		Constant.ScreenWidth = width;
		Constant.ScreenHeight = height;

		LayoutParams params_for = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Each label and value is 40 percent of the width, for example 432 px on a 1080 px screen.
		params_for.width = (width * 40 / 100);
		params_for.height = (LayoutParams.WRAP_CONTENT);
		id_from_date_lbl.setLayoutParams(params_for);
		id_from_date.setLayoutParams(params_for);

		id_to_date_lbl.setLayoutParams(params_for);
		id_to_date.setLayoutParams(params_for);

		id_to_date_lbl.setLayoutParams(params_for);
		id_to_date.setLayoutParams(params_for);

		id_to_date_lbl.setLayoutParams(params_for);
		id_to_date.setLayoutParams(params_for);

		id_from_time_lbl.setLayoutParams(params_for);
		id_from_time.setLayoutParams(params_for);

		id_to_time_lbl.setLayoutParams(params_for);
		id_to_time.setLayoutParams(params_for);


		// Uses the same width ranges as the map type chooser, one sp larger. A width of 500 or 501
		// again keeps the layout's size.
		if (width >= 600) // bigger device tablet
		{
			id_from_date.setTextSize(17);
			id_to_date.setTextSize(17);
			id_from_time.setTextSize(17);
			id_to_time.setTextSize(17);
		} else if (width > 501 && width < 600) {
			id_from_date.setTextSize(16);
			id_to_date.setTextSize(16);
			id_from_time.setTextSize(16);
			id_to_time.setTextSize(16);
		} else if (width > 260 && width < 500) {
			id_from_date.setTextSize(15);
			id_to_date.setTextSize(15);
			id_from_time.setTextSize(15);
			id_to_time.setTextSize(15);
		} else if (width <= 260) {
			id_from_date.setTextSize(14);
			id_to_date.setTextSize(14);
			id_from_time.setTextSize(14);
			id_to_time.setTextSize(14);
		}
		tv_vehicle_id.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);

		b_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				marker_info_dialog.dismiss();
			}
		});
		// Does nothing except show a toast when offline, so the dialog stays open and the old
		// range and rows are kept.
		b_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (cd.isConnectingToInternet()) {
					// calling webservice
					marker_info_dialog.dismiss();

					// A fresh adapter starts with mCurrentScroll at 0, so the new rows start
					// unscrolled.
					adapter = null;
					adapter = new TableAdapter(TemperatureReportActivity.this);
					mTemperatureData.clear();
					// Detaching the adapter blanks the table while the new fetch runs;
					// setTableLayoutData attaches the current adapter again afterwards.
					lv.setAdapter(null);
					mStrFromDate = id_from_date.getText().toString().trim();
					mStrToDate = id_to_date.getText().toString().trim();
					mStrFromTime = id_from_time.getText().toString().trim();
					mStrToTime = id_to_time.getText().toString().trim();
					// Cancelling the running fetch keeps its onPostExecute from appending its rows
					// to the list that was just cleared; a cancelled AsyncTask calls onCancelled
					// instead.
					if (mReportTask != null) mReportTask.cancel(true);
					mReportTask = new getKmsSummaryData().execute();
				} else {
					Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
				}
			}
		});
		/** DATE PICKER INITIATION */

		id_from_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar c = Calendar.getInstance();
				// The picker opens on today's date. DatePicker reports monthOfYear counting from
				// zero, and it is passed to cons unchanged.
				DatePickerDialog dpd = new DatePickerDialog(TemperatureReportActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						id_from_date.setText(cons.getDateFormat(cons.getCalendarDate(year, monthOfYear, dayOfMonth, 0,0)));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
		id_to_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(TemperatureReportActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						id_to_date.setText(cons.getDateFormat(cons.getCalendarDate(year, monthOfYear, dayOfMonth, 0,0)));

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});


		/** TIME PICKER INITIATION */
		id_from_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar c = Calendar.getInstance();
				// The picker shows a 12-hour clock, but onTimeSet still receives hourOfDay from 0
				// to 23, so 9:05 PM is stored as "21:05:00". Seconds are always "00".
				TimePickerDialog tpd = new TimePickerDialog(TemperatureReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						id_from_time.setText(new StringBuilder().append(pad(hourOfDay)).append(":").append(pad(minute)).append(":").append("00"));

					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
				tpd.show();
			}

		});
		id_to_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar c = Calendar.getInstance();
				TimePickerDialog tpd = new TimePickerDialog(TemperatureReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						id_to_time.setText(new StringBuilder().append(pad(hourOfDay)).append(":").append(pad(minute)).append(":").append("00"));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
				tpd.show();
			}
		});
		marker_info_dialog.show();
		return true;

	}

	/**
	 * Left-pads to two digits for the HH:mm:ss text: 7 gives "07", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Sets the table layout data.
	 */

	public void setTableLayoutData() {

		// The header goes in before setAdapter, because older ListView versions reject a header
		// view added after an adapter is set.
		if (!isHeaderPresent) {
			lv.addHeaderView(adapter.getHeaderView(lv));
			isHeaderPresent = true;
		}

		lv.setAdapter(adapter);

		// Hands the adapter the same static list the fetch fills, so the reference stays the same
		// and only a redraw is triggered.
		adapter.setData(mTemperatureData);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns to the table by showing the list and hiding the map layout.
	 */
	public void setListData() {
		mImgDataViewChange.setVisibility(View.GONE);
		mIsMapPresent = false;
		lv.setVisibility(View.VISIBLE);
		mTemperatureDataMapLayout.setVisibility(View.GONE);
	}

	/**
	 * super.onBackPressed finishes this activity; the menu screen is then started explicitly, as
	 * with the back arrow.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(TemperatureReportActivity.this, MapMenuActivity.class));

		finish();
	}

	/**
	 * Cancelling here stops a late onPostExecute from showing a toast or binding the table after
	 * the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReportTask != null) mReportTask.cancel(true);
	}

	/**
	 * Sizes the title bar, the vehicle and summary rows, the list and the map type icon as
	 * percentages of the display's pixel size. It also copies that size into Constant.ScreenWidth
	 * and Constant.ScreenHeight.
	 */
	private void screenArrange() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		Constant.ScreenWidth = width;
		Constant.ScreenHeight = height;

		/** View **/
		LayoutParams params_for_view_standard = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// For example, width 1080 and height 1920 give a 162 by 134 px back arrow, with about 10
		// and 19 px of padding.
		params_for_view_standard.width = (width * 15 / 100);
		params_for_view_standard.height = (height * 7 / 100);
		params_for_view_standard.gravity = Gravity.CENTER;
		mBackArrow.setLayoutParams(params_for_view_standard);
		mBackArrow.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

		LayoutParams params_for_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_for_title.width = (width * 62 / 100);
		params_for_title.height = (height * 7 / 100);
		mHeadTitle.setLayoutParams(params_for_title);
		mHeadTitle.setPadding(width * 2 / 100, 0, 0, 0);
		mHeadTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		LayoutParams params_for_change_view = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_for_change_view.width = (width * 9 / 100);
		params_for_change_view.height = (height * 7 / 100);
		params_for_change_view.gravity = Gravity.CENTER;

		mImgDataViewChange.setLayoutParams(params_for_change_view);
		mImgDataViewChange.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

		LayoutParams params_for_change_view_date = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_for_change_view_date.width = (width * 9 / 100);
		params_for_change_view_date.height = (height * 7 / 100);
		params_for_change_view_date.gravity = Gravity.CENTER;

		mImgChangeDate.setLayoutParams(params_for_change_view_date);
		mImgChangeDate.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

		LayoutParams params_for_titles = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_for_titles.width = (width * 45 / 100);
		// Integer arithmetic runs left to right, so height 1920 gives 1920*9 = 17280, halved to
		// 8640, then divided by 100 to give 86 px. The top margin (int)(1920*0.25/100) comes to 4
		// px.
		params_for_titles.height = (height * 9 / 2 / 100);
		params_for_titles.topMargin = ((int) (height * 0.25 / 100));
		params_for_titles.leftMargin = (width * 2 / 100);
		params_for_titles.rightMargin = (width * 2 / 100);

		mTxtVehicleName.setLayoutParams(params_for_titles);
		mTxtCumulativeFuel.setLayoutParams(params_for_titles);

		mTxtVehicleName.setGravity(Gravity.CENTER);
		mTxtCumulativeFuel.setGravity(Gravity.CENTER);

		LayoutParams params_for_values_txt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_for_values_txt.width = (width * 45 / 100);
		params_for_values_txt.height = (height * 9 / 2 / 100);
		params_for_values_txt.leftMargin = (width * 2 / 100);
		params_for_values_txt.rightMargin = (width * 2 / 100);
		params_for_values_txt.bottomMargin = ((int) (height * 0.25 / 100));

		mTxtVehicleNameValue.setLayoutParams(params_for_values_txt);
		mTxtCumulativeFuelValue.setLayoutParams(params_for_values_txt);

		mTxtVehicleNameValue.setGravity(Gravity.CENTER);
		mTxtCumulativeFuelValue.setGravity(Gravity.CENTER);

		LayoutParams params_for_values_txt_view = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The divider views span the full width and are half a percent of the height tall, 9 px at
		// a height of 1920.
		params_for_values_txt_view.width = (width);
		params_for_values_txt_view.height = (height * 1 / 2 / 100);

		mVehicleNameView.setLayoutParams(params_for_values_txt_view);
		mCumulativeFuelView.setLayoutParams(params_for_values_txt_view);

		LayoutParams params_for_listview = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_for_listview.width = (width * 98 / 100);
		params_for_listview.height = LayoutParams.WRAP_CONTENT;

		params_for_listview.topMargin = (height * 2 / 100);
		params_for_listview.bottomMargin = (height * 1 / 100);
		params_for_listview.leftMargin = (width * 1 / 100);
		params_for_listview.rightMargin = (width * 1 / 100);
		lv.setLayoutParams(params_for_listview);

		FrameLayout.LayoutParams params_for_change_table_view = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The map type icon sits at the top right of the map frame; at 1080 by 1920 it is 108 by
		// 288 px, with a right margin of 5 px.
		params_for_change_table_view.width = (width * 10 / 100);
		params_for_change_table_view.height = (height * 15 / 100);
		params_for_change_table_view.gravity = Gravity.RIGHT | Gravity.TOP;
		params_for_change_table_view.rightMargin =  (int) (width * 0.5 / 100);
		mChangeView.setLayoutParams(params_for_change_table_view);

		// Text sizes follow the same width ranges as elsewhere. The no-record text and the title
		// are two sp larger than the other texts, and a width of 500 or 501 matches no branch.
		if (width >= 600) // bigger device tablet
		{
			mTxtVehicleNameValue.setTextSize(16);
			mTxtVehicleName.setTextSize(16);
			mTxtCumulativeFuelValue.setTextSize(16);
			mTxtCumulativeFuel.setTextSize(16);
			mTxtNoRecord.setTextSize(18);
			mHeadTitle.setTextSize(18);
		} else if (width > 501 && width < 600) {

			mTxtVehicleNameValue.setTextSize(15);
			mTxtVehicleName.setTextSize(15);
			mTxtCumulativeFuelValue.setTextSize(15);
			mTxtCumulativeFuel.setTextSize(15);
			mTxtNoRecord.setTextSize(17);
			mHeadTitle.setTextSize(17);
		} else if (width > 260 && width < 500) {

			mTxtVehicleNameValue.setTextSize(14);
			mTxtVehicleName.setTextSize(14);
			mTxtCumulativeFuelValue.setTextSize(14);
			mTxtCumulativeFuel.setTextSize(14);
			mTxtNoRecord.setTextSize(16);
			mHeadTitle.setTextSize(16);
		}

		else if (width <= 260) {
			mTxtVehicleNameValue.setTextSize(13);
			mTxtVehicleName.setTextSize(13);
			mTxtCumulativeFuelValue.setTextSize(13);
			mTxtCumulativeFuel.setTextSize(13);
			mTxtNoRecord.setTextSize(15);
			mHeadTitle.setTextSize(15);
		}

	}

	/**
	 * Reads the outer static list directly, so position n is element n of what the fetch parsed.
	 * Every row and the header are horizontal scroll views that share one offset, which keeps the
	 * four columns aligned while the table is scrolled sideways.
	 */
	public class TableAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Column order in a row: time, temperature, address, then the location link; getView
		 * indexes this array from 0 to 3.
		 */
		private int[] mColResources = { R.id.temperature_date_textView,
										R.id.temperature_value_textView,
										R.id.temperature_adds_textView,
										R.id.temperature_location_link_textView
		};
		private String[] mHeader;
		/**
		 * Last horizontal offset reported by any row or the header; new and recycled rows jump to
		 * it in getView.
		 */
		private int mCurrentScroll;

		public TableAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Returns 0 if the list reference is null, so an empty or missing list shows only the
			// header.
			return mTemperatureData != null ? mTemperatureData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mTemperatureData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled convertView already has its scroll listener, so a listener is attached
			// only when a row is inflated.
			HorizontalScrollView row = (HorizontalScrollView) convertView;

			if (convertView == null) {
				row = (HorizontalScrollView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.temperature_list_item_table_row, parent, false);
				// When one row scrolls, it records the offset and moves every other visible
				// scroll-view child of the list to the same place. The header counts as one of
				// these children while it is on screen.
				row.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

					@Override
					public void onScrollChanged(View view, int scrollX) {
						mCurrentScroll = scrollX;

						// A row that is no longer attached has no parent, so the offset is
						// recorded but no other rows are moved.
						ListView lst = (ListView) view.getParent();
						if (lst == null)
							return;

						for (int i = 0; i < lst.getChildCount(); i++) {
							View child = lst.getChildAt(i);
							if ((child instanceof HorizontalScrollView) && (child != view)) {
								HorizontalScrollView scrollView = (HorizontalScrollView) child;
								// The equality check skips rows already at the offset, so moving
								// them does not set off another round of updates.
								if (scrollView.getScrollX() != mCurrentScroll) {
									scrollView.setScrollX(mCurrentScroll);
								}
							}
						}
					}

				});
			}

			// A recycled row may still hold the offset it had before, so it is reset to the shared
			// one.
			row.setScrollX(mCurrentScroll);

			// Colours alternate by position: row 0 is white, row 1 light grey, and so on.
			if (position % 2 == 0) {
				row.setBackgroundColor(Color.WHITE);
			} else {
				row.setBackgroundColor(Color.LTGRAY);
			}
			TemperatureReportDto data = mTemperatureData.get(position);
			TextView tv = (TextView) row.findViewById(mColResources[0]);
			// The reading's time is stored as a long from the reply's "date" key; its text form is
			// passed to cons for display.
			tv.setText(cons.getReportTimefromserver(String.valueOf(data.getStartTime())));
			tv = (TextView) row.findViewById(mColResources[1]);
			tv.setText(String.valueOf(data.getTemperature()));
			tv = (TextView) row.findViewById(mColResources[2]);
			tv.setText(String.valueOf(data.getAddress()));
			tv = (TextView) row.findViewById(mColResources[3]);

			SpannableString content = new SpannableString("Location");
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tv.setText(content);

			tv = (TextView) row.findViewById(mColResources[0]);
			LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Column widths are 35 percent for the time, 75 for the address and 30 each for the
			// temperature and the link; at width 1080 that is 378, 810 and 324 px, each 9 percent
			// of the height tall.
			lp1.width = (width * 35 / 100);
			lp1.height = (height * 9 / 100);
			tv.setLayoutParams(lp1);
			tv.setPadding(width * 2 / 100, 0, 0, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			tv = (TextView) row.findViewById(mColResources[2]);
			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.width = (width * 75 / 100);
			lp2.height = (height * 9 / 100);
			tv.setLayoutParams(lp2);
			tv.setPadding(width * 2 / 100, 0, 0, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			tv = (TextView) row.findViewById(mColResources[1]);
			LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.width = (width * 30 / 100);
			lp3.height = (height * 9 / 100);
			tv.setLayoutParams(lp3);
			tv.setPadding(width * 2 / 100, 0, 0, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			tv = (TextView) row.findViewById(mColResources[3]);
			tv.setLayoutParams(lp3);
			tv.setPadding(width * 2 / 100, 0, 0, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
			
			// position is final, so each link opens the map at its own row's coordinates. The
			// toggle is then shown with the table icon and mIsMapShown set, so the next tap
			// on it brings the list back.
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unhides the toggle with the table icon and switches from the list to the map
					// layout before the map is moved.
					mImgDataTableMapViewChange.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table, getApplicationContext().getTheme()));
					} else {
						mImgDataTableMapViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table));
					}
					mIsMapShown = true;
					mIsMapPresent = true;
					mTemperatureDataMapLayout.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);

					// Reads the row's coordinates at click time, so rows added since the view was
					// bound do not shift which point opens.
					mLatitude = mTemperatureData.get(position).getLatitude();
					mLongitude = mTemperatureData.get(position).getLongitude();
					setupMap();

				}
			});


			return row;
		}

		/**
		 * Builds the header row with the same scroll-sync listener as the data rows, so sideways
		 * scrolling on the header moves the rows too.
		 */
		public View getHeaderView(ViewGroup parent) {
			HorizontalScrollView row = (HorizontalScrollView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.temperature_list_item_table_header, parent, false);
			row.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

				@Override
				public void onScrollChanged(View view, int scrollX) {
					mCurrentScroll = scrollX;

					ListView lst = (ListView) view.getParent();
					if (lst == null)
						return;

					for (int i = 0; i < lst.getChildCount(); i++) {
						View child = lst.getChildAt(i);
						if ((child instanceof HorizontalScrollView) && (child != view)) {
							HorizontalScrollView scrollView = (HorizontalScrollView) child;
							if (scrollView.getScrollX() != mCurrentScroll) {
								scrollView.setScrollX(mCurrentScroll);
							}
						}
					}
				}

			});

			TextView tv0 = (TextView) row.findViewById(R.id.temperature_date_textView_header);
			TextView tv1 = (TextView) row.findViewById(R.id.temperature_value_textView_header);
			TextView tv2 = (TextView) row.findViewById(R.id.temperature_adds_textView_header);
			TextView tv3 = (TextView) row.findViewById(R.id.temperature_link_textView_header);


			LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.width = (width * 35 / 100);
			lp1.height = (height * 9 / 100);
			tv0.setLayoutParams(lp1);
			tv0.setPadding(width * 2 / 100, 0, 0, 0);
			tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.width = (width * 75 / 100);
			lp2.height = (height * 9 / 100);
			tv2.setLayoutParams(lp2);
			tv2.setPadding(width * 2 / 100, 0, 0, 0);
			tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.width = (width * 33 / 100);
			lp3.height = (height * 9 / 100);
			tv1.setLayoutParams(lp3);
			tv1.setPadding(width * 2 / 100, 0, 0, 0);
			tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv1.setText("Temperature \u00b0C");
			tv3.setLayoutParams(lp3);
			tv3.setPadding(width * 2 / 100, 0, 0, 0);
			tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


			return row;
		}

		/**
		 * Replaces the static list reference for the whole class. setTableLayoutData passes the
		 * same list, so nothing changes but the redraw.
		 */
		public void setData(List<TemperatureReportDto> data) {
			mTemperatureData = data;
			
			notifyDataSetChanged();
		}

	}

	/**
	 * Runs one fetch for the current range. onPreExecute shows a progress dialog, doInBackground
	 * performs the GET on a worker thread, and onPostExecute parses the reply into the shared list
	 * on the UI thread and binds the table.
	 */
	private class getKmsSummaryData extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog;

		/**
		 * Any exception, including unparseable date or time text, yields a null response, which
		 * onPostExecute reports with the error toast.
		 */
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// Joins each date and time with a space to match the pattern below, for example a
				// yyyy-MM-dd date and "00:00:00".
				String mStrFromDateTime = mStrFromDate.trim()+" "+mStrFromTime.trim();
				String mStrToDateTime = mStrToDate.trim()+" "+mStrToTime.trim();

				// Parsing uses the device's default time zone, so the two longs are epoch
				// milliseconds for those local wall-clock times.
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date1= dateformat.parse(mStrFromDateTime);
				long fromDateUtc = date1 .getTime();
				Date date2= dateformat.parse(mStrToDateTime);
				long toDateUtc = date2 .getTime();
				HttpConfig ht = new HttpConfig();

				// The query sends the range twice, once as the date and time texts and once as
				// epoch milliseconds, along with the vehicle and user ids from Constant and an
				// interval of -1. Values are concatenated without URL encoding.
				response = ht.httpGet(Const.API_URL + "/mobile/getTemperatureReport?vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&fromDate=" + mStrFromDate + "&fromTime=" + mStrFromTime + "&toDate=" + mStrToDate + "&toTime=" + mStrToTime + "&interval=-1&fromDateUTC=" + fromDateUtc + "&toDateUTC=" + toDateUtc + "&userId=" + Constant.SELECTED_USER_ID);

			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The dialog is dismissed before any checks, so it closes whatever the reply is.
			progressDialog.dismiss();
			// A non-empty reply is parsed. An empty one does nothing, with no toast and no
			// rebinding, and a null one shows the error toast.
			if (response != null && response.length() > 0) {

				try {
					JSONObject root = new JSONObject(response.trim());
					// Without a "temperature" array the list stays empty, but the table is still
					// bound, so only the header appears. Each key in an entry is optional; a
					// missing key leaves that field of the record at its default.
					if (root.has("temperature")) {
						JSONArray jsonArray = root.getJSONArray("temperature");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							TemperatureReportDto reportDto = new TemperatureReportDto();
							if (jsonObject.has("date")) {
								reportDto.setStartTime(jsonObject.getLong("date"));
							}
							if (jsonObject.has("lat")) {
								reportDto.setLatitude(jsonObject.getDouble("lat"));
							}
							if (jsonObject.has("lng")) {
								reportDto.setLongitude(jsonObject.getDouble("lng"));
							}

							if (jsonObject.has("temperature")) {
								reportDto.setTemperature(jsonObject.getString("temperature"));
							}
							if (jsonObject.has("address")) {
								reportDto.setAddress(jsonObject.getString("address"));
							}

							// Appends to the shared static list. Done clears the list and cancels
							// the previous task before each new fetch, so the rows come from this
							// reply only.
							mTemperatureData.add(reportDto);
						}

					}
				} catch (JSONException e) {
					// A malformed entry stops the loop, but the rows parsed before it stay in the
					// list and are still shown below.
					e.printStackTrace();
				}

				setTableLayoutData();

			} else if (response == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the UI thread before doInBackground starts, so onPostExecute can always
			// dismiss it.
			progressDialog = new ProgressDialog(TemperatureReportActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
			// Back closes only the dialog; the task keeps running and still fills the table when
			// it finishes, unless Done starts another fetch first.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

		}

	}


	/**
	 * Stores the map statically so setupMap, which runs from adapter clicks, can reach it; the map
	 * type chooser also applies its choice here.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// A 150 px bottom padding raises the zoom controls and moves the camera's centre 75 px up
		// from the view's middle.
		map.setPadding(1,1,1,150);
		map.getUiSettings().setZoomControlsEnabled(true);
	}
}
