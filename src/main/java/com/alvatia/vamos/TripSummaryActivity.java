/*
 * Lists one vehicle's trips between a chosen start and end date-time, fetched from the server, and
 * opens HistoryActivity for a tapped trip. onCreate defaults the range to 00:00:00 through
 * 23:59:00 on dates supplied by Const, shows the values in a bottom sheet and starts a
 * GetReportData fetch; the toolbar calendar item toggles the sheet, and its done button clears the
 * list and fetches again. Time picks go through one managed time dialog, with isFromTime choosing
 * which end they update, while two DialogFragment date pickers each write one end into the static
 * date fields. GetReportData reads these fields on a background thread to build a request carrying
 * both text and epoch-millisecond bounds, then on the UI thread parses the JSON with Gson, appends
 * the trips in reverse order to mTripSummaryList and rebinds the list view.
 */
package com.alvatia.vamos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvatia.adapter.TripSummaryAdapter;
import com.alvatia.model.TripSummaryMobile;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HttpConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Registered in intialization as the click listener of the done button and the four date and time
 * labels, dispatching on view id in onClick.
 */
public class TripSummaryActivity extends AppCompatActivity implements
        View.OnClickListener {


    Toolbar mToolbar;
    Button mBtnSubmit;
    ListView mLstReportData;
    LinearLayout mLayoutList;
    LinearLayout mLayoutChk;

    ConnectionDetector cd;
    SharedPreferences sp;
    /**
     * Backing list handed to every TripSummaryAdapter built in onPostExecute; trips are only ever
     * appended there, so a refetch must clear it first, and list-item clicks index it by position.
     */
    List<TripSummaryMobile> mTripSummaryList = new ArrayList<>();
    /** The fetch still running; cancelled when another starts and at destroy, so only one fills the list. */
    AsyncTask<String, String, String> mReportTask;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute; back can cancel it, but nothing is
     * attached to that cancel, so the fetch keeps running.
     */
    ProgressDialog progressDialog;
    Const cons;
    int currentPage = 0;

    TextView id_from_date, id_to_date;
    boolean to_date, from_date;
    static final int DATE_DIALOG_ID = 2222;
    int width, height;

    boolean is_scroll = true;
    int mScrollCount = 0;
    boolean onPressed = false;
    Dialog marker_info_dialog;
    BottomSheetBehavior behavior;
    View bottomSheet;
    /**
     * True while the calendar menu item last expanded the bottom sheet; the menu handler and the
     * done button flip it each time they act on the sheet.
     */
    boolean bottomSheetEnabled = false;
    TextView mTxtFromDate, mTxtFromTime, mTxtEndDate, mTxtEndTime;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Set just before a picker opens so the shared callback knows which end of the range to
     * update: updateTime reads isFromTime and datePickerListener reads isFromDate.
     */
    boolean isFromTime = false, isFromDate = false;
    /**
     * mStartTime and mEndTime hold the 24-hour "HH:mm:ss" text sent with the request; the two
     * Value strings hold the 12-hour text shown in the sheet.
     */
    String mEndTime, mStartTime, mStartTimeValue, mEndTimeValue;
    /**
     * 24-hour pattern for request times; joined with the date text, it must match the "yyyy-MM-dd
     * HH:mm:ss" parser in doInBackground.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * 12-hour pattern for display; its AM/PM marker text comes from the device's default locale.
     */
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");
    /**
     * Static so the static nested date-picker fragments can write it; it is therefore shared by
     * every instance of this activity and is reset only in onCreate.
     */
    static String mStartDate;
    static String mEndDate;
    static final int DATE_PICKER_ID = 1111;
    /**
     * Id of the managed time dialog that onCreateDialog switches on; DATE_PICKER_ID has the same
     * value, so either id opens the time picker.
     */
    static final int TIME_DIALOG_ID = 1111;
    Spinner spinnerFromSite, spinnerEndSite;
    static Timer  timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_summary);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("TripSummary" + "(" + Constant.SELECTED_VEHICLE_SHORT_NAME + ")");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        setSupportActionBar(mToolbar);
        cons = new Const();
        cd = new ConnectionDetector(getApplicationContext());
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //check the api url
        if (sp.getString("ip_adds", "") != null
                && sp.getString("ip_adds", "").trim().length() > 0) {
            // A non-blank "ip_adds" preference replaces the static Const.API_URL for the whole
            // process, so every later request built from it, GetReportData's included, goes to
            // that host.
            Const.API_URL = sp.getString("ip_adds", "");
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for MapMenuActivity and finishes, the same route onBackPressed takes, so
                // this screen does not stay on the back stack.
                startActivity(new Intent(TripSummaryActivity.this, MapMenuActivity.class));
                finish();
            }
        });

        // Must run before setBottomLayoutData and before the list click listener is set, since
        // both use the views it looks up.
        intialization();

        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // The default dates come from Const; the matching times are set below to the start and the
        // end of the day.
        mStartDate = cons.GetFromCurrentDate(0);
        mEndDate = cons.GetToCurrentDate(0);
        // Today at 00:00:00.000, so mStartTime becomes "00:00:00" and mStartTimeValue the 12-hour
        // form of midnight, such as "12:00 AM".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        System.out.println("Hi date is :::" + timeFormat.format(calendar.getTime()));
        mStartTimeValue = timeFormatShow.format(calendar.getTime());
        mStartTime = timeFormat.format(calendar.getTime());
        Calendar cal = Calendar.getInstance();
        // Initial hour and minute for the time picker that onCreateDialog builds;
        // timePickerListener overwrites them with each pick.
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        // isFromTime is cleared first so that updateTime(23, 59) fills the end fields, giving
        // mEndTime "23:59:00" and mEndTimeValue "11:59 PM". This must happen before loadDatas,
        // because doInBackground trims mEndTime, and a null there would throw and end in the error
        // toast.
        isFromTime = false;
        updateTime(23, 59);
        setBottomLayoutData();
        loadDatas();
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

        mLstReportData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped trip from mTripSummaryList by position, which matches the rows
                // because each adapter wraps that same list. Its fT and tT values go to
                // HistoryActivity both as "from_date"/"to_date" extras and in the static Constant
                // fields, and then this screen finishes.
                Constant.SELECTED_TRIP_FROM_DATE = String.valueOf(mTripSummaryList.get(position).getfT());
                Constant.SELECTED_TRIP_TO_DATE = String.valueOf(mTripSummaryList.get(position).gettT());
                Intent myIntent = new Intent(TripSummaryActivity.this, HistoryActivity.class);
                myIntent.putExtra("from_date", Constant.SELECTED_TRIP_FROM_DATE);
                myIntent.putExtra("to_date", Constant.SELECTED_TRIP_TO_DATE);
                startActivity(myIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Expands the bottom sheet when the flag is false and collapses it when true, then flips
        // the flag to match.
        if (id == R.id.action_calendar) {
            if (bottomSheetEnabled == false)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            else
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            if (bottomSheetEnabled == true) {
                bottomSheetEnabled = false;
            } else {
                bottomSheetEnabled = true;
            }

            return true;
        }
        // Every menu item is reported as handled, including items other than the calendar.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (bottomSheetEnabled == true) {
                    bottomSheetEnabled = false;
                } else {
                    bottomSheetEnabled = true;
                }

                // The new fetch uses whatever dates and times the pickers last stored; without a
                // connection the old rows stay on screen.
                if (cd.isConnectingToInternet()) {
                    // Cleared first because onPostExecute appends to the list; without this, a
                    // second Done would show the previous trips followed by the new ones.
                    mTripSummaryList.clear();
                    if (mReportTask != null) mReportTask.cancel(true);
                    mReportTask = new GetReportData().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_start_time_value:
                // isFromTime must be set before the dialog opens, because both time labels share
                // one dialog and one listener. showDialog builds that dialog once through
                // onCreateDialog and then reuses it, so later opens show the last time picked
                // rather than the hour and minute fields.
                isFromTime = true;
                showDialog(TIME_DIALOG_ID);
                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showDialog(TIME_DIALOG_ID);
                break;

            case R.id.txt_start_date_value:
                // Each date label has its own fragment, which writes its own end directly;
                // isFromDate is read only by datePickerListener, which these fragments do not use.
                isFromDate = true;
                DialogFragment newFragment = new DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");
                break;

            case R.id.txt_end_date_value:
                isFromDate = false;
                DialogFragment newFragmentT = new DatePickerDialogTheme1();
                newFragmentT.show(getFragmentManager(), "Theme");
                break;

        }
    }

    /**
     * Copies the current range into the four bottom-sheet labels; the date labels show the same
     * date strings that go into the request.
     */
    private void setBottomLayoutData() {
        mTxtFromDate.setText(mStartDate);
        mTxtEndDate.setText(mEndDate);
        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
    }

    /**
     * Used for the first fetch only: it neither clears the list nor cancels a task, relying on
     * both being empty at creation.
     */
    private void loadDatas() {
        if (cd.isConnectingToInternet()) {
            mReportTask = new GetReportData().execute();
        } else {
            Toast.makeText(this, "Please check your network connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The two site spinners are hidden and never read here, so the request carries only the
     * vehicle and the date and time range.
     */
    private void intialization() {
        mLstReportData = (ListView) findViewById(R.id.trip_summ_list_view);
        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnSubmit = (Button) findViewById(R.id.btn_done);

        spinnerFromSite = (Spinner) findViewById(R.id.spinner_from_site);
        spinnerEndSite = (Spinner) findViewById(R.id.spinner_end_site);
        spinnerEndSite.setVisibility(View.GONE);
        spinnerFromSite.setVisibility(View.GONE);

        mTxtFromTime.setOnClickListener(this);
        mTxtFromDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

    }


    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Callback of the DATE_DIALOG_ID dialog. It adds 1 to the 0-based month and zero-pads month
     * and day, so year Y, month 2 and day 5 give "Y-03-05 ", which goes to mStartDate or mEndDate
     * according to isFromDate. doInBackground trims off the trailing space.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            StringBuilder builder = new StringBuilder();
            builder.append(year).append("-");
            builder.append(getMonthValue(month + 1)).append("-");
            builder.append(getMonthValue(day)).append(" ");
            if (isFromDate) {
                mStartDate = String.valueOf(builder);
                mTxtFromDate.setText(builder);
            } else {
                mEndDate = String.valueOf(builder);
                mTxtEndDate.setText(builder);
            }

        }
    };

    /**
     * Returns the value as a two-digit string
     *
     * @param value
     * @return month
     */
    private String getMonthValue(int value) {
        // Pads only one-character results, so 3 becomes "03" while 12 stays "12".
        String sDate = String.valueOf(value);
        if (sDate.length() == 1) {
            sDate = "0" + sDate;
        }
        return sDate;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; MapMenuActivity is then started so
        // that back leads to the map menu, as the toolbar arrow does.
        super.onBackPressed();
        startActivity(new Intent(TripSummaryActivity.this, MapMenuActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task cancelled here does not run onPostExecute, so no result is bound to the views of
        // a destroyed activity.
        if (mReportTask != null) mReportTask.cancel(true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // launch timepicker
                return new TimePickerDialog(this,
                        timePickerListener, hour, minute, false);
            case DATE_DIALOG_ID:
                // launch datepicker
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog d = new DatePickerDialog(this,
                        datePickerListener, year, month, day);
                return d;

        }
        return null;
    }

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Keeps the pick in hour and minute; updateTime then stores it as the start or end
            // time according to isFromTime.
            hour = hourOfDay;
            // The parameter shadows the minute field, hence the qualified name.
            TripSummaryActivity.this.minute = minute;
            updateTime(hour, TripSummaryActivity.this.minute);
        }
    };

    private String utilTime(int value) {

        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }

    // Stores the time in 24hr format and shows it in 12hr format with AM/PM
    private void updateTime(int hours, int mins) {
        // Only the time of day of this calendar is formatted, and seconds are always zero;
        // updateTime(23, 59) yields "23:59:00" for the request and "11:59 PM" for display.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, mins);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        System.out.println("Hi date is 222:::" + timeFormat.format(calendar.getTime()));
        String formattedInTime = timeFormatShow.format(calendar.getTime());
        String time = timeFormat.format(calendar.getTime());

        if (isFromTime) {
            mStartTime = time;
            mStartTimeValue = formattedInTime;
            mTxtFromTime.setText(mStartTimeValue);
        } else {
            mEndTime = time;
            mEndTimeValue = formattedInTime;
            mTxtEndTime.setText(mEndTimeValue);
        }
    }

    /**
     * DatePickerDialogTheme1 fragment used to handle end date selection process.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on today's date, not on the currently chosen end date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Finds the end label in the host activity and writes mEndDate unpadded, with a
            // 1-based month and a trailing space: year Y, monthOfYear 2 and dayOfMonth 5 give
            // "Y-3-5 ". The request parser still accepts this, because dashes separate its numeric
            // date fields.
            TextView mDateText = (TextView) getActivity().findViewById(R.id.txt_end_date_value);
            StringBuilder builder = new StringBuilder();
            builder.append(year).append("-");
            builder.append((monthOfYear + 1)).append("-");
            builder.append(dayOfMonth).append(" ");
            mDateText.setText(builder);
            mEndDate = String.valueOf(builder);
        }
    }

    /**
     * Start-date counterpart of DatePickerDialogTheme1: it opens on today and writes the start
     * label and mStartDate in the same unpadded "Y-M-D " form.
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TextView mDateText = (TextView) getActivity().findViewById(R.id.txt_start_date_value);
            StringBuilder mDateValue = new StringBuilder();
            mDateValue.append(year).append("-");
            mDateValue.append((monthOfYear + 1)).append("-");
            mDateValue.append(dayOfMonth).append(" ");
            mDateText.setText(mDateValue);
            mStartDate = String.valueOf(mDateValue);

        }
    }

    /**
     * Fetches the trip summary for the current range and binds it; onClick and loadDatas keep the
     * running instance in mReportTask.
     */
    private class GetReportData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // request.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                HttpConfig httpConfig = new HttpConfig();
                String _url = "";
                String fromDate = "";
                String toDate = "";
                // Joins the trimmed date and time text, so "Y-03-05 " and "00:00:00" become
                // "Y-03-05 00:00:00"; a null date or time throws here and ends in the catch below.
                fromDate = mStartDate.trim() + " " + mStartTime.trim();
                toDate = mEndDate.trim() + " " + mEndTime.trim();
                Log.d("tripstartdate", mStartDate + "");
                Log.d("tripenddate", mEndDate + "");

                // Parses in the device's default time zone, so the epoch milliseconds are that
                // local wall-clock time converted to UTC; text that does not match the pattern
                // throws a ParseException.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long fromEpoch = sf.parse(fromDate).getTime();
                long endEpoch = sf.parse(toDate).getTime();
                // The request carries the range twice: as the date and time text chosen, and as
                // the same bounds in epoch milliseconds in fromDateUTC and toDateUTC.
                _url = Const.API_URL + "mobile/getTripHistorySummary?userId=" +
                        Constant.SELECTED_USER_ID.trim() + "&vehicleId=" + Constant.SELECTED_VEHICLE_ID.trim() + "&fromDate="
                        + mStartDate.trim() + "&toDate=" + mEndDate.trim() + "&fromDateUTC=" + fromEpoch + "&toDateUTC=" + endEpoch
                        + "&fromTime=" + mStartTime + "&toTime=" + mEndTime;

                String jsonStr = httpConfig.httpGet(_url);
                return jsonStr;

            } catch (Exception e) {
                // Any failure here, whether parsing, a null field or the request itself, yields
                // null, which onPostExecute reports with the oops_error toast.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String jsonStr) {

            // Runs on the UI thread. A null or empty response skips parsing, but the list is still
            // rebound; a null one (failed fetch) shows the error toast, an empty one the
            // empty-result toast.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (timer != null)
                timer.cancel();
            try {

                if (jsonStr != null && jsonStr.length() > 0) {
                    Gson gson = new Gson();
                    // Parsed into the utils TripSummaryMobile wrapper, not into the imported model
                    // class of the same simple name; its getTrip collection supplies the rows.
                    com.alvatia.utils.TripSummaryMobile mTripSummaryMobile = gson.fromJson(jsonStr.trim(),
                            com.alvatia.utils.TripSummaryMobile.class);

                    if (mTripSummaryMobile.getTrip() != null) {
                        List trips = new ArrayList<>();
                        trips.addAll(mTripSummaryMobile.getTrip());
                        // Reverses a copy, which leaves the parsed object as it was; rows appear
                        // in the reverse of the server's order.
                        Collections.reverse(trips);
                        mTripSummaryList.addAll(trips);
                        // The first visible row is saved before the adapter is replaced and
                        // restored with setSelection, so the scroll position survives the rebind.
                        int mFirstVisibleItem = mLstReportData.getFirstVisiblePosition();
                        TripSummaryAdapter customAdapter = new TripSummaryAdapter(TripSummaryActivity.this,
                                mTripSummaryList);
                        mLstReportData.setAdapter(customAdapter);
                        Animation mLoadAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.grow_from_bottom);
                        mLoadAnimation.setDuration(1000);
                        mLstReportData.startAnimation(mLoadAnimation);
                        mLstReportData.setSelection(mFirstVisibleItem);
                        customAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "No data found for the date range from " + mStartDate + " to " + mEndDate, Toast.LENGTH_LONG).show();
                    }
                }
                System.out.println("Hi trip summary list size is " + mTripSummaryList.size());
                // This rebind is what lets a list cleared by Done show as empty instead of keeping
                // the stale rows on screen.
                int mFirstVisibleItem = mLstReportData.getFirstVisiblePosition();
                TripSummaryAdapter customAdapter = new TripSummaryAdapter(TripSummaryActivity.this,
                        mTripSummaryList);
                mLstReportData.setAdapter(customAdapter);
                Animation mLoadAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.grow_from_bottom);
                mLoadAnimation.setDuration(1000);
                mLstReportData.startAnimation(mLoadAnimation);
                mLstReportData.setSelection(mFirstVisibleItem);
                customAdapter.notifyDataSetChanged();

                // Null marks a failed fetch from doInBackground; otherwise an empty list after
                // binding means the range had no trips.
                if (jsonStr == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                } else if (mTripSummaryList.size() <= 0) {
                    Toast.makeText(getApplicationContext(), "No data found for the date range from " + mStartDate + " to " + mEndDate, Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                // A Gson parse error lands here before any rebind, so the list view keeps its
                // previous adapter.
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
