/*
 * Shows a table of ON/OFF intervals for the selected vehicle over a chosen date and time range,
 * and can pin any interval's start or end on a Google map. onCreate sets a default range from
 * today's midnight to the current minute and starts getPrimaryEngineOnData. That task requests the
 * report, pairs "A/C ON" and "A/C OFF" alarm entries into EngineReportDto rows, and stores them in
 * the static mSecondaryEngineReportData list, which TableAdapter renders. The bottom sheet's
 * pickers rewrite the shared static date strings and the time fields, and Done re-runs the task. A
 * row's G-Map link hides the table and calls setupGoogleMap, which needs the GoogleMap that
 * onMapReady stores.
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
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.alvatia.model.AcReportDto;
import com.alvatia.model.EngineReportDto;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HttpConfig;
import com.alvatia.utils.ListViewWrap;
import com.alvatia.utils.TypefaceUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class SecondaryEngineOnReportActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Static table view that the adapter's click listeners, the close-map menu item and the fetch
     * task all show and hide.
     */
    static ListView lv;
    /**
     * Camera zoom that setupGoogleMap uses each time it centres on a row's location.
     */
    static float vehicle_zoom_level = 15.5f;
    /**
     * Container for the Google map. A row's G-Map link makes it visible in place of the table, and
     * the close-map menu item hides it again.
     */
    static LinearLayout mAcReportDataMapLayout;
    /**
     * Screen size in pixels, refreshed by init, opptionPopUp and both info windows. Every cell
     * width, padding and popup size is a percentage of these values.
     */
    static int height, width;
    /**
     * Rows shown by TableAdapter, looked up by list position. onPostExecute and setData replace
     * the whole list rather than editing it. Because the field is static, the list outlives any
     * single activity instance.
     */
    static private ArrayList<EngineReportDto> mSecondaryEngineReportData = new ArrayList<EngineReportDto>();
    /**
     * Marker coordinates, set by the G-Map click listeners from the row's string coordinates and
     * read by setupGoogleMap.
     */
    static double mLatitude, mLongitude;
    /**
     * Both start as today's "yyyy-MM-dd" from Const.getTripDate, with no trailing space. The date
     * fragments below replace them with "yyyy-M-d " (month and day not padded, trailing space), and
     * datePickerListener writes "yyyy-MM-dd " (padded, trailing space). Readers trim or split on
     * "-" and trim each part before parsing.
     */
    static String mStartDate, mEndDate;
    /**
     * Dialog ids matched by onCreateDialog's switch.
     */
    static final int DATE_DIALOG_ID = 2222;
    static final int TIME_DIALOG_ID = 1111;
    /**
     * Checked before every fetch. With no connection, a toast is shown and no request is made.
     */
    ConnectionDetector cd;
    Toolbar mToolbar;
    SharedPreferences sp;
    /**
     * Display strings in "hh:mm aa" form for the start and end time fields of the bottom sheet.
     */
    String mEndDateValue, mStartTimeValue, mEndTimeValue;
    String mFromDateTxtValue;
    Button mBtnSubmit;
    LinearLayout mGoogleMapLayout;
    ImageView mChangeView;
    TableAdapter adapter;
    private RecyclerView mRecyclerView;
    ScrollView mMainScrollView;
    TextView mTxtSelectedVehicle;
    TextView mTxtEndDate, mTxtFromDate, mTxtFromTime, mTxtEndTime, mTxtDateTime, mTxtStatus, mTxtDuration, mTxtAddress, mTxtMap, mTxtNoRecord;
    /**
     * Not cancelable, so it blocks input from onPreExecute until hideProgress dismisses it.
     */
    ProgressDialog pDialog;
    BottomSheetBehavior behavior;
    View bottomSheet;
    boolean bottomSheetEnabled = false;
    /**
     * Request-side time pattern. doInBackground appends its output to the date and parses the
     * result with "yyyy-MM-dd hh:mm:ss aa", so the two patterns must stay compatible. The AM/PM
     * text follows the default locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");
    /**
     * mStartTime and mEndTime hold the "hh:mm:ss aa" values that go into the request.
     */
    String mEndTime, mStartTime, mFromDate = null, mToTime, mFromTime;
    /**
     * isFromTime and isFromDate tell the shared picker listeners whether to write the start field
     * or the end field. They must be set before a picker opens.
     */
    boolean isFromTime = false, isFromDate = false, isMapPresent = false, isHeaderPresent = false;
    /**
     * Last chosen hour (0 to 23) and minute for each end of the range, so the time picker reopens
     * on the previous choice. onCreate sets the start pair to midnight and the end pair to the
     * current time.
     */
    int mFromHourValue = 0, mFromMinuteValue = 0, mToHourValue = 0, mToMinuteValue = 0;
    /**
     * Current Google map type. The popup's check reads the exact texts written by its listeners,
     * including "Satelite", so both sides must change together.
     */
    String mSELECTED_MAP_TYPE = "Normal";
    boolean isOsmEnabled = true;
    /**
     * Null until onMapReady runs. opptionPopUp's listeners and setupGoogleMap call methods on it
     * without waiting for that.
     */
    private static GoogleMap map;
    MapView mapview;
    private IMapController mapController;
    /**
     * The fields from year to minute are scratch values shared by the picker listeners and the
     * show*Dialog methods.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Saved in onCreateOptionsMenu so row click listeners can reveal the close-map item. Any G-Map
     * tap before the menu exists would find this null.
     */
    private Menu menu;
    /**
     * Used by showDateDialog and onCreateDialog. It zero-pads month and day, so month index 2 and
     * day 5 become "-03-05 " after the year, with a trailing space.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            StringBuilder sb = new StringBuilder();
            // The picker's month is zero-based, hence month + 1 before padding.
            sb.append(year).append("-").append(getMonthValue(month + 1)).append("-").append(getMonthValue(day)).append(" ");

            // isFromDate, set by the caller, decides whether the start date or the end date is
            // updated.
            if (isFromDate) {
                mStartDate = String.valueOf(sb);
                mTxtFromDate.setText(sb);
            } else {
                mEndDate = String.valueOf(sb);
                mTxtEndDate.setText(sb);
            }
        }
    };
    /**
     * Delegates to updateTime, which stores the picked time as the start or end according to
     * isFromTime.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener
            = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;

            updateTime(hour, minute);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = getApplicationContext();

        // Loads osmdroid's configuration from the default preferences before setContentView
        // inflates the layout, which holds an osmdroid map container.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        setContentView(R.layout.activity_secondary_engine_report);

        // Default preferences, read below for a saved server address.
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // init binds every view that later steps touch, including the date and time text views
        // used by setBottomLayoutData, so it must run first.
        init();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.secondary_engine_report));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        setSupportActionBar(mToolbar);


        cd = new ConnectionDetector(getApplicationContext());

        // A saved, non-blank "ip_adds" value replaces the request base URL. A blank or
        // whitespace-only value keeps Const.API_URL as it is.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }

        // One adapter instance is kept for the activity's life. The fetch task hands it each new
        // result.
        adapter = new TableAdapter(this);
        // Both ends of the range start on today's date, so the first report covers a single day.
        mStartDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));
        mEndDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));

        // A calendar for today at 00:00:00.000 supplies the default start time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // The start picker will open at 12:00 AM to match the default start.
        mFromHourValue = 0;
        mFromMinuteValue = 0;

        // The display form ("12:00 AM" style) and the request form ("12:00:00 AM" style) are
        // written together so they always agree.
        mStartTimeValue = timeFormatShow.format(c.getTime());
        mStartTime = timeFormat.format(c.getTime());

        Calendar cal = Calendar.getInstance();
        // The current hour and minute become the default end time.
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        // With isFromTime false, updateTime writes the end fields: mEndTime, mEndTimeValue, the
        // end text and mToHourValue/mToMinuteValue.
        isFromTime = false;

        // Must run before setBottomLayoutData, or mEndTimeValue would still be null when the end
        // time text is filled.
        updateTime(hour, minute);

        // Copies the default dates and times into the bottom sheet's text views.
        setBottomLayoutData();

        bottomSheet = findViewById(R.id.bottom_sheet);
        // The bottom sheet holds the date and time fields and Done. Its state is driven only from
        // onOptionsItemSelected and onClick.
        behavior = BottomSheetBehavior.from(bottomSheet);


        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                            @Override
                                            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                            }

                                            @Override
                                            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                                            }
                                        }
        );

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow opens MapMenuActivity and finishes this screen, the
                // same as onBackPressed.
                startActivity(new Intent(SecondaryEngineOnReportActivity.this, MapMenuActivity.class));
                finish();
            }
        });
        // The first report for the default range is requested as soon as the screen is created.
        if (cd.isConnectingToInternet()) {
            new getPrimaryEngineOnData().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        }


    }

    private void init() {

        // Screen size must be known before arrangeHeaderview and TableAdapter compute their
        // percentage widths.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        // One progress dialog is reused for every fetch.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);

        mAcReportDataMapLayout = (LinearLayout) findViewById(R.id.temperature_data_map_view_layout);
        // The map stays hidden until a row's G-Map link is tapped.
        mAcReportDataMapLayout.setVisibility(View.GONE);

        mChangeView = (ImageView) findViewById(R.id.temperature_data_map_ViewIcon);
        mChangeView.setOnClickListener(this);


        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mMainScrollView = (ScrollView) findViewById(R.id.scrollview_layout);
        mMainScrollView.setVisibility(View.VISIBLE);

        // Table of report rows. setTableLayoutData passes it to
        // ListViewWrap.setListViewHeightBasedOnChildren after each load.
        lv = (ListView) findViewById(R.id.tstoppage_report_listView1);

        lv.setVisibility(View.VISIBLE);

        // Shown by onPostExecute only when a response parses to no rows.
        mTxtNoRecord = (TextView) findViewById(R.id.temperature_report_no_record_txt);

        mTxtNoRecord.setVisibility(View.GONE);

        mTxtDateTime = (TextView) findViewById(R.id.engine_report_datetime_textView_header);
        mTxtStatus = (TextView) findViewById(R.id.engine_report_status_textView_header);
        mTxtDuration = (TextView) findViewById(R.id.engine_report_duration_textView_header);
        mTxtAddress = (TextView) findViewById(R.id.engine_report_nearest_location_textView_header);
        mTxtMap = (TextView) findViewById(R.id.engine_report_gmap_textView_header);

        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnSubmit = (Button) findViewById(R.id.btn_done);
        mTxtSelectedVehicle = (TextView) findViewById(R.id.selected_vehicle_txt);
        // The header shows the selected vehicle's short name from Constant.
        mTxtSelectedVehicle.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);

        mTxtFromTime.setOnClickListener(this);
        mTxtFromDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        DisplayMetrics displaymetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
        height = displaymetrics1.heightPixels;
        width = displaymetrics1.widthPixels;

        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        // The Google map container is shown and the osmdroid container is hidden, so only the
        // Google map is used for map views here.
        mGoogleMapLayout = (LinearLayout) findViewById(R.id.google_map_layout);
        RelativeLayout osmMapLayout = (RelativeLayout) findViewById(R.id.map_view_relativelayout);

        mChangeView.setVisibility(View.VISIBLE);
        mGoogleMapLayout.setVisibility(View.VISIBLE);
        osmMapLayout.setVisibility(View.GONE);
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.temperature_data_map);
        // onMapReady receives the map asynchronously. Until then the static map field stays null.
        fm.getMapAsync(this);

        // Runs last because it needs width and height and the header text views bound above.
        arrangeHeaderview();

    }

    /**
     * Sizes header cells as percentages of screen width: date 35%, status, duration and map 30%
     * each, address 60%, 185% in total. On a 1080 px screen that gives 378, 324 and 648 px.
     * TableAdapter repeats these widths so columns line up.
     */
    private void arrangeHeaderview() {

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams.width = 35 * width / 100;
        mTxtDateTime.setLayoutParams(txtParams);
        mTxtDateTime.setPadding(2 * width / 100, height * 2 / 100, 2 * width / 100, height * 2 / 100);
        mTxtDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams1.width = 30 * width / 100;
        mTxtStatus.setLayoutParams(txtParams1);
        mTxtStatus.setPadding(2 * width / 100, height * 2 / 100, 2 * width / 100, height * 2 / 100);
        mTxtStatus.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // txtParams1 is one LayoutParams object shared by status, duration and map. Changing it
        // later would resize all three cells together.
        mTxtDuration.setLayoutParams(txtParams1);
        mTxtDuration.setPadding(2 * width / 100, height * 2 / 100, 2 * width / 100, height * 2 / 100);
        mTxtDuration.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mTxtMap.setLayoutParams(txtParams1);
        mTxtMap.setPadding(2 * width / 100, height * 2 / 100, 2 * width / 100, height * 2 / 100);
        mTxtMap.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams txtParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams5.width = 60 * width / 100;
        mTxtAddress.setLayoutParams(txtParams5);
        mTxtAddress.setPadding(2 * width / 100, height * 2 / 100, 2 * width / 100, height * 2 / 100);
        mTxtAddress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    }


    /**
     * The menu is kept so G-Map taps can show the close-map item, which the rows make visible when
     * needed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_calendaricon_closeicon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Toggles the date and time bottom sheet between expanded and collapsed.
            case R.id.action_calendar:

                // bottomSheetEnabled flips on each calendar tap. The sheet callback is empty, so a
                // drag does not change the flag; it follows these taps and Done only.
                if (!bottomSheetEnabled) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }


                if (bottomSheetEnabled) {
                    bottomSheetEnabled = false;
                } else {
                    bottomSheetEnabled = true;
                }

                return true;

            // Closes the map view and shows the table again, then hides this item until the next
            // G-Map tap.
            case R.id.action_map_close:
                mAcReportDataMapLayout.setVisibility(View.GONE);
                isMapPresent = false;
                mMainScrollView.setVisibility(View.VISIBLE);
                lv.setVisibility(View.VISIBLE);
                item.setVisible(false);
                return true;
        }
        // Returns true for every other id too, so no item reaches the superclass.
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The start date goes through DatePickerDialogTheme, which writes mStartDate and the
            // start text itself rather than using datePickerListener.
            case R.id.txt_start_date_value:
                isFromDate = true;
                DialogFragment newFragment = new SecondaryEngineOnReportActivity.DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");
                break;
            // The end date goes through DatePickerDialogTheme1, which writes mEndDate and the end
            // text.
            case R.id.txt_end_date_value:
                isFromDate = false;
                DialogFragment newFragment1 = new SecondaryEngineOnReportActivity.DatePickerDialogTheme1();
                newFragment1.show(getFragmentManager(), "Theme");

                break;
            // isFromTime must be set before showTimeDialog, which uses it to pick the initial time
            // and, through updateTime, the field to write.
            case R.id.txt_start_time_value:
                isFromTime = true;
                showTimeDialog();

                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showTimeDialog();

                break;
            // Opens the map type chooser.
            case R.id.temperature_data_map_ViewIcon:

                opptionPopUp();


                break;
            case R.id.btn_done:
                // Done collapses the sheet and resets bottomSheetEnabled, so the next calendar tap
                // expands it again.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetEnabled = false;

                if (cd.isConnectingToInternet()) {
                    // The old rows are cleared and the adapter detached so the table shows nothing
                    // while the new request runs.
                    mSecondaryEngineReportData.clear();
                    lv.setAdapter(null);
                    adapter.notifyDataSetChanged();
                    new getPrimaryEngineOnData().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    /**
     * Opens a 12-hour time picker at the last value chosen for the active end of the range, as
     * selected by isFromTime.
     */
    private void showTimeDialog() {
        if (isFromTime) {
            hour = mFromHourValue;
            minute = mFromMinuteValue;
        } else {
            hour = mToHourValue;
            minute = mToMinuteValue;
        }

        new TimePickerDialog(SecondaryEngineOnReportActivity.this, timePickerListener, hour, minute, false).show();
    }

    /**
     * Parses the stored date, padded or not, by splitting on "-" and trimming each part. For
     * "…-3-5 " the month part "3" becomes index 2 and the day part "5 " trims to 5.
     */
    private void showDateDialog() {
        if (isFromDate) {
            String[] dateTime = mStartDate.split("-");
            year = Integer.parseInt(dateTime[0].trim());
            month = Integer.parseInt(dateTime[1].trim()) - 1;
            day = Integer.parseInt(dateTime[2].trim());
        } else {
            String[] dateTime = mEndDate.split("-");
            year = Integer.parseInt(dateTime[0].trim());
            month = Integer.parseInt(dateTime[1].trim()) - 1;
            day = Integer.parseInt(dateTime[2].trim());

        }

        new DatePickerDialog(SecondaryEngineOnReportActivity.this, datePickerListener, year, month, day).show();
    }

    public void showProgress() {
        pDialog.show();
    }

    /**
     * isHideNow false leaves the dialog up for 3000 ms through a Handler on the main thread. true
     * dismisses it at once. The isShowing check avoids dismissing a dialog that is already gone.
     */
    public void hideProgress(boolean isHideNow) {
        if (!isHideNow) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
            }, 3000);
        } else {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Attaches the adapter, gives it the current list and resizes the list view to fit the new
     * rows.
     */
    public void setTableLayoutData() {
        lv.setAdapter(adapter);
        adapter.setData(mSecondaryEngineReportData);
        adapter.notifyDataSetChanged();
        ListViewWrap.setListViewHeightBasedOnChildren(lv);

        System.out.println("Hi layout created ");

    }

    /**
     * Fills the bottom sheet's four fields from the current start and end values.
     */
    private void setBottomLayoutData() {
        mTxtFromDate.setText(mStartDate);
        mTxtEndDate.setText(mEndDate);

        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
    }

    /**
     * Pads a number to two digits, used for both month and day: 3 becomes "03", 12 stays "12".
     * Values of 100 or more pass through unchanged.
     */
    private String getMonthValue(int month) {
        String monthValue = null;

        String monthStr = String.valueOf(month);

        if (monthStr.length() == 1) {
            monthValue = "0" + monthStr;
        } else {
            monthValue = monthStr;
        }

        return monthValue;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // The time dialog opens at the stored start or end hour and minute, chosen by
            // isFromTime.
            case TIME_DIALOG_ID:
                if (isFromTime) {
                    hour = mFromHourValue;
                    minute = mFromMinuteValue;
                } else {
                    hour = mToHourValue;
                    minute = mToMinuteValue;
                }

                return new TimePickerDialog(this, timePickerListener, hour, minute, false);

            case DATE_DIALOG_ID:
                if (isFromDate) {
                    String[] dateTime = mStartDate.split("-");
                    year = Integer.parseInt(dateTime[0]);
                    month = Integer.parseInt(dateTime[0]);
                    day = Integer.parseInt(dateTime[0]);
                } else {
                    String[] dateTime = mEndDate.split("-");
                    year = Integer.parseInt(dateTime[0]);
                    month = Integer.parseInt(dateTime[0]);
                    day = Integer.parseInt(dateTime[0]);
                }

                // The date dialog opens on today's date, read from Calendar just before it is
                // built.
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);

                return new DatePickerDialog(this, datePickerListener, year, month, day);

        }
        return null;
    }

    /**
     * Builds today's date at aHour:aMinute:00.000 and stores it for whichever end isFromTime
     * selects: a display string, a request string and the 24-hour hour and minute. For example, 14
     * and 5 give "02:05 PM", "02:05:00 PM", 14 and 5.
     */
    private void updateTime(int aHour, int aMinute) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, aHour);
        calendar.set(Calendar.MINUTE, aMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        String timeShow = timeFormatShow.format(calendar.getTime());
        String timeValue = timeFormat.format(calendar.getTime());

        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

        if (isFromTime) {
            mStartTime = timeValue;
            mStartTimeValue = timeShow;

            // Formatting with "HH" and "mm" and parsing back returns aHour and aMinute for inputs
            // already in range (0 to 23 and 0 to 59).
            mFromHourValue = Integer.valueOf(hourFormat.format(calendar.getTime()));
            mFromMinuteValue = Integer.valueOf(minuteFormat.format(calendar.getTime()));

            mTxtFromTime.setText(mStartTimeValue);
        } else {
            // The end branch sets the text before the hour and minute values. The order does not
            // matter, since nothing here reads them in between.
            mEndTime = timeValue;
            mEndTimeValue = timeShow;
            mTxtEndTime.setText(mEndTimeValue);

            mToHourValue = Integer.valueOf(hourFormat.format(calendar.getTime()));
            mToMinuteValue = Integer.valueOf(minuteFormat.format(calendar.getTime()));

        }
    }

    /**
     * Opens a radio-button dialog for the Google map type, with the osmdroid group cleared and
     * hidden. Each choice sets the type on map, records it in mSELECTED_MAP_TYPE and closes the
     * dialog.
     */
    private void opptionPopUp() {
        final Dialog alert = new Dialog(SecondaryEngineOnReportActivity.this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.radio_popup);
        alert.show();

        RadioGroup rgGoogle = (RadioGroup) alert.findViewById(R.id.rg_home_views);
        RadioGroup rgOsm = (RadioGroup) alert.findViewById(R.id.rg_history_views);

        rgOsm.clearCheck();
        rgOsm.setVisibility(View.GONE);
        rgGoogle.setVisibility(View.VISIBLE);

        RadioButton rbNormal = (RadioButton) alert.findViewById(R.id.rb_home_normal);
        RadioButton rbSatellite = (RadioButton) alert.findViewById(R.id.rb_home_satellite);
        RadioButton rbTerrain = (RadioButton) alert.findViewById(R.id.rb_home_terrain);
        RadioButton rbHybrid = (RadioButton) alert.findViewById(R.id.rb_home_hybrid);

        // The button matching mSELECTED_MAP_TYPE starts checked. An unknown value leaves all four
        // as the layout defines them.
        if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")) {
            rbNormal.setChecked(true);
            rbSatellite.setChecked(false);
            rbTerrain.setChecked(false);
            rbHybrid.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")) {
            rbNormal.setChecked(false);
            rbSatellite.setChecked(true);
            rbTerrain.setChecked(false);
            rbHybrid.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")) {
            rbNormal.setChecked(false);
            rbSatellite.setChecked(false);
            rbTerrain.setChecked(true);
            rbHybrid.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")) {
            rbNormal.setChecked(false);
            rbSatellite.setChecked(false);
            rbTerrain.setChecked(false);
            rbHybrid.setChecked(true);
        }


        // Every listener calls map directly, so choosing a type needs onMapReady to have run.
        rbNormal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mSELECTED_MAP_TYPE = "Normal";
                        alert.dismiss();
                    }
                }
        );

        rbSatellite.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSELECTED_MAP_TYPE = "Satelite";
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        alert.dismiss();
                    }
                }
        );

        rbTerrain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSELECTED_MAP_TYPE = "Terrain";
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        alert.dismiss();
                    }
                }
        );

        rbHybrid.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSELECTED_MAP_TYPE = "Hybrid";
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        alert.dismiss();
                    }
                }
        );

        // Radio buttons are 50% of screen width wide and 10% of width tall, with 4% of screen
        // height as left and top margins. On a 720 px wide screen each is 360 by 72 px.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams.width = 50 * width / 100;
        txtParams.height = 10 * width / 100;
        txtParams.setMargins(height * 4 / 100, height * 4 / 100, 0, 0);
        txtParams.gravity = Gravity.CENTER;
        rbNormal.setLayoutParams(txtParams);
        rbSatellite.setLayoutParams(txtParams);
        rbTerrain.setLayoutParams(txtParams);

        LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams1.width = 50 * width / 100;
        txtParams1.height = 10 * width / 100;
        txtParams1.setMargins(height * 4 / 100, height * 4 / 100, 0, height * 4 / 100);
        txtParams1.gravity = Gravity.CENTER;
        // Hybrid is the last button, so its LayoutParams also add a bottom margin.
        rbHybrid.setLayoutParams(txtParams1);


        // Text sizes in sp by screen width: 600 or more gives 16, 502 to 599 gives 15, 261 to 499
        // gives 14, and 260 or less gives 13. Widths of exactly 500 or 501 match no branch and
        // keep the layout's size.
        if (width >= 600) {
            rbNormal.setTextSize(16f);
            rbSatellite.setTextSize(16f);
            rbTerrain.setTextSize(16f);
            rbHybrid.setTextSize(16f);
        } else if (width > 501 && width < 600) {
            rbNormal.setTextSize(15f);
            rbSatellite.setTextSize(15f);
            rbTerrain.setTextSize(15f);
            rbHybrid.setTextSize(15f);
        } else if (width > 260 && width < 500) {
            rbNormal.setTextSize(14f);
            rbSatellite.setTextSize(14f);
            rbTerrain.setTextSize(14f);
            rbHybrid.setTextSize(14f);
        } else if (width <= 260) {
            rbNormal.setTextSize(13f);
            rbSatellite.setTextSize(13f);
            rbTerrain.setTextSize(13f);
            rbHybrid.setTextSize(13f);
        }


    }

    /**
     * Clears earlier markers, animates the camera to mLatitude/mLongitude at vehicle_zoom_level,
     * installs an info window and drops an azure marker with its window open. Callers must set the
     * coordinates first. Only clear is guarded against a null map.
     */
    public void setupGoogleMap(final String mAddress) {

        if (map != null) {
            map.clear();
        }

        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View view = mInflater.inflate(R.layout.custommarker, null);
        ImageView mImg = (ImageView) view.findViewById(R.id.id_custom_marker_icon);
        mImg.setImageResource(R.drawable.grey_custom_marker_icon);


        ImageView vImg = (ImageView) view.findViewById(R.id.id_vehicle_in_marker);
        vImg.setVisibility(View.GONE);

        // Zoom 15.5 comes from vehicle_zoom_level. The target uses the coordinates the G-Map
        // listener has just set.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(mLatitude, mLongitude)).zoom(vehicle_zoom_level).build();
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));


        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {

                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {

                // Getting view from the layout file map_info_txt_layout
                View v = getLayoutInflater().inflate(R.layout.map_info_txt_layout, null);

                // The info box is sized to 80% of the current screen width each time it is drawn.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                height = displaymetrics.heightPixels;
                width = displaymetrics.widthPixels;

                LinearLayout ll = (LinearLayout) v.findViewById(R.id.map_info_layout);
                LinearLayout.LayoutParams curParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                curParams.width = 80 * width / 100;
                curParams.gravity = Gravity.CENTER;
                ll.setLayoutParams(curParams);

                // TextView showing the vehicle name and address
                TextView tvContent = (TextView) v.findViewById(R.id.tv_txt_content);

                Typeface myfont = TypefaceUtil.getMyFont(getApplicationContext());
                tvContent.setTypeface(myfont);

                StringBuffer place = new StringBuffer();

                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);/* 1 for one returned address */
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    for (int a = 0; a < address.getMaxAddressLineIndex(); a++) {
                        place.append(address.getAddressLine(a) + ",");
                    }
                } else {
                    place.append("No address found");
                }

                // The window shows the vehicle's short name, a line break and the address passed
                // to setupGoogleMap.
                tvContent.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " \n" + mAddress);


                // Returning the view containing InfoWindow contents
                return v;

            }
        });

        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mLatitude,
                mLongitude));
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

        // Showing the info window right away triggers getInfoContents for this marker.
        map.addMarker(markerOptions).showInfoWindow();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // 150 px of bottom padding keeps the map's controls and centre above the bottom edge. The
        // zoom buttons are turned on.
        map = googleMap;
        map.setPadding(1, 1, 1, 150);
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back also returns to MapMenuActivity and finishes this screen.
        super.onBackPressed();
        startActivity(new Intent(SecondaryEngineOnReportActivity.this, MapMenuActivity.class));
        finish();
    }

    /**
     * Renders mSecondaryEngineReportData as table rows. Cell widths repeat the header widths from
     * arrangeHeaderview().
     */
    public class TableAdapter extends BaseAdapter {
        /**
         * One holder field serves every row. getView reassigns it for each row before using it.
         */
        ViewHolder holder;
        private String[] mHeader;
        private Context mContext;
        private int mCurrentScroll;
        private int[] mColResources = new int[]{
                R.id.engine_report_datetime_textView, R.id.engine_report_end_datetime_textView, R.id.engine_report_status_textView, R.id.engine_report_end_status_textView,
                R.id.engine_report_duration_textView, R.id.engine_report_nearest_location_textView, R.id.engine_report_nearest_end_location_textView,
                R.id.engine_report_gmap_textView, R.id.engine_report_end_gmap_textView};

        public TableAdapter(Context aContext) {
            mContext = aContext;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return mSecondaryEngineReportData != null ? mSecondaryEngineReportData.size() : 0;


        }

        @Override
        public Object getItem(int position) {
            return mSecondaryEngineReportData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row view is inflated and sized only when there is no recycled view. Recycled views
         * get their holder back from the tag. Content, colours and visibility are reset on every
         * call, because a recycled view still carries the last row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = convertView;

            if (view == null) {


                view = inflater.inflate(R.layout.secondary_engine_report_list_adapter, null);
                holder = new ViewHolder();

                holder.mTxtStartDateTime = (TextView) view.findViewById(R.id.engine_report_datetime_textView);
                holder.mTxtEndDateTime = (TextView) view.findViewById(R.id.engine_report_end_datetime_textView);
                holder.mTxtStartStaus = (TextView) view.findViewById(R.id.engine_report_status_textView);
                holder.mTxtEndStatus = (TextView) view.findViewById(R.id.engine_report_end_status_textView);
                holder.mTxtDuration = (TextView) view.findViewById(R.id.engine_report_duration_textView);
                holder.mTxtStartAdds = (TextView) view.findViewById(R.id.engine_report_nearest_location_textView);
                holder.mTxtEndAdds = (TextView) view.findViewById(R.id.engine_report_nearest_end_location_textView);

                holder.mTxtStartMap = (TextView) view.findViewById(R.id.engine_report_gmap_textView);
                holder.mTxtEndMap = (TextView) view.findViewById(R.id.engine_report_end_gmap_textView);

                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                txtParams.width = 35 * width / 100;
                // Row cells are 11% of screen height tall, and their widths match the header: 35%,
                // 30% or 60% of width.
                txtParams.height = 11 * height / 100;
                holder.mTxtStartDateTime.setLayoutParams(txtParams);
                holder.mTxtStartDateTime.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtStartDateTime.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                holder.mTxtEndDateTime.setLayoutParams(txtParams);
                holder.mTxtEndDateTime.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtEndDateTime.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams txtParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                txtParams1.width = 30 * width / 100;
                txtParams1.height = 11 * height / 100;
                holder.mTxtStartStaus.setLayoutParams(txtParams1);
                holder.mTxtStartStaus.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtStartStaus.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                holder.mTxtEndStatus.setLayoutParams(txtParams1);
                holder.mTxtEndStatus.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtEndStatus.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                holder.mTxtDuration.setLayoutParams(txtParams1);
                holder.mTxtDuration.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtDuration.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                holder.mTxtStartMap.setLayoutParams(txtParams1);
                holder.mTxtStartMap.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtStartMap.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                holder.mTxtEndMap.setLayoutParams(txtParams1);
                holder.mTxtEndMap.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtEndMap.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams txtParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                txtParams5.width = 60 * width / 100;
                txtParams5.height = 11 * height / 100;
                holder.mTxtStartAdds.setLayoutParams(txtParams5);
                holder.mTxtStartAdds.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtStartAdds.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                holder.mTxtEndAdds.setLayoutParams(txtParams5);
                holder.mTxtEndAdds.setPadding(2 * width / 100, 0 * height / 100, 2 * width / 100, 0 * height / 100);
                holder.mTxtEndAdds.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Even rows are white and odd rows light grey. The colour is set on every bind so
            // recycled views do not keep the wrong one.
            if ((position % 2) == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.LTGRAY);
            }

            EngineReportDto mEngineReportDto = mSecondaryEngineReportData.get(position);

            // Start and end times are epoch values formatted by Const.getAcReportTime.
            holder.mTxtStartDateTime.setText(Const.getAcReportTime(mEngineReportDto.getStartTime()));
            holder.mTxtEndDateTime.setText(Const.getAcReportTime(mEngineReportDto.getEndTime()));

            holder.mTxtStartStaus.setText(mEngineReportDto.getStartStatus());
            holder.mTxtEndStatus.setText(mEngineReportDto.getEndStatus());


            // Duration is end minus start when both are above 0, and 0 when end is not after
            // start. When either is 0 the interval is treated as still open: start 1000 with end 0
            // gives now minus 1000.
            long durationValue = 0;

            if (mEngineReportDto.getEndTime() > 0 && mEngineReportDto.getStartTime() > 0) {
                if (mEngineReportDto.getEndTime() > mEngineReportDto.getStartTime()) {
                    durationValue = mEngineReportDto.getEndTime() - mEngineReportDto.getStartTime();
                } else {
                    durationValue = 0;
                }
            } else {
                durationValue = System.currentTimeMillis() - mEngineReportDto.getStartTime();
            }

            holder.mTxtDuration.setText(Const.getreportTimeValue(durationValue));

            holder.mTxtStartAdds.setText(mEngineReportDto.getStartingAddress());
            holder.mTxtEndAdds.setText(mEngineReportDto.getEndAddress());

            // Both map cells show an underlined "G-Map" link.
            SpannableString content = new SpannableString("G-Map");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.mTxtStartMap.setText(content);
            holder.mTxtEndMap.setText(content);

            // Opens the map at the row's start point and hides the table. The start latitude and
            // longitude must be numeric strings, because Double.valueOf parses them here.
            holder.mTxtStartMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.findItem(R.id.action_map_close).setVisible(true);
                    mAcReportDataMapLayout.setVisibility(View.VISIBLE);
                    isMapPresent = true;
                    mMainScrollView.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                    mLatitude = Double.valueOf(mSecondaryEngineReportData.get(position).getStartLatitude());
                    mLongitude = Double.valueOf(mSecondaryEngineReportData.get(position).getStartLongitude());
                    setupGoogleMap(mSecondaryEngineReportData.get(position).getStartingAddress());


                }
            });

            // Opens the map at the row's end point. The link is only visible when both end
            // coordinates are non-null, as set below.
            holder.mTxtEndMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.findItem(R.id.action_map_close).setVisible(true);
                    mAcReportDataMapLayout.setVisibility(View.VISIBLE);
                    isMapPresent = true;
                    lv.setVisibility(View.GONE);
                    mMainScrollView.setVisibility(View.GONE);
                    mLatitude = Double.valueOf(mSecondaryEngineReportData.get(position).getEndLatitude());
                    mLongitude = Double.valueOf(mSecondaryEngineReportData.get(position).getEndLongitude());
                    setupGoogleMap(mSecondaryEngineReportData.get(position).getEndAddress());

                }
            });

            View viewLine1 = view.findViewById(R.id.view1);
            View viewLine2 = view.findViewById(R.id.view2);
            View viewLine3 = view.findViewById(R.id.view3);
            View viewLine4 = view.findViewById(R.id.view4);

            // A row with no end address, such as an ON with no matching OFF, hides its end cells
            // and the dividers between them. Both branches set visibility because rows are
            // recycled.
            if (mSecondaryEngineReportData.get(position).getEndAddress() != null) {

                holder.mTxtEndDateTime.setVisibility(View.VISIBLE);
                holder.mTxtEndStatus.setVisibility(View.VISIBLE);
                holder.mTxtEndAdds.setVisibility(View.VISIBLE);
                viewLine1.setVisibility(View.VISIBLE);
                viewLine2.setVisibility(View.VISIBLE);
                viewLine3.setVisibility(View.VISIBLE);
            } else {
                holder.mTxtEndDateTime.setVisibility(View.GONE);
                holder.mTxtEndStatus.setVisibility(View.GONE);
                holder.mTxtEndAdds.setVisibility(View.GONE);
                viewLine1.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                viewLine3.setVisibility(View.GONE);
            }

            // The end G-Map cell and its divider show only when both end coordinates exist.
            if (mSecondaryEngineReportData.get(position).getEndLatitude() != null && mSecondaryEngineReportData.get(position).getEndLongitude() != null) {
                holder.mTxtEndMap.setVisibility(View.VISIBLE);
                viewLine4.setVisibility(View.VISIBLE);
            } else {
                holder.mTxtEndMap.setVisibility(View.GONE);
                viewLine4.setVisibility(View.GONE);
            }

            return view;
        }

        public class ViewHolder {
            public TextView mTxtStartDateTime = null;
            public TextView mTxtEndDateTime = null;
            public TextView mTxtStartStaus;
            public TextView mTxtEndStatus;
            public TextView mTxtDuration;
            public TextView mTxtStartAdds;
            public TextView mTxtEndAdds;
            public TextView mTxtStartMap;
            public TextView mTxtEndMap;
        }

        /**
         * Replaces the shared static list reference and refreshes the table.
         */
        public void setData(ArrayList<EngineReportDto> reportList) {
            mSecondaryEngineReportData = reportList;
            notifyDataSetChanged();
        }
    }


    private class getPrimaryEngineOnData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
                // Trimming drops the date's trailing space, so "…-03-05" plus "02:05:00 PM"
                // matches the parse pattern. Unpadded dates from the dialog fragments also parse,
                // since the numeric fields accept single digits. Times are read in the device's
                // default time zone.
                String mFromDateTxt = mStartDate.trim() + " " + mStartTime.trim();
                String mEndDateTxt = mEndDate.trim() + " " + mEndTime.trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                long fromTime = sdf.parse(mFromDateTxt).getTime();
                long toTime = sdf.parse(mEndDateTxt).getTime();

                HttpConfig httpConfig = new HttpConfig();
                // The range goes out as epoch milliseconds, together with the selected vehicle and
                // user ids from Constant.
                responseString = httpConfig.httpGet(Const.API_URL + "/mobile/getAcReport?vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&fromTimeUtc=" + fromTime + "&toTimeUtc=" +toTime+ "&userId=" + Constant.SELECTED_USER_ID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The list is reset before parsing, so a JSON error or a missing alarmList ends in the
            // no-record view.
            mSecondaryEngineReportData = new ArrayList<>();
            if (result != null && result.length() > 0) {
                try {
                    JSONObject object = new JSONObject(result.trim());

                    if (object.has("alarmList")) {
                        JSONArray array = object.getJSONArray("alarmList");

                        ArrayList<AcReportDto> mAcReportDataList = new ArrayList<AcReportDto>();
                        // Two-state scan: while isStart is false only "A/C ON" entries are taken,
                        // then only "A/C OFF". Others are skipped, and both checks trim and ignore
                        // case. For ON, ON, OFF, ON the kept entries are the first ON, the OFF and
                        // the last ON.
                        boolean isStart = false;
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject mObject = array.getJSONObject(i);
                            AcReportDto mAcReportDto = new AcReportDto();
                            if (mObject.has("alarmType")) {
                                if (!isStart) {
                                    if (mObject.getString("alarmType") != null && mObject.getString("alarmType").trim().equalsIgnoreCase("A/C ON")) {

                                        if (mObject.has("lat")) {
                                            // Coordinates are read as doubles and stored as
                                            // strings. The G-Map listeners parse them back with
                                            // Double.valueOf.
                                            mAcReportDto.setStartLatitude(String.valueOf(mObject.getDouble("lat")));
                                        }
                                        if (mObject.has("lng")) {
                                            mAcReportDto.setStartLongitude(String.valueOf(mObject.getDouble("lng")));
                                        }
                                        if (mObject.has("alarmTime")) {
                                            mAcReportDto.setStartTime(mObject.getLong("alarmTime"));
                                        }
                                        if (mObject.has("alarmType")) {
                                            mAcReportDto.setStartStatus(mObject.getString("alarmType"));
                                        }
                                        if (mObject.has("address")) {
                                            mAcReportDto.setStartingAddress(mObject.getString("address"));
                                        }
                                        // Accepted entries are appended in order, so the list
                                        // alternates ON, OFF, ON and so on, starting with ON.
                                        mAcReportDataList.add(mAcReportDto);
                                        isStart = true;
                                    }
                                } else {
                                    if (mObject.getString("alarmType") != null && mObject.getString("alarmType").trim().equalsIgnoreCase("A/C OFF")) {

                                        if (mObject.has("lat")) {
                                            mAcReportDto.setEndLatitude(String.valueOf(mObject.getDouble("lat")));
                                        }
                                        if (mObject.has("lng")) {
                                            mAcReportDto.setEndLongitude(String.valueOf(mObject.getDouble("lng")));
                                        }
                                        if (mObject.has("alarmTime")) {
                                            mAcReportDto.setEndTime(mObject.getLong("alarmTime"));
                                        }
                                        if (mObject.has("alarmType")) {
                                            mAcReportDto.setEndStatus(mObject.getString("alarmType"));
                                        }
                                        if (mObject.has("address")) {
                                            mAcReportDto.setEndAddress(mObject.getString("address"));
                                        }
                                        mAcReportDataList.add(mAcReportDto);
                                        isStart = false;
                                    }
                                }

                            }
                        }


                        ArrayList<EngineReportDto> mSecondaryEngineReportDataList = new ArrayList<EngineReportDto>();
                        // Entries alternate ON/OFF, so each row pairs an entry with the one after it
                        for (int i = 0; i < mAcReportDataList.size(); i += 2) {
                            EngineReportDto mEngineReportDto = new EngineReportDto();
                            // For entries ON, OFF, ON, row 0 pairs indexes 0 and 1. Row 1 has only
                            // index 2, so its end fields stay null, the adapter hides the end
                            // cells and the duration runs to the current time.
                            int positionStart = i;
                            int positionEnd = i + 1;
                            if (positionStart < mAcReportDataList.size()) {

                                System.out.println("Hi start adds 00 " + mAcReportDataList.get(positionStart).getStartingAddress());
                                // The row shows a plain "ON" status rather than the raw alarm
                                // text.
                                if (mAcReportDataList.get(positionStart).getStartStatus() != null && mAcReportDataList.get(positionStart).getStartStatus().equalsIgnoreCase("A/C ON")) {
                                    mEngineReportDto.setStartingAddress(mAcReportDataList.get(positionStart).getStartingAddress());
                                    mEngineReportDto.setStartTime(mAcReportDataList.get(positionStart).getStartTime());
                                    mEngineReportDto.setStartLatitude(mAcReportDataList.get(positionStart).getStartLatitude());
                                    mEngineReportDto.setStartLongitude(mAcReportDataList.get(positionStart).getStartLongitude());
                                    mEngineReportDto.setStartStatus("ON");
                                }

                            }

                            if (positionEnd < mAcReportDataList.size()) {

                                System.out.println("Hi end adds 00 " + mAcReportDataList.get(positionEnd).getEndAddress());
                                if (mAcReportDataList.get(positionEnd).getEndStatus() != null && mAcReportDataList.get(positionEnd).getEndStatus().equalsIgnoreCase("A/C OFF")) {
                                    mEngineReportDto.setEndAddress(mAcReportDataList.get(positionEnd).getEndAddress());
                                    mEngineReportDto.setEndTime(mAcReportDataList.get(positionEnd).getEndTime());
                                    mEngineReportDto.setEndLatitude(mAcReportDataList.get(positionEnd).getEndLatitude());
                                    mEngineReportDto.setEndLongitude(mAcReportDataList.get(positionEnd).getEndLongitude());

                                    mEngineReportDto.setEndStatus("OFF");
                                }

                            }
                            // A row is added on every pass, even when neither status check
                            // matched.
                            mSecondaryEngineReportDataList.add(mEngineReportDto);
                        }

                        mSecondaryEngineReportData = mSecondaryEngineReportDataList;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("Hi ac on off list size is 22222:::" + mSecondaryEngineReportData.size());

                // With rows, the table is shown and the progress dialog stays up for another 3
                // seconds. Without rows, the no-record text is shown and the dialog closes at
                // once.
                if (mSecondaryEngineReportData != null && mSecondaryEngineReportData.size() > 0) {
                    mMainScrollView.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.VISIBLE);
                    mTxtNoRecord.setVisibility(View.GONE);
                    setTableLayoutData();
                    hideProgress(false);
                } else {
                    mMainScrollView.setVisibility(View.GONE);
                    lv.setAdapter(null);
                    lv.setVisibility(View.GONE);
                    mTxtNoRecord.setVisibility(View.VISIBLE);
                    hideProgress(true);
                }
            } else {
                // Only a null result, meaning an exception in doInBackground, shows the error
                // toast. An empty string just closes the progress dialog.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                }
                hideProgress(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the blocking dialog is up for the
            // whole request.
            showProgress();
        }
    }


    /**
     * Static dialog fragment for the start date. It opens on today's date in a dark device theme.
     * It writes the picked date to the start text view, found through its activity, and to the
     * static mStartDate in unpadded form: month index 2 and day 5 give "…-3-5 ".
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);

            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView txtView = (TextView) getActivity().findViewById(R.id.txt_start_date_value);
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("-").append(month + 1).append("-").append(day).append(" ");

            txtView.setText(sb);

            mStartDate = String.valueOf(sb);

        }
    }

    /**
     * Same as DatePickerDialogTheme, but it writes the end text view and mEndDate.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);

            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView txtView = (TextView) getActivity().findViewById(R.id.txt_end_date_value);
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("-").append(month + 1).append("-").append(day).append(" ");
            txtView.setText(sb);

            mEndDate = String.valueOf(sb);

        }
    }

    /**
     * osmdroid info window that shows the vehicle short name and the text given to its
     * constructor, sized to 80% of the screen width when opened.
     */
    private class MyInfoWindow extends InfoWindow {
        String text;

        public MyInfoWindow(int layoutResId, MapView mapView, String ptext) {
            super(layoutResId, mapView);
            text = ptext;

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onOpen(Object arg0) {
            // mView is the window's inflated layout, supplied by the osmdroid InfoWindow base
            // class from layoutResId.
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.map_info_layout);

            TextView txtDescription = (TextView) mView.findViewById(R.id.tv_txt_content);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
            width = displaymetrics.widthPixels;

            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.width = 80 * width / 100;
            txtParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(txtParams);

            Typeface myfont = TypefaceUtil.getMyFont(getApplicationContext());
            txtDescription.setTypeface(myfont);

            // Matches the Google map info window: vehicle short name, a line break, then the
            // stored text.
            txtDescription.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " \n" + text);
        }
    }


}
