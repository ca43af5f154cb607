/*
 * Shows the periods when the selected vehicle's engine was on within a chosen date and time range,
 * as a table whose rows can each open their start or end point on a Google map. onCreate sets a
 * default range and starts getPrimaryEngineOnData. That task downloads the location history, pairs
 * each ignition ON point with the next OFF point, and puts the rows in the static
 * mPrimaryEngineReportData list, which TableAdapter reads. A bottom sheet with date and time
 * pickers edits the static mStartDate and mEndDate and the instance time strings, and its done
 * button clears the table and runs the task again. setupGoogleMap uses the static map stored by
 * onMapReady and the static mLatitude and mLongitude that a row's map link writes just before
 * calling it.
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
import android.util.Log;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvatia.model.AcReportDto;
import com.alvatia.model.EngineReportDto;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HorizontalScrollView;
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

public class PrimaryEngineOnReportActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Screen size in pixels, filled in init and read again by the map-type dialog and the info
     * windows. The header and row code sizes every column as a percentage of these values.
     */
    static int width, height;
    /**
     * Static so that onPostExecute and the adapter's click listeners reach it. It is hidden
     * whenever the map layout is shown and made visible again when the map is closed.
     */
    static ListView lv;
    static LinearLayout mEngineReportDataMapLayout;
    /**
     * Static, and shared by the activity, the adapter and setData. Both onPostExecute and setData
     * replace it with a new list rather than filling it in place.
     */
    private static ArrayList<EngineReportDto> mPrimaryEngineReportData = new ArrayList<>();
    String mFromDate = null;
    /**
     * Dates as text in year-month-day order, split on "-", possibly ending with a space added by a
     * picker. They are static so the static picker fragments can write them. doInBackground trims
     * each one and joins it with its time before parsing, and showDateDialog splits it on "-".
     */
    static String mStartDate, mEndDate;
    TextView mTxtDateTime, mTxtStatus, mTxtDuration, mTxtAddress, mTxtMap, mTxtFromDate, mTxtEndDate, mTxtEndTime, mTxtFromTime, mTxtNoRecord;
    SharedPreferences sp;
    Button mBtnSubmit;
    private RecyclerView mRecyclerView;
    ImageView mChangeView;
    ProgressDialog pDialog;
    ConnectionDetector cd;
    ScrollView mMainScrollView;
    TableAdapter adapter;
    Toolbar mToolbar;
    BottomSheetBehavior behavior;
    View bottomSheet;
    boolean bottomSheetEnabled = false;
    /**
     * timeFormat gives the 12-hour text with seconds that doInBackground parses, for example
     * "02:05:00 PM" in an English locale. timeFormatShow drops the seconds for the labels, giving
     * "02:05 PM". Both use the default locale for the AM/PM marker.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");
    /**
     * Set by onClick before a picker opens and read by the picker callbacks, so each callback
     * knows which end of the range to write; isFromTime true means the start time and isFromDate
     * true means the start date.
     */
    boolean isFromTime = false;
    boolean isFromDate = false;
    private int hour;
    private int minute;
    private int day;
    private int year;
    private int month;
    static final int TIME_DIALOG_ID = 1111;
    static final int DATE_DIALOG_ID = 2222;
    boolean isMapPresent = false;
    boolean isHeaderPresent = false;
    /**
     * The last chosen hour (0 to 23) and minute for each end of the range, stored by updateTime so
     * that showTimeDialog can reopen each picker at its own value.
     */
    int mFromHourValue = 0, mFromMinuteValue = 0, mToHourValue = 0, mToMinuteValue = 0;
    String mFromTime, mToTime;
    TextView mTxtSelectedVehicle;
    /**
     * Camera zoom that setupGoogleMap uses when it centres on a point.
     */
    static float vehicle_zoom_level = 15.5F;
    /**
     * Stored in onMapReady. setupGoogleMap and the map-type radio buttons call it directly.
     */
    private static GoogleMap map;
    String mStartTimeValue, mEndTimeValue;
    String mStartTime, mEndTime;
    String mEndDateValue, mFromDateTxtValue;
    LinearLayout mGoogleMapLayout;
    /**
     * Coordinates of the point to show. A row's map link writes them immediately before
     * setupGoogleMap, and the info window for that marker reads them again later.
     */
    static double mLatitude, mLongitude;
    /**
     * Name of the chosen map type, compared case-insensitively by opptionPopUp to pre-check a
     * radio button. The spelling "Satelite" has to match where it is set and where it is compared.
     */
    String mSELECTED_MAP_TYPE = "Normal";
    private IMapController mapController;    //OSM MAP
    MapView mapview;
    boolean isOsmEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getApplicationContext();
        // osmdroid reads its configuration when its views are created, so it is loaded from the
        // default preferences before setContentView inflates the layout.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        setContentView(R.layout.activity_primary_engine_report);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // init runs right after setContentView because it looks up every view. It also records the
        // screen size that arrangeHeaderview and the adapter divide.
        init();

        // toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.primary_engine_report));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        setSupportActionBar(mToolbar);
        cd = new ConnectionDetector(getApplicationContext());

        // A non-blank stored "ip_adds" preference replaces Const.API_URL, which doInBackground
        // uses as the base of the request URL. A blank or missing preference keeps the current
        // value.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        //Table
        adapter = new TableAdapter(this);

        // Default range: the start date comes from Const.getTripYesterdayDate with the start time
        // at 00:00:00, and the end date and time come from now. The start time is set by hand
        // below, and the end time through updateTime with isFromTime false.
        mStartDate = Const.getTripYesterdayDate();
        mEndDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));

        // Midnight today gives the start strings: "12:00 AM" for the label and "12:00:00 AM" for
        // the request in an English locale. The hour and minute values stay 0, so the start picker
        // first opens at 0:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mFromHourValue = 0;
        mFromMinuteValue = 0;
        mStartTimeValue = timeFormatShow.format(calendar.getTime());
        mStartTime = timeFormat.format(calendar.getTime());

        //current time
        final Calendar calendarNow = Calendar.getInstance();
        hour = calendarNow.get(Calendar.HOUR_OF_DAY);
        minute = calendarNow.get(Calendar.MINUTE);
        // With isFromTime false, updateTime writes the end-time fields. It must run before
        // setBottomLayoutData, which copies all four range values into the bottom-sheet labels and
        // would otherwise show an empty end time.
        isFromTime = false;
        updateTime(hour, minute);
        setBottomLayoutData();

        bottomSheet = findViewById(R.id.bottom_sheet);
        // The behaviour handle is what the calendar menu item and the done button use to expand
        // and collapse the sheet. Both callbacks are empty.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // The toolbar arrow opens MapMenuActivity and finishes this screen, the same path that
        // onBackPressed takes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrimaryEngineOnReportActivity.this, MapMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The first fetch runs only when a connection is reported. Otherwise a toast is shown and
        // the table stays as init left it.
        if (cd.isConnectingToInternet()) {
            new getPrimaryEngineOnData().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        // The progress dialog is indeterminate and cannot be cancelled, so once showProgress shows
        // it, it stays until hideProgress runs at the end of onPostExecute.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        // The map layout starts hidden. A row's map link shows it, and the close menu item hides
        // it again.
        mEngineReportDataMapLayout = (LinearLayout) findViewById(R.id.temperature_data_map_view_layout);
        mEngineReportDataMapLayout.setVisibility(View.GONE);
        mChangeView = (ImageView) findViewById(R.id.temperature_data_map_ViewIcon);
        mChangeView.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        mMainScrollView = (ScrollView) findViewById(R.id.scrollview_layout);
        // The list and its scroll view start visible and the no-record text hidden. onPostExecute
        // switches these depending on whether rows came back.
        mMainScrollView.setVisibility(View.VISIBLE);
        lv = (ListView) findViewById(R.id.tstoppage_report_listView1);
        lv.setVisibility(View.VISIBLE);
        mTxtNoRecord = (TextView) findViewById(R.id.temperature_report_no_record_txt);
        mTxtNoRecord.setVisibility(View.GONE);
        //header view
        mTxtDateTime = (TextView) findViewById(R.id.engine_report_datetime_textView_header);
        mTxtStatus = (TextView) findViewById(R.id.engine_report_status_textView_header);
        mTxtDuration = (TextView) findViewById(R.id.engine_report_duration_textView_header);
        mTxtAddress = (TextView) findViewById(R.id.engine_report_nearest_location_textView_header);
        mTxtMap = (TextView) findViewById(R.id.engine_report_gmap_textView_header);
        //Bottomsheet view
        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnSubmit = (Button) findViewById(R.id.btn_done);
        mTxtSelectedVehicle = (TextView) findViewById(R.id.selected_vehicle_txt);
        mTxtSelectedVehicle.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
        mTxtFromTime.setOnClickListener(this);
        mTxtFromDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        //get height and width of the screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        //set value to common class
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        mGoogleMapLayout = (LinearLayout) findViewById(R.id.google_map_layout);
        RelativeLayout osmMapLayout = (RelativeLayout) findViewById(R.id.map_view_relativelayout);
        // The Google map layout is shown and the osmdroid layout hidden. getMapAsync calls
        // onMapReady later, so map stays null until that callback has run.
        mChangeView.setVisibility(View.VISIBLE);
        mGoogleMapLayout.setVisibility(View.VISIBLE);
        osmMapLayout.setVisibility(View.GONE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.temperature_data_map);
        mapFragment.getMapAsync(this);
        arrangeHeaderview();
    }

    /**
     * Gives the header columns fixed widths as percentages of the screen width, the same
     * percentages the rows use in getView, so the columns line up. With width 1080 and height
     * 1920: date 378 px, status, duration and map 324 px, address 648 px, side padding 21 px and
     * top and bottom padding 38 px.
     */
    private void arrangeHeaderview() {
        LinearLayout.LayoutParams topLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams1.width = width * 35 / 100;
        mTxtDateTime.setLayoutParams(topLayoutParams1);
        mTxtDateTime.setPadding(((width * 2) / 100), ((height * 2) / 100), ((width * 2) / 100), ((height * 2) / 100));
        mTxtDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams topLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams2.width = width * 30 / 100;
        mTxtStatus.setLayoutParams(topLayoutParams2);
        mTxtStatus.setPadding(((width * 2) / 100), ((height * 2) / 100), ((width * 2) / 100), ((height * 2) / 100));
        mTxtStatus.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mTxtDuration.setLayoutParams(topLayoutParams2);
        mTxtDuration.setPadding(((width * 2) / 100), ((height * 2) / 100), ((width * 2) / 100), ((height * 2) / 100));
        mTxtDuration.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mTxtMap.setLayoutParams(topLayoutParams2);
        mTxtMap.setPadding(((width * 2) / 100), ((height * 2) / 100), ((width * 2) / 100), ((height * 2) / 100));
        mTxtMap.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams topLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams3.width = width * 60 / 100;
        mTxtAddress.setLayoutParams(topLayoutParams3);
        mTxtAddress.setPadding(((width * 2) / 100), ((height * 2) / 100), ((width * 2) / 100), ((height * 2) / 100));
        mTxtAddress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Kept so the row map links can show the close item, which exists only after
     * onCreateOptionsMenu has inflated the menu.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_calendaricon_closeicon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The calendar item toggles the sheet. bottomSheetEnabled records which state was last
            // requested here or by the done button, and the next tap requests the other one.
            case R.id.action_calendar:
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
                break;
            // Closing the map hides the map layout, brings back the list and its scroll view, and
            // hides the close item itself until a map link shows it again.
            case R.id.action_map_close:
                mEngineReportDataMapLayout.setVisibility(View.GONE);
                isMapPresent = false;
                lv.setVisibility(View.VISIBLE);
                mMainScrollView.setVisibility(View.VISIBLE);
                item.setVisible(false);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.temperature_data_map_ViewIcon:
                opptionPopUp();
                break;
            // The start and end dates use separate fragments, and each writes its own label and
            // static date. isFromDate is still set for datePickerListener, which uses the flag.
            case R.id.txt_start_date_value:
                isFromDate = true;
                DialogFragment newFragment = new DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");
                break;
            case R.id.txt_end_date_value:
                isFromDate = false;
                DialogFragment newFragment1 = new DatePickerDialogTheme1();
                newFragment1.show(getFragmentManager(), "Theme");
                break;
            // Both time labels open the same picker. isFromTime, set just before, tells
            // showTimeDialog and updateTime which end to use.
            case R.id.txt_start_time_value:
                isFromTime = true;
                showTimeDialog();
                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showTimeDialog();
                break;
            // Done collapses the sheet and resets the flag. It then empties the shared list,
            // detaches the adapter and notifies it, so no rows from the old range stay on screen
            // while the task reloads with the current range.
            case R.id.btn_done:
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetEnabled = false;
                if (cd.isConnectingToInternet()) {
                    mPrimaryEngineReportData.clear();
                    lv.setAdapter(null);
                    adapter.notifyDataSetChanged();
                    new getPrimaryEngineOnData().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Each picker reopens at the last value chosen for that end of the range. Before any choice,
     * the start picker opens at 0:00 and the end picker at the time the screen opened, which
     * onCreate stores through updateTime.
     */
    private void showTimeDialog() {
        if (isFromTime) {
            hour = mFromHourValue;
            minute = mFromMinuteValue;
        } else {
            hour = mToHourValue;
            minute = mToMinuteValue;
        }
        TimePickerDialog dialog = new TimePickerDialog(this, timePickerListener, hour, minute, false);
        dialog.show();
    }

    /**
     * Reads the stored date back into picker values. Splitting "Y-03-05 " on "-" gives month 3 and
     * day 5 after trim. The month is lowered to 2 because DatePickerDialog counts months from 0.
     */
    private void showDateDialog() {
        if (isFromDate) {
            String[] arrDate = mStartDate.split("-");
            year = Integer.parseInt(arrDate[0].trim());
            month = Integer.parseInt(arrDate[1].trim()) - 1;
            day = Integer.parseInt(arrDate[2].trim());
        } else {
            String[] arrDate = mEndDate.split("-");
            year = Integer.parseInt(arrDate[0].trim());
            month = Integer.parseInt(arrDate[1].trim()) - 1;
            day = Integer.parseInt(arrDate[2].trim());
        }
        DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, year, month, day);
        dialog.show();
    }

    public void showProgress() {
        pDialog.show();
    }

    public void hideProgress() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The network fetch for the current range. onPreExecute shows the progress dialog on the UI
     * thread, doInBackground does the request, and onPostExecute builds the rows and updates the
     * views. Every run needs a new instance, which is why each caller constructs one.
     */
    private class getPrimaryEngineOnData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseString = null;
            try {
                // Each date is joined with its full time, for example "Y-03-05 02:05:00 PM", and
                // parsed to epoch milliseconds in the device time zone. A failed parse or a failed
                // request is caught below and returns null, which onPostExecute reports as an
                // error.
                String fromDate = mStartDate.trim() + " " + mStartTime.trim();
                String toDate = mEndDate.trim() + " " + mEndTime.trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                long startTimeLong = sdf.parse(fromDate).getTime();
                long endTimeLong = sdf.parse(toDate).getTime();
                HttpConfig httpConfig = new HttpConfig();
                // The query carries the vehicle id, the range in milliseconds and the user id. The
                // same variable is then reused to hold the response body.
                responseString = Const.API_URL + "/mobile/getVehicleHistory?vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&fromDateUTC=" + startTimeLong + "&toDateUTC=" + endTimeLong + "&userId=" + Constant.SELECTED_USER_ID;
                responseString = httpConfig.httpGet(responseString);
            } catch (Exception e) {
                e.printStackTrace();
                responseString = null;
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is replaced before parsing. A JSONException part way through therefore
            // leaves it empty, and the empty-list branch below shows the no-record view.
            mPrimaryEngineReportData = new ArrayList<>();
            // On a null or empty response the visibility of the list and the no-record text is
            // left as it was. A null one (the fetch failed) is also said in a toast.
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(result.trim());
                    if (jsonObj.has("vehicleLocations")) {
                        JSONArray resultSetJsonArray = jsonObj.getJSONArray("vehicleLocations");
                        ArrayList<AcReportDto> mArrayEngineReportData = new ArrayList<>();
                        // First pass, a two-state scan: with isStartData false it waits for an ON
                        // point, and with it true it waits for an OFF point. Points that repeat
                        // the current state, and points without ignitionStatus, are skipped. The
                        // kept entries therefore alternate between start-only and end-only,
                        // beginning with a start. For example, ON, ON, OFF, OFF, ON keeps the
                        // first ON, the first OFF and the last ON.
                        boolean isStartData = false;
                        for (int j = 0; j < resultSetJsonArray.length(); j++) {
                            JSONObject tmpJson = resultSetJsonArray.getJSONObject(j);
                            AcReportDto mReportDto = new AcReportDto();
                            if (tmpJson.has("ignitionStatus")) {
                                if (!isStartData) {
                                    if (tmpJson.getString("ignitionStatus") != null && tmpJson.getString("ignitionStatus").trim().equalsIgnoreCase("ON")){
                                        if (tmpJson.has("latitude")) {
                                            mReportDto.setStartLatitude(String.valueOf(tmpJson.getDouble("latitude")));
                                        }
                                        if (tmpJson.has("longitude")) {
                                            mReportDto.setStartLongitude(String.valueOf(tmpJson.getDouble("longitude")));
                                        }
                                        if (tmpJson.has("date")) {
                                            mReportDto.setStartTime(tmpJson.getLong("date"));
                                        }
                                        if (tmpJson.has("ignitionStatus")) {
                                            mReportDto.setStartStatus(tmpJson.getString("ignitionStatus"));
                                        }
                                        if (tmpJson.has("address")) {
                                            mReportDto.setStartingAddress(tmpJson.getString("address"));
                                        }
                                        mArrayEngineReportData.add(mReportDto);
                                        isStartData = true;
                                    }
                                } else {
                                    if (tmpJson.getString("ignitionStatus") != null && tmpJson.getString("ignitionStatus").trim().equalsIgnoreCase("OFF")) {
                                        if (tmpJson.has("latitude")) {
                                            mReportDto.setEndLatitude(String.valueOf(tmpJson.getDouble("latitude")));
                                        }
                                        if (tmpJson.has("longitude")) {
                                            mReportDto.setEndLongitude(String.valueOf(tmpJson.getDouble("longitude")));
                                        }
                                        if (tmpJson.has("date")) {
                                            mReportDto.setEndTime(tmpJson.getLong("date"));
                                        }
                                        if (tmpJson.has("ignitionStatus")) {
                                            mReportDto.setEndStatus(tmpJson.getString("ignitionStatus"));
                                        }
                                        if (tmpJson.has("address")) {
                                            mReportDto.setEndAddress(tmpJson.getString("address"));
                                        }
                                        mArrayEngineReportData.add(mReportDto);
                                        isStartData = false;
                                    }
                                }
                            }
                        }
                        // Second pass: because of the alternation, each even index holds a start
                        // and the following odd index holds its end, so the loop steps by 2 and
                        // merges each pair into one row. Three kept entries give two rows, and the
                        // second has no end fields set.
                        ArrayList<EngineReportDto> engineReportDtoArrayList = new ArrayList<>();
                        for (int i = 0; i < mArrayEngineReportData.size(); i = i + 2) {
                            EngineReportDto engineReportDto = new EngineReportDto();
                            if (i < mArrayEngineReportData.size() && mArrayEngineReportData.get(i).getStartStatus() != null && mArrayEngineReportData.get(i).getStartStatus().equalsIgnoreCase("ON")) {
                                engineReportDto.setStartingAddress(mArrayEngineReportData.get(i).getStartingAddress());
                                engineReportDto.setStartTime(mArrayEngineReportData.get(i).getStartTime());
                                engineReportDto.setStartLatitude(mArrayEngineReportData.get(i).getStartLatitude());
                                engineReportDto.setStartLongitude(mArrayEngineReportData.get(i).getStartLongitude());
                                engineReportDto.setStartStatus("ON");
                            }
                            if (i + 1 < mArrayEngineReportData.size() && mArrayEngineReportData.get(i + 1).getEndStatus() != null && mArrayEngineReportData.get(i + 1).getEndStatus().equalsIgnoreCase("OFF")) {
                                engineReportDto.setEndAddress(mArrayEngineReportData.get(i + 1).getEndAddress());
                                engineReportDto.setEndTime(mArrayEngineReportData.get(i + 1).getEndTime());
                                engineReportDto.setEndLatitude(mArrayEngineReportData.get(i + 1).getEndLatitude());
                                engineReportDto.setEndLongitude(mArrayEngineReportData.get(i + 1).getEndLongitude());
                                engineReportDto.setEndStatus("OFF");
                            }
                            engineReportDtoArrayList.add(engineReportDto);
                        }
                        mPrimaryEngineReportData = engineReportDtoArrayList;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The table is shown for one row or more. An empty list, or a response without
                // vehicleLocations, falls through to the no-record view.
                if (mPrimaryEngineReportData != null && mPrimaryEngineReportData.size() > 0) {
                    lv.setVisibility(View.VISIBLE);
                    mMainScrollView.setVisibility(View.VISIBLE);
                    mTxtNoRecord.setVisibility(View.GONE);
                    setTableLayoutData();
                } else {
                    lv.setAdapter(null);
                    lv.setVisibility(View.GONE);
                    mMainScrollView.setVisibility(View.GONE);
                    mTxtNoRecord.setVisibility(View.VISIBLE);
                }
            } else if (result == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
            hideProgress();
        }
    }


    /**
     * Binds mPrimaryEngineReportData to table rows. Each row is a horizontally scrollable view,
     * and all rows and the header share one horizontal offset, so the columns scroll together.
     */
    public class TableAdapter extends BaseAdapter {
        private String[] mHeader;
        private Context mContext;
        /**
         * The last horizontal offset from any row or the header. getView applies it to each row it
         * binds, so rows that scroll into view or are recycled line up with the rest.
         */
        private int mCurrentScroll;

        public TableAdapter(Context context) {
            super();
            mContext = context;
        }

        @Override
        public int getCount() {
            return mPrimaryEngineReportData != null ? mPrimaryEngineReportData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mPrimaryEngineReportData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View ids in column order: start time, end time, start status, end status, duration,
         * start address, end address, start map link, end map link. getView reads them by index.
         */
        private int mColResources[] = {R.id.engine_report_datetime_textView, R.id.engine_report_end_datetime_textView, R.id.engine_report_status_textView,
                R.id.engine_report_end_status_textView, R.id.engine_report_duration_textView, R.id.engine_report_nearest_location_textView,
                R.id.engine_report_nearest_end_location_textView, R.id.engine_report_gmap_textView, R.id.engine_report_end_gmap_textView};

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get a scroll listener. Recycled rows keep the one they were
            // given when first inflated.
            HorizontalScrollView view = null;
            final View tempView = convertView;
            if (tempView == null) {
                LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = (HorizontalScrollView) inflator.inflate(R.layout.engine_report_list_item_table_row, parent, false);
                view.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

                    @Override
                    public void onScrollChanged(View scrollView, int scrollX) {
                        mCurrentScroll = scrollX;
                        ListView list = (ListView) scrollView.getParent();
                        if (list == null)
                            return;
                        for (int i = 0; i < list.getChildCount(); i++) {
                            View child = list.getChildAt(i);
                            if (child instanceof HorizontalScrollView && child != scrollView) {
                                HorizontalScrollView scroll = (HorizontalScrollView) child;
                                if (scroll.getScrollX() != mCurrentScroll) {
                                    scroll.setScrollX(mCurrentScroll);
                                }
                            }
                        }
                    }
                });
            } else {
                view = (HorizontalScrollView) tempView;
            }

            view.setScrollX(mCurrentScroll);
            // Rows alternate background colours: even positions are white and odd positions light
            // gray.
            if (position % 2 == 0)
                view.setBackgroundColor(Color.WHITE);
            else
                view.setBackgroundColor(Color.LTGRAY);
            EngineReportDto mEngineReportDto;
            mEngineReportDto = mPrimaryEngineReportData.get(position);

            TextView txtStartTime = (TextView) view.findViewById(mColResources[0]);
            // Each cell is filled only when its value is present. Times of 0 or less count as
            // missing, and the others are formatted through Const.getAcReportTime.
            if (mEngineReportDto.getStartTime() > 0)
                txtStartTime.setText(Const.getAcReportTime(mEngineReportDto.getStartTime()));

            TextView txtEndTime = (TextView) view.findViewById(mColResources[1]);
            if (mEngineReportDto.getEndTime() > 0)
                txtEndTime.setText(Const.getAcReportTime(mEngineReportDto.getEndTime()));

            TextView txtStartStatus = (TextView) view.findViewById(mColResources[2]);
            if (mEngineReportDto.getStartStatus() != null)
                txtStartStatus.setText(mEngineReportDto.getStartStatus());

            TextView txtEndStatus = (TextView) view.findViewById(mColResources[3]);
            if (mEngineReportDto.getEndStatus() != null)
                txtEndStatus.setText(mEngineReportDto.getEndStatus());

            TextView txtDuration = (TextView) view.findViewById(mColResources[4]);
            // With both times set, the duration is end minus start, or 0 if the end is not later.
            // For example, start 1,000,000 and end 4,600,000 give 3,600,000 ms. A row without an
            // end time shows the time from its start until now.
            if (mEngineReportDto.getEndTime() > 0 && mEngineReportDto.getStartTime() > 0) {
                long mReportDuration = 0;
                if (mEngineReportDto.getEndTime() > mEngineReportDto.getStartTime())
                    mReportDuration = mEngineReportDto.getEndTime() - mEngineReportDto.getStartTime();
                txtDuration.setText(Const.getreportTimeValue(mReportDuration));
            } else {
                long mReportDuration = 0;
                mReportDuration = System.currentTimeMillis() - mEngineReportDto.getStartTime();
                txtDuration.setText(Const.getreportTimeValue(mReportDuration));
            }
            TextView txtStartAddress = (TextView) view.findViewById(mColResources[5]);
            if (mEngineReportDto.getStartingAddress() != null)
                txtStartAddress.setText(mEngineReportDto.getStartingAddress());

            TextView txtEndAddress = (TextView) view.findViewById(mColResources[6]);
            if (mEngineReportDto.getEndAddress() != null)
                txtEndAddress.setText(mEngineReportDto.getEndAddress());

            TextView startGMap = (TextView) view.findViewById(mColResources[7]);
            TextView endGMap = (TextView) view.findViewById(mColResources[8]);

            // Both map links show the same underlined "G-Map" text.
            SpannableString content = new SpannableString("G-Map");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            startGMap.setText(content);
            endGMap.setText(content);

            // arrange the list
            //start time
            LinearLayout.LayoutParams topLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Row cells use the header's widths plus a fixed height of 11% of the screen height. A
            // 1920 px screen gives 211 px. Vertical padding is 0 and side padding 2% of the width.
            topLayoutParams1.width = width * 35 / 100;
            topLayoutParams1.height = height * 11 / 100;
            txtStartTime.setLayoutParams(topLayoutParams1);
            txtStartTime.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtStartTime.setGravity(Gravity.CENTER);
            //end time
            txtEndTime.setLayoutParams(topLayoutParams1);
            txtEndTime.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtEndTime.setGravity(Gravity.CENTER);
            //start status
            LinearLayout.LayoutParams topLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayoutParams2.width = width * 30 / 100;
            topLayoutParams2.height = height * 11 / 100;
            txtStartStatus.setLayoutParams(topLayoutParams2);
            txtStartStatus.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtStartStatus.setGravity(Gravity.CENTER);
            //end status
            txtEndStatus.setLayoutParams(topLayoutParams2);
            txtEndStatus.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtEndStatus.setGravity(Gravity.CENTER);
            //duration
            txtDuration.setLayoutParams(topLayoutParams2);
            txtDuration.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtDuration.setGravity(Gravity.CENTER);
            //start g-map
            startGMap.setLayoutParams(topLayoutParams2);
            startGMap.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            startGMap.setGravity(Gravity.CENTER);
            //end g-map
            endGMap.setLayoutParams(topLayoutParams2);
            endGMap.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            endGMap.setGravity(Gravity.CENTER);
            //start add
            LinearLayout.LayoutParams topLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayoutParams4.width = width * 60 / 100;
            topLayoutParams4.height = height * 11 / 100;
            txtStartAddress.setLayoutParams(topLayoutParams4);
            txtStartAddress.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtStartAddress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //end add
            txtEndAddress.setLayoutParams(topLayoutParams4);
            txtEndAddress.setPadding(((width * 2) / 100), ((height * 0) / 100), ((width * 2) / 100), ((height * 0) / 100));
            txtEndAddress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // The listeners are attached again on every bind and capture the current position, so
            // a recycled row opens its own point. A click shows the close item, swaps the list for
            // the map, parses the stored coordinate strings into mLatitude and mLongitude, and
            // then calls setupGoogleMap with that point's address.
            startGMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.findItem(R.id.action_map_close).setVisible(true);
                    mEngineReportDataMapLayout.setVisibility(View.VISIBLE);
                    isMapPresent = true;
                    mMainScrollView.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                    mLatitude = Double.valueOf(mPrimaryEngineReportData.get(position).getStartLatitude());
                    mLongitude = Double.valueOf(mPrimaryEngineReportData.get(position).getStartLongitude());
                    String formattedAddress = mPrimaryEngineReportData.get(position).getStartingAddress();
                    setupGoogleMap(formattedAddress);
                }
            });

            endGMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.findItem(R.id.action_map_close).setVisible(true);
                    mEngineReportDataMapLayout.setVisibility(View.VISIBLE);
                    isMapPresent = true;
                    lv.setVisibility(View.GONE);
                    mMainScrollView.setVisibility(View.GONE);
                    mLatitude = Double.valueOf(mPrimaryEngineReportData.get(position).getEndLatitude());
                    mLongitude = Double.valueOf(mPrimaryEngineReportData.get(position).getEndLongitude());
                    String formattedAddress = mPrimaryEngineReportData.get(position).getEndAddress();
                    setupGoogleMap(formattedAddress);
                }
            });

            View verticalLine1 = view.findViewById(R.id.view1);
            View verticalLine2 = view.findViewById(R.id.view2);
            View verticalLine3 = view.findViewById(R.id.view3);
            View verticalLine4 = view.findViewById(R.id.view4);

            // The end columns and their first three dividers appear only when the row has an end
            // address. The end map link and the fourth divider appear only when both end
            // coordinates exist, so a row without an OFF point shows just its start cells.
            if (mPrimaryEngineReportData.get(position).getEndAddress() != null) {
                txtEndTime.setVisibility(View.VISIBLE);
                txtEndStatus.setVisibility(View.VISIBLE);
                txtEndAddress.setVisibility(View.VISIBLE);
                verticalLine1.setVisibility(View.VISIBLE);
                verticalLine2.setVisibility(View.VISIBLE);
                verticalLine3.setVisibility(View.VISIBLE);
            } else {
                txtEndTime.setVisibility(View.GONE);
                txtEndStatus.setVisibility(View.GONE);
                txtEndAddress.setVisibility(View.GONE);
                verticalLine1.setVisibility(View.GONE);
                verticalLine2.setVisibility(View.GONE);
                verticalLine3.setVisibility(View.GONE);
            }
            if (mPrimaryEngineReportData.get(position).getEndLatitude() != null && mPrimaryEngineReportData.get(position).getEndLongitude() != null) {
                endGMap.setVisibility(View.VISIBLE);
                verticalLine4.setVisibility(View.VISIBLE);
            } else {
                endGMap.setVisibility(View.GONE);
                verticalLine4.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Builds a header with the same scroll syncing as the rows and the same column
         * percentages, so it stays aligned with them. It uses only left padding and does not set a
         * height.
         */
        public View getHeaderView(ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HorizontalScrollView view;
            view = (HorizontalScrollView) mInflater.inflate(R.layout.engine_report_list_item_table_header, parent, false);
            view.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {

                @Override
                public void onScrollChanged(View scrollView, int scrollX) {
                    mCurrentScroll = scrollX;
                    ListView list = (ListView) scrollView.getParent();
                    if (list == null)
                        return;
                    for (int i = 0; i < list.getChildCount(); i++) {
                        View child = list.getChildAt(i);
                        if (child instanceof HorizontalScrollView && child != scrollView) {
                            HorizontalScrollView scroll = (HorizontalScrollView) child;
                            if (scroll.getScrollX() != mCurrentScroll) {
                                scroll.setScrollX(mCurrentScroll);
                            }
                        }
                    }
                }
            });
            TextView txtDateTime = (TextView) view.findViewById(R.id.engine_report_datetime_textView_header);
            TextView txtStatus = (TextView) view.findViewById(R.id.engine_report_status_textView_header);
            TextView txtDuration = (TextView) view.findViewById(R.id.engine_report_duration_textView_header);
            TextView txtAddress = (TextView) view.findViewById(R.id.engine_report_nearest_location_textView_header);
            TextView txtGMap = (TextView) view.findViewById(R.id.engine_report_gmap_textView_header);

            LinearLayout.LayoutParams topLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayoutParams1.width = width * 35 / 100;
            txtDateTime.setLayoutParams(topLayoutParams1);
            txtDateTime.setPadding(((width * 2) / 100), 0, 0, 0);
            txtDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams topLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayoutParams2.width = width * 30 / 100;
            txtStatus.setLayoutParams(topLayoutParams2);
            txtStatus.setPadding(((width * 2) / 100), 0, 0, 0);
            txtStatus.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtDuration.setLayoutParams(topLayoutParams2);
            txtDuration.setPadding(((width * 2) / 100), 0, 0, 0);
            txtDuration.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtGMap.setLayoutParams(topLayoutParams2);
            txtGMap.setPadding(((width * 2) / 100), 0, 0, 0);
            txtGMap.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams topLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topLayoutParams4.width = width * 60 / 100;
            txtAddress.setLayoutParams(topLayoutParams4);
            txtAddress.setPadding(((width * 2) / 100), 0, 0, 0);
            txtAddress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            return view;
        }

        /**
         * Points the shared static list at the given one and redraws. setTableLayoutData passes
         * the list that is already stored.
         */
        public void setData(ArrayList<EngineReportDto> mPrimaryEngineReportData) {
            PrimaryEngineOnReportActivity.mPrimaryEngineReportData = mPrimaryEngineReportData;
            notifyDataSetChanged();
        }
    }


    /**
     * The adapter is attached again because the done button detaches it. The height helper runs
     * last, so it works on the rows from the new data.
     */
    public void setTableLayoutData() {
        lv.setAdapter(adapter);
        adapter.setData(mPrimaryEngineReportData);
        adapter.notifyDataSetChanged();
        ListViewWrap.setListViewHeightBasedOnChildren(lv);
    }

    /**
     * Builds a zero-padded date with a trailing space from the picker values. Month index 2 and
     * day 5 give "Y-03-05 ", because the month is raised by 1 before padding. isFromDate chooses
     * whether the start or the end date and label are written.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            StringBuilder fromDate = new StringBuilder();
            fromDate.append(year).append("-");
            fromDate.append(getMonthValue(month + 1)).append("-");
            fromDate.append(getMonthValue(day)).append(" ");
            if (isFromDate) {
                mStartDate = String.valueOf(fromDate);
                mTxtFromDate.setText(fromDate);
            } else {
                mEndDate = String.valueOf(fromDate);
                mTxtEndDate.setText(fromDate);
            }
        }
    };

    /**
     * Hands the chosen time to updateTime, which uses isFromTime to choose the end of the range it
     * writes.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            updateTime(hour, minute);
        }
    };

    /**
     * Copies the current range into the four bottom-sheet labels. onCreate calls it once, after
     * both the start and end time strings exist.
     */
    private void setBottomLayoutData() {
        mTxtFromDate.setText(mStartDate);
        mTxtEndDate.setText(mEndDate);
        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
    }

    /**
     * Pads one-digit numbers with a leading zero: 3 becomes "03" and 12 stays "12". It is used for
     * days as well as months.
     */
    private String getMonthValue(int month) {
        String monthVal;
        monthVal = String.valueOf(month);
        if (monthVal.length() == 1) {
            monthVal = "0" + monthVal;
        }
        return monthVal;
    }


    /**
     * Dialog creation by id through the older Activity dialog API. The time branch reopens at the
     * stored values the same way showTimeDialog does. The date branch opens at today's date taken
     * from Calendar.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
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
                    String[] arrDate = mStartDate.split("-");
                    year = Integer.parseInt(arrDate[0]);
                    month = Integer.parseInt(arrDate[0]);
                    day = Integer.parseInt(arrDate[0]);
                } else {
                    String[] arrDate = mEndDate.split("-");
                    year = Integer.parseInt(arrDate[0]);
                    month = Integer.parseInt(arrDate[0]);
                    day = Integer.parseInt(arrDate[0]);
                }
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Builds today's calendar at the given hour and minute and formats it three ways. For (14, 5)
     * that gives "02:05:00 PM" for the request and "02:05 PM" for the label in an English locale.
     * The HH and mm patterns give the 24-hour values 14 and 5 that showTimeDialog reopens with.
     */
    private void updateTime(int selectedHour, int selectedMinute) {
        final Calendar calendarTime = Calendar.getInstance();
        calendarTime.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendarTime.set(Calendar.MINUTE, selectedMinute);
        calendarTime.set(Calendar.SECOND, 0);
        calendarTime.set(Calendar.MILLISECOND, 0);
        String time1 = timeFormatShow.format(calendarTime.getTime());
        String time = timeFormat.format(calendarTime.getTime());
        SimpleDateFormat hours = new SimpleDateFormat("HH");
        SimpleDateFormat minut = new SimpleDateFormat("mm");
        if (isFromTime) {
            mStartTime = time;
            mStartTimeValue = time1;
            mFromHourValue = Integer.valueOf(hours.format(calendarTime.getTime()));
            mFromMinuteValue = Integer.valueOf(minut.format(calendarTime.getTime()));
            mTxtFromTime.setText(mStartTimeValue);
        } else {
            mEndTime = time;
            mEndTimeValue = time1;
            mTxtEndTime.setText(mEndTimeValue);
            mToHourValue = Integer.valueOf(hours.format(calendarTime.getTime()));
            mToMinuteValue = Integer.valueOf(minut.format(calendarTime.getTime()));
        }
    }

    /**
     * A start-date picker that opens at today's date in the dark device theme. It writes the start
     * label and the static mStartDate without zero padding, so month index 2 and day 5 give "Y-3-5
     * ". doInBackground and showDateDialog split or parse this in the same way as a padded date.
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener {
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

            TextView tv = (TextView) getActivity().findViewById(R.id.txt_start_date_value);
            StringBuilder fromDate = new StringBuilder();
            fromDate.append(year).append("-");
            fromDate.append(month + 1).append("-");
            fromDate.append(day).append(" ");
            tv.setText(fromDate);
            Log.d("primarmDate2",""+fromDate);
            mStartDate = String.valueOf(fromDate);
        }

    }
    /**
     * The end-date counterpart of DatePickerDialogTheme. It writes the end label and the static
     * mEndDate in the same unpadded form with a trailing space.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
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

            TextView tv = (TextView) getActivity().findViewById(R.id.txt_end_date_value);
            StringBuilder fromDate = new StringBuilder();
            fromDate.append(year).append("-");
            fromDate.append(month + 1).append("-");
            fromDate.append(day).append(" ");
            tv.setText(fromDate);
            mEndDate = String.valueOf(fromDate);
        }

    }

    //Dialog to select the background MAP TYPE
    private void opptionPopUp() {
        // Shows a dialog with only the Google map-type radio group. The other group is cleared and
        // hidden, and the four buttons are then pre-checked from mSELECTED_MAP_TYPE.
        final RadioButton rbNormal, rbSatellite, rbHybrid, rbTerrain;
        final Dialog dialog = new Dialog(PrimaryEngineOnReportActivity.this);
        //Remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_popup);
        dialog.show();
        RadioGroup mRadioGroup = (RadioGroup) dialog.findViewById(R.id.rg_home_views);
        RadioGroup mOsmGroup = (RadioGroup) dialog.findViewById(R.id.rg_history_views);
        mOsmGroup.clearCheck();
        mOsmGroup.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.VISIBLE);
        rbNormal = (RadioButton) dialog.findViewById(R.id.rb_home_normal);
        rbSatellite = (RadioButton) dialog.findViewById(R.id.rb_home_satellite);
        rbTerrain = (RadioButton) dialog.findViewById(R.id.rb_home_terrain);
        rbHybrid = (RadioButton) dialog.findViewById(R.id.rb_home_hybrid);
        // Exactly one button is checked, matching the stored name. If the name matches none of the
        // four, the layout's own checked state stays as it is.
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
        // Each button sets the map type on the stored map, records its name for the next time the
        // dialog opens, and closes the dialog.
        rbNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mSELECTED_MAP_TYPE = "Normal";
                dialog.dismiss();
            }
        });
        rbSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSELECTED_MAP_TYPE = "Satelite";
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                dialog.dismiss();
            }
        });
        rbTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSELECTED_MAP_TYPE = "Terrain";
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                dialog.dismiss();
            }
        });
        rbHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSELECTED_MAP_TYPE = "Hybrid";
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                dialog.dismiss();
            }
        });

        // Button sizes come from fresh screen metrics. Width 1080 and height 1920 give buttons 540
        // px wide and 108 px high, with top and left margins of 76 px. Only the last button gets a
        // bottom margin.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        text_params.width = width * 50 / 100;
        text_params.height = width * 10 / 100;
        text_params.topMargin = (height * 4) / 100;
        text_params.gravity = Gravity.CENTER;
        text_params.leftMargin = (height * 4) / 100;
        rbNormal.setLayoutParams(text_params);
        rbSatellite.setLayoutParams(text_params);
        rbTerrain.setLayoutParams(text_params);
        LinearLayout.LayoutParams text_params_hybrid = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        text_params_hybrid.width = width * 50 / 100;
        text_params_hybrid.height = width * 10 / 100;
        text_params_hybrid.topMargin = (height * 4) / 100;
        text_params_hybrid.gravity = Gravity.CENTER;
        text_params_hybrid.leftMargin = (height * 4) / 100;
        text_params_hybrid.bottomMargin = (height * 4) / 100;
        rbHybrid.setLayoutParams(text_params_hybrid);
        // Text size steps with the pixel width: 1080 gives 16, 550 gives 15, 400 gives 14 and 240
        // gives 13.
        if (width >= 600) {
            rbNormal.setTextSize(16);
            rbSatellite.setTextSize(16);
            rbTerrain.setTextSize(16);
            rbHybrid.setTextSize(16);
        } else if (width > 501 && width < 600) {
            rbNormal.setTextSize(15);
            rbSatellite.setTextSize(15);
            rbTerrain.setTextSize(15);
            rbHybrid.setTextSize(15);
        } else if (width > 260 && width < 500) {
            rbNormal.setTextSize(14);
            rbSatellite.setTextSize(14);
            rbTerrain.setTextSize(14);
            rbHybrid.setTextSize(14);
        } else if (width <= 260) {
            rbNormal.setTextSize(13);
            rbSatellite.setTextSize(13);
            rbTerrain.setTextSize(13);
            rbHybrid.setTextSize(13);
        }
    }

    public void setupGoogleMap(String formattedAddress) {
        // Removes any previous marker before adding the new one, so only one point is on the map
        // at a time.
        if (map != null) {
            map.clear();
        }

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.custommarker, null);
        ImageView makerImage = (ImageView) markerView.findViewById(R.id.id_custom_marker_icon);
        makerImage.setImageResource(R.drawable.grey_custom_marker_icon);
        ImageView mVehicleImageViewInMarker = (ImageView) markerView.findViewById(R.id.id_vehicle_in_marker);
        mVehicleImageViewInMarker.setVisibility(View.GONE);

        // The camera animates to mLatitude and mLongitude at vehicle_zoom_level. The bottom
        // padding set in onMapReady moves the centre upward.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(mLatitude, mLongitude)).zoom(vehicle_zoom_level).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Returning null from getInfoWindow keeps the default window frame and fills it with
        // getInfoContents. The content is 80% of the screen width and shows the vehicle short name
        // on one line and the address passed in on the next.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.map_info_txt_layout, null);
                // Getting width and height of the screen
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                height = metrics.heightPixels;
                width = metrics.widthPixels;
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.map_info_layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = width * 80 / 100;
                params.gravity = Gravity.CENTER;
                ll.setLayoutParams(params);
                TextView tv = (TextView) v.findViewById(R.id.tv_txt_content);
                Typeface myTypeface = TypefaceUtil.getMyFont(getApplicationContext());
                tv.setTypeface(myTypeface);
                StringBuffer stringBuffer = new StringBuffer();
                Geocoder geocoder;
                List<Address> addresses = null;
                geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // Catch invalid latitude or longitude values.
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        stringBuffer.append(address.getAddressLine(i) + ",");
                    }
                } else {
                    stringBuffer.append("No address found");
                }
                tv.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " \n" + formattedAddress);
                return v;
            }
        });
        // The marker uses the default pin in azure. showInfoWindow opens its window at once, so
        // the address appears without a tap.
        MarkerOptions mvehicle = new MarkerOptions().position(new LatLng(mLatitude, mLongitude));
        BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        mvehicle.icon(icon);
        map.addMarker(mvehicle).showInfoWindow();

    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        // Map padding moves the controls and the camera centre. The 150 px at the bottom lifts the
        // controls by that amount and the centre, the middle of the padded area, by half of it.
        map.setPadding(1, 1, 1, 150);
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(PrimaryEngineOnReportActivity.this, MapMenuActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * An osmdroid info window for the layout given to its constructor. When it opens, it sizes its
     * layout to 80% of the screen width and shows the vehicle short name above the text given at
     * construction. onClose does nothing.
     */
    private class MyInfoWindow extends InfoWindow {
        String text;

        public MyInfoWindow(int layoutResId, MapView mapView, String text) {
            super(layoutResId, mapView);
            this.text = text;
        }

        @Override
        public void onOpen(Object o) {
            LinearLayout ll = (LinearLayout) mView.findViewById(R.id.map_info_layout);
            TextView tv = (TextView) mView.findViewById(R.id.tv_txt_content);
            // Getting width and height of the screen
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = (width * 80) / 100;
            params.gravity = Gravity.CENTER;
            ll.setLayoutParams(params);
            Typeface myTypeface = TypefaceUtil.getMyFont(getApplicationContext());
            tv.setTypeface(myTypeface);
            tv.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " \n" + text);
        }

        @Override
        public void onClose() {
        }
    }
}
