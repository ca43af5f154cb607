/*
 * onCreate checks the network and starts one request for the group's executive report, covering
 * one month ago to today. The report comes back as daily rows per vehicle. setSummaryData folds
 * those rows into one summary object per vehicle and shows them through KMSSummaryAdapter. The
 * request range and the buckets both take their date strings from daysBefore, so they share the
 * device's calendar and time zone. A failed or unreadable answer ends in a toast and leaves the
 * list as it was.
 */
package com.alvatia.vamos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.adapter.KMSSummaryAdapter;
import com.alvatia.model.ExecutiveReportData;
import com.alvatia.model.ExecutiveReportDataEnv;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.MyCustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The distance summary of the selected group: one card per vehicle with today's, yesterday's,
 * the week's (the last 7 days and today, the executive report's default range) and the month's
 * (since this day last month) kms, summed from the executive report's daily rows.
 */
public class KMSSummaryActivity extends AppCompatActivity {

    ListView lv;
    TextView mTxtNoRecord;
    SharedPreferences sp;
    /**
     * Replaced as a whole by each load; empty until then.
     */
    List<ExecutiveReportData> mSummaryList = new ArrayList<>();
    /**
     * Shared by every daysBefore call and uses the device time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kms_summary);
        lv = (ListView) findViewById(R.id.kms_summary_listView);
        mTxtNoRecord = (TextView) findViewById(R.id.kms_summary_no_record_txt);
        // KMSSummaryAdapter sizes its cards from the screen size.
        NearByVehicleListActivity.setScreenSize(this);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        findViewById(R.id.kms_summary_view_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Without a connection only a toast appears: nothing is requested and the no-record text
        // is left unchanged.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            new getKmsSummaryData().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts back from now in the given calendar field: (DATE, 1) gives yesterday and (MONTH, 1)
     * gives this day last month.
     */
    private String daysBefore(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Adds up the rows' distances per vehicle, in the order the vehicles first appear. The row
     * dates are yyyy-MM-dd, so they compare as text.
     */
    private void setSummaryData(ExecutiveReportData[] rows) {
        String today = daysBefore(Calendar.DATE, 0);
        String yesterday = daysBefore(Calendar.DATE, 1);
        String weekStart = daysBefore(Calendar.DATE, 7);
        // On a day the previous month lacks, such as the 31st, Calendar clamps to that month's
        // last day.
        String monthStart = daysBefore(Calendar.MONTH, 1);
        // Keyed by short name, so rows of vehicles that share a short name land on one card.
        // LinkedHashMap keeps the order in which vehicles first appear.
        Map<String, ExecutiveReportData> summaries = new LinkedHashMap<>();
        for (ExecutiveReportData row : rows) {
            ExecutiveReportData summary = summaries.get(row.getShortName());
            if (summary == null) {
                summary = new ExecutiveReportData();
                summary.setShortName(row.getShortName());
                summaries.put(row.getShortName(), summary);
            }
            // Each row covers one vehicle and one day, so its distanceToday is that day's kms.
            double kms = row.getDistanceToday();
            // One row can count in several buckets. A row from yesterday adds to yesterday, week
            // and month; a row from today adds to today, week and month.
            if (row.getDate().equals(today)) {
                summary.setDistanceToday(summary.getDistanceToday() + kms);
            }
            if (row.getDate().equals(yesterday)) {
                summary.setDistanceYest(summary.getDistanceYest() + kms);
            }
            // weekStart is seven days back, so eight days count, today included.
            if (row.getDate().compareTo(weekStart) >= 0) {
                summary.setDistanceWeek(summary.getDistanceWeek() + kms);
            }
            if (row.getDate().compareTo(monthStart) >= 0) {
                summary.setDistanceMonth(summary.getDistanceMonth() + kms);
            }
        }
        mSummaryList = new ArrayList<>(summaries.values());
        lv.setAdapter(new KMSSummaryAdapter(KMSSummaryActivity.this, mSummaryList));
        // An empty answer shows the no-record text.
        mTxtNoRecord.setVisibility(mSummaryList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class getKmsSummaryData extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = MyCustomProgressDialog.ctor(KMSSummaryActivity.this);
            // Back can dismiss this dialog, but the request keeps running and its result is still
            // shown.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The range matches monthStart to today, so every row the month bucket needs is
                // fetched. The group name is URL-encoded because it may hold spaces.
                return new Const().sendGet(Const.API_URL + "/mobile/getExecutiveReport?groupId=" + URLEncoder.encode(Constant.SELECTED_GROUP, "utf-8")
                        + "&fromDate=" + daysBefore(Calendar.MONTH, 1) + "&toDate=" + daysBefore(Calendar.DATE, 0)
                        + "&userId=" + Constant.SELECTED_USER_ID, 30 * 1000);
            } catch (Exception e) {
                // Any failure, from encoding to the network, becomes null and then the retry
                // toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissing a dialog that was already cancelled does nothing.
            progressDialog.dismiss();
            if (result == null || result.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            ExecutiveReportDataEnv env;
            try {
                // Malformed JSON throws JsonSyntaxException. JSON that parses but lacks the report
                // array leaves that array null.
                env = new Gson().fromJson(result.trim(), ExecutiveReportDataEnv.class);
            } catch (JsonSyntaxException e) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing array is treated as no rows, which shows the no-record text.
            setSummaryData(env.getExecReportData() != null ? env.getExecReportData() : new ExecutiveReportData[0]);
        }
    }

    @Override
    public void onBackPressed() {
        // super closes this screen, and VehicleListActivity is opened in its place.
        super.onBackPressed();
        startActivity(new Intent(this, VehicleListActivity.class));
        finish();
    }
}
