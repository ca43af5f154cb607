/*
 * Fetches the camera images recorded for one vehicle between a start and an end moment, and lists
 * them in a RecyclerView. onCreate sets a default window from midnight today to the current minute
 * and starts a fetch at once. A bottom sheet, toggled from the toolbar, holds date and time
 * fields; each field opens a picker, and Done collapses the sheet and fetches again. Pickers write
 * into shared fields: dates go into the static mStartDate and mEndDate, and times are kept both as
 * 12-hour strings and as 24-hour hour and minute values. The getCameraReport task turns these into
 * compact stamps, calls the images endpoint and builds CameraReportDto rows for DataAdapter.
 */
package com.alvatia.vamos;

import android.app.AlertDialog;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvatia.adapter.DataAdapter;
import com.alvatia.model.CameraReportDto;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HttpConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraReportIamgeListNewActivtiy extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rebuilt from scratch in onPostExecute on every response, then handed to a new DataAdapter.
     */
    List<CameraReportDto> mCameraReportList;
    private RecyclerView mRecyclerView;

    TextView mTxtFromDate;
    TextView mTxtFromTime;
    TextView mTxtEndDate;
    TextView mTxtEndTime;
    TextView mTxtSelectedVehicle;
    TextView mTxtNoRecord;

    Toolbar mToolbar;
    Button mBtnDone;

    ConnectionDetector cd;
    SharedPreferences sp;

    static final int DATE_DIALOG_FROMID = 1;

    String mFromDate = null;

    /**
     * Date part of each end of the window as "year-month-day", possibly with a trailing space.
     * They are static so the static nested picker fragments below can assign them without an
     * activity reference.
     */
    static String mStartDate;
    static String mEndDate;


    BottomSheetBehavior behavior;
    boolean bottomSheetEnabled = false;

    View bottomSheet;

    /**
     * Query forms in "hh:mm:ss aa" form, joined to mStartDate or mEndDate in doInBackground and
     * parsed back with the matching pattern there.
     */
    String mStartTime;
    String mEndTime;

    /**
     * Display forms in "hh:mm aa" form, shown in the sheet's time fields.
     */
    String mStartTimeValue;
    String mEndTimeValue;

    String mFromDateTxtValue;
    String mEndDateValue;

    /**
     * Both formatters use the device's default locale, and doInBackground parses with the same
     * pattern, so the AM/PM markers written here match what it parses.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");

    /**
     * 24-hour hour (0 to 23) and minute of each end, used to seed the time picker when it reopens.
     */
    int mFromHourValue = 0;
    int mFromMinuteValue = 0;
    int mToHourValue = 0;
    int mToMinuteValue = 0;

    /**
     * Tell the shared picker callbacks which end to write. onClick sets them before it shows a
     * dialog, and the callbacks read them when the user confirms.
     */
    boolean isFromTime = false;
    boolean isFromDate = false;

    private int year;
    private int month;
    private int day;
    String mToTime;
    String mFromTime;

    private int hour;
    private int minute;

    SimpleDateFormat dftime = new SimpleDateFormat("kk");

    List<Integer> mHourList = new ArrayList<>();
NumberPicker numberpicker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_report_iamge_list_new_activtiy);
        initViews();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.camera_report));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));

        setSupportActionBar(mToolbar);

        cd = new ConnectionDetector(getApplicationContext());

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Only a non-blank saved address replaces Const.API_URL; a missing or blank preference
        // leaves the existing value in place.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }

        mStartDate = Const.getCurrentDate();
        mEndDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));


        // Start defaults to 00:00 today, which formats as "12:00 AM" for display and "12:00:00 AM"
        // for the query.
        Calendar calendarReset = Calendar.getInstance();

        calendarReset.set(Calendar.HOUR_OF_DAY, 0);
        calendarReset.set(Calendar.MINUTE, 0);
        calendarReset.set(Calendar.SECOND, 0);
        calendarReset.set(Calendar.MILLISECOND, 0);


        mFromHourValue = 0;

        mFromMinuteValue = 0;

        mStartTimeValue = timeFormatShow.format(calendarReset.getTime());
        mStartTime = timeFormat.format(calendarReset.getTime());

        Calendar calendarEndTime = Calendar.getInstance();
        hour = calendarEndTime.get(Calendar.HOUR_OF_DAY);
        minute = calendarEndTime.get(Calendar.MINUTE);
        // With isFromTime false, updateTime fills the end-time fields from the current clock. It
        // has to run after initViews, because it sets mTxtEndTime's text.
        isFromTime = false;
        updateTime(hour, minute);

        // The first fetch uses the defaults set just above, so every field it reads is already
        // filled.
        if (cd.isConnectingToInternet()) {
            new getCameraReport().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        }

        // Copies the defaults into the sheet. The end-time text was already set by updateTime and
        // is simply set again.
        setBottomLayoutData();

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

        // Leaves for MapMenuActivity and finishes this screen, the same as onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CameraReportIamgeListNewActivtiy.this, MapMenuActivity.class));
                finish();
            }
        });

    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mTxtSelectedVehicle = (TextView) findViewById(R.id.selected_vehicle_txt);
        mTxtSelectedVehicle.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);

        mTxtFromDate.setOnClickListener(this);
        mTxtFromTime.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
    }


    /**
     * Builds today's calendar at the given time and derives all forms from it. For example, hour
     * 14 and minute 5 give "02:05 PM" to show, "02:05:00 PM" to query, and 14 and 5 stored back as
     * the 24-hour values.
     */
    private void updateTime(int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String shownTime = timeFormatShow.format(calendar.getTime());
        String queryTime = timeFormat.format(calendar.getTime());
        SimpleDateFormat timeHour = new SimpleDateFormat("HH");
        SimpleDateFormat timeMinute = new SimpleDateFormat("mm");
        if (isFromTime) {
            mStartTime = queryTime;
            mStartTimeValue = shownTime;
            mFromHourValue = Integer.valueOf(timeHour.format(calendar.getTime()));
            mFromMinuteValue = Integer.valueOf(timeMinute.format(calendar.getTime()));
            mTxtFromTime.setText(mStartTimeValue);
        } else {
            mEndTime = queryTime;
            mEndTimeValue = shownTime;
            mTxtEndTime.setText(mEndTimeValue);
            mToHourValue = Integer.valueOf(timeHour.format(calendar.getTime()));
            mToMinuteValue = Integer.valueOf(timeMinute.format(calendar.getTime()));

        }
    }

    /**
     * Stores the chosen time, and updateTime decides from isFromTime which end receives it.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                    hour = selectedHour;
                    minute = selectedMinute;
                    updateTime(hour, minute);
                }
            };

    /**
     * Reopens the picker at the last value stored for the chosen end. The false argument makes it
     * a 12-hour picker with AM/PM.
     */
    private void showTimeDialog() {
        if (isFromTime) {
            hour = mFromHourValue;
            minute = mFromMinuteValue;
        } else {
            hour = mToHourValue;
            minute = mToMinuteValue;
        }
        new TimePickerDialog(CameraReportIamgeListNewActivtiy.this, timePickerListener, hour, minute, false).show();

    }

    /**
     * Splits the stored date on "-" and subtracts 1 from the month, because DatePickerDialog
     * months are zero-based; a month part of "03" becomes 2. trim on each part drops the trailing
     * space after the day.
     */
    private void showDateDialog() {
        if (isFromDate) {
            String fromDateValues[] = mStartDate.split("-");
            year = Integer.parseInt(fromDateValues[0].trim());
            month = Integer.parseInt(fromDateValues[1].trim()) - 1;
            day = Integer.parseInt(fromDateValues[2].trim());
        } else {
            String endDateValues[] = mEndDate.split("-");
            year = Integer.parseInt(endDateValues[0].trim());
            month = Integer.parseInt(endDateValues[1].trim()) - 1;
            day = Integer.parseInt(endDateValues[2].trim());

        }
        new DatePickerDialog(CameraReportIamgeListNewActivtiy.this, datePickerListener, year, month, day).show();
    }

    /**
     * Writes a zero-padded date with a trailing space: month index 2 and day 5 give "-03-05 "
     * after the year. isFromDate picks which end and which text field are updated.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            StringBuilder dateSB = new StringBuilder();
            dateSB.append(year).append("-").append(getMonthValue(month + 1)).append("-").append(getMonthValue(day)).append(" ");

            if (isFromDate) {
                mStartDate = String.valueOf(dateSB);
                mTxtFromDate.setText(dateSB);

            } else {
                mEndDate = String.valueOf(dateSB);
                mTxtEndDate.setText(dateSB);
            }

        }
    };


    private void setBottomLayoutData() {
        mTxtFromDate.setText(mStartDate);
        mTxtEndDate.setText(mEndDate);
        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
    }

    /**
     * Pads any single-digit value with a leading zero and is used for days as well: 7 gives "07",
     * and 11 stays "11".
     */
    private String getMonthValue(int month) {
        String mString = String.valueOf(month);
        if (mString.length() == 1) {
            mString = "0" + mString;
        }
        return mString;
    }

    /**
     * After the default back handling, opens MapMenuActivity and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(CameraReportIamgeListNewActivtiy.this, MapMenuActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_calendar) {


            // The flag records the state last requested here or by Done, and each tap flips it to
            // toggle the sheet.
            if (bottomSheetEnabled == false) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            if (bottomSheetEnabled) {
                bottomSheetEnabled = false;
            } else {
                bottomSheetEnabled = true;
            }
        }

        return true;
    }

    /**
     * The date fields open the themed fragments, which write the dates themselves. The time fields
     * set isFromTime first, so showTimeDialog and the listener act on the right end.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_start_date_value:
                isFromDate = true;
                DialogFragment newFragment = new DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");
                break;
            case R.id.txt_end_date_value:
                isFromDate = false;
                newFragment = new DatePickerDialogTheme1();
                newFragment.show(getFragmentManager(), "Theme");
                break;
            case R.id.txt_start_time_value:
                isFromTime = true;
                showTimeDialog();
                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showTimeDialog();
                break;
            case R.id.btn_done:
                // The sheet is collapsed, and bottomSheetEnabled follows so the next tap opens it.
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetEnabled = false;
                if (cd.isConnectingToInternet()) {
                    new getCameraReport().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground builds the URL and performs the GET off
     * the UI thread, and onPostExecute parses the reply and fills the list on the UI thread.
     */
    private class getCameraReport extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            String response = null;


            try {

                // trim removes the trailing space the date pickers append, so exactly one space
                // separates the date from the time.
                String fromDateSelected = mStartDate.trim() + " " + mStartTime.trim();
                String toDateSelected = mEndDate.trim() + " " + mEndTime.trim();

                // Reads the 12-hour time with its marker and writes a compact 24-hour stamp;
                // "02:30:00 PM" ends the stamp in "143000".
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date fromDate = dateFormat.parse(fromDateSelected);
                Date toDate = dateFormat.parse(toDateSelected);

                String fromStamp = stampFormat.format(fromDate);
                String toStamp = stampFormat.format(toDate);


                // The vehicle and user ids come from the static Constant selection, and the window
                // is sent as the two compact stamps.
                String url = Const.API_URL + "/mobile/getImages?vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&fromTime="
                        + fromStamp + "&toTime=" + toStamp + "&userId=" + Constant.SELECTED_USER_ID;

                // If parsing or the request throws, the response stays null, and onPostExecute
                // then says the fetch failed.
                response = new HttpConfig().httpGet(url);


            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // A fresh list each time keeps rows from an earlier fetch from mixing with the new
            // ones.
            mCameraReportList = new ArrayList<CameraReportDto>();
            if (s != null && s.length() > 0) {
                try {
                    JSONArray mainArray = new JSONArray(s.trim());
                    // Ends holding the imageName of the last element that has one, or null if no
                    // element has the key.
                    String lastImageName = null;

                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject jObj = mainArray.getJSONObject(i);
                        CameraReportDto mCameraReportDto = new CameraReportDto();

                        // Every key is optional, and a missing one leaves that DTO field unset.
                        // getLong throws JSONException when timeStamp is not numeric, which stops
                        // the loop but keeps the rows added before it.
                        if (jObj.has("address")) {
                            mCameraReportDto.setAddress(jObj.getString("address"));
                        }
                        if (jObj.has("imageName")) {
                            mCameraReportDto.setImageName(jObj.getString("imageName").trim());


                            lastImageName = jObj.getString("imageName").trim();
                            Log.d("imagename", "" + jObj.getString("imageName").trim());
                            Log.d("imagename1", "" + lastImageName);
                        }
                        if (jObj.has("lat")) {
                            mCameraReportDto.setLat(jObj.getString("lat"));
                        }
                        if (jObj.has("lng")) {
                            mCameraReportDto.setLng(jObj.getString("lng"));
                        }
                        if (jObj.has("timeStamp")) {
                            mCameraReportDto.setTimeStamp(jObj.getLong("timeStamp"));
                        }
                        mCameraReportList.add(mCameraReportDto);
                    }
                    // Visibility depends only on whether any element carried an imageName, not on
                    // how many rows were built.
                    if (lastImageName == null) {
                        mRecyclerView.setVisibility(View.GONE);
                        Toast.makeText(CameraReportIamgeListNewActivtiy.this, "No record found", Toast.LENGTH_SHORT).show();
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // A malformed reply leaves mCameraReportList with the rows parsed before the
                    // error, and the block below still shows them.
                    e.printStackTrace();
                }
            }

            // A non-empty list gets a new adapter. Otherwise the adapter is cleared, and the
            // message tells a failed request (null reply) apart from one that produced no rows.
            if (mCameraReportList != null && mCameraReportList.size() > 0) {
                DataAdapter adapter = new DataAdapter(mCameraReportList, CameraReportIamgeListNewActivtiy.this);
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                mRecyclerView.setAdapter(null);
                Toast.makeText(CameraReportIamgeListNewActivtiy.this, s == null ? getString(R.string.oops_error) : "No record found", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back dismisses the dialog, touching outside does not; the task keeps running either
            // way. onPostExecute dismisses the dialog in every case.
            progressDialog = new ProgressDialog(CameraReportIamgeListNewActivtiy.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Start-date picker used by onClick. It always opens on today's date rather than on the stored
     * mStartDate, and it writes into the host activity's views and the static field.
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

        /**
         * Writes the date without padding plus a trailing space: month index 2 and day 5 give
         * "-3-5 " after the year. getActivity must still be attached when the user confirms.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView startDateView = (TextView) getActivity().findViewById(R.id.txt_start_date_value);
            StringBuilder dateFrom = new StringBuilder();
            dateFrom.append(year).append("-").append(month + 1).append("-").append(day).append(" ");
            startDateView.setText(dateFrom);
            mStartDate = String.valueOf(dateFrom);

        }
    }

    /**
     * End-date counterpart of DatePickerDialogTheme. It also opens on today's date and writes the
     * unpadded date into the end field and mEndDate.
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

        /**
         * Same unpadded format as the start picker, with month index plus 1 and a trailing space
         * that doInBackground trims off.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView endDateView = (TextView) getActivity().findViewById(R.id.txt_end_date_value);
            StringBuilder dateTo = new StringBuilder();
            dateTo.append(year).append("-").append(month + 1).append("-").append(day).append(" ");
            endDateView.setText(dateTo);
            mEndDate = String.valueOf(dateTo);

        }
    }

}
