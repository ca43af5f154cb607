/*
 * Lists the group's vehicles by their distance from the device's position, using
 * NearByVehicleListActivity's nearestVehicles helper with no vehicle skipped. The list starts
 * empty and fills once findUserLocation gets a position: either the GPS provider's last known fix
 * right away, or the first update it requests. Each fix stops further updates, so the list is
 * built once per screen. A tap copies the vehicle into static fields, sets the shared flags for
 * the user flow, and opens NearByMapViewActivity on top, keeping this list beneath it.
 */
package com.alvatia.vamos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatia.adapter.NearByVehiclesAdapter;
import com.alvatia.model.NearestVehicle;
import com.alvatia.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected group's vehicles nearest to the user's own position (the platform LocationManager's
 * GPS provider) first. A tap shows the vehicle and the user on NearByMapViewActivity (user flow).
 */
public class UserLocationNearVehicleList extends Activity implements LocationListener {

    /** The tapped vehicle, its distance (km) from the user and the circle radius, read by NearByMapViewActivity. */
    public static double mSELCETED_NEARBY_VEHICLE_LAT, mSELCETED_NEARBY_VEHICLE_LNG;
    public static String mSELECTED_VEHICLE_SHORT_NAME;
    public static double mSELECTED_VEHICLE_DISTANCE;
    /**
     * Both list screens write this before opening the map. It is the distance in km times 1000,
     * truncated, so 1.25 km gives 1250 m.
     */
    public static int mCircleMeters;

    /**
     * Created here rather than in onCreate because the adapter is given this same list object.
     * onLocationChanged refills it in place so the adapter sees the change.
     */
    List<NearestVehicle> mNearestVehicleList = new ArrayList<NearestVehicle>();
    NearByVehiclesAdapter adapter;
    LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_vehicle_list);
        ((TextView) findViewById(R.id.nearby_list_title)).setText("Vehicles Near Me");
        findViewById(R.id.nearby_list_view_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        NearByVehicleListActivity.setScreenSize(this);

        ListView lv = (ListView) findViewById(R.id.nearby_list_listView);
        adapter = new NearByVehiclesAdapter(this, mNearestVehicleList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearestVehicle vehicle = mNearestVehicleList.get(position);
                mSELCETED_NEARBY_VEHICLE_LAT = vehicle.getLatitude();
                mSELCETED_NEARBY_VEHICLE_LNG = vehicle.getLongitude();
                mSELECTED_VEHICLE_SHORT_NAME = vehicle.getShortName();
                mSELECTED_VEHICLE_DISTANCE = vehicle.getDistance();
                mCircleMeters = (int) (vehicle.getDistance() * 1000);
                // Setting both flags to true marks the user flow; NearByVehicleListActivity sets
                // them to false.
                Constant.mUserLocationNearby = true;
                Constant.mUserLocationNearbyActivityCalled = true;
                // There is no finish() here, so pressing back on the map returns to this list.
                startActivity(new Intent(UserLocationNearVehicleList.this, NearByMapViewActivity.class));
            }
        });

        // Called last, after the adapter is set, because a last known fix calls onLocationChanged
        // at once, and that updates the adapter.
        findUserLocation();
    }

    /** The last known position at once, otherwise the first new fix. */
    @SuppressLint("MissingPermission")
    private void findUserLocation() {
        // The dialog appears only when both the fine and the coarse permission are missing; either
        // one lets the code continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showPermissionAlert();
            return;
        }
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The last known fix is used as it is, with no check on its age.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            onLocationChanged(location);
        } else {
            Toast.makeText(getApplicationContext(), "Finding your location... Please wait a moment", Toast.LENGTH_LONG).show();
            // Asks for updates at most every 1000 ms with no minimum distance. The first update
            // that arrives goes to onLocationChanged, which removes this listener.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates first means the list reflects a single fix; later fixes no longer
        // rebuild it.
        mLocationManager.removeUpdates(this);
        // The position is also kept in Constant, as strings.
        Constant.SELECTED_USER_LAT = String.valueOf(location.getLatitude());
        Constant.SELECTED_USER_LNG = String.valueOf(location.getLongitude());
        mNearestVehicleList.clear();
        mNearestVehicleList.addAll(NearByVehicleListActivity.nearestVehicles(location.getLatitude(), location.getLongitude(), null));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationManager stays null when findUserLocation returned early for the permission
        // dialog. Otherwise, updates are removed in case no fix ever arrived.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /** The same dialog NearByMapViewActivity shows without the permission: OK opens the app's settings. */
    private void showPermissionAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(UserLocationNearVehicleList.this);
        alert.setTitle("Enable app permissions");
        alert.setMessage("Please enable location permission");
        alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this app's page in
                // the system settings. This screen finishes with either button, so the user has to
                // open it again after granting the permission.
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
                finish();
            }
        });
        alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Please enable location permission", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        alert.create().show();
    }
}
