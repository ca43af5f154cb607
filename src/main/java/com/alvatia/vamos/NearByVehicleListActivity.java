/*
 * Lists the group's vehicles by their distance, in kilometres, from the selected vehicle's last
 * known position, which it reads from static Constant fields. nearestVehicles and setScreenSize
 * are package-level helpers. UserLocationNearVehicleList also uses them, passing the user's
 * position and skipping no vehicle. A tap copies the chosen vehicle into this class's static
 * fields, sets the shared flags for the vehicle flow, and replaces this screen with
 * NearByMapViewActivity.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.adapter.NearByVehiclesAdapter;
import com.alvatia.model.NearestVehicle;
import com.alvatia.model.VehicleData;
import com.alvatia.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The other vehicles of the selected vehicle's group, nearest to the selected vehicle first. A tap
 * shows the two vehicles on NearByMapViewActivity (vehicle flow).
 */
public class NearByVehicleListActivity extends Activity {

    /** The tapped vehicle, read by NearByMapViewActivity. */
    public static double mSELCETED_NEARBY_VEHICLE_LAT, mSELCETED_NEARBY_VEHICLE_LNG;
    public static String mSELECTED_VEHICLE_SHORT_NAME;

    /**
     * Built once in onCreate and handed to the adapter. The click handler indexes it by list
     * position, so its order must stay the order the adapter shows.
     */
    List<NearestVehicle> mNearestVehicleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_vehicle_list);
        ((TextView) findViewById(R.id.nearby_list_title)).setText("Nearby Vehicles");
        findViewById(R.id.nearby_list_view_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Called before the adapter is set, so the screen size in Constant is in place when the
        // first rows are drawn.
        setScreenSize(this);

        // Double.valueOf parses the string coordinates kept in Constant. The selected vehicle's id
        // is passed so that the vehicle is not listed as its own neighbour.
        mNearestVehicleList = nearestVehicles(Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LAT),
                Double.valueOf(Constant.SELECTED_MAIN_VEHICLE_LNG), Constant.SELECTED_VEHICLE_ID);
        ListView lv = (ListView) findViewById(R.id.nearby_list_listView);
        lv.setAdapter(new NearByVehiclesAdapter(this, mNearestVehicleList));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position maps straight into the list because the adapter shows
                // mNearestVehicleList in the same order.
                NearestVehicle vehicle = mNearestVehicleList.get(position);
                mSELCETED_NEARBY_VEHICLE_LAT = vehicle.getLatitude();
                mSELCETED_NEARBY_VEHICLE_LNG = vehicle.getLongitude();
                mSELECTED_VEHICLE_SHORT_NAME = vehicle.getShortName();
                // The map draws the circle of both flows from this one: it reaches the tapped vehicle.
                UserLocationNearVehicleList.mCircleMeters = (int) (vehicle.getDistance() * 1000);
                // Both flags set to false mark the vehicle flow, the opposite of what
                // UserLocationNearVehicleList sets.
                Constant.mUserLocationNearby = false;
                Constant.mUserLocationNearbyActivityCalled = false;
                startActivity(new Intent(NearByVehicleListActivity.this, NearByMapViewActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back to a new MapMenuActivity, because the menu finished itself when it opened this
        // list.
        startActivity(new Intent(NearByVehicleListActivity.this, MapMenuActivity.class));
        finish();
    }

    /**
     * The selected group's vehicles (all but skipVehicleId, which may be null), each with its
     * distance in km from (lat, lng), nearest first.
     */
    static List<NearestVehicle> nearestVehicles(double lat, double lng, String skipVehicleId) {
        List<NearestVehicle> nearest = new ArrayList<NearestVehicle>();
        for (VehicleData vehicle : Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT) {
            // equalsIgnoreCase(null) returns false, so a null skipVehicleId keeps every vehicle.
            // Otherwise, every vehicle whose id matches, ignoring case, is left out.
            if (!vehicle.getVehicleId().equalsIgnoreCase(skipVehicleId)) {
                double vehicleLat = Double.valueOf(vehicle.getLatitude());
                double vehicleLng = Double.valueOf(vehicle.getLongitude());
                nearest.add(new NearestVehicle(vehicle.getVehicleId(), vehicle.getShortName(), vehicle.getAddress(),
                        vehicleLat, vehicleLng, Const.distance(lat, lng, vehicleLat, vehicleLng)));
            }
        }
        // Double.compare sorts by ascending distance. Collections.sort is stable, so vehicles at
        // equal distance keep the group's order.
        Collections.sort(nearest, new Comparator<NearestVehicle>() {
            @Override
            public int compare(NearestVehicle a, NearestVehicle b) {
                return Double.compare(a.getDistance(), b.getDistance());
            }
        });
        return nearest;
    }

    /** NearByVehiclesAdapter sizes its columns from Constant.ScreenWidth/ScreenHeight. */
    static void setScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills in the default display's size in pixels. The values stay in static
        // Constant fields for every later screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constant.ScreenWidth = displayMetrics.widthPixels;
        Constant.ScreenHeight = displayMetrics.heightPixels;
    }
}
