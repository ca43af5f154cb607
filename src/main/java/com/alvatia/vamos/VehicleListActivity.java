/*
 * The screen that menus and settings return to. It loads the base address from preferences and
 * reads the stored user from the database; without a user, it hands over to Settings before
 * anything else runs. With a user and a network connection, PullVehicleInformation fetches all the
 * user's groups and their vehicles in one request. setDropDownData then fills the group spinner,
 * and the spinner's listener copies the chosen group's vehicles into mVehicleList for
 * VehicleAdapter. Tapping a vehicle stores it and its group's list in static Constant fields,
 * which the menu screens read, and replaces this screen with MapMenuActivity.
 */
package com.alvatia.vamos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.model.VehicleData;
import com.alvatia.model.VehicleLocationsEnv;
import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;
import com.alvatia.utils.DaoHandler;
import com.alvatia.utils.HttpConfig;
import com.alvatia.utils.MyCustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher: the stored user's vehicles, one group at a time. With no stored user it opens
 * Settings.
 */
public class VehicleListActivity extends AppCompatActivity {

    Spinner groupSpinner;
    ListView lv;
    SharedPreferences sp;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    /**
     * Holds the groups from the last successful fetch, in the server's order. Its positions match
     * mGroupSpinnerList one to one, and the spinner listener relies on that.
     */
    List<VehicleLocationsEnv> mVehicleGroups = new ArrayList<VehicleLocationsEnv>();
    List<String> mGroupSpinnerList = new ArrayList<String>();
    /**
     * The vehicles of the group being shown. The adapter and the click listener both index it by
     * list position.
     */
    List<VehicleData> mVehicleList = new ArrayList<VehicleData>();
    VehicleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(mToolbar);
        groupSpinner = (Spinner) findViewById(R.id.vehicle_list_groupspinner);
        lv = (ListView) findViewById(R.id.vehicle_list_listView);
        adapter = new VehicleAdapter();
        lv.setAdapter(adapter);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A stored address replaces Const.API_URL. If none is stored, Const.API_URL keeps whatever
        // value it already has.
        if (sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        cd = new ConnectionDetector(getApplicationContext());

        // Must run before the check below, which reads the user id it leaves in
        // Constant.mDbUserId.
        new DaoHandler(getApplicationContext(), false).queryUserDB();
        if (Constant.mDbUserId == null || Constant.mDbUserId.trim().length() == 0) {
            startActivity(new Intent(VehicleListActivity.this, Settings.class));
            finish();
            // The return stops onCreate, so no listeners are set and no fetch starts for a screen
            // that is finishing.
            return;
        }
        // The fetch below uses Constant.SELECTED_USER_ID. Both this line and Settings copy it from
        // mDbUserId.
        Constant.SELECTED_USER_ID = Constant.mDbUserId;

        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mVehicleGroups directly. This works because setDropDownData
                // builds the spinner items in the same order.
                VehicleLocationsEnv group = mVehicleGroups.get(position);
                Constant.SELECTED_GROUP = group.getGroup();
                // The stored value is the spinner label, the part before any colon, while
                // Constant.SELECTED_GROUP keeps the full group string. setDropDownData looks this
                // label up to restore the choice.
                sp.edit().putString("selected_group", mGroupSpinnerList.get(position)).commit();
                mVehicleList.clear();
                // A group without vehicle locations shows an empty list instead of failing.
                if (group.getVehicleLocations() != null) {
                    mVehicleList.addAll(Arrays.asList(group.getVehicleLocations()));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VehicleData vehicle = mVehicleList.get(position);
                Constant.SELECTED_VEHICLE_ID = vehicle.getVehicleId();
                Constant.SELECTED_VEHICLE_SHORT_NAME = vehicle.getShortName();
                // A copy, so later changes to mVehicleList by the spinner do not alter the list
                // the next screens read.
                Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT = new ArrayList<VehicleData>(mVehicleList);
                // The coordinates stay as strings here; NearByVehicleListActivity parses them.
                Constant.SELECTED_MAIN_VEHICLE_LAT = vehicle.getLatitude();
                Constant.SELECTED_MAIN_VEHICLE_LNG = vehicle.getLongitude();
                startActivity(new Intent(VehicleListActivity.this, MapMenuActivity.class));
                finish();
            }
        });

        // Without a connection, the spinner and list stay empty, but the options menu still works.
        if (cd.isConnectingToInternet()) {
            new PullVehicleInformation().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vehicle_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(VehicleListActivity.this, Settings.class));
                finish();
                return true;
            case R.id.action_vehicles_near_me:
                // The shown group's vehicles, measured from the user's position.
                Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT = new ArrayList<VehicleData>(mVehicleList);
                // This screen is not finished, so pressing back on the near-me list returns here
                // with the groups still loaded.
                startActivity(new Intent(VehicleListActivity.this, UserLocationNearVehicleList.class));
                return true;
            case R.id.action_executive_report:
                startActivity(new Intent(VehicleListActivity.this, ExecutiveReportActivity.class));
                finish();
                return true;
            case R.id.action_tollgate_report:
                startActivity(new Intent(VehicleListActivity.this, TollgateReport.class));
                finish();
                return true;
            case R.id.action_geo_fence_report:
                startActivity(new Intent(VehicleListActivity.this, GeoFenceReportActivity.class));
                finish();
                return true;
            case R.id.action_sites:
                startActivity(new Intent(VehicleListActivity.this, GeoFencesActivity.class));
                finish();
                return true;
            case R.id.action_kms_summary:
                startActivity(new Intent(VehicleListActivity.this, KMSSummaryActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fills the group spinner from the groups of the answer, keeping them as the user's groups,
     * and selects the group chosen before.
     */
    private void setDropDownData() {
        // groups keeps the full strings for the database, and mGroupSpinnerList keeps the labels
        // before the first colon. For example, a group "North:7" shows as "North", and a group
        // without a colon shows whole.
        List<String> groups = new ArrayList<String>();
        mGroupSpinnerList.clear();
        for (VehicleLocationsEnv group : mVehicleGroups) {
            groups.add(group.getGroup());
            mGroupSpinnerList.add(group.getGroup().split(":")[0]);
        }
        // Runs on every successful fetch, storing the full group strings through DaoHandler.
        new DaoHandler(getApplicationContext(), true).insertGroupDB(groups);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_row, mGroupSpinnerList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(dataAdapter);
        // getPosition returns -1 when the stored label is absent, as on the first run when it is
        // empty. Math.max turns that into the first group.
        int position = dataAdapter.getPosition(sp.getString("selected_group", ""));
        groupSpinner.setSelection(Math.max(position, 0));
    }

    /**
     * Loads the vehicles of all the user's groups.
     */
    private class PullVehicleInformation extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = MyCustomProgressDialog.ctor(VehicleListActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The user id is concatenated without encoding, so it is sent exactly as stored.
                String url = Const.API_URL + "mobile/getVehicleLocations?userId=" + Constant.SELECTED_USER_ID
                        + "&group=" + "&macid=" + "00000" + "&appid=" + "00000";
                return new HttpConfig().httpGet(url);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes on every outcome.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            List<VehicleLocationsEnv> groups = null;
            try {
                if (result != null && result.trim().length() > 0) {
                    // The TypeToken keeps the element type, so the JSON array parses into a List
                    // of VehicleLocationsEnv. Malformed JSON is caught below and treated like an
                    // empty answer.
                    groups = new Gson().fromJson(result.trim(), new TypeToken<List<VehicleLocationsEnv>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (groups == null || groups.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No vehicles found", Toast.LENGTH_SHORT).show();
                // Returning here keeps the groups from any earlier fetch and leaves the spinner as
                // it was.
                return;
            }
            mVehicleGroups.clear();
            mVehicleGroups.addAll(groups);
            setDropDownData();
        }
    }

    private class VehicleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVehicleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mVehicleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the rows have no stable ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and all three views are set on every call, so a reused row
                // never keeps another vehicle's text or icon.
                convertView = LayoutInflater.from(VehicleListActivity.this).inflate(R.layout.vehicle_list_row, parent, false);
            }
            VehicleData vehicle = mVehicleList.get(position);
            ((TextView) convertView.findViewById(R.id.vehicle_list_row_name)).setText(vehicle.getShortName());
            ((TextView) convertView.findViewById(R.id.vehicle_list_row_address)).setText(vehicle.getAddress());
            ((ImageView) convertView.findViewById(R.id.vehicle_list_row_icon)).setImageDrawable(
                    Constant.setVehicleImage(vehicle.getPosition(), VehicleListActivity.this, vehicle.getVehicleType()));
            return convertView;
        }
    }
}
