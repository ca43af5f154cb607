/*
 * Shows a per-vehicle report for one group and date range, either as a table that scrolls sideways
 * or as a bar chart of distance per vehicle. onCreate fills the group spinner from the user
 * database and sets the range to the last seven days. Picking a group other than "Select", or
 * pressing Done in the date popup, starts getKmsSummaryData, which fetches JSON on a background
 * thread. Its onPostExecute parses the rows into mData, and setTableLayoutData hands them to
 * TableAdapter and rebuilds mChartList, which setupBarChart draws when the chart view is on.
 * mData, the screen size and the popup's date views are static so the static adapter and
 * date-picker fragments can reach them.
 */
package com.alvatia.vamos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvatia.model.ExecutiveReportData;
import com.alvatia.model.ExecutiveReportDataEnv;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.DaoHandler;
import com.alvatia.utils.HorizontalScrollView;
import com.alvatia.utils.MyMarkerView;
import com.alvatia.utils.TypefaceUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExecutiveReportActivity extends AppCompatActivity {
    Toolbar mToolbar;
    Spinner groupSpinner;
    String mUserId, mSelectedGroup;
    TextView fromdate, todate, fromdatevalue, todatevalue;
    View v1, v2, v3;
    SharedPreferences sp;
    ConnectionDetector cd;
    ImageView mImgChangeDate, mBackArrow, mImgDataViewChange;
    BottomSheetBehavior behavior;
    View bottomSheet;
    ListView lv;
    /**
     * Report rows from the latest parsed response. It is static because TableAdapter, a static
     * nested class, reads it and replaces it directly. onPostExecute assigns a new list here
     * rather than filling the old one.
     */
    static List<ExecutiveReportData> mData = new ArrayList<>();
    /**
     * Replaced with a new instance each time Done is pressed in the date popup; setTableLayoutData
     * attaches whichever instance is current.
     */
    TableAdapter adapter;
    static TextView mTxtFromDate;
    TextView mTxtEndDate, mHeadTitle, mTxtNoRecord;
    Button mBtnSubmit;
    /**
     * Static so DatePickerDialogTheme, a static fragment with no link to this activity instance,
     * can write the picked date into the popup. It is reassigned each time the popup opens, so it
     * points at the newest dialog's view.
     */
    static TextView id_from_date;
    /**
     * The to-date counterpart of id_from_date, written by DatePickerDialogTheme1 and reassigned
     * with each new popup.
     */
    static TextView id_to_date;
    boolean to_date;
    StringBuilder mDate2;
    boolean bottomSheetEnabled = false;
    /**
     * Guards addHeaderView so that repeated fetches add the table header to the list only once.
     */
    boolean isHeaderPresent = false;
    /**
     * Raw group entries for the user. An entry may hold a colon, and only the text before the
     * first colon is shown in the spinner, while the whole entry is sent as groupId.
     */
    List<String> mGroupList = new ArrayList<>();
    /**
     * Display names in the same order as mGroupList, so one spinner position indexes both lists.
     */
    List<String> mGroupSpinnerList = new ArrayList<>();
    private int year;
    private int month;
    private int day;
    boolean from_date;
    /**
     * Holds yyyy-MM-dd at start. After Done it holds the trimmed text of the popup's view, which
     * the pickers write without zero padding.
     */
    String mStrFromDate;
    String mStrToDate;
    Dialog marker_info_dialog;
    BarChart chart;
    private static final int SERIES_NR = 2;
    /**
     * One entry per distinct short name holding the summed distance, rebuilt by parseVehicleKms
     * after each table update. Bar i and marker name i both come from entry i.
     */
    List<ExecutiveReportData> mChartList = new ArrayList<>();
    /**
     * True while the chart is shown instead of the list; the view-change icon flips it.
     */
    boolean mIsBarChartEnabled = false;
    /**
     * Screen size in pixels, set by screenArrange. Static so TableAdapter can size its columns as
     * percentages of it.
     */
    static int width, height;
    /**
     * Static for the same reason; TableAdapter rows call Const.getVehicleTime through it for
     * running and idle time, but that method is static, so the rows do not need this instance.
     */
    static Const cons;


    /**
     * Order matters here. init must find the views before screenArrange sizes them. sp must be set
     * before queryUserDB, because setDropDownData reads the saved group from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_executive_report);
        cons = new Const();
        init();
        screenArrange();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        // A non-blank saved "ip_adds" value replaces Const.API_URL, the base that
        // getKmsSummaryData puts before its request path. A blank or missing value keeps the
        // current base.
        if ((sp.getString("ip_adds", "") != null) && (sp.getString("ip_adds", "").trim().length() > 0)) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        adapter = new TableAdapter(this);
        // The default range runs from seven days before now up to today. Both ends are formatted
        // as yyyy-MM-dd in the device's time zone; run on the 10th of a month, the from-date is
        // the 3rd.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        Date someDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String mCurrentDate = dateFormat.format(new Date());
        String mCurrentWeekDate = dateFormat.format(someDate);
        mStrFromDate = mCurrentWeekDate;
        mStrToDate = mCurrentDate;
        fromdatevalue.setText(mStrFromDate);
        todatevalue.setText(mStrToDate);
        // A database error is only logged. setDropDownData is then skipped, so the spinner gets no
        // entries.
        try {
            queryUserDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Goes to VehicleListActivity and finishes this screen, the same path as onBackPressed.
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExecutiveReportActivity.this, VehicleListActivity.class));
                finish();
            }
        });


        // Switches between the list and the chart. The icon shows the view the next tap brings up:
        // bar_chart while the table is visible, data_table while the chart is visible.
        mImgDataViewChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBarChartEnabled) {
                    // The theme-aware getDrawable exists only from API 21 (Lollipop); older
                    // devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mImgDataViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart, getApplicationContext().getTheme()));
                    } else {
                        mImgDataViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart));
                    }
                    mIsBarChartEnabled = false;
                    chart.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    // Leaving chart mode drops the chart's data, so the next switch builds the
                    // chart again from the current mChartList.
                    chart.clear();
                    chart.setData(null);
                    chart.notifyDataSetChanged();

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mImgDataViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table, getApplicationContext().getTheme()));
                    } else {
                        mImgDataViewChange.setImageDrawable(getResources().getDrawable(R.drawable.data_table));
                    }

                    mIsBarChartEnabled = true;
                    chart.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    // Built from mChartList as it stands now. If that list is empty, setupBarChart
                    // only clears the chart.
                    setupBarChart();
                }
            }
        });

        mImgChangeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, preloaded with the current range.
                showVehicleInfoDialog();
            }
        });


        // Position i indexes both mGroupList and mGroupSpinnerList, because setDropDownData fills
        // the display list in the same order. The display name is saved so that this group is
        // preselected next time. "Select", the placeholder added when the list is empty, starts no
        // fetch.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // mSelectedGroup keeps the full raw entry, including any text after a colon, and
                // that full entry is what the request sends as groupId.
                mSelectedGroup = mGroupList.get(i);
                saveSelectedGroup(mGroupSpinnerList.get(i));
                if (!mSelectedGroup.equalsIgnoreCase("Select")) {
                    ConnectionDetector mConnectionDetector = new ConnectionDetector(getApplicationContext());
                    if (mConnectionDetector.isConnectingToInternet()) {
                        // A new task is created on each selection, because an AsyncTask instance
                        // can execute only once.
                        new getKmsSummaryData().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Finds the views and applies the shared font. The switch icon starts as bar_chart, matching
     * mIsBarChartEnabled being false.
     */
    public void init() {
        lv = (ListView) findViewById(R.id.executive_report_listView1);
        chart = (BarChart) findViewById(R.id.chart);
        groupSpinner = (Spinner) findViewById(R.id.executive_report_groupspinner);
        fromdate = (TextView) findViewById(R.id.from_date_text);
        todate = (TextView) findViewById(R.id.to_date_text);
        fromdatevalue = (TextView) findViewById(R.id.from_date_value);
        todatevalue = (TextView) findViewById(R.id.to_date_value);
        v1 = (View) findViewById(R.id.view_vertical);
        v2 = (View) findViewById(R.id.view_vertical1);
        mTxtNoRecord = (TextView) findViewById(R.id.executive_report_no_record_txt);
        mBackArrow = (ImageView) findViewById(R.id.executive_report_view_Back);
        mHeadTitle = (TextView) findViewById(R.id.executive_report_tvTitle);

        mImgChangeDate = (ImageView) findViewById(R.id.executive_report_change_date);
        mImgDataViewChange = (ImageView) findViewById(R.id.executive_report_change_data_view);
        fromdate.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        todate.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        fromdatevalue.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        todatevalue.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));
        mHeadTitle.setTypeface(TypefaceUtil.getMyFont(getApplicationContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImgDataViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart, getApplicationContext().getTheme()));
        } else {
            mImgDataViewChange.setImageDrawable(getResources().getDrawable(R.drawable.bar_chart));
        }
    }

    /**
     * commit writes synchronously on the calling UI thread. Any failure is only logged, and the
     * selection then is not remembered.
     */
    private void saveSelectedGroup(String group) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("selected_group", group);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the date-range popup from trip_summary_popup_layout and repoints the static
     * id_from_date and id_to_date at its views, so the picker fragments write into this dialog.
     * The popup is not cancelable, so only its two buttons close it. Cancel leaves the range
     * unchanged. Done copies the two texts into mStrFromDate and mStrToDate and fetches again. The
     * method returns true.
     */
    private boolean showVehicleInfoDialog() {

        marker_info_dialog = new Dialog(this);
        marker_info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        marker_info_dialog.setContentView(R.layout.trip_summary_popup_layout);
        marker_info_dialog.setCancelable(false);
        TextView id_vehicleId = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_vehicleid);
        TextView id_from_txt = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_from_label);
         id_from_date = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_from_date);
        TextView id_to_txt = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_to_date_label);
         id_to_date = (TextView) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_to_date);
        Button id_cancel_btn = (Button) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_cancel);
        Button id_done_btn = (Button) marker_info_dialog.findViewById(R.id.id_popup_trip_summ_selection_done);

        id_from_date.setText(mStrFromDate);
        id_to_date.setText(mStrToDate);

        // Stores the screen size in Constant again, with the same values screenArrange computed.
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each label and value is 40% of the screen width; 1080 px gives 432 px. One LayoutParams
        // object is shared by all four views, so changing it later would change all of them.
        param1.width = (width * 40) / 100;
        param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        id_from_txt.setLayoutParams(param1);
        id_from_date.setLayoutParams(param1);
        id_to_txt.setLayoutParams(param1);
        id_to_date.setLayoutParams(param1);
        id_to_txt.setLayoutParams(param1);
        id_to_date.setLayoutParams(param1);
        id_to_txt.setLayoutParams(param1);
        id_to_date.setLayoutParams(param1);


        // Text size in sp steps with the pixel width. 600 or more gives 17, 500 to 599 gives 16,
        // 261 to 499 gives 15, and 260 or less gives 14. A 1080 px phone falls in the first step.
        if (width >= 600) {
            id_from_date.setTextSize(17);
            id_to_date.setTextSize(17);
        } else if (width >= 500 && width < 600) {
            id_from_date.setTextSize(16);
            id_to_date.setTextSize(16);
        } else if (width > 260 && width < 500) {
            id_from_date.setTextSize(15);
            id_to_date.setTextSize(15);
        } else if (width <= 260) {
            id_from_date.setTextSize(14);
            id_to_date.setTextSize(14);
        }


        id_vehicleId.setText("Executive Report");
        id_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marker_info_dialog.dismiss();
            }
        });
        id_done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked when Done is tapped. Without one, the dialog stays
                // open and keeps the picked dates.
                if (cd.isConnectingToInternet()) {
                    marker_info_dialog.dismiss();
                    // A fresh adapter, a detached list and an emptied mData clear the old rows
                    // before the fetch. The header stays, because isHeaderPresent is not reset.
                    adapter = null;
                    adapter = new TableAdapter(ExecutiveReportActivity.this);
                    mData.clear();
                    lv.setAdapter(null);
                    // trim removes the trailing space the pickers append. The values may still
                    // lack zero padding, and they go into the URL unchanged.
                    mStrFromDate = id_from_date.getText().toString().trim();
                    mStrToDate = id_to_date.getText().toString().trim();
                    new getKmsSummaryData().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Splits the current from-date into year, month and day parts. The fragment itself reads
        // no arguments and opens on today's date.
        id_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                final Calendar c = Calendar.getInstance();
                if (mStrFromDate != null) {
                    String[] dateParts = mStrFromDate.split("-");

                    if (dateParts.length > 0) {
                        mYear = Integer.valueOf(dateParts[0]);
                        mMonth = Integer.valueOf(dateParts[1]);
                        mDay = Integer.valueOf(dateParts[2]);
                        // Calendar months are zero-based, so a month part of 3 becomes 2.
                        if (mMonth > 0) {
                            mMonth -= 1;
                        }
                    }
                    c.set(mYear, mMonth, mDay);
                }
                DialogFragment newFragment = new DatePickerDialogTheme();
                newFragment.show(getFragmentManager(), "Theme");

            }
        });
        // The same parsing as the from-date handler, applied to mStrToDate before the to-date
        // picker opens.
        id_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                final Calendar c = Calendar.getInstance();
                if (mStrToDate != null) {
                    String[] dateParts = mStrToDate.split("-");

                    if (dateParts.length > 0) {
                        mYear = Integer.valueOf(dateParts[0]);
                        mMonth = Integer.valueOf(dateParts[1]);
                        mDay = Integer.valueOf(dateParts[2]);
                        if (mMonth > 0) {
                            mMonth -= 1;
                        }
                    }
                    c.set(mYear, mMonth, mDay);
                }

                DialogFragment newFragment1 = new DatePickerDialogTheme1();
                newFragment1.show(getFragmentManager(), "Theme");
            }
        });

        marker_info_dialog.show();

        return true;
    }

    /**
     * Picker fragment for the from-date. Because it is static, it reaches the popup only through
     * id_from_date. It opens on today's date with the device's default dark theme.
     */
    public static class DatePickerDialogTheme extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            Dialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            StringBuilder mDate1 = null;
            mDate1 = new StringBuilder().append(year).append("-").append(month + 1).append("-")
                    .append(day).append(" ");
            id_from_date.setText(mDate1);
        }
    }

    /**
     * Same as DatePickerDialogTheme, but for the to-date, which it writes through id_to_date.
     */
    public static class DatePickerDialogTheme1 extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        private boolean isFromDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            Dialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            StringBuilder mDate2 = null;
            mDate2 = new StringBuilder().append(year).append("-").append(month + 1).append("-")
                    .append(day).append(" ");
            id_to_date.setText(mDate2);
        }
    }

    /**
     * The user id and group list are read from Constant after dh.queryUserDB() runs. mGroupList
     * then becomes the same list object as Constant.mUserGroupList, so the "Select" placeholder
     * added later also lands in that shared list.
     */
    public void queryUserDB() {
        DaoHandler dh = new DaoHandler(getApplicationContext(), false);
        dh.queryUserDB();
        mUserId = Constant.mDbUserId;
        mGroupList = Constant.mUserGroupList;
        setDropDownData();
    }

    /**
     * An empty group list gets the placeholder "Select", so the spinner has at least one entry.
     * Each entry's text before the first colon becomes its display name, so "A:B" shows as "A".
     * The display list is only added to, never cleared, so this method runs once per screen.
     */
    public void setDropDownData() {
        if (mGroupList.size() <= 0) {
            mGroupList.add("Select");
        }
        for (int i = 0; i < mGroupList.size(); i++) {
            String mStrGroup = mGroupList.get(i);
            String[] mStrGroupArray = mStrGroup.split(":");
            mGroupSpinnerList.add(mStrGroupArray[0]);
        }
        // Both overrides only call super, so rows use the spinner_row layout unchanged.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, mGroupSpinnerList) {

            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(dataAdapter);
        int mSpinerPostion;
        // Looks up the saved display name; getPosition returns -1 when that name is not in the
        // list.
        mSpinerPostion = dataAdapter.getPosition(sp.getString("selected_group", ""));
        groupSpinner.setSelection(mSpinerPostion);

    }

    /**
     * Sizes the header bar, spinner, date labels and list as percentages of the screen size in
     * pixels. It also stores width and height in the static fields that the popup and TableAdapter
     * read, so it must run before either of them. On a 1080×1920 screen the back arrow box is
     * 162×134 px (integer division drops the fraction).
     */
    private void screenArrange() {


        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        height = mDisplayMetrics.heightPixels;
        width = mDisplayMetrics.widthPixels;
        Constant.ScreenWidth = width;
        Constant.ScreenHeight = height;

        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.width = (width * 15) / 100;
        param1.height = (height * 7) / 100;
        param1.gravity = Gravity.CENTER;
        mBackArrow.setLayoutParams(param1);
        mBackArrow.setPadding((width * 1) / 100, (height * 1) / 100, (width * 1) / 100, (height * 1) / 100);


        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The header row widths add up to 15 + 62 + 9 + 9 = 95% of the screen width.
        param2.width = (width * 62) / 100;
        param2.height = (height * 7) / 100;
        mHeadTitle.setLayoutParams(param2);
        mHeadTitle.setPadding((width * 2) / 100, 0, 0, 0);
        mHeadTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param3.width = (width * 9) / 100;
        param3.height = (height * 7) / 100;
        param3.gravity = Gravity.CENTER;
        mImgDataViewChange.setLayoutParams(param3);
        mImgDataViewChange.setPadding((width * 1) / 100, (height * 1) / 100, (width * 1) / 100, (height * 1) / 100);


        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param4.width = (width * 9) / 100;
        param4.height = (height * 7) / 100;
        param4.gravity = Gravity.CENTER;
        mImgChangeDate.setLayoutParams(param4);
        mImgChangeDate.setPadding((width * 1) / 100, (height * 1) / 100, (width * 1) / 100, (height * 1) / 100);

        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param5.width = (width * 95) / 100;
        param5.height = (height * 6) / 100;
        // Fractional percentages are computed in double and then cast, which truncates. On a 1920
        // px tall screen, 1.25% gives 24 px and 0.25% gives 4 px (4.8 cut down).
        param5.topMargin = (int) ((height * 1.25) / 100);
        param5.leftMargin = (width * 2) / 100;
        param5.rightMargin = (width * 2) / 100;
        param5.bottomMargin = (int) ((height * 0.25) / 100);
        groupSpinner.setLayoutParams(param5);

        LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The from and to columns each take 45% of the width plus 2% margins on both sides, so the
        // pair spans 98%. One LayoutParams object is shared by both views.
        param6.width = (width * 45) / 100;
        param6.height = (height * 5) / 100;
        param6.topMargin = (int) ((height * 0.25) / 100);

        param6.leftMargin = (width * 2) / 100;
        param6.rightMargin = (width * 2) / 100;
        fromdate.setLayoutParams(param6);
        todate.setLayoutParams(param6);
        fromdate.setGravity(Gravity.CENTER);
        todate.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param7.width = (width * 45) / 100;
        param7.height = (height * 5) / 100;

        param7.leftMargin = (width * 2) / 100;
        param7.rightMargin = (width * 2) / 100;
        param7.bottomMargin = (int) ((height * 0.25) / 100);

        fromdatevalue.setLayoutParams(param7);
        todatevalue.setLayoutParams(param7);
        fromdatevalue.setGravity(Gravity.CENTER);
        todatevalue.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param8.width = (width * 98) / 100;
        param8.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        param8.topMargin = (int) ((height * 0.25) / 100);
        param8.bottomMargin = (height * 1) / 100;
        param8.leftMargin = (width * 1) / 100;
        param8.rightMargin = (width * 1) / 100;
        lv.setLayoutParams(param8);


        LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The vertical dividers are 1% of the width and fill the parent's height.
        param9.width = (width * 1) / 100;
        param9.height = LinearLayout.LayoutParams.MATCH_PARENT;
        v1.setLayoutParams(param9);
        v2.setLayoutParams(param9);

        // Uses the same width steps as the popup (600+, 500 to 599, 261 to 499, up to 260 px).
        // Each size drops by one sp per step.
        if (width >= 600) {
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


    /**
     * Any exception while building the URL or fetching leaves the result null, and onPostExecute
     * then shows the error message and leaves the table as it was.
     */
    private class getKmsSummaryData extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog progressDialog;
        String mFullUrl;


        /**
         * Runs off the UI thread and reads mSelectedGroup, the dates and mUserId straight from the
         * activity, so it sees their values when it runs. Only the group is URL-encoded; the dates
         * and user id are added as they are. The timeout argument is 30 * 1000 = 30000.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                Const mConst = new Const();
                Log.d("exemStrFromDate", "" + mStrFromDate);
                Log.d("exemStrFromDate", "" + mStrFromDate);

                // URLEncoder turns a space into + and other reserved characters, such as a colon,
                // into %XX in UTF-8. A group entry therefore stays a single groupId value.
                mFullUrl = Const.API_URL + "/mobile/getExecutiveReport?groupId="
                        + URLEncoder.encode(mSelectedGroup, "utf-8") + "&fromDate="
                        + mStrFromDate
                        + "&toDate=" + mStrToDate + "&userId=" + mUserId;
                result = mConst.sendGet(mFullUrl, 30 * 1000);

            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Back can cancel the dialog but a touch outside cannot. Cancelling only closes the
            // dialog; the task keeps running and still updates the table.
            progressDialog = new ProgressDialog(ExecutiveReportActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed first so the dialog also closes on the early return for bad JSON.
            progressDialog.dismiss();
            // A null or empty result, or a body that is not the report's JSON, leaves the table and
            // the chart list as they were; a failed fetch or such a body shows the error message.
            if (result != null && result.length() > 0) {
                System.out.println("The kms result is ::::" + result);
                ExecutiveReportDataEnv executiveReportData_env;
                try {
                    executiveReportData_env = new Gson().fromJson(result.trim(), ExecutiveReportDataEnv.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reset after parsing, so a response without execReportData shows an empty table
                // instead of the previous rows.
                mData=new ArrayList<>();
                if (executiveReportData_env.getExecReportData() != null) {
                    // Arrays.asList gives a fixed-size view of the parsed array. Copying it into
                    // an ArrayList gives a list that mData.clear() in the Done handler can empty,
                    // which that view would refuse.
                    mData = new ArrayList<>(Arrays.asList(executiveReportData_env.getExecReportData()));
                    // The shown range changes only when rows arrive, so it keeps the last range
                    // that produced data.
                    fromdatevalue.setText(mStrFromDate);
                    todatevalue.setText(mStrToDate);

                }
                // Runs even when the response had no rows, so the table and mChartList are emptied
                // too.
                setTableLayoutData();
            } else if (result == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds the header once, then attaches the adapter, points it at mData and rebuilds mChartList.
     * Before KitKat, ListView accepts a header only before setAdapter, which is why the header
     * step comes first.
     */
    public void setTableLayoutData() {
        if (!isHeaderPresent) {
            lv.addHeaderView((adapter.getHeaderView(lv)));
            isHeaderPresent = true;
        }
        lv.setAdapter(adapter);
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
        parseVehicleKms();
    }

    /**
     * Rebuilds the chart from mChartList. There is one bar per distinct short name at x = index,
     * with value labels and the x axis turned off. The names list and the label "Distance
     * Travelled " go to MyMarkerView. With no entries, the chart is only cleared.
     */
    public void setupBarChart() {
        if (mChartList.size() > 0) {

            chart.clear();
            chart.setData(null);
            BarData data = new BarData(getDataSet());
            data.setValueTextSize(10f);
            data.setDrawValues(false);

            chart.setData(data);
            // Animates both axes, each over 2000 ms.
            chart.animateXY(2000, 2000);
            chart.invalidate();
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);

            chart.getDescription().setEnabled(false);
            chart.setMaxVisibleValueCount(60);
            // Opens zoomed to twice the width on x, so about half of the bars fit on screen and
            // the rest are reached by dragging.
            chart.setScaleMinima(2f, 1f);
            chart.setPinchZoom(false);

            chart.setDoubleTapToZoomEnabled(true);
            chart.setDrawGridBackground(false);
            // The marker gets a names list built now. It keeps those names until setupBarChart
            // runs again, even if mChartList changes in between.
            MyMarkerView mv = new MyMarkerView(ExecutiveReportActivity.this, R.layout.custom_routeplayback_marker_view, getXAxisValues(), "Distance Travelled ");
            mv.setChartView(chart);
            chart.setMarker(mv);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // Granularity 1 keeps x steps on whole indices, matching the integer x of each bar.
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            // The x axis is off, so no vehicle names are drawn under the bars; the names go only
            // to the marker.
            xAxis.setEnabled(false);

            YAxis left = chart.getAxisLeft();
            left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // Both y axes leave 15% of extra space above the tallest bar.
            left.setSpaceTop(15f);

            YAxis right = chart.getAxisRight();
            right.setDrawGridLines(false);
            right.setSpaceTop(15f);
            // Recomputes the data bounds and refreshes the chart after the settings above.
            BarData barData = chart.getData();
            barData.notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            chart.clear();
            chart.setData(null);
        }

    }

    /**
     * Bar i has x = i and y = the summed distance of mChartList entry i, cast from double to
     * float. Entries A = 12.5 and B = 40 give bars (0, 12.5) and (1, 40). All bars share one data
     * set, and its MATERIAL_COLORS repeat when there are more bars than colors.
     */
    private ArrayList<IBarDataSet> getDataSet() {

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < mChartList.size(); i++) {

            entries.add(new BarEntry(i, (float) mChartList.get(i).getDistanceToday()));
        }

        BarDataSet set1 = new BarDataSet(entries, "X axis - Vehicles Vs Y axis - Kms");
        set1.setColors(ColorTemplate.MATERIAL_COLORS);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        return dataSets;

    }

    /**
     * Names in the same order as the bars, so name i belongs to the bar at x = i.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        for (int i = 0; i < mChartList.size(); i++) {
            xAxis.add((mChartList.get(i).getShortName()));
        }

        return xAxis;
    }

    // Sums the distance per vehicle short name for the chart
    public void parseVehicleKms() {
        // Cleared first, so a new fetch does not add onto old totals.
        mChartList.clear();
        // The first row is always appended. Each later row looks for an entry with the same short
        // name, ignoring case. If one exists, a new object holding the old total plus this row's
        // distance replaces it at the same index; otherwise the row is appended. Rows A 10, B 5, a
        // 7 give [a 17, B 5]: the kept spelling is the latest row's.
        for (int i = 0; i < mData.size(); i++) {
            if (mChartList != null && mChartList.size() > 0) {
                List<String> mExistData = getPrevData((mData.get(i).getShortName()));
                if (mExistData != null && mExistData.size() > 0) {
                    // getPrevData returns the index and the distance as strings, so both are
                    // parsed back. The index stays valid because set replaces in place and the
                    // list only grows at its end.
                    int mIndexPosition = Integer.valueOf(mExistData.get(0));
                    double mExistKms = Double.valueOf(mExistData.get(1));
                    ExecutiveReportData mChartListData = new ExecutiveReportData();
                    mChartListData.setShortName(mData.get(i).getShortName());
                    mChartListData.setDistanceToday((mData.get(i).getDistanceToday()) + mExistKms);
                    mChartList.set(mIndexPosition, mChartListData);
                } else {
                    ExecutiveReportData mChartListData = new ExecutiveReportData();
                    mChartListData.setShortName(mData.get(i).getShortName());
                    mChartListData.setDistanceToday(mData.get(i).getDistanceToday());
                    mChartList.add(mChartListData);
                }
            } else {
                ExecutiveReportData mChartListData = new ExecutiveReportData();
                mChartListData.setShortName(mData.get(i).getShortName());
                mChartListData.setDistanceToday(mData.get(i).getDistanceToday());
                mChartList.add(mChartListData);
            }
        }
    }

    /**
     * Returns [index, distance] as strings for the entry whose name matches, ignoring case, or an
     * empty list when none matches. Merging keeps each name once, so at most one pair is returned.
     * Names in mChartList must be non-null, because equalsIgnoreCase is called on them.
     */
    public List<String> getPrevData(String mShortName) {
        List<String> mStrList = new ArrayList<>();
        for (int i = 0; i < mChartList.size(); i++) {

            if (mChartList.get(i).getShortName().equalsIgnoreCase(mShortName)) {
                mStrList.add(String.valueOf(i));
                mStrList.add(String.valueOf(mChartList.get(i).getDistanceToday()));
            }

        }
        return mStrList;
    }

    /**
     * Static adapter over the activity's static mData. It shows one row per report entry, each a
     * horizontal scroll view, plus a header from getHeaderView. The header and all rows share one
     * offset, mCurrentScroll, so the nine columns stay aligned while scrolling sideways.
     */
    public static class TableAdapter extends BaseAdapter {
        private Context mContext;

        /**
         * Column view ids in display order: name, date, distance, parking count, overspeed count,
         * odometer start, odometer end, running time, idle time. getView reads indexes 0 to 8.
         */
        private int[] mColResources = {R.id.vehicle_name_textView, R.id.date_textView, R.id.kms_textView, R.id.park_count_textView, R.id.over_speed_count_textView, R.id.odo_start_textView, R.id.odo_end_textView, R.id.running_textView, R.id.idle_textView};
        private String[] mHeader;
        /**
         * The last horizontal offset reported by any row or the header. getView sets every new or
         * recycled row to it.
         */
        private int mCurrentScroll;

        public TableAdapter(Context context) {
            super();
            mContext = context;
        }

        @Override
        public int getCount() {
            // An empty or missing mData gives zero rows.
            return mData != null ? mData.size() : 0;
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            HorizontalScrollView row;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                row = (HorizontalScrollView) inflater.inflate(R.layout.executive_list_item_table_row, parent, false);
                // Keeps every row scrolled horizontally to the same position
                row.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                    @Override
                    public void onScrollChanged(View view, int scrollX) {
                        mCurrentScroll = scrollX;
                        // While a row is attached, its parent is the ListView; a detached row
                        // returns early.
                        ListView parentListView = (ListView) view.getParent();
                        if (parentListView == null) {
                            return;
                        }
                        for (int i = 0; i < parentListView.getChildCount(); i++) {
                            View child = parentListView.getChildAt(i);
                            if (child instanceof HorizontalScrollView) {
                                if (child == view) {
                                    continue;
                                }
                                HorizontalScrollView siblingRow = (HorizontalScrollView) child;
                                // Only rows not already at the offset are moved. If a moved row
                                // then reports a scroll of its own, the others already match and
                                // nothing more moves.
                                if (siblingRow.getScrollX() != mCurrentScroll) {
                                    siblingRow.setScrollX(mCurrentScroll);
                                }
                            }
                        }
                    }
                });
            } else {
                row = (HorizontalScrollView) convertView;
            }

            // A row scrolled into view takes the shared offset, so it lines up with the rest.
            row.setScrollX(mCurrentScroll);

            // Even adapter positions are white and odd ones light gray; the header does not count
            // as a position.
            if (position % 2 == 0)
                row.setBackgroundColor(Color.WHITE);
            else
                row.setBackgroundColor(Color.LTGRAY);

            ExecutiveReportData mExecutiveReportData = mData.get(position);
            TextView shortname = (TextView) row.findViewById(mColResources[0]);
            shortname.setText(mExecutiveReportData.getShortName());
            TextView date = (TextView) row.findViewById(mColResources[1]);
            date.setText(mExecutiveReportData.getDate());

            TextView kms = (TextView) row.findViewById(mColResources[2]);
            // Shows the double's string with " Kms" added, so 12.5 becomes "12.5 Kms".
            kms.setText(String.valueOf(mExecutiveReportData.getDistanceToday()) + " Kms");
            TextView parkCount = (TextView) row.findViewById(mColResources[3]);
            parkCount.setText(String.valueOf(mExecutiveReportData.getParkingCount()));
            TextView mOverSpeedCount = (TextView) row.findViewById(mColResources[4]);
            mOverSpeedCount.setText(String.valueOf(mExecutiveReportData.getOverSpeedInstances()));
            TextView mOdoStart = (TextView) row.findViewById(mColResources[5]);
            mOdoStart.setText(String.valueOf(mExecutiveReportData.getOdoOpeningReading()));
            TextView mOdoEnd = (TextView) row.findViewById(mColResources[6]);
            mOdoEnd.setText(String.valueOf(mExecutiveReportData.getOdoClosingReading()));
            TextView mRunning = (TextView) row.findViewById(mColResources[7]);
            mRunning.setText(cons.getVehicleTime(String.valueOf(mExecutiveReportData.getTotalRunningTime())));
            TextView mIdle = (TextView) row.findViewById(mColResources[8]);
            mIdle.setText(cons.getVehicleTime(String.valueOf(mExecutiveReportData.getTotalIdleTime())));

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The name and overspeed columns are 35% of the width and the other seven columns 25%,
            // each 7% of the height. On a 1080 px screen that is 2 × 378 + 7 × 270 = 2646 px, more
            // than the screen, which is why rows scroll sideways.
            param1.width = (width * 35) / 100;
            param1.height = (height * 7) / 100;
            shortname.setLayoutParams(param1);
            shortname.setPadding((width * 2) / 100, 0, 0, 0);
            shortname.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            mOverSpeedCount.setLayoutParams(param1);
            mOverSpeedCount.setPadding((width * 2) / 100, 0, 0, 0);
            mOverSpeedCount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param4.width = (width * 25) / 100;
            param4.height = (height * 7) / 100;

            date.setLayoutParams(param4);
            date.setPadding((width * 2) / 100, 0, 0, 0);
            date.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            kms.setLayoutParams(param4);
            kms.setPadding((width * 2) / 100, 0, 0, 0);
            kms.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            parkCount.setLayoutParams(param4);
            parkCount.setPadding((width * 2) / 100, 0, 0, 0);
            parkCount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            mOdoStart.setLayoutParams(param4);
            mOdoStart.setPadding((width * 2) / 100, 0, 0, 0);
            mOdoStart.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            mOdoEnd.setLayoutParams(param4);
            mOdoEnd.setPadding((width * 2) / 100, 0, 0, 0);
            mOdoEnd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            mRunning.setLayoutParams(param4);
            mRunning.setPadding((width * 2) / 100, 0, 0, 0);
            mRunning.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mIdle.setLayoutParams(param4);
            mIdle.setPadding((width * 2) / 100, 0, 0, 0);
            mIdle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            return row;
        }

        /**
         * Builds the header row with the same column widths as getView, so the labels sit over
         * their cells. It uses the same scroll-sync listener, so dragging the header moves the
         * rows. The header is itself a HorizontalScrollView child of the ListView, so scrolling a
         * row moves the header too.
         */
        public View getHeaderView(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            HorizontalScrollView header = (HorizontalScrollView) inflater.inflate(R.layout.executive_list_item_table_header, parent, false);
            header.setOnScrollListener(new HorizontalScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(View view, int scrollX) {
                    mCurrentScroll = scrollX;
                    ListView parentListView = (ListView) view.getParent();
                    if (parentListView == null) {
                        return;
                    }
                    for (int i = 0; i < parentListView.getChildCount(); i++) {
                        View child = parentListView.getChildAt(i);
                        if (child instanceof HorizontalScrollView) {
                            if (child == view) {
                                continue;
                            }
                            HorizontalScrollView siblingRow = (HorizontalScrollView) child;
                            if (siblingRow.getScrollX() != mCurrentScroll) {
                                siblingRow.setScrollX(mCurrentScroll);
                            }
                        }
                    }
                }
            });
            TextView shortname_header = (TextView) header.findViewById(R.id.vehicle_name_textView_header);
            TextView date_header = (TextView) header.findViewById(R.id.date_textView_header);
            TextView kms_header = (TextView) header.findViewById(R.id.kms_textView_header);
            TextView parkCount_header = (TextView) header.findViewById(R.id.park_count_textView_header);
            TextView mOverSpeedCount = (TextView) header.findViewById(R.id.over_speed_count_textView_header);
            TextView mOdoStart = (TextView) header.findViewById(R.id.odo_start_textView_header);
            TextView mOdoEnd = (TextView) header.findViewById(R.id.odo_end_textView_header);
            TextView mRunning = (TextView) header.findViewById(R.id.running_textView_header);
            TextView mIdle = (TextView) header.findViewById(R.id.idle_textView_header);

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param1.width = (width * 35) / 100;
            param1.height = (height * 7) / 100;
            shortname_header.setLayoutParams(param1);
            shortname_header.setPadding((width * 2) / 100, 0, 0, 0);
            shortname_header.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            mOverSpeedCount.setLayoutParams(param1);
            mOverSpeedCount.setPadding((width * 2) / 100, 0, 0, 0);
            mOverSpeedCount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param4.width = (width * 25) / 100;
            param4.height = (height * 7) / 100;

            date_header.setLayoutParams(param4);
            date_header.setPadding((width * 2) / 100, 0, 0, 0);
            date_header.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            kms_header.setLayoutParams(param4);
            kms_header.setPadding((width * 2) / 100, 0, 0, 0);
            kms_header.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            parkCount_header.setLayoutParams(param4);
            parkCount_header.setPadding((width * 2) / 100, 0, 0, 0);
            parkCount_header.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            mOdoStart.setLayoutParams(param4);
            mOdoStart.setPadding((width * 2) / 100, 0, 0, 0);
            mOdoStart.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            mOdoEnd.setLayoutParams(param4);
            mOdoEnd.setPadding((width * 2) / 100, 0, 0, 0);
            mOdoEnd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            mRunning.setLayoutParams(param4);
            mRunning.setPadding((width * 2) / 100, 0, 0, 0);
            mRunning.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mIdle.setLayoutParams(param4);
            mIdle.setPadding((width * 2) / 100, 0, 0, 0);
            mIdle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            return header;
        }

        /**
         * Replaces the static mData seen by every TableAdapter instance and redraws;
         * setTableLayoutData passes mData itself.
         */
        public void setData(List<ExecutiveReportData> data) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * super.onBackPressed finishes this screen, and VehicleListActivity is then started, so Back
     * leads there whatever opened this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, VehicleListActivity.class));
        finish();
    }
}
