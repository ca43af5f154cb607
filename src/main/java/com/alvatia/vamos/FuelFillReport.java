/*
 * Shows the fuel fills recorded for the currently selected vehicle over a date and time range. It
 * lists them in a table that scrolls sideways and can jump to a Google map marker for any row.
 * onCreate reads the range from the intent extras and starts getKmsSummaryData. That task parses
 * the server's JSON into mFuelFillData and the cumulative total, then calls setTableLayoutData,
 * which hands the same list to TableAdapter. The date dialog writes a new range back into the
 * static mStrFromDate/mStrToDate fields and refetches. screenArrange must run after init and
 * before any table or dialog is built, because it fills the static width and height that every
 * later layout calculation reads.
 */
package com.alvatia.vamos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RelativeLayout;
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
import com.alvatia.model.FuelFillDto;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HorizontalScrollView;
import com.alvatia.utils.HttpConfig;
import com.alvatia.utils.TypefaceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Activity that implements OnMapReadyCallback, so the SupportMapFragment found in init delivers
 * its GoogleMap to onMapReady. Several fields are static because the static date picker fragments
 * and the map code reach them without an activity reference.
 */
public class FuelFillReport extends FragmentActivity implements
		OnMapReadyCallback {

    /**
     * Database helper opened in dbSetup; getStdTableValue is its only reader here and looks up
     * keyed values through it.
     */
    DBHelper dbhelper;

    /**
     * Application context set in onCreate; setupGoogleMap uses it to get a LayoutInflater.
     */
    static Context mFuelContext;

	ImageView mChangeView, mBackArrow;

	SharedPreferences sp;

	/**
	 * Created at the start of onCreate, before anything can be drawn; TableAdapter.getView formats
	 * each row's start and end times through it.
	 */
	static Const cons;

	ConnectionDetector cd;
    TextView id_from_date, id_from_time, id_to_date, id_to_time;
    TextView mHeadTitle;
    TableAdapter adapter;

	TextView mTxtVehicleName, mTxtVehicleNameValue, mTxtCumulativeFuel, mTxtCumulativeFuelValue, mTxtNoRecord;
	ImageView mImgDataViewChange, mImgChangeDate;
	/**
	 * Static so that setListData and the row click listeners can toggle it. It gets its header
	 * once and a fresh adapter after each fetch.
	 */
	static ListView lv;
	View mVehicleNameView, mCumulativeFuelView;

	/**
	 * Rows shown by TableAdapter. getKmsSummaryData appends to this list, and the Done button in
	 * the date dialog clears it before a new fetch, so rows from two ranges never mix.
	 * TableAdapter.setData reassigns this field, but setTableLayoutData passes this same list, so
	 * the reference stays the same.
	 */
	private List<FuelFillDto> mFuelFillData = new ArrayList<FuelFillDto>();

	Dialog marker_info_dialog;

	/**
	 * Non-null only while the last parsed answer carried a totalFuelFills key; onPostExecute
	 * resets it to null before each check.
	 */
	String mTotalFuelValue = null;

	// Layout displaying the Map for the selected vehicle
	static LinearLayout mFuelDataMapLayout;

	boolean mIsMapPresent = false;

	LinearLayout mGoogleMapLayout;

	/**
	 * Coordinates of the row whose Location link was tapped last. setupGoogleMap centres on them,
	 * and MyInfoWindow looks up their address.
	 */
	static double mLatitude, mLongitude;

	/**
	 * Camera zoom used by setupGoogleMap for every marker.
	 */
	static float vehicle_zoom_level = 15.5f;



	/**
	 * Range dates as text in year-month-day order. They are static because the static
	 * DatePickerDialogTheme classes write them directly. doInBackground joins each with its time
	 * and parses the result with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	static String mStrFromDate, mStrToDate;
	String mStrUtcFromDate, mStrUtcToDate;
    /**
     * Range times as HH:mm:ss text; the time pickers in showVehicleInfoDialog always produce
     * seconds of 00.
     */
    String mStrFromTime, mStrToTime;

    /**
     * Ensures the table header is added to the list only once, even though setTableLayoutData runs
     * after every fetch.
     */
    boolean  isHeaderPresent = false;

    /**
     * Set only in onMapReady. Until the fragment calls back it is null, and the map type buttons
     * and setupGoogleMap call methods on it.
     */
    private static GoogleMap map;

	MapView mapview;

	/**
	 * Remembers which of "Normal", "Satelite", "Terrain" or "Hybrid" was picked last, so
	 * opptionPopUp can preselect the matching radio button. Matching ignores case.
	 */
	String mSELECTED_MAP_TYPE = "Normal";
	boolean isOsmEnabled = true;

    private IMapController mapController;

	/**
	 * Screen size in pixels, written by screenArrange, opptionPopUp and MyInfoWindow.onOpen. Every
	 * size in this activity is a percentage of these two values.
	 */
	static int height, width;

	boolean mIsFuelChartEnabled = false;

	// Address Loading Count
	int mPopupStartCountNew = 1;


	/**
	 * Startup order matters. The database must be open before any address lookup. init must find
	 * the views before screenArrange sizes them. The range extras must be read before the first
	 * fetch parses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_fill_report);

		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		cons = new Const();

		dbSetup();

        // A non-blank "ip_adds" preference replaces the server base URL that every fetch in this
        // activity builds on. A blank or missing value keeps Const.API_URL as it is.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {

            Const.API_URL = sp.getString("ip_adds", "");

    }

		// screenArrange sets layout params on the views that init looks up, so the two calls
		// cannot be swapped.
		init();
		screenArrange();

		cd = new ConnectionDetector(getApplicationContext());

		mFuelContext = getApplicationContext();

		//code for table layout...
        adapter = new TableAdapter(this);

		// The extras carry the four range strings that the first fetch and the date dialog both
		// start from.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
		}else{
			mStrFromDate = extras.getString("start_date");
            mStrFromTime = extras.getString("start_time");
			mStrToDate = extras.getString("end_date");
            mStrToTime = extras.getString("end_time");
			// Read but not used by any code in this class.
			mIsFuelChartEnabled = extras.getBoolean("is_chart_enabled", false);
		}

		// The first fetch runs only when isConnectingToInternet reports a connection. Otherwise
		// the table stays empty until the user picks a range and presses Done.
		if(cd.isConnectingToInternet()){
			new getKmsSummaryData().execute();
		}else {
			Toast.makeText(getApplicationContext(), "Please check your network connection",
							Toast.LENGTH_SHORT).show();
		}

		mBackArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens the range dialog; its Done button is the only way to refetch with new values.
		mImgChangeDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showVehicleInfoDialog();
			}
		});

		// Opens the map type chooser.
		mChangeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				opptionPopUp();
			}
		});


		// Returns from the map view to the table. init hides this icon, and a row's Location click
		// shows it again.
		mImgDataViewChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListData();
			}
		});
	}


	/**
	 * Copies or creates the database and then opens it. Any exception is only printed, so the
	 * activity goes on with dbhelper set either way.
	 */
	void dbSetup(){

        dbhelper = new DBHelper(this);
        try {
            dbhelper.createDataBase();
            dbhelper.openDataBase();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	// init method for initialization of widgets...
	public void init(){

		mChangeView = (ImageView)findViewById(R.id.fuel_fill_data_map_ViewIcon);
		mFuelDataMapLayout = (LinearLayout)findViewById(R.id.fuel_fill_data_map_view_layout);
		lv = (ListView)findViewById(R.id.fuelFill_report_listView1);

		mImgDataViewChange = (ImageView) findViewById(R.id.fuelFill_report_change_data_view);
		// Hidden until a row's Location link switches to the map, which is the only time a way
		// back to the table is needed.
		mImgDataViewChange.setVisibility(View.GONE);

		mVehicleNameView = (View) findViewById(R.id.fuelFill_vehicle_name_view);
		mCumulativeFuelView = (View) findViewById(R.id.fuelFill_cumulative_fuel_view);

		mTxtVehicleName = (TextView) findViewById(R.id.fuelFill_vehicle_name_txt);
		mTxtVehicleNameValue = (TextView) findViewById(R.id.fuelFill_vehicle_name_value_txt);
		mTxtVehicleNameValue.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
		mTxtCumulativeFuel = (TextView) findViewById(R.id.fuelFill_cumulative_fuel_txt);
		mTxtCumulativeFuelValue = (TextView) findViewById(R.id.fuelFill_cumulative_fuel_value_txt);

		mTxtNoRecord = (TextView) findViewById(R.id.fuelFill_report_no_record_txt);

		mBackArrow = (ImageView) findViewById(R.id.fuelFill_report_view_Back);
		mHeadTitle = (TextView) findViewById(R.id.fuelFill_report_tvTitle);
		mImgChangeDate = (ImageView) findViewById(R.id.fuelFill_report_change_date);

		mGoogleMapLayout = (LinearLayout) findViewById(R.id.google_map_layout);

		RelativeLayout map_relativelayout = (RelativeLayout) findViewById(R.id.map_view_relativelayout);



		// Keeps the Google map container and hides the map_view_relativelayout container. The map
		// itself arrives later through getMapAsync, which calls onMapReady on this activity.
		mChangeView.setVisibility(View.VISIBLE);

			mGoogleMapLayout.setVisibility(View.VISIBLE);
			map_relativelayout.setVisibility(View.GONE);

			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fuel_fill_data_map);
			mapFragment.getMapAsync(this);

	}

	/**
	 * Shows a small dialog of four radio buttons for the map type. It preselects the current
	 * choice. Each button sets the type on the map, stores its name in mSELECTED_MAP_TYPE and
	 * closes the dialog.
	 */
	private void opptionPopUp() {

        // custom dialog
        final Dialog dialog = new Dialog(FuelFillReport.this);
        dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_popup);

        dialog.show();

        RadioGroup home_rg = (RadioGroup) dialog.findViewById(R.id.rg_home_views);
        RadioGroup history_rg = (RadioGroup) dialog.findViewById(R.id.rg_history_views);

        // radio_popup holds two groups; only the home group's four types are offered here, so the
        // history group is cleared and hidden.
        history_rg.clearCheck();
        history_rg.setVisibility(View.GONE);
        home_rg.setVisibility(View.VISIBLE);


        RadioButton rb_normal_home = (RadioButton) dialog.findViewById(R.id.rb_home_normal);
        RadioButton rb_satellite_home  = (RadioButton) dialog.findViewById(R.id.rb_home_satellite);
		RadioButton rb_terrain_home  = (RadioButton) dialog.findViewById(R.id.rb_home_terrain);
		RadioButton rb_hybrid_home  = (RadioButton) dialog.findViewById(R.id.rb_home_hybrid);


        // Exactly one button ends up checked for each of the four known names. Any other value
        // leaves the layout's own checked state.
        if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")){

			rb_normal_home.setChecked(true);
			rb_satellite_home.setChecked(false);
			rb_terrain_home.setChecked(false);
			rb_hybrid_home.setChecked(false);

        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")) {
            rb_normal_home.setChecked(false);
            rb_satellite_home.setChecked(true);
			rb_terrain_home.setChecked(false);
			rb_hybrid_home.setChecked(false);

        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")) {
			rb_normal_home.setChecked(false);
			rb_satellite_home.setChecked(false);
			rb_terrain_home.setChecked(true);
			rb_hybrid_home.setChecked(false);

		} else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")) {
			rb_normal_home.setChecked(false);
			rb_satellite_home.setChecked(false);
			rb_terrain_home.setChecked(false);
			rb_hybrid_home.setChecked(true);
		}



        // Each listener calls map.setMapType, so the map must already have been delivered to
        // onMapReady.
        rb_normal_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mSELECTED_MAP_TYPE="Normal";
                dialog.dismiss();

            }
        });

        rb_satellite_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE="Satelite";
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                dialog.dismiss();
            }
        });

		rb_terrain_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSELECTED_MAP_TYPE="Terrain";
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				dialog.dismiss();
			}
		});

		rb_hybrid_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSELECTED_MAP_TYPE="Hybrid";
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				dialog.dismiss();
			}
		});

        // Refreshes the static screen size before sizing the buttons, so a rotation since
        // screenArrange is taken into account.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;


        LinearLayout.LayoutParams rb_layout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Button size comes from the width and margins from the height. For example, a 1080 by
        // 1920 screen gives buttons 540 by 108 with top and left margins of 1920*4/100 = 76.
        rb_layout.width = width * 50 / 100;
        rb_layout.height = width * 10 / 100;
        rb_layout.topMargin = (height * 4 / 100);
        rb_layout.gravity = Gravity.CENTER;
        rb_layout.leftMargin = height * 4 / 100;

        // One params object is shared by the first three buttons. The hybrid button gets its own
        // copy so that only the last button has a bottom margin.
        rb_normal_home.setLayoutParams(rb_layout);
        rb_satellite_home.setLayoutParams(rb_layout);
        rb_terrain_home.setLayoutParams(rb_layout);

        LinearLayout.LayoutParams rb_hybrid_layout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rb_hybrid_layout.width = width * 50 / 100;
        rb_hybrid_layout.height = width * 10 / 100;
        rb_hybrid_layout.topMargin = (height * 4 / 100);
        rb_hybrid_layout.gravity = Gravity.CENTER;
        rb_hybrid_layout.leftMargin = height * 4 / 100;
        rb_hybrid_layout.bottomMargin = height * 4 / 100;

        rb_hybrid_home.setLayoutParams(rb_hybrid_layout);

        // Text size steps by width in pixels: 600 and up gives 16, 502 to 599 gives 15, 261 to 499
        // gives 14, and 260 or less gives 13.
        if (width >= 600) {
            rb_normal_home.setTextSize(16);
            rb_satellite_home.setTextSize(16); 
            rb_terrain_home.setTextSize(16);
            rb_hybrid_home.setTextSize(16);
        } else if (width > 501 && width < 600) {
            rb_normal_home.setTextSize(15);
            rb_satellite_home.setTextSize(15);
            rb_terrain_home.setTextSize(15);
            rb_hybrid_home.setTextSize(15);
        } else if (width > 260 && width < 500) {
            rb_normal_home.setTextSize(14);
            rb_satellite_home.setTextSize(14);
            rb_terrain_home.setTextSize(14);
            rb_hybrid_home.setTextSize(14);
        } else if (width <= 260) {
            rb_normal_home.setTextSize(13);
            rb_satellite_home.setTextSize(13);
            rb_terrain_home.setTextSize(13);
            rb_hybrid_home.setTextSize(13);
        }
    }




    /**
     * Returns the first column of the first row that dbhelper.get_std_table_info yields for key.
     * Any failure, including an empty cursor where getString throws, shows a toast and returns
     * null. GetAddressTaskNew calls it with "appid" from its background thread.
     */
    public String getStdTableValue(String key){

        String mStdDataValue = null;

        Cursor mCursor = null;
        try {

            mCursor = dbhelper.get_std_table_info(key);
            mCursor.moveToFirst();
            mStdDataValue = mCursor.getString(0);

        }  catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
        }finally {
            // The cursor is closed in finally, so it is released on success and on failure alike.
            if (mCursor!=null) {
                mCursor.close();
            }
        }
        return mStdDataValue;
    }

	/**
	 * Clears earlier markers, animates the camera to mLatitude/mLongitude at zoom 15.5, and adds
	 * an azure default marker whose info window is opened at once. The row click listener sets the
	 * coordinates before calling this.
	 */
	public void setupGoogleMap() {

		// The null check covers only clear; the animateCamera and addMarker calls below still need
		// a map.
		if (map != null) {
			map.clear();
		}

		LayoutInflater inflater = (LayoutInflater) mFuelContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custommarker, null);
		ImageView iv = (ImageView) v.findViewById(R.id.id_custom_marker_icon);
		iv.setImageResource(R.drawable.grey_custom_marker_icon);
		ImageView vehicle_in = (ImageView) v.findViewById(R.id.id_vehicle_in_marker);
		vehicle_in.setVisibility(View.GONE);

		CameraPosition cp = new CameraPosition.Builder().target(new LatLng(mLatitude, mLongitude)).zoom(vehicle_zoom_level).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		MarkerOptions options = new MarkerOptions()
				.position(new LatLng(mLatitude, mLongitude));
		options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		Marker currentMarker = map.addMarker(options);
		currentMarker.showInfoWindow();
	}


	/**
	 * Builds the range dialog, filled with the current range and sized from the static screen
	 * width. It wires the date and time pickers into its text views. Done copies the text back
	 * into the range fields and starts a new fetch. It always returns true.
	 */
	private boolean showVehicleInfoDialog(){

		marker_info_dialog = new Dialog(FuelFillReport.this);
		marker_info_dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE);
		marker_info_dialog.setContentView(R.layout.fuel_popup_layout);
        // Not cancelable, so only Cancel or Done closes it and the picker fragments can always
        // find it through marker_info_dialog.
        marker_info_dialog.setCancelable(false);

        LinearLayout calender_layout = (LinearLayout)marker_info_dialog.findViewById(R.id.id_popup_date_time_from_datetime_layout);

        TextView id_date_time_vehicleid = (TextView)marker_info_dialog.findViewById(R.id.id_popup_date_time_vehicleid);

        // first Block
        TextView date_time_divider_txt_1  = (TextView)marker_info_dialog.findViewById(R.id.date_time_divider_txt_1);
        TextView date_time_divider_txt_2   = (TextView)marker_info_dialog.findViewById(R.id.date_time_divider_txt_2);
        TextView date_time_divider_txt_3   = (TextView)marker_info_dialog.findViewById(R.id.date_time_divider_txt_3);

        TextView id_from_date_lbl  = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_label);
        //normal date picker..
        id_from_date = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_date);

        TextView id_to_date_lbl  = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_date_label);
        //normal date picker..
        id_to_date = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_date);

        TextView id_from_time_lbl  = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_time_label);
        //normal time picker..
        id_from_time = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_from_time);

        TextView id_to_time_lbl  = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_time_label);
        //normal time picker..
        id_to_time = (TextView)marker_info_dialog.findViewById(R.id.id_date_time_to_time);



		Button calender_done = (Button)marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_done);
		Button calender_cancel = (Button)marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_cancel);


        // set the Calendar Nd Time
        id_from_date.setText(mStrFromDate.trim());
        id_to_date.setText(mStrToDate.trim());

        id_from_time.setText(mStrFromTime.trim());
        id_to_time.setText(mStrToTime.trim());

        //code for getting the display metrics
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Publishes the size computed by screenArrange or opptionPopUp, not the metrics read just
        // above.
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Labels and values each take 40% of the width; for example, a width of 720 gives 288
        // pixels.
        labelParam.width = (width * 40 / 100);
        labelParam.height = LayoutParams.WRAP_CONTENT;

        id_from_date_lbl.setLayoutParams(labelParam);
        id_from_date.setLayoutParams(labelParam);

        id_to_date_lbl.setLayoutParams(labelParam);
        id_to_date.setLayoutParams(labelParam);

        id_to_date_lbl.setLayoutParams(labelParam);
        id_to_date.setLayoutParams(labelParam);

        id_to_date_lbl.setLayoutParams(labelParam);
        id_to_date.setLayoutParams(labelParam);

        id_from_time_lbl.setLayoutParams(labelParam);
        id_from_time.setLayoutParams(labelParam);

        id_to_time_lbl.setLayoutParams(labelParam);
        id_to_time.setLayoutParams(labelParam);


        // Same width steps as elsewhere in this class, one size larger: 17, 16, 15 and 14.
        if (width >= 600) {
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

		id_date_time_vehicleid.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);


		calender_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				marker_info_dialog.dismiss();
			}

		});


		calender_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                // The check comes before anything is discarded, so when offline the dialog stays
                // open and the current table and range are kept.
                if (cd.isConnectingToInternet()) {

                    marker_info_dialog.dismiss();
                    // The new adapter is built and the old list cleared and detached before
                    // fetching. The table then shows nothing stale while the request runs, and
                    // setTableLayoutData attaches the new adapter when the answer arrives.
                    adapter = null;
                    adapter = new TableAdapter(FuelFillReport.this);
                    mFuelFillData.clear();
                    lv.setAdapter(null);

                    // The text views hold what the pickers wrote. The date has an unpadded month
                    // and day, such as 3 rather than 03. Parsing with yyyy-MM-dd still accepts
                    // this because the dashes separate the numeric fields.
                    mStrFromDate = id_from_date.getText().toString().trim();
                    mStrToDate = id_to_date.getText().toString().trim();

                    mStrFromTime = id_from_time.getText().toString().trim();
                    mStrToTime = id_to_time.getText().toString().trim();

                    new getKmsSummaryData().execute();
                }else {
                    Toast.makeText(getApplicationContext(),"Please Check your Internet Connection",Toast.LENGTH_LONG).show();
                }
			}

		});


        // The date pickers are platform DialogFragments, so they are shown through
        // getFragmentManager rather than the support manager.
        id_from_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogFragment dateFragment = new DatePickerDialogTheme();
                dateFragment.show(getFragmentManager(), "Theme");

            }
        });

        id_to_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogFragment dateFragment = new DatePickerDialogTheme1();
                dateFragment.show(getFragmentManager(), "Theme");

            }
        });

        // The picker opens at the current time with a 12-hour display, but writes 24-hour text.
        // For example, 2:05 PM arrives as hourOfDay 14 and minute 5 and is shown as "14:05:00".
        id_from_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

// Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(FuelFillReport.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Display Selected time in textbox
                                id_from_time.setText(new StringBuilder().append(pad(hourOfDay))
                                        .append(":").append(pad(minute)).append(":")
                                        .append("00"));

                            }
                        }, mHour, mMinute, false);
                tpd.show();
            }
        });

        id_to_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

// Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(FuelFillReport.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Display Selected time in textbox
                                id_to_time.setText(new StringBuilder().append(pad(hourOfDay))
                                        .append(":").append(pad(minute)).append(":")
                                        .append("00"));

                            }
                        }, mHour, mMinute, false);
                tpd.show();
            }
        });

		// Shown only after all listeners are attached.
		marker_info_dialog.show();

		return true;
	}

    /**
     * Left-pads to two digits for the time text. For example, 7 gives "07" and 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Called on the UI thread after each fetch. The header goes in before setAdapter because older
     * ListView versions reject addHeaderView once an adapter is set. The header stays in place
     * across later fetches.
     */
    public void setTableLayoutData() {

        if (!isHeaderPresent) {
            lv.addHeaderView(adapter.getHeaderView(lv));
            isHeaderPresent = true;
        }

        lv.setAdapter(adapter);

        // Passes the shared list to the adapter, so the adapter reads the same rows that
        // onPostExecute filled.
        adapter.setData(mFuelFillData);
        adapter.notifyDataSetChanged();

    }



	/**
	 * Reverses what a Location click does: the back icon is hidden, the table is shown and the map
	 * layout is hidden.
	 */
	public void setListData() {

		// to hide the button + Layout + Set Visibility of ListView..
		mImgDataViewChange.setVisibility(View.GONE);
		mIsMapPresent = false;
		lv.setVisibility(View.VISIBLE);
		mFuelDataMapLayout.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// Screen Parameter Methods for Dynamic UI Alteration..

	private void screenArrange() {

		// code for getting the display metrics
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored in the static fields, so TableAdapter and the dialogs size their views from the
		// same numbers.
		height = dm.heightPixels;
		width = dm.widthPixels;

        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

		// method for arrange header..
		LinearLayout.LayoutParams Back_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Header pieces are shares of the width with a shared height of 7% of the screen. On 1080
		// by 1920 the back arrow is 162 wide, the title 669, and each of the two icons 97,
		// together 1025 of 1080 pixels, all 134 high.
		Back_param.width = (width * 15 / 100);
		Back_param.height = (height * 70 / 1000);
		Back_param.gravity = Gravity.CENTER;
		mBackArrow.setLayoutParams(Back_param);
		mBackArrow.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

		LinearLayout.LayoutParams Report_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Report_param.width = (width * 62 / 100);
		Report_param.height = (height * 70 / 1000);
		mHeadTitle.setLayoutParams(Report_param);
		mHeadTitle.setPadding((width * 2 / 100), 0, 0, 0);
		mHeadTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams distace_view_layout_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		distace_view_layout_param.width = (width * 9 / 100);
		distace_view_layout_param.height = (height * 70 / 1000);
		distace_view_layout_param.gravity = Gravity.CENTER;
		mImgDataViewChange.setLayoutParams(distace_view_layout_param);
		mImgDataViewChange.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

        LinearLayout.LayoutParams mChangeDateBtnView_layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mChangeDateBtnView_layout.width = (width * 9 / 100);
        mChangeDateBtnView_layout.height = (height * 70 / 1000);
        mChangeDateBtnView_layout.gravity = Gravity.CENTER;
        mImgChangeDate.setLayoutParams(mChangeDateBtnView_layout);
        mImgChangeDate.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

        // Set Parameter for Vehicle Name and Cumulative Fuel
		LinearLayout.LayoutParams vehicle_name_id_text_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vehicle_name_id_text_param.width = (width * 45 / 100);
		vehicle_name_id_text_param.height = (height * 45 / 1000);
		// Fractional percentage, truncated by the int cast: for example, 0.25 * 1920 / 100 = 4.8
		// gives a 4 pixel margin.
		vehicle_name_id_text_param.topMargin = (int) (0.25 * height / 100);
		vehicle_name_id_text_param.leftMargin = (width * 2 / 100);
		vehicle_name_id_text_param.rightMargin = (width * 2 / 100);
		mTxtVehicleName.setLayoutParams(vehicle_name_id_text_param);
		mTxtCumulativeFuel.setLayoutParams(vehicle_name_id_text_param);

		mTxtVehicleName.setGravity(Gravity.CENTER);
		mTxtCumulativeFuel.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams vehicle_id_text_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vehicle_id_text_param.width = (width * 45 / 100);
		vehicle_id_text_param.height = (height * 45 / 1000);
		vehicle_id_text_param.leftMargin = (width * 2 / 100);
		vehicle_id_text_param.rightMargin = (width * 2 / 100);
		vehicle_id_text_param.bottomMargin = (int) (0.25 * height / 100);
		mTxtVehicleNameValue.setLayoutParams(vehicle_id_text_param);
		mTxtCumulativeFuelValue.setLayoutParams(vehicle_id_text_param);

		mTxtVehicleNameValue.setGravity(Gravity.CENTER);
		mTxtCumulativeFuelValue.setGravity(Gravity.CENTER);

		// Set Parameter for Horizontal View.
		LinearLayout.LayoutParams horizontal_view_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Full-width dividers half a percent of the height tall, for example 9 pixels on a 1920
		// screen.
		horizontal_view_param.width = width;
		horizontal_view_param.height = (height * 5 / 1000);
		mVehicleNameView.setLayoutParams(horizontal_view_param);
		mCumulativeFuelView.setLayoutParams(horizontal_view_param);
		
		LinearLayout.LayoutParams mListParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 98% of the width plus 1% margins on each side fills the width exactly.
		mListParams.width = (width * 98 / 100);
		mListParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mListParams.topMargin = height * 2 / 100;
		mListParams.bottomMargin = height * 1 / 100;
		mListParams.leftMargin = width * 1 / 100;
		mListParams.rightMargin = width * 1 / 100;
		lv.setLayoutParams(mListParams);

		// The map type icon sits in a FrameLayout, so it gets FrameLayout params that pin it to
		// the top right corner over the map.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.width = (width * 10 / 100);
		param.height = (height * 15 / 100);
		param.gravity = Gravity.RIGHT | Gravity.TOP;
		param.rightMargin = (int) (0.5 * width / 100);
		mChangeView.setLayoutParams(param);

		// Width steps as elsewhere; the no-record text and title are two sizes above the summary
		// texts.
		if (width >= 600) {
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
		} else if (width <= 260) {
			mTxtVehicleNameValue.setTextSize(13);
			mTxtVehicleName.setTextSize(13);
			mTxtCumulativeFuelValue.setTextSize(13);
			mTxtCumulativeFuel.setTextSize(13);
			mTxtNoRecord.setTextSize(15);
			mHeadTitle.setTextSize(15);
		}

	}

    /**
     * Date picker for the end of the range. It is a static class so that the framework can
     * recreate it, and it reaches the activity only through getActivity. It writes the chosen date
     * both into the dialog's to-date text view and straight into mStrToDate, so pressing Cancel
     * afterwards does not undo the field change.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        /**
         * Opens on today's date in the device default dark theme.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Looks the text view up again on marker_info_dialog rather than holding a reference,
            // since this fragment has no direct link to the dialog.
            TextView toDate = (TextView) ((FuelFillReport) getActivity()).marker_info_dialog.findViewById(R.id.id_date_time_to_date);
            StringBuilder str = new StringBuilder();
            str.append(year);
            str.append("-");

            // DatePicker months start at 0, hence the + 1. Neither month nor day is padded, and a
            // trailing space is added that the later trim removes.
            str.append(month + 1);
            str.append("-");
            str.append(day);
            str.append(" ");
            toDate.setText(str);
            mStrToDate = String.valueOf(str);
        }
    }

    /**
     * Date picker for the start of the range; it works exactly like DatePickerDialogTheme1 but
     * writes the from-date text view and mStrFromDate.
     */
    public static class DatePickerDialogTheme extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Same lookup as in the end-date picker, for the from-date view.
            TextView fromDate = (TextView) ((FuelFillReport) getActivity()).marker_info_dialog.findViewById(R.id.id_date_time_from_date);
            StringBuilder str = new StringBuilder();
            str.append(year);
            str.append("-");

            str.append(month + 1);
            str.append("-");
            str.append(day);
            str.append(" ");
            fromDate.setText(str);
            mStrFromDate = String.valueOf(str);
        }
    }

    /**
     * Fetches the fuel fills for the current range. doInBackground does the network call off the
     * UI thread, and onPostExecute parses the JSON, fills mFuelFillData and the total, and redraws
     * the table.
     */
    private class getKmsSummaryData extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... params) {

            String mResultData=null;
            try {
                // Joins each stored date and time into one string in the yyyy-MM-dd HH:mm:ss
                // pattern that the parser below expects.
                String from_dt_time = mStrFromDate.trim()+" "+mStrFromTime.trim();
                String to_dt_time   =   mStrToDate.trim()+" "+mStrToTime.trim();

                // No locale or time zone is given, so the text is read in the device's default
                // time zone, and the epoch milliseconds reflect that local time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                long epochmillis_from = dateFormat.parse(from_dt_time).getTime();
                long epochmillis_to = dateFormat.parse(to_dt_time).getTime();

                // The query sends vehicleId, fromDateTime and toDateTime as epoch milliseconds,
                // and userId, all appended without URL encoding.
                String mFuelDetailURL = Const.API_URL +"/mobile/getFuelDetailForMachinery?" +
                        "vehicleId="+ Constant.SELECTED_VEHICLE_ID + "&fromDateTime="+epochmillis_from+
                        "&toDateTime="+epochmillis_to+"&userId="+Constant.SELECTED_USER_ID;
                // Any parse or network exception skips this and leaves mResultData null, which
                // onPostExecute turns into the error toast.
                mResultData =  new HttpConfig().httpGet(mFuelDetailURL);
            } catch (Exception e1) {
            }
            return mResultData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Closes the dialog opened in onPreExecute before any result handling, so it goes away
            // on every path.
            progressDialog.dismiss();


            // With a null or empty body nothing is parsed and the table and total stay as they
            // were. Null is what doInBackground returns after any exception, and a toast says so.
            if (result!=null && result.length()>0 ) {

                try {

                    // Only the fuelFills array and the totalFuelFills number are read. A body
                    // without fuelFills adds no rows but can still set the total.
                    JSONObject jsonObject = new JSONObject(result.trim());
                    if (jsonObject.has("fuelFills")) {

                        JSONArray dataArray = new JSONArray();
                        dataArray = jsonObject.getJSONArray("fuelFills");

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject jsonObject1 = dataArray.getJSONObject(i);

                            FuelFillDto fuelFillDto = new FuelFillDto();

                            // Every key is optional; a missing one leaves that DTO field at
                            // whatever FuelFillDto starts with. The keys map as follows: time to
                            // the end time, lt to the filled amount, pFuel to the level before and
                            // cFuel to the level after.
                            if(jsonObject1.has("startTime")){

                                fuelFillDto.setStartTime(jsonObject1.getLong("startTime"));
                            }
                            if(jsonObject1.has("time")){

                                fuelFillDto.setEndTime(jsonObject1.getLong("time"));
                            }
                            if(jsonObject1.has("lat")){

                                fuelFillDto.setLatitude(jsonObject1.getDouble("lat"));
                            }
                            if(jsonObject1.has("lng")){

                                fuelFillDto.setLongitude(jsonObject1.getDouble("lng"));
                            }
                            if(jsonObject1.has("lt")){

                                fuelFillDto.setFuelConsume(jsonObject1.getDouble("lt"));
                            }
                            if(jsonObject1.has("pFuel")){

                                fuelFillDto.setFuelFrom(jsonObject1.getDouble("pFuel"));
                            }
                            if(jsonObject1.has("cFuel")){

                                fuelFillDto.setFuelTo(jsonObject1.getDouble("cFuel"));
                            }

                            // Appends to the shared list, which is empty at this point only
                            // because onCreate starts with an empty list and Done clears it.
                            mFuelFillData.add(fuelFillDto);
                        }

                    }

                    mTotalFuelValue = null;
                    if(jsonObject.has("totalFuelFills")){

                        // This string only records that this answer has a total. The number that is
                        // displayed is read again and formatted below.
                        mTotalFuelValue = String.valueOf(jsonObject.getDouble("totalFuelFills"));
                    }


                    if(mTotalFuelValue!=null) {
                        Double d_total_fuel = jsonObject.getDouble("totalFuelFills");
                        // DecimalFormat "##.##" with US symbols keeps at most two decimals and a
                        // dot separator, and parsing back to a double normalises the text. For
                        // example, 45.678 becomes "45.68 ltrs" and 40.0 becomes "40" and then
                        // "40.0 ltrs".
                        String mtotal_fuel = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(d_total_fuel);
                        Double dtotal_fuel = Double.parseDouble(mtotal_fuel);
                        mTxtCumulativeFuelValue.setText(String.valueOf(dtotal_fuel) + " ltrs");
                    }else {
                        // A missing total is shown as zero rather than left at the previous
                        // range's value.
                        mTxtCumulativeFuelValue.setText("0 ltr");
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed; rows added before the failure are kept and
                    // still shown by the call below.
                    e.printStackTrace();
                }
				// Runs for every non-empty body, so the table is rebuilt even when the answer had
				// no rows.
				setTableLayoutData();

            } else if (result == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built and shown on the UI thread before the request starts. Back can cancel it, but
            // a touch outside cannot, and cancelling only closes the dialog while the task keeps
            // running.
            progressDialog = new ProgressDialog(FuelFillReport.this,AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(
                    Color.BLUE));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


	/**
	 * Inner adapter that reads the activity's mFuelFillData, width, height and cons directly. Each
	 * row is a HorizontalScrollView wider than the screen, and a scroll in any row or in the
	 * header is copied to every other visible row so the columns stay lined up.
	 */
	public class TableAdapter extends BaseAdapter {

		private String mHeader[];

        /**
         * Column view ids in the order getView fills them: start time, end time, level before,
         * level after, filled amount, odometer and the Location link. getView reads them by index
         * 0 to 6.
         */
        private int mColResources[] = { R.id.fuelfill_date_textView,
                R.id.fuelfill_todate_textView,
                R.id.fuelfill_beginning_ltr_textView,
                R.id.fuelfill_ending_ltr_textView,
                R.id.fuelfill_filling_ltr_textView,
                R.id.fuelfill_odo_textView,
                R.id.link_textView};

		/**
		 * Last horizontal offset reported by any row or by the header. getView applies it to each
		 * row it binds, so recycled rows scroll to the same place.
		 */
		private int mCurrentScroll;

		private Context mContext;

		public TableAdapter(Context context) {

			mContext = context;

		}

		/**
		 * A null list counts as zero rows.
		 */
		public int getCount() {
			if (mFuelFillData != null)
				return mFuelFillData.size();
			else
				return 0;
		}

		public Object getItem(int position) {
			return mFuelFillData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
                ViewGroup parent) {

			HorizontalScrollView view = null;

			// The scroll listener is attached only when a row is first inflated; recycled rows
			// keep the one they already have.
			if (convertView == null) {

				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (HorizontalScrollView) inflator.inflate(
                        R.layout.fuelfill_list_item_table_row, parent,
                        false);

				view.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

					public void onScrollChanged(View scrollView,
							int scrollX) {

						// Remembers the new offset before copying it, so rows bound later pick it
						// up in getView.
						mCurrentScroll = scrollX;

						// for every refresh, make sure that the scroll x is
						// same as current scroll x

						ListView listView = (ListView) scrollView.getParent();
						// A row that has been detached from the list has no parent, and then there
						// is nothing to synchronise.
						if (listView == null) {
							return;
						}

						for (int i = 0; i < listView.getChildCount(); i++) {
							View child = listView.getChildAt(i);
							if (child instanceof HorizontalScrollView
									&& child != scrollView) {
								HorizontalScrollView scrollViewChild = (HorizontalScrollView) child;
								// Skipping rows already at the offset prevents endless ping-pong.
								// Moving a child fires that child's own listener, which repeats
								// this loop, and the loop stops once every row is equal.
								if (scrollViewChild.getScrollX() != mCurrentScroll) {
									scrollViewChild.setScrollX(mCurrentScroll);
								}
							}
						}

					}
				});
			} else {
				view = (HorizontalScrollView) convertView;
			}

			// Setting the scroll
			view.setScrollX(mCurrentScroll);
			// Alternate row background colours


			if (position % 2 == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(Color.LTGRAY);
			}

			FuelFillDto fuelFillDto = mFuelFillData.get(position);

			TextView date_textView = (TextView) view.findViewById(mColResources[0]);

				// The stored long is turned into a string and formatted by
				// cons.getReportTimefromserver.
				date_textView.setText(cons.getReportTimefromserver(String
						.valueOf(fuelFillDto.getStartTime())));

			TextView toDate_textView = (TextView) view
					.findViewById(mColResources[1]);

				toDate_textView.setText(cons.getReportTimefromserver(String
						.valueOf(fuelFillDto.getEndTime())));

            Log.d("starttime",""+fuelFillDto.getStartTime());
            Log.d("starttime1",""+cons.getReportTimefromserver(String
                    .valueOf(fuelFillDto.getStartTime())));

            Log.d("endtime",""+fuelFillDto.getEndTime());
            Log.d("endtime1",""+cons.getReportTimefromserver(String
                    .valueOf(fuelFillDto.getEndTime())));


			// Levels are shown as raw doubles, for example 12.5 as "12.5", without the two-decimal
			// rounding used for the filled amount.
			TextView beginning_ltr_textView = (TextView) view.findViewById(mColResources[2]);
			beginning_ltr_textView
					.setText(String.valueOf(fuelFillDto.getFuelFrom()));

			TextView ending_ltr_textView = (TextView) view.findViewById(mColResources[3]);
			ending_ltr_textView.setText(String.valueOf(fuelFillDto.getFuelTo()));

			TextView filling_ltr_textView = (TextView) view.findViewById(mColResources[4]);

			// Same rounding as the total: at most two decimals, and a whole number ends in ".0".
			// For example, 7.456 gives "7.46" and 30 gives "30.0".
			filling_ltr_textView
					.setText(String.valueOf(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(fuelFillDto.getFuelConsume()))));

			// FuelFillDto.odo is never set, so this cell always shows 0.0.
			TextView mOdo_textView = (TextView) view.findViewById(mColResources[5]);

			mOdo_textView.setText(String.valueOf(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(fuelFillDto.getOdo()))));



			TextView link_textView = (TextView) view.findViewById(mColResources[6]);
			// The underline makes the cell read as a link; its click listener is attached below.
			SpannableString content = new SpannableString("Location");
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			link_textView.setText(content);


			//method to set width...
			LinearLayout.LayoutParams TVParams3 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Column widths are 35, 28, 35, 28 and 28 percent, with 28 more for each of the last
			// two columns. That totals 210% of the screen width, which is why each row scrolls
			// sideways. Every cell is 7% of the height tall, 134 pixels on a 1920 screen.
			TVParams3.width = (width * 35 / 100);
			TVParams3.height = (height * 7 / 100);
			date_textView.setLayoutParams(TVParams3);
			date_textView.setPadding(width * 2 / 100, 0, 0, 0);
			date_textView.setGravity(Gravity.LEFT|Gravity.CENTER);

			LinearLayout.LayoutParams TVParams4 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams4.width = (width * 28 / 100);
			TVParams4.height = (height * 7 / 100);
			toDate_textView.setLayoutParams(TVParams4);
			toDate_textView.setPadding(width * 2 / 100, 0, 0, 0);
			toDate_textView.setGravity(Gravity.LEFT|Gravity.CENTER);

			LinearLayout.LayoutParams TVParams5 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams5.width = (width * 35 / 100);
			TVParams5.height = (height * 7 / 100);
			beginning_ltr_textView.setLayoutParams(TVParams5);
			beginning_ltr_textView.setPadding(width * 4 / 100, 0, 0, 0);
			beginning_ltr_textView.setGravity(Gravity.LEFT|Gravity.CENTER);

			LinearLayout.LayoutParams TVParams6 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams6.width = (width * 28 / 100);
			TVParams6.height = (height * 7 / 100);
			ending_ltr_textView.setLayoutParams(TVParams6);
			ending_ltr_textView.setPadding(width * 2 / 100, 0, 0, 0);
			ending_ltr_textView.setGravity(Gravity.LEFT|Gravity.CENTER);

			LinearLayout.LayoutParams TVParams7 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams7.width = (width * 28 / 100);
			TVParams7.height = (height * 7 / 100);
			filling_ltr_textView.setLayoutParams(TVParams7);
			filling_ltr_textView.setPadding(width * 2 / 100, 0, 0, 0);
			filling_ltr_textView.setGravity(Gravity.LEFT|Gravity.CENTER);
			// The odometer and link cells share the filled amount's params object, so they get the
			// same size but not its padding or gravity.
			mOdo_textView.setLayoutParams(TVParams7);
			link_textView.setLayoutParams(TVParams7);


			// Created on every bind and capturing this row's position. It swaps the table for the
			// map, stores the row's coordinates and calls setupGoogleMap, which needs the map from
			// onMapReady.
			link_textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mImgDataViewChange.setVisibility(View.VISIBLE);
					mIsMapPresent = true;
					mFuelDataMapLayout.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);


					//Setting the Map to desired Lat/Long...
					mLatitude = mFuelFillData.get(position).getLatitude();
					mLongitude = mFuelFillData.get(position).getLongitude();

						setupGoogleMap();

				}
			});

			return view;

		}

		/**
		 * Builds the header row with the same column widths as getView, so the header lines up
		 * with the data below it. It is called once from setTableLayoutData.
		 */
		public View getHeaderView(ViewGroup parent) {

			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			HorizontalScrollView view = (HorizontalScrollView) inflator.inflate(
                    R.layout.fuelfill_list_item_table_header, parent,
                    false);

			// The header gets the same synchronising listener, so scrolling the header sideways
			// moves every visible data row with it.
			view.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

				public void onScrollChanged(View scrollView,
						int scrollX) {

					mCurrentScroll = scrollX;

					// for every refresh, make sure that the scroll x is
					// same as current scroll x

					ListView listView = (ListView) scrollView.getParent();
					if (listView == null) {
						return;
					}

					for (int i = 0; i < listView.getChildCount(); i++) {
						View child = listView.getChildAt(i);
						if (child instanceof HorizontalScrollView
								&& child != scrollView) {
							HorizontalScrollView scrollViewChild = (HorizontalScrollView) child;
							if (scrollViewChild.getScrollX() != mCurrentScroll) {
								scrollViewChild.setScrollX(mCurrentScroll);
							}
						}
					}

				}
			});

			TextView date_textView_header = (TextView) view.findViewById(R.id.fuelfill_date_textView_header);
			TextView todate_textView_header = (TextView) view.findViewById(R.id.fuelfill_todate_textView_header);
			TextView filling_ltr_textView_header = (TextView) view.findViewById(R.id.fuelfill_filling_ltr_textView_header);
			TextView beginning_ltr_textView_header = (TextView) view.findViewById(R.id.fuelfill_beginning_ltr_textView_header);
			TextView ending_ltr_textView_header = (TextView) view.findViewById(R.id.fuelfill_ending_ltr_textView_header);
			TextView odo_textView_header = (TextView) view.findViewById(R.id.fuelfill_odo_textView_header);
			TextView link_textView_header = (TextView) view.findViewById(R.id.link_textView_header);

			// method to set width...
			LinearLayout.LayoutParams TVParams13 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams13.width = (width * 35 / 100);
			TVParams13.height = (height * 7 / 100);
			date_textView_header.setLayoutParams(TVParams13);
			date_textView_header.setPadding(width * 2 / 100, 0, 0, 0);
			date_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);

			LinearLayout.LayoutParams TVParams14 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams14.width = (width * 28 / 100);
			TVParams14.height = (height * 7 / 100);
			todate_textView_header.setLayoutParams(TVParams14);
			todate_textView_header.setPadding(width * 2 / 100, 0, 0, 0);
			todate_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);

			LinearLayout.LayoutParams TVParams15= new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams15.width = (width * 28 / 100);
			TVParams15.height = (height * 7 / 100);
			filling_ltr_textView_header.setLayoutParams(TVParams15);
			filling_ltr_textView_header.setPadding(width * 2 / 100, 0, 0, 0);
			filling_ltr_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);

			LinearLayout.LayoutParams TVParams16= new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams16.width = (width * 35 / 100);
			TVParams16.height = (height * 7 / 100);
			beginning_ltr_textView_header.setLayoutParams(TVParams16);
			beginning_ltr_textView_header.setPadding(width * 2/ 100, 0, 0, 0);
			beginning_ltr_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);

			LinearLayout.LayoutParams TVParams17= new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams17.width = (width * 28 / 100);
			TVParams17.height = (height * 7 / 100);
			ending_ltr_textView_header.setLayoutParams(TVParams17);
			ending_ltr_textView_header.setPadding(width * 2 / 100, 0, 0, 0);
			ending_ltr_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);

			LinearLayout.LayoutParams TVParams18= new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams18.width = (width * 28 / 100);
			TVParams18.height = (height * 7 / 100);
			odo_textView_header.setLayoutParams(TVParams18);
			odo_textView_header.setPadding(width * 2 / 100, 0, 0, 0);
			odo_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);


			LinearLayout.LayoutParams TVParams19= new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TVParams19.width = (width * 28 / 100);
			TVParams19.height = (height * 7 / 100);
			link_textView_header.setLayoutParams(TVParams19);
			link_textView_header.setPadding(width * 2 / 100, 0, 0, 0);
			link_textView_header.setGravity(Gravity.LEFT | Gravity.CENTER);


			return view;
		}

		/**
		 * Replaces the activity's list reference with data and redraws. setTableLayoutData passes
		 * mFuelFillData itself.
		 */
		public void setData(List<FuelFillDto> data) {

			mFuelFillData = data;

			notifyDataSetChanged();

		}

	}

	@Override
	public void onMapReady(GoogleMap map) {

		// Stored in the static field that setupGoogleMap and the map type buttons use.
		FuelFillReport.map = map;
		// The 150 pixel bottom padding keeps the map's own controls and the marker clear of the
		// lower edge.
		FuelFillReport.map.setPadding(1, 1, 1, 150);
        FuelFillReport.map.getUiSettings().setZoomControlsEnabled(true);

	}

	// Task to get the address for a lat,lng
	private class GetAddressTaskNew extends AsyncTask<Double, String, String> {
		/**
		 * Text view that receives the looked-up address; retries write into the same view.
		 */
		TextView currenta_adddress_view;
		double getlat, getlng, address_type;

		/**
		 * Each lookup needs its own task object, since an AsyncTask can be executed only once.
		 */
		public GetAddressTaskNew(TextView address_view) {
			currenta_adddress_view = address_view;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Double... params) {

			// getting the lat & lng from the params..
			getlat = params[0].doubleValue();
			getlng = params[1].doubleValue();

			String myAddress = null;

			try {
                // Runs on the background thread and passes the coordinates as strings, together
                // with the "appid" value from the database and the address_api string resource.
                myAddress = Constant.getAddress(String.valueOf(getlat),String.valueOf(getlng),getStdTableValue("appid"),getString(R.string.address_api));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null or empty lookup result becomes the fixed text "No address found", which
			// onPostExecute treats as a failure and may retry.
			if (myAddress != null && myAddress.length() > 0) {

				return myAddress;

			} else {

				return "No address found";

			}

		}


		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("Hi google address address22 "+address_type+" "+ result);

			if (result != null && !result.isEmpty()) {

				if(result.equals("IO Exception trying to get address") && result.equals("No address found")   ) {

					if (mPopupStartCountNew<3) {

							new GetAddressTaskNew(currenta_adddress_view)
									.execute(getlat, getlng,4.0);

					}

					mPopupStartCountNew++;
				}else {
					// The literal text "null" from the lookup is shown as "No Data"; anything else
					// is shown as it is, including the failure texts.
					currenta_adddress_view.setText(result.equals("null") ? "No Data" : result);
					// On a failure text a new task is started while mPopupStartCountNew is below
					// 3. The counter starts at 1: the first failure retries and moves it to 2, the
					// second retries and moves it to 3, and the third is left on screen. The
					// counter is an activity field, so this allowance is shared by all lookups.
					if(result.trim().contains("No address found") || result.equals("IO Exception trying to get address")) {
							if(mPopupStartCountNew<3)
							{

									new GetAddressTaskNew(currenta_adddress_view)
											.execute(getlat, getlng,4.0);

							}

					mPopupStartCountNew++;
					}
				}
			}
		}

	}


	/**
	 * osmdroid InfoWindow whose onOpen sizes its layout to 80% of the screen width, applies the
	 * app font and fills its text with the address of mLatitude/mLongitude through
	 * GetAddressTaskNew.
	 */
	private  class MyInfoWindow extends InfoWindow {

		public MyInfoWindow(int layoutResId, MapView mapView) {
			super(layoutResId, mapView);
		}

		@Override
		public void onOpen(Object item) {

            LinearLayout map_info_layout = (LinearLayout) mView.findViewById(R.id.map_info_layout);
			TextView tv_txt_content = (TextView) mView.findViewById(R.id.tv_txt_content);

			DisplayMetrics dm = new DisplayMetrics();
			// Refreshes the static screen size before sizing the bubble; for example, a width of
			// 1080 gives an info layout 864 pixels wide.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			height = dm.heightPixels;
			width = dm.widthPixels;

            android.widget.LinearLayout.LayoutParams tv_point = new android.widget.LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_point.width = width * 80 / 100;

			tv_point.gravity = Gravity.CENTER;
			map_info_layout.setLayoutParams(tv_point);

			tv_txt_content.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));

            // The task's onPostExecute runs on the UI thread only after onOpen returns, so the
            // empty text set below is always replaced by the address and never overwrites it.
            new GetAddressTaskNew(tv_txt_content).execute(mLatitude, mLongitude,4.0);

			tv_txt_content.setText("");

		}

		@Override
		public void onClose() {

		}
	}

}
