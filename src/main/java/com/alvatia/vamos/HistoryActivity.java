/*
 * onCreate points requests at the saved server, sets the header, works out the time range and then
 * asks for the map asynchronously. PullHistory starts only once the map is ready, so drawRoute
 * always has a map. PullHistory blocks the screen with a dialog, fetches the points over HTTP,
 * parses them into a list on the UI thread and hands that list to drawRoute. The selected vehicle,
 * the user and the base address come from static state set by earlier screens.
 */
package com.alvatia.vamos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.model.VehicleData;
import com.alvatia.utils.Constant;
import com.alvatia.utils.HttpConfig;
import com.alvatia.utils.MyCustomProgressDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The selected vehicle's route between the "from_date" and "to_date" extras (epoch milliseconds
 * as strings, as the trip summary sends them; today 00:00 to now without them), drawn as a line
 * with a start and an end marker.
 */
public class HistoryActivity extends FragmentActivity implements OnMapReadyCallback, OnClickListener {

    /**
     * Set only in onMapReady; drawRoute depends on it.
     */
    private GoogleMap map;
    ImageView imageBack;
    TextView mTxtHeader;
    /**
     * Created by PullHistory in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    SharedPreferences sp;
    /**
     * Epoch milliseconds, sent unchanged as the request's range.
     */
    long mFromTime, mToTime;
    float history_zoom_level = 13.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A blank or missing ip_adds keeps the base address already in Const.API_URL.
        if (sp.getString("ip_adds", "").trim().length() > 0) {
            Const.API_URL = sp.getString("ip_adds", "");
        }
        imageBack = (ImageView) findViewById(R.id.history_view_Back);
        mTxtHeader = (TextView) findViewById(R.id.history_title);
        imageBack.setOnClickListener(this);
        mTxtHeader.setText(Constant.SELECTED_VEHICLE_SHORT_NAME);
        // The map screen can pick another vehicle of the list than the one the menu was opened for.
        for (VehicleData vehicle : Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT) {
            if (vehicle.getVehicleId() != null && vehicle.getVehicleId().equalsIgnoreCase(Constant.SELECTED_VEHICLE_ID)) {
                mTxtHeader.setText(vehicle.getShortName());
            }
        }

        String from = getIntent().getStringExtra("from_date");
        String to = getIntent().getStringExtra("to_date");
        // Both extras must be present; either one alone falls back to the default range.
        if (from != null && to != null) {
            // A non-numeric extra throws NumberFormatException out of onCreate.
            mFromTime = Long.parseLong(from.trim());
            mToTime = Long.parseLong(to.trim());
        } else {
            // If the screen opens at 14:30, the range runs from today at 00:00:00.000 local time
            // to 14:30.
            Calendar calendar = Calendar.getInstance();
            mToTime = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mFromTime = calendar.getTimeInMillis();
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.history_map);
        // getMapAsync calls onMapReady later, on the main thread.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The load starts only here, so the map exists before drawRoute uses it.
        new PullHistory().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_view_Back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MapMenuActivity and finishes this screen instead of returning through
        // the back stack.
        startActivity(new Intent(HistoryActivity.this, MapMenuActivity.class));
        finish();
    }

    /** The route as a line in history_polyline_color, its first point marked green, its last red. */
    private void drawRoute(List<LatLng> points) {
        // clear removes any earlier line and markers, even when the new list is empty.
        map.clear();
        if (points.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No history found for this period", Toast.LENGTH_SHORT).show();
            return;
        }
        // The width is in pixels. geodesic bends each segment along the great circle between its
        // points.
        PolylineOptions line = new PolylineOptions().width(8)
                .color(getResources().getColor(R.color.history_polyline_color)).geodesic(true);
        for (LatLng point : points) {
            line.add(point);
        }
        map.addPolyline(line);
        map.addMarker(new MarkerOptions().position(points.get(0)).title("Start")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("End")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        // The camera centres on the last point, where the End marker sits.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(points.get(points.size() - 1)).zoom(history_zoom_level).build()));
    }

    /** Loads the history points of the selected vehicle for the range. */
    private class PullHistory extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = MyCustomProgressDialog.ctor(HistoryActivity.this);
            // Back cannot dismiss the dialog, so the screen stays blocked until the answer
            // arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The range goes out as fromDateUTC and toDateUTC, both in epoch milliseconds.
                String url = Const.API_URL + "mobile/getVehicleHistory?vehicleId=" + Constant.SELECTED_VEHICLE_ID
                        + "&fromDateUTC=" + mFromTime + "&toDateUTC=" + mToTime + "&userId=" + Constant.SELECTED_USER_ID;
                return new HttpConfig().httpGet(url);
            } catch (Exception e) {
                e.printStackTrace();
                // An empty string makes the JSON parse below fail, so a network error ends in the
                // same error toast as a bad answer.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The check keeps a dialog that is already gone from being dismissed again.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            List<LatLng> points = new ArrayList<LatLng>();
            try {
                JSONArray locations = new JSONObject(result).getJSONArray("vehicleLocations");
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject point = locations.getJSONObject(i);
                    // Coordinates arrive as strings. One bad point throws and discards the whole
                    // route, not just that point.
                    points.add(new LatLng(Double.parseDouble(point.getString("latitude")),
                            Double.parseDouble(point.getString("longitude"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.oops_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when every point parsed. An empty vehicleLocations array still gets
            // here and shows the no-history toast.
            drawRoute(points);
        }
    }
}
