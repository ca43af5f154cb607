/*
 * Tests for nearby vehicles: those near the selected vehicle, and those near the user's GPS
 * position. Both lists lead to a map showing the picked vehicle, the reference point, a line
 * between them and a circle around the reference. The user's map can follow new GPS fixes with
 * Start Tracking, and both screens ask for the location permission when it is missing.
 * Robolectric's location manager shadow supplies the GPS fixes. Permissions are granted or denied
 * on the application shadow. State shared through Constant statics is set directly where a screen
 * is opened without an intent.
 */
package com.alvatia.vamos;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.utils.Constant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyVehiclesTest extends StubServerTestBase {

    /**
     * Map positions expected for Car 1 and Bus 3; they are compared for exact equality.
     */
    private static final LatLng CAR_1 = new LatLng(13.0827, 80.2707);
    private static final LatLng BUS_3 = new LatLng(13.12, 80.23);

    private VehicleListActivity startList() {
        storeUser("demo");
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        waitUntil(() -> lv.getCount() > 0);
        return list;
    }

    /** Name and distance of each row, as the adapter shows them. */
    private static List<String> rows(ListView lv) {
        // Builds each row's text through the adapter's getView with no view to reuse: the name and
        // the distance text joined by a space.
        String[] rows = new String[lv.getCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows[i] = ((TextView) row.findViewById(R.id.id_nearby_vehicle_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.id_nearby_vehicle_distance)).getText();
        }
        return Arrays.asList(rows);
    }

    private static ActivityController<NearByMapViewActivity> openMap(Intent intent) {
        assertEquals(NearByMapViewActivity.class.getName(), intent.getComponent().getClassName());
        // The target is checked first, so a wrong screen fails before it is built.
        return Robolectric.buildActivity(NearByMapViewActivity.class, intent).setup();
    }

    private static GoogleMap mapOf(NearByMapViewActivity activity) {
        // Idles the main looper so the map's setup callbacks have run before the markers are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nearby_mapView_layout_map)).getGoogleMap();
    }

    private ShadowLocationManager gps() {
        ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled so that simulated fixes reach the app's listeners.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    private static Location fix(double lat, double lng, int second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Each fix gets its own elapsed time, one second apart from the others.
        location.setElapsedRealtimeNanos(second * 1000000000L);
        return location;
    }

    @Test
    public void nearbyVehiclesOfTheSelectedVehicle() {
        VehicleListActivity list = startList();
        // Picking the first row selects Car 1 and opens its map menu.
        shadowOf((ListView) list.findViewById(R.id.vehicle_list_listView)).performItemClick(0);
        MapMenuActivity menu = Robolectric.buildActivity(MapMenuActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.map_menu_nearby).performClick();
        NearByVehicleListActivity nearby = Robolectric.buildActivity(NearByVehicleListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        ListView lv = nearby.findViewById(R.id.nearby_list_listView);
        // Rows are sorted nearest first, with the distance to one decimal followed by a line break
        // and "KMs away".
        assertEquals(Arrays.asList("Bus 3 6.1\n KMs away", "Truck 2 7.5\n KMs away"), rows(lv));

        shadowOf(lv).performItemClick(0);
        NearByMapViewActivity map = openMap(shadowOf(nearby).getNextStartedActivity()).get();
        GoogleMap googleMap = mapOf(map);
        List<Marker> markers = googleMap.getMarkers();
        // The picked vehicle's marker comes first, then the selected vehicle's. The line runs from
        // Car 1 to Bus 3.
        assertEquals("Bus 3", markers.get(0).getTitle());
        assertEquals(BUS_3, markers.get(0).getPosition());
        assertEquals("Car 1", markers.get(1).getTitle());
        assertEquals(CAR_1, markers.get(1).getPosition());
        assertEquals(Arrays.asList(CAR_1, BUS_3), googleMap.getPolylines().get(0).getPoints());
        GroundOverlay circle = googleMap.getGroundOverlays().get(0);
        assertEquals(CAR_1, circle.getPosition());
        // The circle's width is twice 6052, and 6052 metres gives the 6.1 km shown for Bus 3 in
        // the list.
        assertEquals(2 * 6052, circle.getWidth(), 0);
        // Tracking is offered only on the user's map, not when the reference is a vehicle.
        assertEquals(View.GONE, map.findViewById(R.id.btn_start_tracking).getVisibility());

        // Back goes to the list again.
        map.findViewById(R.id.nearby_map_view_Back).performClick();
        assertEquals(NearByVehicleListActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehiclesNearMeAndTrackingTheUser() {
        // The permission is granted and a fix is simulated before the list opens, so the screen
        // has the user's position from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = gps();
        gps.simulateLocation(fix(13.10, 80.235, 1));
        // Cleared so that no vehicle selection is left in the shared static.
        Constant.SELECTED_VEHICLE_ID = null;
        VehicleListActivity list = startList();
        shadowOf(list).clickMenuItem(R.id.action_vehicles_near_me);
        UserLocationNearVehicleList near = Robolectric.buildActivity(UserLocationNearVehicleList.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        ListView lv = near.findViewById(R.id.nearby_list_listView);
        // Distances are measured from the simulated user position, nearest first.
        assertEquals(Arrays.asList("Bus 3 2.3\n KMs away", "Car 1 4.3\n KMs away", "Truck 2 6.2\n KMs away"), rows(lv));

        shadowOf(lv).performItemClick(0);
        ActivityController<NearByMapViewActivity> controller = openMap(shadowOf(near).getNextStartedActivity());
        NearByMapViewActivity map = controller.get();
        GoogleMap googleMap = mapOf(map);
        LatLng user = new LatLng(13.10, 80.235);
        assertEquals("Bus 3", googleMap.getMarkers().get(0).getTitle());
        Marker userMarker = googleMap.getMarkers().get(1);
        assertEquals(user, userMarker.getPosition());
        // The user's marker carries the distance in its title and opens with its info window
        // showing.
        assertEquals("You are 2.3 KMs away", userMarker.getTitle());
        assertEquals(userMarker, googleMap.getInfoWindowMarker());
        assertEquals(Arrays.asList(user, BUS_3), googleMap.getPolylines().get(0).getPoints());
        assertEquals(user, googleMap.getGroundOverlays().get(0).getPosition());
        // 2288 agrees with the 2.3 km shown for Bus 3, so the circle is again twice the distance
        // wide.
        assertEquals(2 * 2288, googleMap.getGroundOverlays().get(0).getWidth(), 0);

        // Without the permission, Start Tracking opens the app's settings over the map, which stays for the answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Button tracking = map.findViewById(R.id.btn_start_tracking);
        tracking.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
        assertFalse(map.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted before returning, so the next tap can start tracking.
        controller.restart().resume();

        // Start Tracking follows the user's new positions; Stop Tracking stops.
        tracking.performClick();
        assertEquals("Stop Tracking", tracking.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        LatLng moved = new LatLng(13.115, 80.23);
        // A fix at second 2 must move the user's marker, update its distance to Bus 3 to 0.6 km,
        // and move the start of the line.
        gps.simulateLocation(fix(moved.latitude, moved.longitude, 2));
        shadowOf(Looper.getMainLooper()).idle();
        userMarker = googleMap.getMarkers().get(1);
        assertEquals(moved, userMarker.getPosition());
        assertEquals("You are 0.6 KMs away", userMarker.getTitle());
        assertEquals(Arrays.asList(moved, BUS_3), googleMap.getPolylines().get(0).getPoints());

        tracking.performClick();
        assertEquals("Start Tracking", tracking.getText().toString());
        // After Stop Tracking, a fix at second 3 must leave the marker where it was.
        gps.simulateLocation(fix(13.13, 80.23, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(moved, userMarker.getPosition());
    }

    @Test
    public void withoutLocationPermissionTheAppsDialogShows() {
        // Opened with no permission granted, the screen shows the app's permission dialog at once.
        UserLocationNearVehicleList near = Robolectric.buildActivity(UserLocationNearVehicleList.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enable location permission", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(near.isFinishing());

        // On the map, Start Tracking without the permission shows the same dialog and tracks nothing.
        Constant.mUserLocationNearby = true;
        Constant.SELECTED_USER_LAT = "13.10";
        Constant.SELECTED_USER_LNG = "80.235";
        UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LAT = BUS_3.latitude;
        UserLocationNearVehicleList.mSELCETED_NEARBY_VEHICLE_LNG = BUS_3.longitude;
        NearByMapViewActivity map = Robolectric.buildActivity(NearByMapViewActivity.class).setup().get();
        mapOf(map);
        Button tracking = map.findViewById(R.id.btn_start_tracking);
        tracking.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enable location permission", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Start Tracking", tracking.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the map, the negative button leads back to the vehicle list.
        assertEquals(VehicleListActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
