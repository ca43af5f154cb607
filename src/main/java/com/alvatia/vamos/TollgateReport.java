/*
 * Shows a report of tollgate passages for one selected group over a date-time range, as a table
 * that scrolls sideways, with a map panel that marks the position of one row. On start it sets the
 * range to run from midnight to the current time, loads the user's groups into a spinner, and
 * starts loading the map. Picking a group, or pressing Done, runs getTollgateReport. That task
 * turns the range into epoch milliseconds, calls the server and flattens the JSON reply into
 * mtollgateData, which TableAdapter reads directly instead of keeping a copy. The pickers, the
 * range sheet and the request all share the range strings, and isFromTime must be set before a
 * time picker opens because updateTime uses it to choose which side to write.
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
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvatia.model.TollgateDto;
import com.alvatia.model.Tollmodel;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.DaoHandler;
import com.alvatia.utils.HorizontalScrollView;
import com.alvatia.utils.TypefaceUtil;
import com.alvatia.utils.UnCaughtException;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.views.MapView;

public class TollgateReport extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Set only in onMapReady once the fragment's map is ready. setupGoogleMap draws on it, so the
     * map must be ready before a row's Link is tapped.
     */
    private static GoogleMap map;
    static boolean isOsmEnabled = true;

    static MapView mapview;

    /**
     * Shared Const instance; the popup dialog's date pickers format their picked dates through it.
     */
    static Const cons;
    private IMapController mapController;
    View bottomSheet;
    BottomSheetBehavior behavior;

    /**
     * Camera zoom used by setupGoogleMap when it centres on a row's position.
     */
    static float vehicle_zoom_level = 15.5f;
    TextView fromdate, todate, fromdatevalue, todatevalue;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private static final int SERIES_NR = 2;
    ImageView changeView;
    ImageView mImgDataViewChange;

    static LinearLayout mTollgateDataMapLayout;
    /**
     * Position of the row whose Link was last tapped. The row's click handler writes it and
     * setupGoogleMap reads it straight after.
     */
    static double mLatitude, mLongitude;

    LinearLayout mGoogleMapLayout;
    ImageView mImgChangeDate;
    TextView mTxtNoRecord;
    private static List<TollgateDto> mData = new ArrayList<TollgateDto>();
    private static List<TollgateDto> mDatalis = new ArrayList<TollgateDto>();
    View v1, v2, v3;
    /**
     * Screen size in pixels, set by screenArrange and read by the layout code here and in
     * TableAdapter.
     */
    static int width, height;
    TextView mTxtFromDate, mTxtFromTime, mTxtEndDate, mTxtEndTime;
    TextView mBtnSubmit;
    boolean isFromTime = false;
    static ListView lv;
    LinearLayout bottomlyt;
    Dialog marker_info_dialog;
    TextView id_from_date, id_to_date, id_from_time, id_to_time;
    static String musername;
    boolean from_date, to_date;
    TextView mTxtstart, mTxtend;
    Spinner groupSpinner;
    ConnectionDetector cd;

    boolean ischecked = false;
    String firstname;
    String lastname;
    ImageView mBackArrow;
    TextView mHeadTitle;
    BarChart chart;
    /**
     * Start hour (24-hour) and minute, kept by updateTime so that showTimeDialog can reopen the
     * picker at the last choice; onCreate starts them at midnight.
     */
    int mFromHourValue = 0;
    int mFromMinuteValue = 0;

    /**
     * End-side counterparts. onCreate sets them from the current time through updateTime.
     */
    int mToHourValue = 0;
    int mToMinuteValue = 0;

    /**
     * mGroupList holds the raw group entries and mGroupSpinnerList the shown names, at the same
     * indices; onItemSelected reads both with one index.
     */
    List<String> mGroupList = new ArrayList<String>();
    List<String> mGroupSpinnerList = new ArrayList<String>();
    // Variables
    String mUserId, mSelectedGroup, mStartTimeValue, mEndTimeValue;
    SharedPreferences sp;
    /**
     * The range that getTollgateReport sends. Dates are year-month-day text; times are the text
     * written by updateTime or by the popup dialog. The range sheet, the popup dialog and the
     * pickers write these fields, and the request only reads them.
     */
    String mStrFromDate, mStrToDate, mStrFromTime, mStrToTime;
    // TableLayout
    TableAdapter adapter;
    /**
     * timeFormat gives the long form stored for requests, and timeFormatShow the shorter form
     * shown in the range sheet.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");

    /**
     * Tracks whether the range sheet is showing; each tap on mImgChangeDate flips it.
     */
    boolean bottomSheetEnabled = false;
    /**
     * Set once the table header has been added, so later reports do not add a second header to the
     * ListView.
     */
    boolean isHeaderPresent = false;
    /**
     * Rows of the current report. TableAdapter reads this field directly, and onPostExecute
     * replaces it with a new list before filling it.
     */
    private List<TollgateDto> mtollgateData = new ArrayList<>();
    List<Tollmodel>mtollGroupList=new ArrayList<>();
    List<Tollmodel>mtolldataList=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the layout is set, so later uncaught exceptions on any thread with no
        // handler of its own go to this handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(TollgateReport.this));

        setContentView(R.layout.activity_tollgate_report);
        cons = new Const();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        // getString falls back to "", so only a saved address that is not blank replaces
        // Const.API_URL. That value is static, so every later request from anywhere in the app
        // uses it.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");

        }

        init();
        screenArrange();

        // screenArrange must run before this and before any row is drawn, because TableAdapter
        // sizes its cells from the static width and height that screenArrange sets.
        adapter = new TableAdapter(TollgateReport.this);


        mStrFromDate = Const.getCurrentDate();
        mStrToDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));

        // Midnight today is the default start of the range. Only its time part is kept here, in
        // mStrFromTime; the start date comes from Const.getCurrentDate.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mFromHourValue = 0;
        mFromMinuteValue = 0;

        mStrFromTime = timeFormat.format(calendar.getTime());

        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // With isFromTime false, updateTime writes the end side. At 09:30 it sets mStrToTime to
        // "09:30:00 AM", mEndTimeValue to "09:30 AM", mToHourValue to 9 and mToMinuteValue to 30.
        isFromTime = false;
        // Set current time into output textview
        updateTime(hour, minute);

        fromdatevalue.setText(mStrFromDate);
        todatevalue.setText(mStrToDate);

        // Loads the user's groups and fills the spinner. The listener that fetches reports is
        // registered below, after this call.
        try {
            queryUserDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        // Each of these goes to onClick(View) below, which tells them apart by view id.
        mTxtFromTime.setOnClickListener(this);
        mTxtFromDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        // Leaving returns to VehicleListActivity and finishes this activity, as onBackPressed also
        // does.
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TollgateReport.this, VehicleListActivity.class));
                TollgateReport.this.finish();
            }
        });


        mImgChangeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the range sheet and hides the list; the next tap hides the
                // sheet and shows the list again.
                // The time texts set here are display only; the request uses mStrFromTime and
                // mStrToTime.
                if (bottomSheetEnabled == false) {
                    lv.setVisibility(View.GONE);
                    bottomlyt.setVisibility(View.VISIBLE);
                    mTxtFromDate.setText(mStrFromDate);
                    mTxtEndDate.setText(mStrToDate);
                    String datetime = new SimpleDateFormat("HH:mm:ss").format(new Date());
                    mTxtFromTime.setText("00:00:00");
                    mTxtEndTime.setText(datetime);
                } else {
                    bottomlyt.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }

                if (bottomSheetEnabled) {
                    bottomSheetEnabled = false;
                } else {
                    bottomSheetEnabled = true;
                }
            }
        });

        // Picking a group starts a report for the current range; the placeholder "Select" starts
        // nothing.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // mSelectedGroup takes the full group entry, and that entry is what the request
                // sends. The saved preference keeps only the shown name, the part before ':'.
                // Index i is valid in both lists because setDropDownData builds them in step.
                mSelectedGroup = mGroupList.get(i);
                saveSelectedGroup(mGroupSpinnerList.get(i));
                if (!mSelectedGroup.equalsIgnoreCase("Select")) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        new getTollgateReport().execute();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please check your network connection",
                                Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // updates the time we display in the TextView
    private void updateTime(int hours, int mins) {

        // Builds today's date at the given hour and minute with zero seconds, then formats it
        // three ways: the long 12-hour form for requests, the short form for display, and the
        // 24-hour hour and minute as integers for reopening the picker.
        Calendar datetime = Calendar.getInstance();
        datetime.set(Calendar.HOUR_OF_DAY, hours);
        datetime.set(Calendar.MINUTE, mins);
        datetime.set(Calendar.SECOND, 0);
        datetime.set(Calendar.MILLISECOND, 0);

        String shortTimeVal = timeFormatShow.format(datetime.getTime());
        String longTimeVal = timeFormat.format(datetime.getTime());

        final SimpleDateFormat sdfHours = new SimpleDateFormat("HH");
        final SimpleDateFormat sdfMinutes = new SimpleDateFormat("mm");

        // isFromTime chooses the side to write, so callers must set it before this runs. onClick
        // does so before showTimeDialog, and onCreate does so before its own call.
        if (isFromTime) {
            mStrFromTime = longTimeVal;
            mStartTimeValue = shortTimeVal;
            mFromHourValue = Integer.valueOf(sdfHours.format(datetime.getTime()));
            mFromMinuteValue = Integer.valueOf(sdfMinutes.format(datetime.getTime()));
            mTxtFromTime.setText(mStartTimeValue);
        } else {
            mStrToTime = longTimeVal;
            mEndTimeValue = shortTimeVal;
            mTxtEndTime.setText(mEndTimeValue);
            mToHourValue = Integer.valueOf(sdfHours.format(datetime.getTime()));
            mToMinuteValue = Integer.valueOf(sdfMinutes.format(datetime.getTime()));
        }
    }

    /**
     * Binds the views, hides the map panel and starts loading the map. Loading is asynchronous, so
     * the map field stays unset until onMapReady runs.
     */
    public void init() {

        lv = (ListView) findViewById(R.id.executive_report_listView1);
        chart = (BarChart) findViewById(R.id.chart);
        groupSpinner = (Spinner) findViewById(R.id.executive_report_groupspinner);

        // Google Map
        mGoogleMapLayout = (LinearLayout) findViewById(R.id.google_map_layout);
        RelativeLayout mapview_RL = (RelativeLayout) findViewById(R.id.map_view_relativelayout);

        changeView = (ImageView) findViewById(R.id.temperature_data_map_ViewIcon);
        changeView.setOnClickListener(this);

        fromdate = (TextView) findViewById(R.id.from_date_text);
        todate = (TextView) findViewById(R.id.to_date_text);
        fromdatevalue = (TextView) findViewById(R.id.from_date_value);
        todatevalue = (TextView) findViewById(R.id.to_date_value);

        bottomlyt = (LinearLayout) findViewById(R.id.bottom_layout);
        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnSubmit = (Button) findViewById(R.id.btn_done);

        mTollgateDataMapLayout = (LinearLayout) findViewById(R.id.temperature_data_map_view_layout);
        // The map panel starts hidden. A row's Link shows it and hides the list.
        mTollgateDataMapLayout.setVisibility(View.GONE);

        v1 = (View) findViewById(R.id.view_vertical);
        v2 = (View) findViewById(R.id.view_vertical1);
        mTxtNoRecord = (TextView) findViewById(R.id.executive_report_no_record_txt);
        mBackArrow = (ImageView) findViewById(R.id.executive_report_view_Back);
        mHeadTitle = (TextView) findViewById(R.id.executive_report_tvTitle);
        mImgChangeDate = (ImageView) findViewById(R.id.executive_report_change_date);

        fromdate.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        todate.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        fromdatevalue.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        todatevalue.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        mHeadTitle.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        Log.d("googlemap", "success");

        changeView.setVisibility(View.VISIBLE);
        mGoogleMapLayout.setVisibility(View.VISIBLE);
        // Only the Google map layout is shown; the holder for the osmdroid view stays hidden.
        mapview_RL.setVisibility(View.GONE);
        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map);
        // The result arrives in onMapReady, because this activity is the OnMapReadyCallback.
        mapFrag.getMapAsync(this);
    }



    /**
     * Stores the shown group name under "selected_group", which setDropDownData reads to restore
     * the spinner position next time. commit() writes synchronously, and any exception is only
     * printed.
     */
    private void saveSelectedGroup(String groupName) {
        try {
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("selected_group", groupName);
            spe.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a modal range dialog prefilled with the current range dates, "00:00:00" and the
     * current 24-hour time. Done copies its four texts into the range fields and fetches the
     * report. Returns true after showing the dialog.
     */
    private boolean showVehicleInfoDialog() {
        marker_info_dialog = new Dialog(TollgateReport.this);
        marker_info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        marker_info_dialog.setContentView(R.layout.trip_summary_popup_layout);
        marker_info_dialog.setCancelable(false);

        LinearLayout lyt_from_date = (LinearLayout) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_from_datetime_layout);
        TextView veh_name = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_vehicleid);
        TextView fromBar1 = (TextView) marker_info_dialog.findViewById(R.id.trip_summ_divider_txt_1);
        TextView fromBar2 = (TextView) marker_info_dialog.findViewById(R.id.trip_summ_divider_txt_2);
        TextView from_date_label = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_from_label);
        TextView id_to_time_lbl = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_to_time_label);
        id_from_date = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_from_date);
        TextView todate_label1 = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_to_date_label);
        TextView id_from_time_lbl = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_from_time_label);
        id_to_date = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_to_date);
        id_from_time = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_from_time);
        id_to_time = (TextView) marker_info_dialog.findViewById(R.id.id_date_time_to_time);
        Button btnDone = (Button) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_done);
        Button btnCancel = (Button) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_cancel);


        id_from_date.setText(mStrFromDate);
        id_to_date.setText(mStrToDate);
        String datetime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        id_from_time.setText("00:00:00");
        id_to_time.setText(datetime);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Copies the width and height fields set by screenArrange into Constant.
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        LinearLayout.LayoutParams lytBtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each label and value gets 40% of the screen width, for example 432 px on a 1080 px
        // screen.
        lytBtn.width = width * 40 / 100;
        lytBtn.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        from_date_label.setLayoutParams(lytBtn);
        id_from_date.setLayoutParams(lytBtn);
        todate_label1.setLayoutParams(lytBtn);
        id_to_date.setLayoutParams(lytBtn);
        todate_label1.setLayoutParams(lytBtn);
        id_to_date.setLayoutParams(lytBtn);
        todate_label1.setLayoutParams(lytBtn);
        id_to_date.setLayoutParams(lytBtn);
        id_from_time_lbl.setLayoutParams(lytBtn);
        id_from_time.setLayoutParams(lytBtn);
        id_to_time_lbl.setLayoutParams(lytBtn);
        id_to_time.setLayoutParams(lytBtn);

        // Same pixel thresholds as screenArrange.
        if (width >= 600) {
            id_from_date.setTextSize(17);
            id_to_date.setTextSize(17);
            id_from_time.setTextSize(17);
            id_to_time.setTextSize(17);

        } else if (width >= 500 && width < 600) {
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

        veh_name.setText("Executive Report");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each call of this method.
                marker_info_dialog.dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done goes ahead only with a connection. Without one, the dialog stays open and a
                // toast is shown.
                if (cd.isConnectingToInternet()) {
                    marker_info_dialog.dismiss();
                    // A new adapter and an empty row list clear the old table before the request.
                    // The list stays detached until setTableLayoutData attaches the new adapter
                    // once rows arrive.
                    adapter = null;
                    adapter = new TableAdapter(TollgateReport.this);
                    mtollgateData.clear();
                    lv.setAdapter(null);
                    // The range is read back from the dialog texts, so the times here are in the
                    // 24-hour "HH:mm:ss" form that the dialog's pickers write.
                    mStrFromDate = id_from_date.getText().toString().trim();
                    mStrToDate = id_to_date.getText().toString().trim();
                    Log.d("fromdate", "" + mStrFromDate);
                    Log.d("todate", "" + mStrToDate);
                    mStrFromTime = id_from_time.getText().toString().trim();
                    mStrToTime = id_to_time.getText().toString().trim();
                    Log.d("fromtime", "" + mStrFromTime);
                    Log.d("totime", "" + mStrToTime);

                    Toast.makeText(TollgateReport.this, "selectbutton", Toast.LENGTH_SHORT).show();
                    new getTollgateReport().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        id_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the current start date. The text is split on '-' into
                // year, month and day, and month text 3 becomes Calendar month 2 because Calendar
                // months count from 0.
                Calendar cal = Calendar.getInstance();
                if (mStrFromDate != null) {
                    String parts[] = mStrFromDate.split("-");
                    int dateYear = 0, dateMonth = 0, dateDay = 0;
                    if (parts.length > 0) {
                        dateYear = Integer.valueOf(parts[0]);
                        dateMonth = Integer.valueOf(parts[1]);
                        dateDay = Integer.valueOf(parts[2]);
                        if (dateMonth > 0)
                            dateMonth = dateMonth - 1;

                    }
                    cal.set(dateYear, dateMonth, dateDay);
                }

                DatePickerDialog dialog = new DatePickerDialog(TollgateReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                        // The picked date is formatted through Const into the dialog text only;
                        // the range field changes when Done is pressed.
                        id_from_date.setText(cons.getDateFormat(cons.getCalendarDate(year, month, day, 0, 0)));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        id_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker from mStrToDate in the same way as the start date.
                Calendar cal = Calendar.getInstance();
                if (mStrToDate != null) {
                    String parts[] = mStrToDate.split("-");
                    int dateYear = 0, dateMonth = 0, dateDay = 0;
                    if (parts.length > 0) {
                        dateYear = Integer.valueOf(parts[0]);
                        dateMonth = Integer.valueOf(parts[1]);
                        dateDay = Integer.valueOf(parts[2]);
                        if (dateMonth > 0)
                            dateMonth = dateMonth - 1;

                    }
                    cal.set(dateYear, dateMonth, dateDay);
                }

                DatePickerDialog dialog = new DatePickerDialog(TollgateReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                        id_to_date.setText(cons.getDateFormat(cons.getCalendarDate(year, month, day, 0, 0)));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });
        id_from_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromTime = true;
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = new TimePickerDialog(TollgateReport.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // pad keeps two digits, so 9:05 is written as "09:05:00". The picker opens
                        // at the current time, not at the time already shown.
                        id_from_time.setText(pad(hourOfDay)
                                + ":" + pad(minute)
                                + ":" + "00");
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show();
            }
        });
        id_to_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromTime = false;
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = new TimePickerDialog(TollgateReport.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        id_to_time.setText(pad(hourOfDay)
                                + ":" + pad(minute)
                                + ":" + "00");
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
                tpd.show();
            }
        });
        // The dialog cannot be cancelled by the user, so it closes only through Done with a
        // connection, or through Cancel.
        marker_info_dialog.show();
        return true;
    }

    /**
     * Opens the picker at the last chosen start or end time. The result reaches updateTime through
     * timePickerListener, which reads isFromTime again, so the flag must not change while the
     * picker is open.
     */
    private void showTimeDialog() {
        if (isFromTime) {
            hour = mFromHourValue;
            minute = mFromMinuteValue;
        } else {
            hour = mToHourValue;
            minute = mToMinuteValue;
        }
        new TimePickerDialog(TollgateReport.this, timePickerListener, hour, minute,
                false).show();
    }

    /**
     * Pads to two digits on the left: 7 gives "07", and 12 gives "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Shared by both time pickers in the range sheet; isFromTime decides which side updateTime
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
     * Reads mDbUserId and mUserGroupList from Constant right after the DaoHandler call. mGroupList
     * then refers to the same list object as Constant.mUserGroupList.
     */
    public void queryUserDB() {
        new DaoHandler(getApplicationContext(), false).queryUserDB();
        mUserId = Constant.mDbUserId;
        mGroupList = Constant.mUserGroupList;
        setDropDownData();
    }

    public void setDropDownData() {
        // With no groups, the placeholder "Select" becomes the only entry, and onItemSelected
        // ignores it. Because both names refer to one list, the placeholder also appears in
        // Constant.mUserGroupList.
        if (mGroupList.size() <= 0) {
            mGroupList.add("Select");
        }
        String tokens[];
        String groupName;
        for (int i = 0; i < mGroupList.size(); i++) {

            // Each shown name is the text before the first ':'. "North:7" shows as "North", and an
            // entry without ':' shows whole. Names are appended in order, so index i matches
            // mGroupList.
            tokens = mGroupList.get(i).split(":");
            groupName = tokens[0];
            mGroupSpinnerList.add(groupName);
        }

        ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_row, mGroupSpinnerList) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };
        groupAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);
        // Restores the last saved group by looking up its shown name.
        int pos = groupAdapter.getPosition(sp.getString("selected_group",
                ""));
        groupSpinner.setSelection(pos);

    }


    /**
     * Sizes the header, spinner, date labels and list as percentages of the screen's pixel size,
     * and picks text sizes by pixel width. It also sets the static width and height that
     * showVehicleInfoDialog and TableAdapter read, so it must run before either of them.
     */
    private void screenArrange() {
        // Determine the screen size used to lay out the views
        DisplayMetrics metrics = new DisplayMetrics();
        TollgateReport.this.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        LinearLayout.LayoutParams lytDetails = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer percentages, for example: a 1080 x 1920 screen gives the back arrow 162 x 134
        // px.
        lytDetails.width = width * 15 / 100;
        lytDetails.height = height * 7 / 100;
        lytDetails.gravity = Gravity.CENTER;
        mBackArrow.setLayoutParams(lytDetails);
        mBackArrow.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

        LinearLayout.LayoutParams lytTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytTitle.width = width * 62 / 100;
        lytTitle.height = height * 7 / 100;
        mHeadTitle.setLayoutParams(lytTitle);
        mHeadTitle.setPadding(width * 2 / 100, 0, 0, 0);
        mHeadTitle.setGravity(Gravity.LEFT | Gravity.CENTER);

        LinearLayout.LayoutParams lytIcon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytIcon.width = width * 9 / 100;
        lytIcon.height = height * 7 / 100;
        lytIcon.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams lytVehicleIcon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytVehicleIcon.width = width * 9 / 100;
        lytVehicleIcon.height = height * 7 / 100;
        lytVehicleIcon.gravity = Gravity.CENTER;
        mImgChangeDate.setLayoutParams(lytVehicleIcon);
        mImgChangeDate.setPadding(width * 1 / 100, height * 1 / 100, width * 1 / 100, height * 1 / 100);

        LinearLayout.LayoutParams lytGroup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytGroup.width = width * 95 / 100;
        lytGroup.height = height * 6 / 100;
        // Fractional percentages are computed as double and cut to int, so a 1920 px height gives
        // a top margin of 24 px.
        lytGroup.topMargin = (int) (height * (1.25) / 100);
        lytGroup.leftMargin = width * 2 / 100;
        lytGroup.rightMargin = width * 2 / 100;
        lytGroup.bottomMargin = (int) (height * (0.25) / 100);
        groupSpinner.setLayoutParams(lytGroup);

        LinearLayout.LayoutParams lytFromDate = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytFromDate.width = width * 45 / 100;
        lytFromDate.height = height * 5 / 100;
        lytFromDate.topMargin = (int) (height * (0.25) / 100);
        lytFromDate.leftMargin = width * 2 / 100;
        lytFromDate.rightMargin = width * 2 / 100;
        fromdate.setLayoutParams(lytFromDate);
        todate.setLayoutParams(lytFromDate);
        fromdate.setGravity(Gravity.CENTER);
        todate.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lytFromDateLess = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytFromDateLess.width = width * 45 / 100;
        lytFromDateLess.height = height * 5 / 100;
        lytFromDateLess.leftMargin = width * 2 / 100;
        lytFromDateLess.rightMargin = width * 2 / 100;
        lytFromDateLess.bottomMargin = (int) (height * (0.25) / 100);
        fromdatevalue.setLayoutParams(lytFromDateLess);
        todatevalue.setLayoutParams(lytFromDateLess);
        fromdatevalue.setGravity(Gravity.CENTER);
        todatevalue.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lytListOut = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytListOut.width = width * 98 / 100;
        lytListOut.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lytListOut.topMargin = (int) (height * (0.25) / 100);
        lytListOut.bottomMargin = height * 1 / 100;
        lytListOut.leftMargin = width * 1 / 100;
        lytListOut.rightMargin = width * 1 / 100;
        lv.setLayoutParams(lytListOut);

        LinearLayout.LayoutParams lytDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lytDivider.width = width * 1 / 100;
        lytDivider.height = ViewGroup.LayoutParams.FILL_PARENT;
        v1.setLayoutParams(lytDivider);
        v2.setLayoutParams(lytDivider);
        // Font calculation
        if (width >= 600) {
            // The thresholds are in pixels, not density-independent units, so a phone 1080 px wide
            // falls in the top bucket. setTextSize(int) takes its value in sp.
            fromdate.setTextSize(16);
            todate.setTextSize(16);
            fromdatevalue.setTextSize(15);
            todatevalue.setTextSize(15);
            mTxtNoRecord.setTextSize(18);
            mHeadTitle.setTextSize(18);
        } else if (width >= 500 && width < 600) {
            fromdate.setTextSize(15);
            todate.setTextSize(15);
            fromdatevalue.setTextSize(14);
            todatevalue.setTextSize(14);
            mTxtNoRecord.setTextSize(17);
            mHeadTitle.setTextSize(17);

        } else if (width > 260 && width < 500) {
            fromdate.setTextSize(14);
            todate.setTextSize(14);
            fromdatevalue.setTextSize(13);
            todatevalue.setTextSize(13);
            mTxtNoRecord.setTextSize(16);
            mHeadTitle.setTextSize(16);
        } else if (width <= 260) {
            fromdate.setTextSize(13);
            todate.setTextSize(13);
            fromdatevalue.setTextSize(12);
            todatevalue.setTextSize(12);
            mTxtNoRecord.setTextSize(15);
            mHeadTitle.setTextSize(15);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the controls of the range sheet. The date fields open themed picker fragments,
        // and the time fields set isFromTime before calling showTimeDialog.
        switch (v.getId()) {

            case R.id.txt_start_date_value:

                DialogFragment newFragment = new DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");
                break;

            case R.id.txt_start_time_value:
                isFromTime = true;
                showTimeDialog();
                break;
            case R.id.txt_end_date_value:

                DialogFragment newFragment1 = new DatePickerDialogTheme1();
                newFragment1.show(getFragmentManager(), "Theme");
                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showTimeDialog();
                break;

            case R.id.btn_done:
                // Dates come from the sheet's texts, trimmed of the trailing space that the date
                // fragments add. The times were already stored in mStrFromTime and mStrToTime by
                // updateTime.
                if (cd.isConnectingToInternet()) {
                    bottomlyt.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    adapter = null;
                    adapter = new TableAdapter(TollgateReport.this);
                    mtollgateData.clear();
                    lv.setAdapter(null);
                    mStrFromDate = mTxtFromDate.getText().toString().trim();
                    mStrToDate = mTxtEndDate.getText().toString().trim();
                    Log.d("fromdate", "" + mStrFromDate);
                    Log.d("todate", "" + mStrToDate);
                    Log.d("fromtime", "" + mStrFromTime);
                    Log.d("totime", "" + mStrToTime);
                    new getTollgateReport().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }



    /**
     * Writes the picked end date into the range sheet text as year-month-day, with month+1, no
     * zero padding and a trailing space: Calendar month 2 and day 7 give "year-3-7 ". The picker
     * always opens at today.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            TextView tv = (TextView) getActivity().findViewById(R.id.txt_end_date_value);
            // The view is found through the host activity, because a static nested class holds no
            // reference to TollgateReport.
            tv.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day).append(" "));
        }
    }

    /**
     * Start-date counterpart of DatePickerDialogTheme1; it writes into txt_start_date_value.
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            TextView tv = (TextView) getActivity().findViewById(R.id.txt_start_date_value);
            tv.setText(new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(day).append(" "));

        }
    }

    /**
     * Draws each report row as a HorizontalScrollView of five cells, and keeps every row and the
     * header at one shared scroll offset. As a non-static inner class it reads TollgateReport's
     * mtollgateData and the static width and height directly.
     */
    public class TableAdapter extends BaseAdapter {

        /**
         * Context
         */
        private Context mContext;

        /**
         * Column headers
         */
        private String[] mHeader;

        /**
         * Resource ids of a row's cells, in column order
         */
        private
        int[] mColResources = { R.id.vehicle_name_textView,
                R.id.date_time_textView, R.id.tollname_textView,
                R.id.address_textView, R.id.gmap_count_textView};

        /**
         * Keep track of horizontal scrolling
         */
        private int mCurrentScroll;

        // Row shading state: alternates the background each time the vehicle name changes
        private boolean ischecked = false;
        /**
         * previousName and currentName hold the short names of the previous and current bound
         * rows; getView uses them for the grey and white shading.
         */
        private String previousName = "";
        private String currentName = "";



        @Override
        public int getCount() {
            // A null list counts as an empty table.
            return (mtollgateData != null) ? mtollgateData.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return mtollgateData.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            HorizontalScrollView rowView;

            // Only newly inflated rows get a scroll listener; recycled rows keep the one they
            // already have.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = (HorizontalScrollView) inflater.inflate(
                        R.layout.tollgate_list_item_table_row, parent, false);

                // Attach scroll listener
                rowView
                        .setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                            @Override
                            public void onScrollChanged(View v, int newScroll) {
                                // Saved first, so that rows bound later start at this offset
                                // through setScrollX below.
                                mCurrentScroll = newScroll;

                                // While a row is on screen its parent is the ListView; a detached
                                // row has none and stops here.
                                ListView parentList = (ListView) v.getParent();
                                if (parentList == null) {
                                    return;
                                }

                                // Scroll all visible rows to the same place
                                for (int i = 0; i < parentList.getChildCount(); i++) {
                                    View child = parentList.getChildAt(i);
                                    if (child instanceof HorizontalScrollView) {
                                        // The row that scrolled is skipped, and only rows at a
                                        // different offset are moved.
                                        if (child == v) {
                                            continue;
                                        }
                                        HorizontalScrollView scrollView = (HorizontalScrollView) child;
                                        if (scrollView.getScrollX() != mCurrentScroll) {
                                            scrollView
                                                    .setScrollX(mCurrentScroll);
                                        }
                                    }
                                }
                            }
                        });
            } else {
                rowView = (HorizontalScrollView) convertView;
            }
            // Every row, new or recycled, starts at the shared offset so its columns line up with
            // the header.
            rowView.setScrollX(mCurrentScroll);

            final TollgateDto data = mtollgateData.get(position);
            TextView vname;

            Log.d("tollsize",""+data.getShortName().length());
                // Shading trace for short names A, A, B, B, C: the first A sets previousName and
                // is grey, and the second A is grey. The first B sets ischecked to true and is
                // white, and the second B is white. C resets ischecked and is grey. The state
                // lives in the adapter, so colours follow the order rows are bound, not their
                // positions.
                currentName = data.getShortName();

                if (previousName.equals("")) {
                    previousName = currentName;
                }

                if (currentName.equals(previousName) && ischecked == false) {

                    rowView.setBackgroundColor(Color.LTGRAY);
                } else if (ischecked == false) {

                    ischecked = true;
                    rowView.setBackgroundColor(Color.WHITE);
                } else if (!currentName.equals(previousName)) {
                    ischecked = false;
                    rowView.setBackgroundColor(Color.LTGRAY);
                } else {

                    rowView.setBackgroundColor(Color.WHITE);
                }


            vname = (TextView) rowView.findViewById(mColResources[0]);
            if(data.getShortName()!=null) {
                Log.d("musername", "" + data.getShortName());
                vname.setText(data.getShortName());
            }

            Log.d("tollname",""+data.getTollgateName());
            TextView txtDateTime = (TextView) rowView
                    .findViewById(mColResources[1]);
            txtDateTime.setText(String.valueOf(data.getDate()));

            TextView txtTollName = (TextView) rowView
                    .findViewById(mColResources[2]);
            txtTollName.setText(data.getTollgateName());

            TextView txtAddress = (TextView) rowView
                    .findViewById(mColResources[3]);
            txtAddress.setText(data.getAddress());

                TextView gmapcount = (TextView) rowView
                        .findViewById(mColResources[4]);
                // The fifth cell always shows an underlined "Link"; tapping it opens the map at
                // the row's position.
                SpannableString content = new SpannableString("Link");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                gmapcount.setText(content);

            // Updated after shading, so the next bound row is compared against this one.
            previousName = currentName;
            Log.d("mDataaaa",""+String.valueOf(mtollgateData));
            Log.d("mDatasize1",""+mtollgateData.size());
            gmapcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the row's position in the static fields that setupGoogleMap reads,
                    // then swaps the list for the map panel.
                    mLatitude = data.getLat();
                    mLongitude = data.getLng();

                    mTollgateDataMapLayout.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    setupGoogleMap();
                }
            });



            // Name, toll name and address take 37% of the width each, and date and link take 25%
            // each, 161% in all. The row is therefore wider than the screen and scrolls sideways;
            // on a 1080 px screen the cells are 399 px and 270 px.
            LinearLayout.LayoutParams lytlbl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lytlbl.width = width * 37 / 100;
            lytlbl.height = height * 12 / 100;
            vname.setLayoutParams(lytlbl);
            vname.setPadding(width * 2 / 100, 0, 0, 0);
            vname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtAddress.setLayoutParams(lytlbl);
            txtAddress.setPadding(width * 2 / 100, 0, 0, 0);
            txtAddress.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtTollName.setLayoutParams(lytlbl);
            txtTollName.setPadding(width * 2 / 100, 0, 0, 0);
            txtTollName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams lylbl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lylbl.width = width * 25 / 100;
            lylbl.height = height * 7 / 100;
            txtDateTime.setLayoutParams(lylbl);
            txtDateTime.setPadding(width * 2 / 100, 0, 0, 0);
            txtDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            gmapcount.setLayoutParams(lylbl);
            gmapcount.setPadding(width * 2 / 100, 0, 0, 0);
            gmapcount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            return rowView;
        }

        /**
         * Builds the header row with the same scroll syncing as the data rows, so dragging the
         * header moves every visible row. Its cells use the data rows' widths, but all of them are
         * 7% of the height.
         */
        public View getHeaderView(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HorizontalScrollView rowHeaderView = (HorizontalScrollView) inflater
                    .inflate(R.layout.tollgate_list_item_table_header, parent,
                            false);

            // Attach scroll listener
            rowHeaderView
                    .setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                        @Override
                        public void onScrollChanged(View v, int newScroll) {
                            mCurrentScroll = newScroll;

                            ListView parentList = (ListView) v.getParent();
                            if (parentList == null) {
                                return;
                            }

                            // Scroll all visible rows to the same place
                            for (int i = 0; i < parentList.getChildCount(); i++) {
                                View child = parentList.getChildAt(i);
                                if (child instanceof HorizontalScrollView) {
                                    if (child == v) {
                                        continue;
                                    }
                                    HorizontalScrollView scrollView = (HorizontalScrollView) child;
                                    if (scrollView.getScrollX() != mCurrentScroll) {
                                        scrollView.setScrollX(mCurrentScroll);
                                    }
                                }
                            }
                        }
                    });

            TextView vname = (TextView) rowHeaderView
                    .findViewById(R.id.vehicle_name_textView_header);

            TextView txtDateTimeHeader = (TextView) rowHeaderView
                    .findViewById(R.id.date_time_textView_header);


            TextView txtTollNameHeader = (TextView) rowHeaderView
                    .findViewById(R.id.tollgatename_textView_header);

            TextView txtAddressHeader = (TextView) rowHeaderView
                    .findViewById(R.id.address_textView_header);

            TextView gmap = (TextView) rowHeaderView.findViewById(R.id.gmap_textView_header);

            LinearLayout.LayoutParams lylbl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lylbl.width = width * 37 / 100;
            lylbl.height = height * 7 / 100;
            vname.setLayoutParams(lylbl);
            vname.setPadding(width * 2 / 100, 0, 0, 0);
            vname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtTollNameHeader.setLayoutParams(lylbl);
            txtTollNameHeader.setPadding(width * 2 / 100, 0, 0, 0);
            txtTollNameHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtAddressHeader.setLayoutParams(lylbl);
            txtAddressHeader.setPadding(width * 2 / 100, 0, 0, 0);
            txtAddressHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams lytlb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lytlb.width = width * 25 / 100;
            lytlb.height = height * 7 / 100;
            txtDateTimeHeader.setLayoutParams(lytlb);
            txtDateTimeHeader.setPadding(width * 2 / 100, 0, 0, 0);
            txtDateTimeHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            gmap.setLayoutParams(lytlb);
            gmap.setPadding(width * 2 / 100, 0, 0, 0);
            gmap.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            return rowHeaderView;
        }

        /**
         * Sets this adapter data
         *
         * @param data
         */
        public void setData(List<TollgateDto> data) {

            // Assigns the activity's mtollgateData field, because the adapter has no list of its
            // own; the table shows whatever list that field refers to.
            mtollgateData = data;
            notifyDataSetChanged();
        }

        /**
         * Adapter constructor
         *
         * @param context
         */
        public TableAdapter(Context context) {

            mContext = context;
        }
    }

    /**
     * Fetches the report for mSelectedGroup and the current range off the main thread, then
     * rebuilds the table on the main thread. Each request uses a new instance.
     */
    private class getTollgateReport extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String resultJson = "";
            try {
                resultJson = "";
                Log.d("tollgateresu","sucess");
                String startTime = mStrFromDate.trim() + " " + mStrFromTime.trim();
                Log.d("fromtrim",""+startTime);
                String endTime = mStrToDate.trim() + " " + mStrToTime.trim();
                Log.d("totrim",""+endTime);
                // Both strings must match this pattern. Dates are year-month-day, and times use
                // the "hh:mm:ss aa" form that updateTime writes with timeFormat: 14:05 becomes
                // "02:05:00 PM" and midnight becomes "12:00:00 AM". Both sides take the AM/PM
                // marker from the default locale, so they agree. If parsing fails, the catch below
                // returns null and onPostExecute shows the error message.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                // Both bounds become epoch milliseconds in the device's default time zone, and the
                // URL sends them as fromTimeUtc and toTimeUtc.
                long fromMilliSeconds = sdf.parse(startTime).getTime();
                long toMilliSeconds = sdf.parse(endTime).getTime();
                Const cons = new Const();
                Log.d("from_date", "" + mStrFromDate);
                Log.d("to_date", "" + mStrToDate);
                Log.d("from_time", "" + mStrFromTime);
                Log.d("to_time", "" + mStrToTime);
                Log.d("mSelectedGroup", "" + mSelectedGroup);
                Log.d("fromMilliSeconds", "" + fromMilliSeconds);
                Log.d("toMilliSeconds", "" + toMilliSeconds);
                Log.d("mUserId", "" + mUserId);

                // URLEncoder escapes the group for the query: "North:7" is sent as "North%3A7",
                // and a space becomes '+'.
                String url = Const.API_URL
                        + "/mobile/getTollgateReport?group="
                        + URLEncoder.encode(mSelectedGroup, "utf-8") +"&fromTimeUtc="+ fromMilliSeconds +"&toTimeUtc="+ toMilliSeconds + "&userId=" + mUserId;

                resultJson = cons.sendGet(url, 30000);

            } catch (Exception e) {
                e.printStackTrace();
                // Unlike an empty reply, null makes onPostExecute show the error toast.
                resultJson = null;
            }
            // The returned string, the reply or null, is passed to onPostExecute on the main
            // thread.
            return resultJson;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back can dismiss this dialog, but the request keeps running; a touch outside does
            // not dismiss it.
            progressDialog = new ProgressDialog(TollgateReport.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first, so the dialog closes on every outcome, including errors.
            progressDialog.dismiss();
            // The adapter reads this activity field directly, so it is told at once that the list
            // it shows is now empty, even when result is empty and the table is not refreshed.
            mtollgateData = new ArrayList<TollgateDto>();
            adapter.notifyDataSetChanged();


            // An empty, non-null reply skips parsing and leaves the cleared table.
            if (result != null && result.length() > 0) {
                System.out.println("The kms result is ::::" + result);
                try {
                    // The reply is a JSON array of objects, each read for shortName, vehicleId,
                    // error and, when present, history. getString throws JSONException for a
                    // missing key, which ends the loop with the error toast; rows added before
                    // that stay in mtollgateData and are still shown below.
                    JSONArray jsonarray = new JSONArray(result.trim());

                    for(int l=0;l<jsonarray.length();l++){
                        TollgateDto dto = new TollgateDto();
                        JSONObject jsonobj = jsonarray.getJSONObject(l);

                        // An element whose two names are both empty hides the list, though a later
                        // element can show it again.
                        if (jsonobj.getString("shortName").length() == 0 &&
                                jsonobj.getString("vehicleId").length() == 0) {
                            lv.setVisibility(View.GONE);
                            mTxtNoRecord.setVisibility(View.VISIBLE);
                        }
                        // The message must match the server text exactly, ignoring case.
                        // Visibility is set per element, and a later element can undo an earlier
                        // one: the "more than 1 day" message always hides the list, "No Data
                        // Found" hides it only while no earlier element has given rows, and any
                        // other error text shows it.
                        if (jsonobj.getString("error").equalsIgnoreCase("Tollgate Report will be sent to the registered email Id as you selected more than 1 day")) {
                                        lv.setVisibility(View.GONE);
                                        mTxtNoRecord.setVisibility(View.VISIBLE);
                                        Toast.makeText(TollgateReport.this,"" +
                                                "Tollgate Report will be sent to the registered email Id as you selected more than 1 day", Toast.LENGTH_SHORT).show();
                                    }

                        if (!jsonobj.getString("error").equalsIgnoreCase("No Data Found") &&
                                        !jsonobj.getString("error").equalsIgnoreCase("Tollgate Report will be sent to the registered email Id as you selected more than 1 day") ){

                                        lv.setVisibility(View.VISIBLE);
                                        mTxtNoRecord.setVisibility(View.GONE);
                            Log.d("erroralue","failuer");
                            // Any other error text, even an empty one, counts as data. getString
                            // returns history as text even when it is a JSON array, so it is
                            // parsed again here. Each history entry becomes one row tagged with
                            // its element's shortName.
                            if (jsonobj.has("history") && jsonobj.getString("history") != null) {
                                String history = jsonobj.getString("history");
                                JSONArray historyarray = new JSONArray(history);
                                for (int h = 0; h < historyarray.length(); h++) {
                                    TollgateDto tollgateDto = new TollgateDto();
                                    JSONObject historyobj = historyarray.getJSONObject(h);
                                    // A field missing from an entry keeps whatever value a new
                                    // TollgateDto holds.
                                    if (historyobj.has("address")) {
                                        tollgateDto.setAddress(historyobj.getString("address"));
                                    }
                                    if (historyobj.has("tollgateName")) {
                                        tollgateDto.setTollgateName(historyobj.getString("tollgateName"));
                                    }
                                    if (historyobj.has("lat")) {
                                        tollgateDto.setLat(historyobj.getDouble("lat"));
                                    }
                                    if (historyobj.has("lng")) {
                                        tollgateDto.setLng(historyobj.getDouble("lng"));
                                    }
                                    if (historyobj.has("date")) {
                                        tollgateDto.setDate(historyobj.getString("date"));
                                    }
                                    if (jsonobj.has("shortName")) {
                                        tollgateDto.setShortName(jsonobj.getString("shortName"));
                                    }

                                    mtollgateData.add(tollgateDto);
                                }

                            }
                                    } else if (mtollgateData.isEmpty()) {
                            Log.d("erroralue","success");
                                        lv.setVisibility(View.GONE);
                                        mTxtNoRecord.setVisibility(View.VISIBLE);
                                    }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown once, however many elements were read before the failure.
                    Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                }

                // The shown range labels change only after a reply that is not empty.
                fromdatevalue.setText(mStrFromDate);
                todatevalue.setText(mStrToDate);

                setTableLayoutData();
            } else if (result == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Adds the header once, attaches the adapter and points it at mtollgateData. With no rows it
     * does nothing.
     */
    public  void setTableLayoutData() {

        if (mtollgateData.size() > 0) {
            if (!isHeaderPresent) {
                // Each call to addHeaderView adds another header, so isHeaderPresent keeps the
                // count at one.
                lv.addHeaderView(adapter.getHeaderView(lv));
                isHeaderPresent = true;
            }
            lv.setAdapter(adapter);
            adapter.setData(mtollgateData);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Clears earlier markers so only the tapped row's position is marked, adds an azure default
     * marker there, and animates the camera to it at vehicle_zoom_level. It needs the map that
     * onMapReady stores.
     */
    public void setupGoogleMap() {
        if (map != null)
            map.clear();

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerview = inflater.inflate(R.layout.custommarker, null);
        ImageView imgmrkicon = (ImageView) markerview.findViewById(R.id.id_custom_marker_icon);
        imgmrkicon.setImageResource(R.drawable.grey_custom_marker_icon);
        ImageView vehicleimage = (ImageView) markerview.findViewById(R.id.id_vehicle_in_marker);
        vehicleimage.setVisibility(View.GONE);
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(mLatitude, mLongitude));
        markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        map.addMarker(markerOption).showInfoWindow();
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(mLatitude, mLongitude)).zoom(vehicle_zoom_level).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Refills the range sheet from the stored range each time the activity resumes, including the
     * first start after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBottomLayoutData();
    }

    private void setBottomLayoutData() {
        mTxtFromDate.setText(mStrFromDate);
        mTxtEndDate.setText(mStrToDate);
        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in the static map field that setupGoogleMap draws on.
        map = googleMap;
        // Padding moves the map's controls inward by the inset and the camera centre by half of it,
        // so 150 px at the bottom keeps them clear of the lower edge.
        map.setPadding(1, 1, 1, 150);
        map.getUiSettings().setZoomControlsEnabled(true);



    }


    /**
     * Back returns to VehicleListActivity, the same as the back arrow in the header.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(TollgateReport.this, VehicleListActivity.class));
        finish();
    }

    private void getNewMethod(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result.trim());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String shortName = jsonObject.getString("shortName");
                String charString = jsonObject.getString("history");
                JSONArray jsonArray1 = new JSONArray(charString);
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                }
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

}
