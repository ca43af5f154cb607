/*
 * Shows a table of fuel drops for the selected vehicle over a chosen date and time range, with a
 * map of where each drop happened. onCreate seeds the range, starting on the date from
 * Const.getTripYesterdayDate at midnight and ending on the date built from the current time at the
 * current hour and minute. It then runs getFuelTheftReport, which turns the range into epoch
 * milliseconds, fetches JSON and fills the static list that TableAdapter draws under a fixed
 * header. The bottom sheet holds the range fields: time pickers write through updateTime,
 * date-picker fragments write through static TextViews and the activity instance, and Done clears
 * the list and fetches again. Tapping a row's G-Map cell hides the table and centres a marker on
 * that row's coordinates, which needs onMapReady to have stored the map first.
 */
package com.alvatia.vamos;

import android.annotation.TargetApi;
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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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
import com.alvatia.model.FuelTheftDto;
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
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Acts as the click listener for the four range fields, the Done button and the map-type icon, and
 * as the callback that receives the Google map requested in init.
 */
public class FuelTheftReportActivity extends AppCompatActivity implements View.OnClickListener,OnMapReadyCallback{
    Toolbar mToolbar;
    TableAdapter adapter;
    ConnectionDetector cd;
    String mFromDate = null;
    private RecyclerView mRecyclerView;

    /**
     * lv, the two date TextViews and the map layout are static and are reassigned by every init,
     * so they point at the views of the most recently created instance; the static date-picker
     * fragments reach the screen through mTxtFromDate and mTxtEndDate.
     */
    static ListView lv;
    static TextView mTxtFromDate;
    TextView mTxtNoRecord;
    View bottomSheet;
    /**
     * Tracks whether the calendar menu item last expanded the bottom sheet; each tap of that item
     * flips it and sets the sheet state to match.
     */
    boolean bottomSheetEnabled = false;
    TextView mTxtFromTime;
    static TextView mTxtEndDate;
    TextView mTxtEndTime;
    BottomSheetBehavior behavior;
    Button mBtnSubmit;
    /**
     * Request form of a time; getFuelTheftReport appends it to a yyyy-MM-dd date and parses the
     * result with "yyyy-MM-dd hh:mm:ss aa", so the two patterns have to change together.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aa");
    /**
     * Display form of a time, without seconds, shown in the bottom sheet.
     */
    SimpleDateFormat timeFormatShow = new SimpleDateFormat("hh:mm aa");
    TextView mTxtSelectedVehicle;
    ImageView changeView;
    LinearLayout mGoogleMapLayout;
    /**
     * mStartTime and mEndTime hold the request form; mStartTimeValue and mEndTimeValue hold the
     * shown form; updateTime always sets one pair together with the matching TextView.
     */
    String mStartTime, mEndTime;
    /**
     * Picks which end of the range showTimeDialog seeds from and updateTime writes to; onClick
     * sets it before the picker opens.
     */
    boolean isFromTime = false;
    /**
     * Range dates as year-month-day text separated by "-", possibly ending in a space from a
     * picker; getFuelTheftReport trims them before parsing.
     */
    String mStartDate, mEndDate;
    String mStartTimeValue, mEndTimeValue, mEndDateValue;
    String mFromDateTxtValue;
    String mFromTime, mToTime;
    /**
     * Scratch values for the date pickers; month is zero-based, as Calendar and DatePickerDialog
     * use it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Scratch 24-hour values passed to and received from the time picker.
     */
    private int hour;
    private int minute;
    boolean isFromDate = false;
    /**
     * isMapPresent is true while the map layout replaces the table; isHeaderPresent makes
     * setTableLayoutData add the header row only once.
     */
    boolean isMapPresent = false;
    boolean isHeaderPresent = false;
    /**
     * Zoom used by setupGoogleMap when centring on a fuel drop.
     */
    static float vehicle_zoom_level = 15.5f;

    /**
     * Coordinates of the row whose G-Map cell was tapped, set just before setupGoogleMap reads
     * them.
     */
    static double mLatitude;
    static double mLongitude;

    /**
     * 24-hour hour and minute of each end of the range, kept so the time picker reopens on the
     * last chosen value; the start begins at 0:00.
     */
    int mFromHourValue = 0, mFromMinuteValue = 0, mToHourValue = 0, mToMinuteValue = 0;

    /**
     * Saved in onCreateOptionsMenu so a row's G-Map handler can show the close item; it is null
     * until the menu has been created.
     */
    private Menu menu;

    /**
     * Label of the current map type; the values "Normal", "Satelite", "Terrain" and "Hybrid" set
     * by the radio handlers must match the strings opptionPopUp compares against.
     */
    String mSELECTED_MAP_TYPE = "Normal";

    static LinearLayout mFuelTheftDataMapLayout;
    /**
     * Set by onMapReady and null until then; setupGoogleMap and the map-type radio handlers call
     * it directly.
     */
    private static GoogleMap map;

    private IMapController mapController;
    MapView mapview;
    boolean isOsmEnabled = true;
    SharedPreferences sp;

    /**
     * Screen size in pixels, refreshed in init and opptionPopUp; table columns and popup radios
     * are sized as percentages of it.
     */
    static int height;
    static int width;


    /**
     * Rows from the last fetch, shared by the activity and TableAdapter; onPostExecute replaces it
     * with a new list and Done clears it.
     */
    private static ArrayList<FuelTheftDto> mFuelTheftReportData = new ArrayList<FuelTheftDto>();
    static final int TIME_DIALOG_ID = 1111;
    static final int DATE_DIALOG_ID = 2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load preferences to configure osmdroid
        Context ctx = getApplicationContext();
        // osmdroid reads its settings from the default preferences; loading them before
        // setContentView puts them in place before the layout is inflated.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        setContentView(R.layout.activity_fuel_theft_report);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The enabled_map preference is only logged here and does not change which map is shown.
        if (sp.getString("enabled_map", "") != null && sp.getString("enabled_map", "").trim().length() > 0) {
            System.out.println("hi enabled map is " + sp.getString("enabled_map", ""));
        }
        // init has to run before setBottomLayoutData and updateTime, because both write to
        // TextViews that init looks up.
        init();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.fuel_theft_report));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        setSupportActionBar(mToolbar);

        cd = new ConnectionDetector(getApplicationContext());
        // A non-blank ip_adds preference replaces Const.API_URL, the base of every report request;
        // a blank or missing one leaves the current base in place.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        adapter = new TableAdapter(this);
        // Both dates must split on "-" into year, month and day, since onClick and
        // getFuelTheftReport read them that way.
        mStartDate = Const.getTripYesterdayDate();
        mEndDate = Const.getTripDate(String.valueOf(System.currentTimeMillis()));

        // Start of range is midnight; in an English locale this gives the request form "12:00:00
        // AM" and the display form "12:00 AM", with stored hour and minute 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mFromHourValue = 0;
        mFromMinuteValue = 0;
        mStartTimeValue = timeFormatShow.format(calendar.getTime());
        mStartTime = timeFormat.format(calendar.getTime());


        // End of range is the current time: isFromTime false makes updateTime fill the end fields,
        // so at 14:30 it stores "02:30:00 PM", shows "02:30 PM" and keeps 14 and 30 for the
        // picker.
        Calendar calendar1 = Calendar.getInstance();
        hour = calendar1.get(Calendar.HOUR_OF_DAY);
        minute = calendar1.get(Calendar.MINUTE);
        isFromTime = false;
        updateTime(hour, minute);

        // Puts the seeded dates and times into the bottom-sheet fields.
        setBottomLayoutData();

        // The callback does nothing, so the sheet state is changed only by the calendar item and
        // the Done button.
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

        // The back arrow opens MapMenuActivity and finishes this screen, the same as
        // onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FuelTheftReportActivity.this, MapMenuActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The first fetch runs only when connected; otherwise a toast is shown and the table stays
        // empty until Done is pressed.
        if (cd.isConnectingToInternet())
            new getFuelTheftReport().execute();
        else
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
    }

    private void init() {
        // The map layout stays hidden until a row's G-Map cell is tapped and is hidden again by
        // the close menu item.
        mFuelTheftDataMapLayout = (LinearLayout) findViewById(R.id.temperature_data_map_view_layout);
        mFuelTheftDataMapLayout.setVisibility(View.GONE);
        changeView = (ImageView) findViewById(R.id.temperature_data_map_ViewIcon);
        changeView.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The table starts visible and the no-record text hidden; onPostExecute swaps them when a
        // fetch returns no rows.
        lv = (ListView) findViewById(R.id.tstoppage_report_listView1);
        lv.setVisibility(View.VISIBLE);
        mTxtNoRecord = (TextView) findViewById(R.id.temperature_report_no_record_txt);
        mTxtNoRecord.setVisibility(View.GONE);

        mTxtFromDate = (TextView) findViewById(R.id.txt_start_date_value);
        mTxtFromTime = (TextView) findViewById(R.id.txt_start_time_value);
        mTxtEndDate = (TextView) findViewById(R.id.txt_end_date_value);
        mTxtEndTime = (TextView) findViewById(R.id.txt_end_time_value);
        mBtnSubmit = (Button) findViewById(R.id.btn_done);
        mTxtSelectedVehicle = (TextView) findViewById(R.id.selected_vehicle_txt);
        // Shows the same selected vehicle whose Constant.SELECTED_VEHICLE_ID the report request
        // uses.
        mTxtSelectedVehicle.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
        // All four range fields and the Done button are routed to onClick, which tells them apart
        // by view id.
        mTxtFromTime.setOnClickListener(this);
        mTxtFromDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        // Screen pixels are stored statically and in Constant; on a 1080-pixel-wide screen the
        // adapter makes the first column 378 pixels and the others 270.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        FuelTheftReportActivity.height = displaymetrics.heightPixels;
        FuelTheftReportActivity.width = displaymetrics.widthPixels;

        Constant.ScreenWidth = FuelTheftReportActivity.width;
        Constant.ScreenHeight = FuelTheftReportActivity.height;

        mGoogleMapLayout = (LinearLayout) findViewById(R.id.google_map_layout);
        RelativeLayout reltiveMapLayout = (RelativeLayout) findViewById(R.id.map_view_relativelayout);

        // The Google map layout is shown and the osmdroid map layout hidden.
        changeView.setVisibility(View.VISIBLE);
        mGoogleMapLayout.setVisibility(View.VISIBLE);
        reltiveMapLayout.setVisibility(View.GONE);

        // The map loads asynchronously and arrives in onMapReady; until then map is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map);
        mapFragment.getMapAsync(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the close-map item can be shown from a row click later.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendaricon_closeicon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, returns true.
        switch (item.getItemId()) {
            // The first tap expands the sheet, the next collapses it, and the flag flips each time
            // to follow.
            case R.id.action_calendar:
                if (!bottomSheetEnabled) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                if (bottomSheetEnabled)
                    bottomSheetEnabled = false;
                else
                    bottomSheetEnabled = true;
                return true;
            // Undoes a G-Map tap: hides the map, shows the table again and hides this close item.
            case R.id.action_map_close:
                mFuelTheftDataMapLayout.setVisibility(View.GONE);
                isMapPresent = false;
                lv.setVisibility(View.VISIBLE);
                item.setVisible(false);
                return true;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        Calendar cal;
        String[] dateArray;
        int date = 0;
        int month = 0;
        int year = 0;
        // isFromTime is set before showTimeDialog because it decides both the picker's starting
        // value and which end updateTime writes.
        switch (view.getId()) {
            case R.id.txt_start_time_value:
                isFromTime = true;
                showTimeDialog();
                break;
            case R.id.txt_end_time_value:
                isFromTime = false;
                showTimeDialog();
                break;
            // The themed fragment opens on today's date; its onDateSet writes the pick to
            // mTxtFromDate and the activity's mStartDate.
            case R.id.txt_start_date_value:
                isFromDate = true;
                cal = Calendar.getInstance();
                if (mStartDate != null) {
                    dateArray = mStartDate.split("-");
                    if (dateArray.length > 0) {
                        year = Integer.valueOf(dateArray[0]);
                        month = Integer.valueOf(dateArray[1]);
                        date = Integer.valueOf(dateArray[2]);
                        if (month > 0)
                            month -= 1;
                    }
                    cal.set(year, month, date);
                }
                new DatePickerDialogTheme().show(getFragmentManager(), "Theme");
                break;
            // The end-date fragment works the same way and writes to mTxtEndDate and mEndDate.
            case R.id.txt_end_date_value:
                isFromDate = false;
                cal = Calendar.getInstance();
                if (mEndDate != null) {
                    dateArray = mEndDate.split("-");
                    if (dateArray.length > 0) {
                        year = Integer.valueOf(dateArray[0]);
                        month = Integer.valueOf(dateArray[1]);
                        date = Integer.valueOf(dateArray[2]);
                        if (month > 0)
                            month -= 1;
                    }
                    cal.set(year, month, date);
                }
                new DatePickerDialogTheme1().show(getFragmentManager(), "Theme");
                break;
            // Collapses the sheet, then empties the shared list and detaches the adapter so old
            // rows are not shown while the new range is fetched.
            case R.id.btn_done:
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (cd.isConnectingToInternet()) {
                    mFuelTheftReportData.clear();
                    lv.setAdapter(null);
                    adapter.notifyDataSetChanged();
                    new FuelTheftReportActivity.getFuelTheftReport().execute();
                } else
                    Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                break;
            // The map icon opens the map-type chooser.
            case R.id.temperature_data_map_ViewIcon:
                opptionPopUp();
                break;
        }
    }

    /**
     * Seeds the picker with the stored 24-hour values of the end being edited; the false flag
     * shows it in 12-hour mode, and the result reaches updateTime through timePickerListener.
     */
    private void showTimeDialog() {
        if (isFromTime) {
            hour = mFromHourValue;
            minute = mFromMinuteValue;
        } else {
            hour = mToHourValue;
            minute = mToMinuteValue;
        }
        new TimePickerDialog(FuelTheftReportActivity.this, timePickerListener, hour, minute, false).show();
    }

    private void showDateDialog() {
        if (isFromDate) {
            String[] dateArray = mStartDate.split("-");
            year = Integer.parseInt(dateArray[0].trim());
            month = Integer.parseInt(dateArray[1].trim()) - 1;
            day = Integer.parseInt(dateArray[2].trim());
        } else {
            String[] dateArray = mEndDate.split("-");
            year = Integer.parseInt(dateArray[0].trim());
            month = Integer.parseInt(dateArray[1].trim()) - 1;
            day = Integer.parseInt(dateArray[2].trim());
        }
        new DatePickerDialog(FuelTheftReportActivity.this, datePickerListener, year, month, day).show();
    }

    /**
     * Adds the header only on the first fill, since each addHeaderView call would add another
     * header row; the header is added before setAdapter, and setData then points the adapter at
     * the shared list.
     */
    public void setTableLayoutData() {
        if (!isHeaderPresent) {
            lv.addHeaderView(adapter.getHeaderView(lv));
            isHeaderPresent = true;
        }
        lv.setAdapter(adapter);
        adapter.setData(mFuelTheftReportData);
        adapter.notifyDataSetChanged();

    }

    /**
     * Copies the current range into the four bottom-sheet fields.
     */
    private void setBottomLayoutData() {
        mTxtFromDate.setText(mStartDate);
        mTxtEndDate.setText(mEndDate);
        mTxtFromTime.setText(mStartTimeValue);
        mTxtEndTime.setText(mEndTimeValue);
    }

    private String getMonthValue(int month) {
        String monthValue = String.valueOf(month);
        if (monthValue.length() == 1)
            monthValue = "0" + month;
        return monthValue;
    }

    @Override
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
                return new TimePickerDialog(this, timePickerListener, hour, minute,
                        false);
            case DATE_DIALOG_ID:
                if (isFromDate) {
                    String[] dateArray = mStartDate.split("-");
                    year = Integer.parseInt(dateArray[0]);
                    month = Integer.parseInt(dateArray[0]);
                    day = Integer.parseInt(dateArray[0]);
                } else {
                    String[] dateArray = mEndDate.split("-");
                    year = Integer.parseInt(dateArray[0]);
                    month = Integer.parseInt(dateArray[0]);
                    day = Integer.parseInt(dateArray[0]);
                }
                // set date picker as current date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, datePickerListener,
                        year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            StringBuilder mDateText = new StringBuilder().append(year).append("-")
                    .append(getMonthValue(month + 1)).append("-")
                    .append(getMonthValue(day)).append(" ");
            if (isFromDate) {
                mStartDate = mDateText + "";
                mTxtFromDate.setText(mDateText);
            } else {
                mEndDate = mDateText + "";
                mTxtEndDate.setText(mDateText);
            }

        }
    };

    /**
     * Builds today's date at the given hour and minute, with seconds and milliseconds zeroed, then
     * derives both text forms from it; for 0 and 5 it gives "12:05 AM" for display and stores hour
     * 0, minute 5.
     */
    private void updateTime(int hours, int mins) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, mins);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String displayTime = timeFormatShow.format(calendar.getTime());
        String requestTime = timeFormat.format(calendar.getTime());

        // "HH" and "mm" read the 24-hour hour and minute back from the calendar, which is what the
        // picker needs as its start value.
        SimpleDateFormat hourformat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteformat = new SimpleDateFormat("mm");

        // isFromTime decides whether the start or the end fields take the new time.
        if (isFromTime) {
            mStartTime = requestTime;
            mStartTimeValue = displayTime;
            mFromHourValue = Integer.valueOf(hourformat.format(calendar.getTime()));
            mFromMinuteValue = Integer.valueOf(minuteformat.format(calendar.getTime()));
            mTxtFromTime.setText(mStartTimeValue);
        }
        else {
            mEndTime = requestTime;
            mEndTimeValue = displayTime;
            mTxtEndTime.setText(mEndTimeValue);
            mToHourValue = Integer.valueOf(hourformat.format(calendar.getTime()));
            mToMinuteValue = Integer.valueOf(minuteformat.format(calendar.getTime()));
        }
    }

    /**
     * The picker reports a 24-hour hour even when it shows 12-hour mode, so updateTime receives
     * values from 0 to 23.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                    hour = selectedHour;
                    minute = selectedMinute;
                    // set current time into textview
                    updateTime(hour, minute);
                }
            };

    /**
     * Holds no list of its own: getCount, getItem and getView all read the activity's static list,
     * so rows always follow whatever that field points at.
     */
    public class TableAdapter extends BaseAdapter {

        private Context mContext;


        /**
         * View ids of the row cells in display order: start time, end time, previous litres,
         * current litres, theft litres, odometer and map link; getView indexes this array by those
         * positions.
         */
        private int mColResources[] = {R.id.ft_report_datetime_textView, R.id.ft_report_todatetime_textView,
                R.id.ft_report_prevltrs_textView, R.id.ft_report_curltrs_textView, R.id.ft_report_theftltrs_textView,
                R.id.ft_report_odo_textView, R.id.ft_report_gmap_textView};
        private String mHeader[];
        /**
         * Horizontal offset shared by the header and every row so all columns stay lined up.
         */
        private int mCurrentScroll;

        public TableAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mFuelTheftReportData != null ? mFuelTheftReportData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions need no header offset, because ListView wraps this adapter and passes
            // positions that skip the header.
            return mFuelTheftReportData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HorizontalScrollView rowView = null;
            // A new row gets the scroll listener once at inflation; a recycled row keeps the one
            // it already has.
            if (convertView == null) {
                // Get a new instance of the row layout view
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = (HorizontalScrollView) inflater.inflate(R.layout.fuel_theft_report_list_item_table_row, parent, false);

                // Keep all rows scrolled horizontally together
                rowView.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                    @Override
                    public void onScrollChanged(View view, int scrollX) {
                        // Update the mCurrentScroll value with the current scroll amount
                        mCurrentScroll = scrollX;

                        // Get the list view that this scroll view is a child of
                        ListView listView = (ListView) view.getParent();

                        // A row that is not attached to the list has no parent, so there is
                        // nothing to line up.
                        if (listView == null) {
                            return;
                        }

                        // For each child in the list view, set the scroll to the current value
                        View listChild;
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            listChild = listView.getChildAt(i);
                            // The row being scrolled is skipped; the header is also a
                            // HorizontalScrollView child of the list, so it follows the rows too.
                            if (listChild instanceof HorizontalScrollView && listChild != view ) {
                                // Get current x scroll position of child
                                HorizontalScrollView child = (HorizontalScrollView) listChild;
                                int childX = child.getScrollX();

                                if (childX != mCurrentScroll) {
                                    // Different, so need to change
                                    child.setScrollX(mCurrentScroll);
                                }
                            }
                        }
                    }
                });
            } else {
                rowView = (HorizontalScrollView) convertView;
            }

            // Set the scroll amount to the current mCurrentScroll
            rowView.setScrollX(mCurrentScroll);
            // Set alternate row shading to make the list easier to read
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color.WHITE);
            } else {
                rowView.setBackgroundColor(Color.LTGRAY);
            }

            // The list is read at bind time, so the position must be within the current list.
            FuelTheftDto fuelTheftDto = mFuelTheftReportData.get(position);
            TextView txtStartDateTime = ((TextView) rowView.findViewById(mColResources[0]));
            TextView txtToDateTime = ((TextView) rowView.findViewById(mColResources[1]));
            TextView txtPrevLiters = ((TextView) rowView.findViewById(mColResources[2]));
            TextView txtCurLiters = ((TextView) rowView.findViewById(mColResources[3]));
            TextView txtTheftLtrs = ((TextView) rowView.findViewById(mColResources[4]));
            TextView txtOdo = ((TextView) rowView.findViewById(mColResources[5]));
            TextView txtGMap = ((TextView) rowView.findViewById(mColResources[6]));
            Log.d("startdata", fuelTheftDto.getStartdate() +"");
            Log.d("startdata1", Const.getTimefromserver(String.valueOf(fuelTheftDto.getStartdate())) +"");

            Log.d("enddata", fuelTheftDto.getDate() +"");
            Log.d("enddata1", Const.getTimefromserver(String.valueOf(fuelTheftDto.getDate())) +"");

            // Both times are stored as epoch milliseconds and turned into text by
            // Const.getTimefromserver.
            txtStartDateTime.setText(Const.getTimefromserver(String.valueOf(fuelTheftDto.getStartdate())));
            txtToDateTime.setText(Const.getTimefromserver(String.valueOf(fuelTheftDto.getDate())));
            // Previous and current litres are shown exactly as the server sent them.
            txtPrevLiters.setText(fuelTheftDto.getPrevLitr());
            txtCurLiters.setText(fuelTheftDto.getCurrLitr());
            // Rounds to at most two decimals with US symbols, so the decimal mark is always "."
            // and Double.parseDouble can read it back; 3.14159 shows "3.14", and 5.0 formats to
            // "5" and then shows "5.0".
            double dRound = fuelTheftDto.getTheftLitr();
            DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            txtTheftLtrs.setText(String.valueOf(Double.parseDouble(df.format(dRound))));
            Log.d( "theftltr",fuelTheftDto.getTheftLitr()+"");
            Log.d( "theftltr1",Double.parseDouble(df.format(dRound))+"");

            // The odometer value gets the same two-decimal rounding.
            double dRoundOdo = fuelTheftDto.getOdoLitr();
            txtOdo.setText(String.valueOf(Double.parseDouble(df.format(dRoundOdo))));
            // Underlines the fixed text "G-Map" so the cell reads as a link.
            SpannableString content = new SpannableString("G-Map");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            txtGMap.setText(content);
            // The start-time column is 35% of the screen width and the rest 25%, each with 2% left
            // padding; on a 1080-pixel screen that is 378, 270 and 21 pixels.
            LinearLayout.LayoutParams txtStartDateParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            txtStartDateParam.width = (35 * FuelTheftReportActivity.width) / 100;
            txtStartDateTime.setLayoutParams(txtStartDateParam);
            txtStartDateTime.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtStartDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams txtEndDateParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            txtEndDateParam.width = (25 * FuelTheftReportActivity.width) / 100;
            txtToDateTime.setLayoutParams(txtEndDateParam);
            txtToDateTime.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtToDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // One LayoutParams object is shared by the remaining cells, so changing it resizes all
            // of them together.
            txtPrevLiters.setLayoutParams(txtEndDateParam);
            txtPrevLiters.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtPrevLiters.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtCurLiters.setLayoutParams(txtEndDateParam);
            txtCurLiters.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtCurLiters.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtTheftLtrs.setLayoutParams(txtEndDateParam);
            txtTheftLtrs.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtTheftLtrs.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtOdo.setLayoutParams(txtEndDateParam);
            txtOdo.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtOdo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtGMap.setLayoutParams(txtEndDateParam);
            txtGMap.setPadding((2 * FuelTheftReportActivity.width) / 100, 0, 0, 0);
            txtGMap.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // Needs the options menu to have been created and the map to be ready; the captured
            // position is read again from the list at click time.
            txtGMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.findItem(R.id.action_map_close).setVisible(true);
                    mFuelTheftDataMapLayout.setVisibility(View.VISIBLE);
                    isMapPresent = true;
                    lv.setVisibility(View.GONE);
                    // The row's lat and lng text must parse as numbers, or the click throws.
                    mLatitude = Double.valueOf(mFuelTheftReportData.get(position).getLatitude());
                    mLongitude = Double.valueOf(mFuelTheftReportData.get(position).getLongitude());
                    // The row's theft location text is passed along with the coordinates.
                    setupGoogleMap(mFuelTheftReportData.get(position).getTheftLoc());
                }
            });

            return rowView;
        }

        // Builds the header row of the table
        public View getHeaderView(ViewGroup parent) {
            // Get a new instance of the row header layout view
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            HorizontalScrollView rowView = (HorizontalScrollView) inflater.inflate(R.layout.fuel_theft_report_list_item_table_header, parent, false);
            // Same sync as on the rows, so scrolling the header also moves every visible row.
            rowView.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(View view, int scrollX) {
                    // Update the mCurrentScroll value with
                    // the current scroll amount
                    mCurrentScroll = scrollX;

                    // Get the list view that this scroll view is a child of
                    ListView listView = (ListView) view.getParent();

                    if (listView == null) {
                        return;
                    }

                    // For each child in the list view,
                    // set the scroll to the current value
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        View listChild;
                        listChild = listView.getChildAt(i);
                        if (listChild instanceof HorizontalScrollView && listChild != view) {
                            // Get current x scroll position of child
                            HorizontalScrollView child = (HorizontalScrollView) listChild;
                            int childX = child.getScrollX();

                            if (childX != mCurrentScroll) {
                                // Different, so need to change
                                child.setScrollX(mCurrentScroll);
                            }
                        }
                    }
                }
            });

            TextView txtStartDateTIme = ((TextView) rowView.findViewById(R.id.ft_report_datetime_textView_header));
            TextView txtEndDateTime = ((TextView) rowView.findViewById(R.id.ft_report_todatetime_textView_header));
            TextView txtPrevFual = ((TextView) rowView.findViewById(R.id.ft_report_prevltrs_textView_header));
            TextView txtCurFual = ((TextView) rowView.findViewById(R.id.ft_report_curltrs_textView_header));
            TextView txtTheftFual = ((TextView) rowView.findViewById(R.id.ft_report_theftltrs_textView_header));
            TextView txtOdoVal = ((TextView) rowView.findViewById(R.id.ft_report_odo_textView_header));
            TextView txtMap = ((TextView) rowView.findViewById(R.id.ac_report_gmap_textView_header));

            // Header cells use the same 35% and 25% widths as the row cells so the columns line
            // up, plus a height of 7% of the screen height, which is 134 pixels on a 1920-pixel
            // screen.
            LinearLayout.LayoutParams txtStartDateHeaderParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            txtStartDateHeaderParam.width = (35 * width) / 100;
            txtStartDateHeaderParam.height = (7 * height) / 100;
            txtStartDateTIme.setLayoutParams(txtStartDateHeaderParam);
            txtStartDateTIme.setPadding((2 * width) / 100, 0, 0, 0);
            txtStartDateTIme.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams txEndDateHeaderParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            txEndDateHeaderParam.width = (25 * width) / 100;
            txEndDateHeaderParam.height = (7 * height) / 100;
            txtEndDateTime.setLayoutParams(txEndDateHeaderParam);
            txtEndDateTime.setPadding((2 * width) / 100, 0, 0, 0);
            txtEndDateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtPrevFual.setLayoutParams(txEndDateHeaderParam);
            txtPrevFual.setPadding((2 * width) / 100, 0, 0, 0);
            txtPrevFual.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtCurFual.setLayoutParams(txEndDateHeaderParam);
            txtCurFual.setPadding((2 * width) / 100, 0, 0, 0);
            txtCurFual.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtTheftFual.setLayoutParams(txEndDateHeaderParam);
            txtTheftFual.setPadding((2 * width) / 100, 0, 0, 0);
            txtTheftFual.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtMap.setLayoutParams(txEndDateHeaderParam);
            txtMap.setPadding((2 * width) / 100, 0, 0, 0);
            txtMap.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtOdoVal.setLayoutParams(txEndDateHeaderParam);
            txtOdoVal.setPadding((2 * width) / 100, 0, 0, 0);
            txtOdoVal.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            return rowView;
        }

        /**
         * Assigns the activity's static field, so adapter and activity keep pointing at one shared
         * list.
         */
        public void setData(ArrayList<FuelTheftDto> tempReportData) {
            mFuelTheftReportData = tempReportData;
            notifyDataSetChanged();
        }
    }

    /**
     * Static fragment for the end date: it opens on today's date and reaches the activity only
     * through getActivity() and the static mTxtEndDate.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        /**
         * Months are zero-based, so month index 2 with day 5 becomes "-3-5 " without zero padding;
         * the lenient "yyyy-MM-dd" parse in getFuelTheftReport still reads one-digit fields.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            StringBuilder mDateText = new StringBuilder().append(year).append("-")
                    .append((month + 1)).append("-")
                    .append(day).append(" ");
            mTxtEndDate.setText(mDateText);
            // Use the chosen date for the next report request
            FuelTheftReportActivity activity = (FuelTheftReportActivity) getActivity();
            // With no attached activity only the TextView changes; otherwise the trimmed text
            // becomes the end date for the next fetch.
            if (activity != null) {
                activity.mEndDate = String.valueOf(mDateText).trim();
            }
        }
    }

    /**
     * Start-date counterpart of DatePickerDialogTheme1, writing to mTxtFromDate and the activity's
     * mStartDate.
     */
    public static class DatePickerDialogTheme extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        /**
         * Builds the same unpadded year-month-day text with a trailing space; the space is trimmed
         * before it is stored.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            StringBuilder mDateText = new StringBuilder().append(year).append("-")
                    .append((month + 1)).append("-")
                    .append((day)).append(" ");
            mTxtFromDate.setText(mDateText);
            // Use the chosen date for the next report request
            FuelTheftReportActivity activity = (FuelTheftReportActivity) getActivity();
            if (activity != null) {
                activity.mStartDate = String.valueOf(mDateText).trim();
            }
        }
    }
    /**
     * Opens a title-less radio dialog for choosing the Google map type; each choice applies to map
     * at once and is remembered in mSELECTED_MAP_TYPE for the next time the dialog opens.
     */
    private void opptionPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_popup);
        dialog.show();
        RadioGroup rgHomeViews = (RadioGroup) dialog.findViewById(R.id.rg_home_views);
        RadioGroup rgHistoryViews = (RadioGroup) dialog.findViewById(R.id.rg_history_views);
        // Only the home map-type group is used here; the history group is cleared and hidden.
        rgHistoryViews.clearCheck();
        rgHistoryViews.setVisibility(View.GONE);
        rgHomeViews.setVisibility(View.VISIBLE);
        final RadioButton normalRadio = (RadioButton) dialog.findViewById(R.id.rb_home_normal);
        final RadioButton satelliteRadio = (RadioButton) dialog.findViewById(R.id.rb_home_satellite);
        final RadioButton terrainRadio = (RadioButton) dialog.findViewById(R.id.rb_home_terrain);
        final RadioButton hybridRadio = (RadioButton) dialog.findViewById(R.id.rb_home_hybrid);
        // setting selected Map Type
        if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Normal")) {
            normalRadio.setChecked(true);
            satelliteRadio.setChecked(false);
            terrainRadio.setChecked(false);
            hybridRadio.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Satelite")) {
            normalRadio.setChecked(false);
            satelliteRadio.setChecked(true);
            terrainRadio.setChecked(false);
            hybridRadio.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Terrain")) {
            normalRadio.setChecked(false);
            satelliteRadio.setChecked(false);
            terrainRadio.setChecked(true);
            hybridRadio.setChecked(false);
        } else if (mSELECTED_MAP_TYPE.equalsIgnoreCase("Hybrid")) {
            normalRadio.setChecked(false);
            satelliteRadio.setChecked(false);
            terrainRadio.setChecked(false);
            hybridRadio.setChecked(true);
        }
        // Each radio sets the map type straight away, records its label and closes the dialog; map
        // must already be set by onMapReady.
        normalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mSELECTED_MAP_TYPE = "Normal";
                dialog.dismiss();
            }
        });

        satelliteRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Satelite";
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                dialog.dismiss();
            }
        });

        terrainRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Terrain";
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                dialog.dismiss();
            }
        });


        hybridRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSELECTED_MAP_TYPE = "Hybrid";
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                dialog.dismiss();
            }
        });
        // Screen size is read again so the radios are sized for the current display.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        FuelTheftReportActivity.height = displaymetrics.heightPixels;
        FuelTheftReportActivity.width = displaymetrics.widthPixels;
        android.widget.LinearLayout.LayoutParams normalMapParam = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each radio is 50% of the screen width wide and 10% of the width tall, with top and left
        // margins of 4% of the height; at 1080 by 1920 that is 540 by 108 pixels with 76-pixel
        // margins.
        normalMapParam.width = (50 * FuelTheftReportActivity.width) / 100;
        normalMapParam.height = (10 * FuelTheftReportActivity.width) / 100;
        normalMapParam.topMargin = height * 4 / 100;
        normalMapParam.gravity = Gravity.CENTER;
        normalMapParam.leftMargin = height * 4 / 100;
        normalRadio.setLayoutParams(normalMapParam);

        android.widget.LinearLayout.LayoutParams satMapParam = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        satMapParam.width = (50 * FuelTheftReportActivity.width) / 100;
        satMapParam.height = (10 * FuelTheftReportActivity.width) / 100;
        satMapParam.topMargin = FuelTheftReportActivity.height * 4 / 100;
        satMapParam.gravity = Gravity.CENTER;
        satMapParam.leftMargin = FuelTheftReportActivity.height * 4 / 100;
        satelliteRadio.setLayoutParams(satMapParam);

        android.widget.LinearLayout.LayoutParams terrainMapParam = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        terrainMapParam.width = (50 * FuelTheftReportActivity.width) / 100;
        terrainMapParam.height = (10 * FuelTheftReportActivity.width) / 100;
        terrainMapParam.topMargin = FuelTheftReportActivity.height * 4 / 100;
        terrainMapParam.gravity = Gravity.CENTER;
        terrainMapParam.leftMargin = FuelTheftReportActivity.height * 4 / 100;
        terrainRadio.setLayoutParams(terrainMapParam);

        android.widget.LinearLayout.LayoutParams hybridParam = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hybridParam.width = (50 * FuelTheftReportActivity.width) / 100;
        hybridParam.height = (10 * FuelTheftReportActivity.width) / 100;
        hybridParam.topMargin = FuelTheftReportActivity.height * 4 / 100;
        hybridParam.gravity = Gravity.CENTER;
        hybridParam.leftMargin = FuelTheftReportActivity.height * 4 / 100;
        // Only the last radio gets a bottom margin, leaving space below it in the dialog.
        hybridParam.bottomMargin = FuelTheftReportActivity.height * 4 / 100;
        hybridRadio.setLayoutParams(hybridParam);

        // Text size follows the screen width: 600 and up gives 16, 502 to 599 gives 15, 261 to 499
        // gives 14, and 260 or less gives 13; widths of 500 and 501 keep the layout's size.
        if (FuelTheftReportActivity.width >= 600) {
            normalRadio.setTextSize(16);
            satelliteRadio.setTextSize(16);
            terrainRadio.setTextSize(16);
            hybridRadio.setTextSize(16);
        } else if (FuelTheftReportActivity.width > 501 && FuelTheftReportActivity.width < 600) {
            normalRadio.setTextSize(15);
            satelliteRadio.setTextSize(15);
            terrainRadio.setTextSize(15);
            hybridRadio.setTextSize(15);
        } else if (FuelTheftReportActivity.width > 260 && FuelTheftReportActivity.width < 500) {
            normalRadio.setTextSize(14);
            satelliteRadio.setTextSize(14);
            terrainRadio.setTextSize(14);
            hybridRadio.setTextSize(14);
        } else if (FuelTheftReportActivity.width <= 260) {
            normalRadio.setTextSize(13);
            satelliteRadio.setTextSize(13);
            terrainRadio.setTextSize(13);
            hybridRadio.setTextSize(13);
        }
    }

    // Loads the fuel drop report for the selected vehicle and period
    private class getFuelTheftReport extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            try {
                String mStartDateTime, mEndDateTime;
                // Joins each date with its request-form time, such as a year-month-day date
                // followed by " 12:00:00 AM", ready for the combined pattern below.
                mStartDateTime = mStartDate.trim() + " " + mStartTime.trim();
                mEndDateTime = mEndDate.trim() + " " + mEndTime.trim();
                // Parsing uses the default locale and time zone, so the AM/PM marker must come
                // from the same locale timeFormat used, and the range is sent as that zone's epoch
                // milliseconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                Date dt = sdf.parse(mStartDateTime);
                long fromTime = dt.getTime();
                dt = sdf.parse(mEndDateTime);
                long endtime = dt.getTime();
                HttpConfig httpConfig = new HttpConfig();
                // The request carries the selected vehicle id, both range ends in milliseconds and
                // the selected user id, all on the base taken from Const.API_URL.
                String url = Const.API_URL + "/mobile/getFuelDetailForMachinery?vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&fromDateTime=" + fromTime + "&toDateTime=" + endtime + "&userId=" + Constant.SELECTED_USER_ID;
                result = httpConfig.httpGet(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FuelTheftReportActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            // Back can close the progress dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The shared list is replaced before parsing starts. A null or empty response
            // therefore leaves an empty list while the views stay as they were; a null one (the
            // fetch failed) is said in a toast.
            mFuelTheftReportData = new ArrayList<FuelTheftDto>();
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    // A response without "fuelDrops" leaves the list empty, so the no-record text
                    // is shown.
                    if (jsonObject.has("fuelDrops")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("fuelDrops");
                        FuelTheftDto fuelTheftDto;
                        for(int i=0;i<jsonarray.length();i++) {
                            JSONObject jsonObject1 = jsonarray.getJSONObject(i);
                            fuelTheftDto = new FuelTheftDto();
                            // Each key is optional; a missing one leaves that field of the
                            // FuelTheftDto as the DTO sets it by default.
                            if (jsonObject1.has("startTime")) {
                                fuelTheftDto.setStartdate(jsonObject1.getLong("startTime"));
                            }
                            if (jsonObject1.has("time")) {
                                fuelTheftDto.setDate(jsonObject1.getLong("time"));
                            }
                            if (jsonObject1.has("pFuel")) {
                                fuelTheftDto.setPrevLitr(jsonObject1.getString("pFuel"));
                            }
                            if (jsonObject1.has("cFuel")) {
                                fuelTheftDto.setCurrLitr(jsonObject1.getString("cFuel"));
                            }
                            if (jsonObject1.has("lt")) {
                                fuelTheftDto.setTheftLitr(jsonObject1.getDouble("lt"));
                            }
                            if (jsonObject1.has("lat")) {
                                fuelTheftDto.setLatitude(jsonObject1.getString("lat"));
                            }
                            if (jsonObject1.has("lng")) {
                                fuelTheftDto.setLongitude(jsonObject1.getString("lng"));
                            }
                            Log.d( "theftltr",jsonObject1.optString("lt")+"");

                            mFuelTheftReportData.add(fuelTheftDto);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shows the table when at least one row was parsed; otherwise detaches the
                // adapter, hides the list and shows the no-record text.
                if (mFuelTheftReportData != null && mFuelTheftReportData.size() > 0) {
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
    }
    /**
     * Centres the map on mLatitude and mLongitude and places a single azure marker there; map must
     * already be set, because the camera call runs even when the null check above skips clearing.
     */
    public void setupGoogleMap(String address) {
        // Clearing removes the marker left by an earlier G-Map tap, so only the current drop is
        // marked.
        if (map != null) {
            map.clear();
        }
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = (inflater.inflate(R.layout.custommarker, null));
        ImageView markerTrackingView = (ImageView) marker.findViewById(R.id.id_custom_marker_icon);
        ImageView vehicleInMarker = (ImageView) marker.findViewById(R.id.id_vehicle_in_marker);
        markerTrackingView.setImageResource(R.drawable.grey_custom_marker_icon);
        vehicleInMarker.setVisibility(View.GONE);
        // The camera animates to the stored coordinates at vehicle_zoom_level, which is 15.5.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(FuelTheftReportActivity.mLatitude, FuelTheftReportActivity.mLongitude)).zoom(vehicle_zoom_level).build();
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
        MarkerOptions marker1 = new MarkerOptions().position(
                new LatLng(FuelTheftReportActivity.mLatitude, FuelTheftReportActivity.mLongitude));
        marker1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        Marker mark = map.addMarker(marker1);
        mark.showInfoWindow();

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for setupGoogleMap and the map-type radios; the 150-pixel bottom padding
        // moves the map controls and the camera centre up from the bottom edge, and zoom buttons
        // are turned on.
        map = googleMap;
        map.setPadding(1, 1, 1, 150);
        map.getUiSettings().setZoomControlsEnabled(true);

    }
    @Override
    public void onBackPressed (){
        // The default back handling runs first, then MapMenuActivity is opened and this screen
        // finished, matching the toolbar back arrow.
        super.onBackPressed();
        Intent intent=new Intent(FuelTheftReportActivity.this, MapMenuActivity.class);
        startActivity(intent);
        finish();
    }
    private class MyInfoWindow extends InfoWindow {
        String text;

        public MyInfoWindow(int layoutResId, MapView mapView, String str) {
            super(layoutResId, mapView);
            text = str;
        }

        @Override
        public void onOpen(Object arg0) {
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.map_info_layout);
            TextView txtContent = (TextView) mView.findViewById(R.id.tv_txt_content);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            FuelTheftReportActivity.height = displaymetrics.heightPixels;
            FuelTheftReportActivity.width = displaymetrics.widthPixels;
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layoutParam.width = (80 * FuelTheftReportActivity.width) / 100;
            layoutParam.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParam);
            txtContent.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
            txtContent.setText(Constant.SELECTED_VEHICLE_SHORT_NAME + " \n" + this.text);
        }

        @Override
        public void onClose() {
        }
    }
}
