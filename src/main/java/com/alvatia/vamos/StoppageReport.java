/*
 * Shows a stoppage report for the vehicle in Constant.SELECTED_VEHICLE_ID, as a table of stops
 * with a map view for any one of them. The start date, end date, start time, end time and an
 * interval are picked in a bottom sheet; onCreate and the submit button each run
 * getStoppageReportdata, which turns the chosen range into epoch milliseconds and GETs the vehicle
 * history. Entries with a non-zero stoppageTime are stored in the static mStoppageData, which
 * TableAdapter reads directly to draw rows that scroll sideways together. Tapping a row's G-Map
 * cell hides the list, stores that stop's coordinates in mLatitude/mLongitude and calls setupMap,
 * which needs the map that onMapReady stores. The static nested date fragments write mStartDate
 * and mEndDate directly, so those two fields are static.
 */
package com.alvatia.vamos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.alvatia.model.StoppageReportDto;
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
 * Handles clicks on the toolbar icons, the bottom-sheet fields, the submit button and the map-type
 * icon in onClick, and receives the map through onMapReady.
 */
public class StoppageReport extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    ConnectionDetector cd;
    SharedPreferences sp;
    static ListView lv;
    TableAdapter adapter;
    /**
     * Shared by the task, the adapter and the G-Map click handler. It is cleared before each
     * request and replaced as a whole by onPostExecute and by setData, and the adapter always
     * reads this field rather than a copy.
     */
    private static ArrayList<StoppageReportDto> mStoppageData = new ArrayList<StoppageReportDto>();
    /**
     * Screen size in pixels, set by screenArrange and refreshed by the map-type popup and the info
     * window. Column widths, margins and heights are computed as percentages of these values.
     */
    static int height, width;
    ImageView mCalendarImage;
    private static GoogleMap map;
    static LinearLayout mStoppageReportDataMapLayout;
    /**
     * Coordinates of the stop chosen through a G-Map cell. They are set just before setupMap reads
     * them.
     */
    static double mLatitude, mLongitude;
    static float vehicle_zoom_level = 15.5f;
    ImageView mViewIcon;
    ImageView mImgMapViewClose;
    TextView mTxtNoRecord, mTxtSelectedVehicle;
    Toolbar mToolbar;
    /**
     * Ensures the table header is added only once, because each call to addHeaderView would add
     * another header above the rows.
     */
    boolean isHeaderPresent = false;
    /**
     * Flipped on each tap of the calendar icon. When it is false, the next tap expands the sheet;
     * when it is true, the next tap collapses it.
     */
    boolean bottomSheetEnabled = false;
    View bottomSheet;
    BottomSheetBehavior behavior;
    static Const cons;
    Spinner spinnerInterval;


    /**
     * Picker state. hour and minute seed the TimePickerDialog created in onCreateDialog, and year,
     * month and day hold the last date picked through datePickerListener.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    TextView mTxtFromDate, mTxtFromTime, mTxtEndDate, mTxtEndTime;
    Button mBtnSubmit;

    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    static final int TIME_DIALOG_ID = 1111;
    static final int DATE_DIALOG_ID = 2222;
    SimpleDateFormat dftime = new SimpleDateFormat("kk:mm");
    /**
     * Minutes value sent as the interval parameter, taken from intervalSpinnerDataValue at the
     * chosen position. It is empty while the placeholder at position 0 is selected.
     */
    String mIntervalSpinnerSelectedValue = "";
    /**
     * Kept so setIntervalSpinnerValue can restore the selection after it rebuilds the adapter.
     */
    int mIntervalSpinnerSelectedPos = 0;
    ArrayList<String> mIntervalList = new ArrayList<String>();
    /**
     * Tell the shared time and date handlers whether a result belongs to the start field (true) or
     * the end field (false). They are set in onClick just before a picker opens.
     */
    boolean isFromTime = false;
    boolean isFromDate = false;
    boolean isMapPresent = false;
    /**
     * Holds one of "Normal", "Satelite", "Terrain" or "Hybrid". The popup compares against these
     * exact spellings to pre-check a radio button.
     */
    String mSELECTED_MAP_TYPE = "Normal";
    /**
     * Each must have the shape yyyy-MM-dd, padded or not, once trimmed, because doInBackground
     * parses it together with a time.
     */
    static String mStartDate, mEndDate;
    /**
     * mStartTime and mEndTime use timeFormat and go into the request. The *Value fields use
     * timeFormatShow and are only displayed.
     */
    String mStartTime, mEndTime, mStartTimeValue, mEndTimeValue;

    /**
     * Matches the time half of the pattern parsed in doInBackground. For example, 14:05 formats as
     * "02:05:00 PM" here and as "02:05 PM" in timeFormatShow.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stoppage_report);
        // Must run before anything below that touches a view, because it finds every field and the
        // spinner. It also requests the map asynchronously.
        init();
        screenArrange();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.stoppage_report));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        setSupportActionBar(mToolbar);
        mCalendarImage = (ImageView) mToolbar.findViewById(R.id.img_calendar);
        mImgMapViewClose = (ImageView) mToolbar.findViewById(R.id.img_map_close);
        mImgMapViewClose.setOnClickListener(this);
        mCalendarImage.setOnClickListener(this);



        // Both ends of the range start on today's date, through Const.getTripDate applied to the
        // current time in milliseconds.
        mStartDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));
        mEndDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));

        // The start time is today at 00:00:00.000, which timeFormat writes as "12:00:00 AM" and
        // timeFormatShow writes as "12:00 AM".
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        System.out.println("Hi date is :::" + timeFormat.format(calendar1.getTime()));
        mStartTimeValue = timeFormatShow.format(calendar1.getTime());
        mStartTime = timeFormat.format(calendar1.getTime());
        // The end time is the current time. isFromTime is forced to false so that updateTime fills
        // the end fields, which setBottomLayoutData then shows.
        final Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        isFromTime = false;
        updateTime(hour, minute);

        // Toolbar back opens MapMenuActivity and closes this screen, the same as onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(StoppageReport.this, MapMenuActivity.class);
                startActivity(home);
                finish();
            }
        });
        cd = new ConnectionDetector(getApplicationContext());
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A non-blank server address saved under "ip_adds" replaces Const.API_URL for every later
        // request. A missing or blank value keeps the current URL.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0)
            Const.API_URL = sp.getString("ip_adds", "");
        mIntervalList = intervalSpinnerDataValue();
        // Needs init to have run and mEndTimeValue to have been set by updateTime above.
        setBottomLayoutData();
        // Created before the first request so the task's onPostExecute can hand rows to it through
        // setTableLayoutData.
        adapter = new TableAdapter(this);
        // When offline, only a toast appears. No request runs, the list stays empty and the
        // no-record text stays hidden.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        } else {
            mStoppageData.clear();
            new getStoppageReportdata().execute();
        }

        bottomSheet = findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Replaces the activity listener set on this icon earlier. It expands the sheet when the
        // flag is false, collapses it otherwise, and then inverts the flag.
        mCalendarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bottomSheetEnabled) behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                else behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (bottomSheetEnabled) {
                    bottomSheetEnabled = false;
                } else {
                    bottomSheetEnabled = true;
                }
            }
        });
        // Keeps the chosen label position and its minutes value in step. For example, position 3
        // ("5 mins") gives "5", and position 0 gives an empty interval.
        spinnerInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mIntervalSpinnerSelectedPos = pos;
                if (pos != 0) {
                    mIntervalSpinnerSelectedValue = String.valueOf(mIntervalList.get(pos));
                } else
                    mIntervalSpinnerSelectedValue = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Wires the views this activity uses. The map panel and no-record text start hidden and the
     * list starts shown; getMapAsync later leads to onMapReady.
     */
    private void init() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map);
        mapFragment.getMapAsync(this);
        mViewIcon = (ImageView) findViewById(R.id.temperature_data_map_ViewIcon);
        mViewIcon.setOnClickListener(this);

        mStoppageReportDataMapLayout = (LinearLayout) findViewById(R.id.temperature_data_map_view_layout);
        mStoppageReportDataMapLayout.setVisibility(View.GONE);
        lv = (ListView) findViewById(R.id.tstoppage_report_listView1);
        lv.setVisibility(View.VISIBLE);
        mTxtNoRecord = (TextView) findViewById(R.id.temperature_report_no_record_txt);
        mTxtNoRecord.setVisibility(View.GONE);
        spinnerInterval = (Spinner) findViewById(R.id.spinner_interval);
        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnSubmit = (Button) findViewById(R.id.btn_done);
        mTxtSelectedVehicle=(TextView)findViewById(R.id.selected_vehicle_txt);
        mTxtSelectedVehicle.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);



        mTxtFromTime.setOnClickListener(this);
        mTxtFromDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }


    /**
     * Opens a dialog of map-type radio buttons, pre-checked from mSELECTED_MAP_TYPE. Each button
     * sets the type on map, records its name and closes the dialog.
     */
    private void opptionPopUp() {

        final Dialog dialog = new Dialog(StoppageReport.this);

        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_popup);


        dialog.show();
        final RadioGroup rgHome = (RadioGroup) dialog.findViewById(R.id.rg_home_views);
        final RadioGroup rgHis = (RadioGroup) dialog.findViewById(R.id.rg_history_views);
        // Only the home group of this shared layout is used here; the history group is cleared and
        // hidden.
        rgHis.clearCheck();
        rgHis.setVisibility(View.GONE);
        rgHome.setVisibility(View.VISIBLE);
        final RadioButton rbNorm = (RadioButton) dialog.findViewById(R.id.rb_home_normal);
        final RadioButton rbSatellite = (RadioButton) dialog.findViewById(R.id.rb_home_satellite);
        final RadioButton rbTerrain = (RadioButton) dialog.findViewById(R.id.rb_home_terrain);
        final RadioButton rbHybrid = (RadioButton) dialog.findViewById(R.id.rb_home_hybrid);


        // A value outside the four names leaves every button unchecked.
        if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")) {
            rbNorm.setChecked(true);
            rbSatellite.setChecked(false);
            rbTerrain.setChecked(false);
            rbHybrid.setChecked(false);

        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")) {
            rbNorm.setChecked(false);
            rbSatellite.setChecked(true);
            rbTerrain.setChecked(false);
            rbHybrid.setChecked(false);

        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")) {
            rbNorm.setChecked(false);
            rbSatellite.setChecked(false);
            rbTerrain.setChecked(true);
            rbHybrid.setChecked(false);

        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")) {
            rbNorm.setChecked(false);
            rbSatellite.setChecked(false);
            rbTerrain.setChecked(false);
            rbHybrid.setChecked(true);
        }


        rbNorm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);


                mSELECTED_MAP_TYPE = "Normal";

                dialog.dismiss();

            }
        });

        rbSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This spelling must match the comparison above, or the button would not be
                // pre-checked next time.
                mSELECTED_MAP_TYPE = "Satelite";
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                dialog.dismiss();

            }
        });

        rbTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Terrain";

                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                dialog.dismiss();
            }
        });

        rbHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Hybrid";

                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                dialog.dismiss();
            }
        });


        // Sizes the buttons from the screen. With width 1080 and height 1920, each button is 540
        // by 108 px with top and left margins of 76 px; the left margin is taken from the height.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;


        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params9.width = (width * 50 / 100);
        params9.height = (width * 10 / 100);
        params9.topMargin = (height * 4 / 100);
        params9.gravity = Gravity.CENTER;
        params9.leftMargin = (height * 4 / 100);


        rbNorm.setLayoutParams(params9);

        rbSatellite.setLayoutParams(params9);

        rbTerrain.setLayoutParams(params9);


        // The same sizing as params9, plus a bottom margin, for the last button so the group does
        // not end flush with the dialog edge.
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params10.width = (width * 50 / 100);
        params10.height = (width * 10 / 100);
        params10.topMargin = (height * 4 / 100);
        params10.gravity = Gravity.CENTER;
        params10.leftMargin = (height * 4 / 100);

        params10.bottomMargin = (height * 4 / 100);

        rbHybrid.setLayoutParams(params10);

        // Picks a text size in sp from the pixel width. For example, width 1080 gives 16 and width
        // 320 gives 14.
        if (width >= 600) {
            int fontSize = 16;
            rbNorm.setTextSize(fontSize);
            rbSatellite.setTextSize(fontSize);
            rbTerrain.setTextSize(fontSize);
            rbHybrid.setTextSize(fontSize);
        } else if (width > 501 && width < 600) {
            int fontSize = 15;
            rbNorm.setTextSize(fontSize);
            rbSatellite.setTextSize(fontSize);
            rbTerrain.setTextSize(fontSize);
            rbHybrid.setTextSize(fontSize);
        } else if (width > 260 && width < 500) {
            int fontSize = 14;
            rbNorm.setTextSize(fontSize);
            rbSatellite.setTextSize(fontSize);
            rbTerrain.setTextSize(fontSize);
            rbHybrid.setTextSize(fontSize);
        } else if (width <= 260) {
            int fontSize = 13;
            rbNorm.setTextSize(fontSize);
            rbSatellite.setTextSize(fontSize);
            rbTerrain.setTextSize(fontSize);
            rbHybrid.setTextSize(fontSize);
        }


    }


    /**
     * Shows a single stop. It clears earlier markers, animates to mLatitude/mLongitude at
     * vehicle_zoom_level, and opens the info window of a new azure marker once the stop's address
     * is looked up.
     */
    public void setupMap() {


        // map stays null until onMapReady runs; until then there is nothing to show the stop on.
        if (map == null) {
            return;
        }
        map.clear();

        LayoutInflater mInflater = (LayoutInflater)
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds the custom marker layout with a grey icon and the vehicle image hidden.
        View markerLayout = mInflater.inflate(R.layout.custommarker, null);
        ImageView markerImage = (ImageView) markerLayout.findViewById(R.id.id_custom_marker_icon);
        markerImage.setImageResource(R.drawable.grey_custom_marker_icon);
        ImageView mImgMarkerCarIcon = (ImageView) markerLayout.findViewById(R.id.id_vehicle_in_marker);
        mImgMarkerCarIcon.setVisibility(View.GONE);


        CameraPosition INIT =
                new CameraPosition.Builder()
                        .target(new LatLng(mLatitude, mLongitude))
                        .zoom(vehicle_zoom_level)
                        .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(INIT));

        // Filled off the UI thread by the address lookup below, before the info window opens.
        final List<Address> found = new ArrayList<Address>();
        // Returning null from getInfoWindow keeps the default window frame and lets
        // getInfoContents supply only its contents.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Shows the address looked up for mLatitude/mLongitude, the one marker's position.
            @Override
            public View getInfoContents(Marker marker) {

                LayoutInflater li = getLayoutInflater();
                View dialogview = li.inflate(R.layout.map_info_txt_layout, null);
                marker.getPosition();


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                height = metrics.heightPixels;
                width = metrics.widthPixels;


                LinearLayout layout = (LinearLayout) dialogview.findViewById(R.id.map_info_layout);

                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The contents are 80 percent of the screen width, for example 864 px on a 1080 px
                // screen.
                params5.width = width * 80 / 100;
                params5.gravity = Gravity.CENTER;

                layout.setLayoutParams(params5);

                TextView txtContent = (TextView) dialogview.findViewById(R.id.tv_txt_content);
                Typeface typefaceBold = TypefaceUtil.getMyFont(getApplicationContext());
                txtContent.setTypeface(typefaceBold);


                // Joins every address line of the first result, each followed by a comma. For
                // example, lines "A" and "B" give "A,B,".
                StringBuffer compl_address = new StringBuffer();
                if (found != null && found.size() > 0) {

                    Address address = found.get(0);
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {

                        compl_address.append(address.getAddressLine(i) + ",");
                    }


                } else {
                    compl_address.append("No address found");
                }


                txtContent.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " " + compl_address);


                return dialogview;
            }
        });


        // The marker is a default azure pin at the same point the camera animates to.
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(mLatitude, mLongitude));
        markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

        final Marker currentMarker = map.addMarker(markerOption);
        // The lookup is a network call, so it runs off the UI thread; the info window opens once
        // it is done.
        new MarkerAddressTask(getApplicationContext(), found, currentMarker).execute(mLatitude, mLongitude);


    }


    /**
     * Copies the current date and time strings into the sheet and rebuilds the interval spinner,
     * restoring its last position.
     */
    private void setBottomLayoutData() {

        mTxtFromDate.setText(mStartDate);
        mTxtEndDate.setText(mEndDate);
        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
        setIntervalSpinnerValue();
        mIntervalList = intervalSpinnerDataValue();
    }

    /**
     * Pads to two digits. For example, 3 becomes "03" and 12 stays "12".
     */
    private String getMonthValue(int month) {
        String getMonthValue = String.valueOf(month);
        int len = getMonthValue.length();
        if (len == 1) {
            getMonthValue = "0" + getMonthValue;
        }
        return getMonthValue;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // false selects a 12-hour picker. It opens at the stored hour and minute.
                return new TimePickerDialog(this, timePickerListener, hour, minute, false);
            case DATE_DIALOG_ID:
                // The date dialog always opens on today, and year, month and day are overwritten
                // with today's values first.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this,
                        datePickerListener, year, month, day);
        }
        // Any other id yields no dialog.
        return null;
    }

    /**
     * month is zero-based, hence the + 1. For example, month index 0 and day 7 become "01" and
     * "07", and the trailing space is trimmed again before parsing.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            StringBuilder date = new StringBuilder()
                    .append(year).append("-")
                    .append(getMonthValue(month + 1)).append("-")
                    .append(getMonthValue(day)).append(" ");
            if (isFromDate) {
                mStartDate = String.valueOf(date);
                mTxtFromDate.setText(date);
            } else {
                mEndDate = String.valueOf(date);
                mTxtEndDate.setText(date);
            }

        }
    };

    /**
     * Pads to two digits. For example, 7 gives "07" and 15 gives "15".
     */
    private String utilTime(int value) {

        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }

    /**
     * Builds today's date at the given hour and minute with zero seconds, then writes the long
     * form and the display form to the start or end fields, chosen by isFromTime. For example,
     * (14, 5) gives "02:05:00 PM" and "02:05 PM".
     */
    private void updateTime(int hours, int mins) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, mins);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        System.out.println("Hi date is 222:::" + timeFormat.format(calendar.getTime()));

        String aTime = timeFormatShow.format(calendar.getTime());
        String longTime = timeFormat.format(calendar.getTime());

        if (isFromTime) {
            mStartTime = longTime;
            mStartTimeValue = aTime;
            mTxtFromTime.setText(mStartTimeValue);
        } else {
            mEndTime = longTime;
            mEndTimeValue = aTime;
            mTxtEndTime.setText(mEndTimeValue);
        }


    }


    /**
     * Stores the picked hour and minute, then lets updateTime route them using the isFromTime flag
     * set when the picker opened.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    hour = selectedHour;
                    minute = selectedMinute;

                    updateTime(hour, minute);
                }
            };

    private void setIntervalSpinnerValue() {
        // Labels come from intervalSpinnerValue, whose positions line up with
        // intervalSpinnerDataValue. For example, "10 mins" and "10" are both at index 4.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_row, intervalSpinnerValue());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerInterval.setAdapter(adapter);
        spinnerInterval.setSelection(mIntervalSpinnerSelectedPos);
    }

    /**
     * Index 0 is a placeholder label rather than an interval.
     */
    private ArrayList<String> intervalSpinnerValue() {
        ArrayList<String> stringList = new ArrayList<String>();
        stringList.add("Interval");
        stringList.add("1 mins");
        stringList.add("2 mins");
        stringList.add("5 mins");
        stringList.add("10 mins");
        stringList.add("15 mins");
        stringList.add("30 mins");
        return stringList;
    }

    /**
     * Index 0 here is never sent, because the spinner listener maps position 0 to an empty value.
     */
    private ArrayList<String> intervalSpinnerDataValue() {
        ArrayList<String> stringList = new ArrayList<String>();
        stringList.add("0");
        stringList.add("1");
        stringList.add("2");
        stringList.add("5");
        stringList.add("10");
        stringList.add("15");
        stringList.add("30");
        return stringList;
    }

    /**
     * Duration-filter labels, from "All" up to ">1 hr", eight entries in all.
     */
    private ArrayList<String> filterSpinnerValue() {
        ArrayList<String> stringList = new ArrayList<String>();
        stringList.add("All");
        stringList.add(">1 mins");
        stringList.add(">2 mins");
        stringList.add(">5 mins");
        stringList.add(">10 mins");
        stringList.add(">15 mins");
        stringList.add(">30 mins");
        stringList.add(">1 hr");
        return stringList;
    }


    /**
     * Records the pixel size both in the static width and height used for this screen's sizing and
     * in Constant.
     */
    private void screenArrange() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Closing the map returns to the list and hides the close icon again.
            case R.id.img_map_close:
                mStoppageReportDataMapLayout.setVisibility(View.GONE);
                isMapPresent = false;
                lv.setVisibility(View.VISIBLE);
                mImgMapViewClose.setVisibility(View.GONE);
                break;
            case R.id.img_calendar:


                if (!bottomSheetEnabled) behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                else behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (bottomSheetEnabled) {
                    bottomSheetEnabled = false;
                } else {
                    bottomSheetEnabled = true;
                }


                break;
            case R.id.temperature_data_map_ViewIcon:
                opptionPopUp();
                break;
            case R.id.btn_done:
                // Submitting collapses the sheet. When online, it empties the data and detaches
                // the adapter so old rows vanish before the new request runs.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                } else {

                    mStoppageData.clear();
                    lv.setAdapter(null);
                    adapter.notifyDataSetChanged();
                    new getStoppageReportdata().execute();


                }


                break;
            case R.id.txt_start_time_value:
                // The flag is set before showDialog so the shared time handler writes the start
                // fields.
                isFromTime = true;
                showDialog(TIME_DIALOG_ID);
                break;
            case R.id.txt_start_date_value:
                // The start-date fragment writes mStartDate and the start field itself; the
                // isFromDate flag is not read by it.
                isFromDate = true;
                DialogFragment newFragment = new DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");

                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showDialog(TIME_DIALOG_ID);
                break;
            case R.id.txt_end_date_value:
                isFromDate = false;
                DialogFragment newFragment1 = new DatePickerDialogTheme1();
                newFragment1.show(getFragmentManager(), "Theme");
                break;
        }
    }

    /**
     * Static, so it reaches the activity only through getActivity() and the static mStartDate. Its
     * date is not zero-padded: month index 2 and day 5 give "yyyy-3-5 ", which the parse in
     * doInBackground still accepts.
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

            TextView mTxtFromDate = (TextView) getActivity().findViewById(R.id.txt_start_date_value);
            StringBuilder date = new StringBuilder()
                    .append(year).append("-")
                    .append(month + 1).append("-")
                    .append(day).append(" ");
            mTxtFromDate.setText(date);
            mStartDate = String.valueOf(date);


        }
    }

    /**
     * Mirror of DatePickerDialogTheme for the end date. It writes the end field and the static
     * mEndDate.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment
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

            TextView txtEndDate = (TextView) getActivity().findViewById(R.id.txt_end_date_value);
            StringBuilder date = new StringBuilder()
                    .append(year).append("-")
                    .append(month + 1).append("-")
                    .append(day).append(" ");
            txtEndDate.setText(date);
            mEndDate = String.valueOf(date);


        }
    }

    /**
     * Bottom padding of 150 px moves the zoom controls up by that amount. The camera centre is the
     * middle of the padded area, so it moves up by about half that, 75 px.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored statically for setupMap and the map-type popup, which both use it.
        map = googleMap;
        map.setPadding(1, 1, 1, 150);
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Loads the stoppage history for the selected vehicle. Any exception, such as an unparsable
     * date or a failed request, leaves the result null, which onPostExecute reports with the
     * error toast.
     */
    private class getStoppageReportdata extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... params) {
            String resultOutput = null;
            try {


                // trim drops the trailing space the pickers append. For example, a start date D
                // and start time "12:00:00 AM" become "D 12:00:00 AM".
                String fromDate = mStartDate.trim() + " " + mStartTime.trim();
                String toDate = mEndDate.trim() + " " + mEndTime.trim();

                // hh with aa reads 12-hour times, so "12:00:00 AM" parses as midnight. Parsing
                // uses the device time zone, and getTime gives epoch milliseconds.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                Date d = f.parse(fromDate);
                long milliseconds = d.getTime();

                Date d1 = f.parse(toDate);
                long milliseconds1 = d1.getTime();

                // The interval parameter is empty when the placeholder is selected. The range goes
                // as the two millisecond values.
                resultOutput = new HttpConfig().httpGet(Const.API_URL + "/mobile/getVehicleHistory?vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&interval=" + mIntervalSpinnerSelectedValue + ""
                        + "&fromDateUTC=" + milliseconds + "&toDateUTC=" + milliseconds1 +
                        "&userId=" + Constant.SELECTED_USER_ID);
            }

            catch(Exception e)

            {
                // Logged only; resultOutput stays null.
                System.out.println("Hi exception is ::::" + e.toString());
            }

            return resultOutput;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // A null or empty result skips all view updates, so the list stays empty and the
            // no-record text is not shown; a null result shows the error toast instead.
            if (result != null && result.length() > 0) {
                try {
                    // A body without "vehicleLocations" leaves mStoppageData as it was, which is
                    // empty after the clear before the request, so the no-record text is shown.
                    final JSONObject obj = new JSONObject(result.trim());
                    if (obj.has("vehicleLocations")) {

                        ArrayList<StoppageReportDto> stoppageList = new ArrayList<StoppageReportDto>();

                        JSONArray vehicleLocationsArray = obj.getJSONArray("vehicleLocations");

                        for (int i = 0; i < vehicleLocationsArray.length(); i++) {

                            JSONObject hisObj = vehicleLocationsArray.getJSONObject(i);
                            StoppageReportDto dto = new StoppageReportDto();


                            // Entries without a stoppageTime, or with 0, are skipped; only stops
                            // reach the table.
                            if (hisObj.has("stoppageTime") && hisObj.getLong("stoppageTime") != 0) {

                                System.out.println("Hi stoppage time ::::" + hisObj.getLong("stoppageTime") + " :: i " + i);

                                if (hisObj.has("latitude")) {
                                    dto.setLatitude(hisObj.getString("latitude"));
                                }
                                if (hisObj.has("longitude")) {
                                    dto.setLongitude(hisObj.getString("longitude"));
                                }
                                // Each optional field is copied only when present.
                                if (hisObj.has("endStoppageTime")) {
                                    dto.setEndTime(hisObj.getLong("endStoppageTime"));
                                }
                                if (hisObj.has("stoppageTime")) {
                                    dto.setStoppageTime(hisObj.getLong("stoppageTime"));
                                }
                                if (hisObj.has("gsmLevel")) {
                                    dto.setSat(hisObj.getString("gsmLevel"));
                                }
                                if (hisObj.has("address")) {
                                    dto.setAddress(hisObj.getString("address"));
                                }
                                stoppageList.add(dto);
                            }


                        }

                        // Assigned only after the loop completes, so a JSONException part way
                        // through leaves the earlier, cleared list in place.
                        mStoppageData = stoppageList;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When there is data, the list is shown through the adapter; otherwise the adapter
                // is detached and the no-record text replaces the list.
                if (mStoppageData.size() > 0) {
                    lv.setVisibility(View.VISIBLE);
                    mTxtNoRecord.setVisibility(View.GONE);
                    setTableLayoutData();
                } else {
                    lv.setAdapter(null);
                    lv.setVisibility(View.GONE);
                    mTxtNoRecord.setVisibility(View.VISIBLE);

                }


            } else if (result == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(StoppageReport.this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait...");
            pDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            // Back cancels and closes the dialog, but nothing cancels the task, so onPostExecute
            // still runs and updates the list.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
    }

    /**
     * Adds the header once, before setAdapter, as older Android list views require. It then hands
     * the current data to the adapter.
     */
    public void setTableLayoutData() {
        if (!isHeaderPresent) {
            lv.addHeaderView(adapter.getHeaderView(lv));
            isHeaderPresent = true;
        }

        lv.setAdapter(adapter);
        adapter.setData(mStoppageData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are horizontally scrolling table rows drawn from the static mStoppageData.
     * mCurrentScroll carries one shared horizontal offset across the header and all rows.
     */
    public class TableAdapter extends BaseAdapter {
        private Context mContext;

        private String mHeader[];
        /**
         * Column ids in row order: start time, end time, G-Map link, sat, location, duration.
         */
        private int mColResources[] = {R.id.stoppage_starttime_textView, R.id.stoppage_endtime_textView, R.id.stoppage_gmap_textView,
                R.id.stoppage_sat_textView, R.id.stoppage_location_textView, R.id.stoppage_duration_textView};

        /**
         * The last offset reported by any row or the header. It is applied to each row as it is
         * bound, so new and recycled rows line up.
         */
        private int mCurrentScroll;


        public TableAdapter(Context context) {
            mContext = context;
        }


        @Override
        public int getCount() {
            // A null list counts as no rows.
            return (mStoppageData != null) ? mStoppageData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mStoppageData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HorizontalScrollView mRowView;

            // The scroll listener is attached only when a row is first inflated; recycled rows
            // keep theirs.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                mRowView = (HorizontalScrollView) inflater.inflate(R.layout.stoppage_list_item_table_row, parent, false);

                // keep every row of the list at the same horizontal scroll offset
                mRowView.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                    @Override
                    public void onScrollChanged(View scrollView, int x) {
                        mCurrentScroll = x;

                        // Walks the list's visible children, which include the header when it is
                        // on screen, and moves every other scrolling row to the same offset.
                        ListView list = (ListView) scrollView.getParent();
                        if (list == null) return;

                        for (int i = 0; i < list.getChildCount(); i++) {
                            View child = list.getChildAt(i);
                            if (child instanceof HorizontalScrollView && child != scrollView) {
                                HorizontalScrollView scrollview = (HorizontalScrollView) child;
                                // Skipping rows already at the offset stops a loop, since each
                                // setScrollX reports back through that row's own listener.
                                if (scrollview.getScrollX() != mCurrentScroll)
                                    scrollview.setScrollX(mCurrentScroll);
                            }
                        }
                    }
                });
            } else {
                mRowView = (HorizontalScrollView) convertView;
            }

            mRowView.setScrollX(mCurrentScroll);


            // Alternates row colours by adapter position, which excludes the header: even rows are
            // white and odd rows are light grey.
            if (position % 2 == 0) {
                mRowView.setBackgroundColor(Color.WHITE);

            } else {

                mRowView.setBackgroundColor(Color.LTGRAY);
            }

            final StoppageReportDto alreportDto = mStoppageData.get(position);


            TextView reportData = (TextView) mRowView.findViewById(mColResources[0]);// start time
            // The start time is derived as end time minus stoppage time. For example, 5,000,000
            // and 600,000 give 4,400,000, which is passed as a string to the Const formatter.
            reportData.setText(Const.getReport24HourTimefromserver(String.valueOf(alreportDto.getEndTime() - alreportDto.getStoppageTime())));

            TextView reportData1 = (TextView) mRowView.findViewById(mColResources[1]); // end time
            reportData1.setText(String.valueOf( Const.getReportTimefromserver(String.valueOf(alreportDto.getEndTime()))));

            TextView reportData2 = (TextView) mRowView.findViewById(mColResources[2]);// g-map
            TextView reportData3 = (TextView) mRowView.findViewById(mColResources[3]); // sat
            reportData3.setText(String.valueOf(alreportDto.getSat()));
            TextView reportData4 = (TextView) mRowView.findViewById(mColResources[4]); // location
            reportData4.setText(String.valueOf(alreportDto.getAddress()));

            TextView reportData5 = (TextView) mRowView.findViewById(mColResources[5]); // dur
            reportData5.setText(Const.getreportTimeValue(alreportDto.getStoppageTime()));
            // Underlines "G-Map" so the cell reads as a link.
            SpannableString spanString = new SpannableString("G-Map");
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            reportData2.setText(spanString);

            // With width 1080, the start, end and duration columns are 378 px, G-Map and sat are
            // 324 px, and location is 648 px, all with 21 px left padding. The row is 225 percent
            // of the screen width, hence the horizontal scrolling.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = width * 35 / 100;

            reportData.setLayoutParams(params);
            reportData.setPadding(width * 2 / 100, 0, 0, 0);
            reportData.setGravity(Gravity.LEFT | Gravity.CENTER);

            reportData1.setLayoutParams(params);
            reportData1.setPadding(width * 2 / 100, 0, 0, 0);
            reportData1.setGravity(Gravity.LEFT | Gravity.CENTER);

            reportData5.setLayoutParams(params);
            reportData5.setPadding(width * 2 / 100, 0, 0, 0);
            reportData5.setGravity(Gravity.LEFT | Gravity.CENTER);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.width = width * 30 / 100;

            reportData2.setLayoutParams(params1);
            reportData2.setPadding(width * 2 / 100, 0, 0, 0);
            reportData2.setGravity(Gravity.LEFT | Gravity.CENTER);


            reportData3.setLayoutParams(params1);
            reportData3.setPadding(width * 2 / 100, 0, 0, 0);
            reportData3.setGravity(Gravity.LEFT | Gravity.CENTER);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.width = width * 60 / 100;

            reportData4.setLayoutParams(params2);
            reportData4.setPadding(width * 2 / 100, 0, 0, 0);
            reportData4.setGravity(Gravity.LEFT | Gravity.CENTER);


            // Re-set on each bind, so a recycled row opens the stop at its current position.
            reportData2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    mImgMapViewClose.setVisibility(View.VISIBLE);
                    mStoppageReportDataMapLayout.setVisibility(View.VISIBLE);
                    isMapPresent = true;
                    lv.setVisibility(View.GONE);

                    lv.setVisibility(View.GONE);
                    // Double.valueOf throws on a non-numeric coordinate string, so both values
                    // must have come back as numbers from the server.
                    mLatitude = Double.valueOf(mStoppageData.get(position).getLatitude());
                    mLongitude = Double.valueOf(mStoppageData.get(position).getLongitude());
                    setupMap();


                }
            });

            return mRowView;
        }

        /**
         * Built once by setTableLayoutData with the same scroll-sync listener as the rows. The
         * cell heights are 9 percent of the screen height, for example 172 px on a 1920 px screen.
         */
        public View getHeaderView(ViewGroup parent) {
            HorizontalScrollView mRowView;

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mRowView = (HorizontalScrollView) inflater.inflate(R.layout.stoppage_list_item_table_header, parent, false);

            mRowView.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(View scrollView, int x) {
                    mCurrentScroll = x;

                    ListView list = (ListView) scrollView.getParent();
                    if (list == null) return;

                    for (int i = 0; i < list.getChildCount(); i++) {
                        View child = list.getChildAt(i);
                        if (child instanceof HorizontalScrollView && child != scrollView) {
                            HorizontalScrollView scrollview = (HorizontalScrollView) child;
                            if (scrollview.getScrollX() != mCurrentScroll)
                                scrollview.setScrollX(mCurrentScroll);
                        }
                    }
                }
            });


            TextView reportData = (TextView) mRowView.findViewById(R.id.stoppage_datetime_textView_header);// datetime
            TextView reportData1 = (TextView) mRowView.findViewById(R.id.stoppage_endtime_textView_header); // end time
            TextView reportData2 = (TextView) mRowView.findViewById(R.id.stoppage_gmap_textView_header); // g-map
            TextView reportData3 = (TextView) mRowView.findViewById(R.id.stoppage_location_textView_header); // sat
            TextView reportData4 = (TextView) mRowView.findViewById(R.id.stoppage_duration_textView_header); // location
            TextView reportData5 = (TextView) mRowView.findViewById(R.id.temperature_link_textView_header); // duration


            // The header uses the same width percentages as the rows: 35, 30 and 60 percent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = width * 35 / 100;
            params.height = (height * 9 / 100);
            reportData.setLayoutParams(params);
            reportData.setPadding(width * 2 / 100, 0, 0, 0);
            reportData.setGravity(Gravity.LEFT | Gravity.CENTER);


            reportData1.setLayoutParams(params);
            reportData1.setPadding(width * 2 / 100, 0, 0, 0);
            reportData1.setGravity(Gravity.LEFT | Gravity.CENTER);


            reportData5.setLayoutParams(params);
            reportData5.setPadding(width * 2 / 100, 0, 0, 0);
            reportData5.setGravity(Gravity.LEFT | Gravity.CENTER);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.width = width * 30 / 100;
            params1.height = (height * 9 / 100);
            reportData2.setLayoutParams(params1);
            reportData2.setPadding(width * 2 / 100, 0, 0, 0);
            reportData2.setGravity(Gravity.LEFT | Gravity.CENTER);


            reportData3.setLayoutParams(params1);
            reportData3.setPadding(width * 2 / 100, 0, 0, 0);
            reportData3.setGravity(Gravity.LEFT | Gravity.CENTER);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.width = width * 60 / 100;
            params3.height = (height * 9 / 100);
            reportData4.setLayoutParams(params3);
            reportData4.setPadding(width * 2 / 100, 0, 0, 0);
            reportData4.setGravity(Gravity.LEFT | Gravity.CENTER);


            return mRowView;
        }

        /**
         * Replaces the static list the adapter reads and redraws the rows.
         */
        public void setData(ArrayList<StoppageReportDto> data) {
            mStoppageData = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it opens MapMenuActivity and closes this screen, the
        // same as the toolbar back.
        super.onBackPressed();

        Intent i = new Intent(StoppageReport.this, MapMenuActivity.class);
        startActivity(i);
        finish();
    }
}
