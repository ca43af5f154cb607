/*
 * Shows, for the user's selected vehicle group, the geofences of that group with the vehicles
 * listed under each, in an expandable list. onCreate sets up the toolbar and uses the "ip_adds"
 * preference, when it is not blank, as Const.API_URL. queryUserDB then loads the user id and group
 * list through static fields of Constant and fills the group spinner. Choosing a group other than
 * "Select" saves its display name to preferences and, when online, starts getGeoFenceReportData,
 * which fetches site-wise data and rebuilds the list adapter. Back and the toolbar arrow both open
 * VehicleListActivity and finish this screen.
 */
package com.alvatia.vamos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alvatia.adapter.GeoFenceReportAdapter;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.DaoHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceReportActivity extends AppCompatActivity {
    /**
     * Raw group entries whose text before the first ':' is what the spinner shows; after
     * queryUserDB this is the same list object as Constant.mUserGroupList.
     */
    List<String> mGroupList = new ArrayList<>();
    Spinner groupSpinner;
    /**
     * Full raw entry of the chosen group, sent URL-encoded as groupId in the report request.
     */
    String mSelectedGroup;
    ExpandableListView expListView;
    /**
     * Geofence names in response order, used as the adapter's group headers.
     */
    List<String> listDataHeader;
    /**
     * Vehicle names keyed by geofence name; a repeated geofence name keeps only its last vehicle
     * list.
     */
    HashMap<String, List<String>> listDataChild;
    GeoFenceReportAdapter listAdapter;
    Toolbar mToolbar;
    SharedPreferences sp;
    String mUserId;
    /**
     * Display names for the spinner, one per mGroupList entry at the same index. It is only
     * appended to, so the index match holds only while setDropDownData runs once for these lists.
     */
    List<String> mGroupSpinnerList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_fence_report);
        initViews();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.geo_fence_report));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(GeoFenceReportActivity.this, VehicleListActivity.class));
                GeoFenceReportActivity.this.finish();
            }
        });

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing or blank saved address leaves Const.API_URL unchanged.
        if (sp.getString("ip_adds", "") != null && sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        try {
            // Fills the spinner before its selection listener is attached below.
            queryUserDB();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Both lists are read at the same position: the raw entry goes into the request,
                // and its display name goes to preferences so setDropDownData can reselect it on
                // the next visit.
                mSelectedGroup = mGroupList.get(position);

                saveSelectedGroup(mGroupSpinnerList.get(position));

                // "Select" is the placeholder added when the user has no groups, so it never
                // starts a request.
                if (!mSelectedGroup.equalsIgnoreCase("Select")) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        new getGeoFenceReportData().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Fetches the report for mSelectedGroup off the UI thread; onPreExecute and onPostExecute run
     * on the UI thread around the request.
     */
    private class getGeoFenceReportData extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String stringResponse = null;
            Const mConst = new Const();
            try {
                // Uses a 30000 ms timeout. Any exception leaves the response null, so
                // onPostExecute shows the error message.
                stringResponse = mConst.sendGet(Const.API_URL + "/mobile/getSitewiseVehicleCount?userId=" + mUserId + "&groupId=" + URLEncoder.encode(mSelectedGroup, "utf-8"), 30000);
            } catch (Exception e) {

            }
            return stringResponse;
        }

        @Override
        protected void onPostExecute(String resultResponse) {
            super.onPostExecute(resultResponse);
            progressDialog.dismiss();
            // A null or empty response leaves the current list on screen; a null one shows the
            // error message.
            if (resultResponse != null && resultResponse.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(resultResponse.trim());
                    // Without "siteDetails" the header and child fields keep their earlier values,
                    // null before the first load, and the adapter below is still rebuilt from
                    // them.
                    if (jsonObject.has("siteDetails")) {
                        JSONArray responseArray = jsonObject.getJSONArray("siteDetails");
                        listDataHeader = new ArrayList<>();
                        listDataChild = new HashMap<>();
                        if (responseArray != null) {
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject dataObj = responseArray.getJSONObject(i);
                                // Entries missing either key are skipped. Example: [{geoFence:"A",
                                // getVehicles:["V1","V2"]}, {geoFence:"B"}] gives headers ["A"]
                                // and children {A:[V1,V2]}.
                                if (dataObj.has("geoFence") && dataObj.has("getVehicles")) {
                                    listDataHeader.add(dataObj.getString("geoFence"));
                                    JSONArray vehicleArray = dataObj.getJSONArray("getVehicles");
                                    List<String> vehList = new ArrayList<>();
                                    if (vehicleArray != null) {
                                        for (int j = 0; j < vehicleArray.length(); j++) {
                                            vehList.add(vehicleArray.getString(j));
                                        }
                                    }
                                    listDataChild.put(dataObj.getString("geoFence"), vehList);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                }

                // A new adapter is set for every non-empty response, whichever branch ran above.
                listAdapter = new GeoFenceReportAdapter(GeoFenceReportActivity.this, listDataHeader, listDataChild);
                // setting list adapter
                expListView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            } else if (resultResponse == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(GeoFenceReportActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setProgressDrawable(new ColorDrawable(Color.BLUE));
            // Back cancels only the dialog, not the task; onPostExecute still runs when the
            // request ends.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    private void initViews() {
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        groupSpinner = (Spinner) findViewById(R.id.geo_fence_report_groupspinner);
    }


    /**
     * commit writes synchronously; the stored display name is what setDropDownData later looks up
     * with getPosition.
     */
    private void saveSelectedGroup(String groupId) {
        try {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("selected_group", groupId);
            ed.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After dao.queryUserDB() the user id and group list are taken from Constant.
     * Constant.SELECTED_USER_ID is what GeoFencesActivity sends in its request, and mGroupList now
     * shares the list object rather than holding a copy.
     */
    public void queryUserDB() {
        DaoHandler dao = new DaoHandler(getApplicationContext(), false);
        dao.queryUserDB();
        mUserId = Constant.mDbUserId;
        Constant.SELECTED_USER_ID = mUserId;
        mGroupList = Constant.mUserGroupList;
        setDropDownData();
    }


    public void setDropDownData() {
        // Spinner Drop down elements
        if (mGroupList.size() <= 0) {
            // Since mGroupList is the same object as Constant.mUserGroupList, this placeholder is
            // added to that shared list too.
            mGroupList.add("Select");
        }
        for (int i = 0; i < mGroupList.size(); i++) {

            // Only the text before the first ':' is shown: "North:F1" becomes "North", and an
            // entry without ':' is shown whole.
            String[] mStrGroupArray = mGroupList.get(i).split(":");
            mGroupSpinnerList.add(mStrGroupArray[0]);
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                GeoFenceReportActivity.this, R.layout.spinner_row, mGroupSpinnerList) {

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                return v;

            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);


                return v;
            }
        };

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        groupSpinner.setAdapter(dataAdapter);
        // Restores the last saved group name; ArrayAdapter.getPosition gives -1 when that name is
        // not in the list.
        int position = dataAdapter.getPosition(sp.getString("selected_group", ""));
        groupSpinner.setSelection(position);
    }


    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and the vehicle list is then started
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(GeoFenceReportActivity.this, VehicleListActivity.class));
        finish();
    }
}
