/*
 * Drives the live map, tracking and history screens, starting each time from the vehicle list as
 * the demo user and walking through the menu for the first vehicle. Screens are built from the
 * intents that earlier screens recorded, because Robolectric records started activities instead of
 * launching them. A test changes what the next screen shows by editing the shared static vehicle
 * list or the stub server's JSON. Asynchronous results are awaited with waitUntil, and the
 * tracking test steps the main looper clock to trigger each timed refresh.
 */
package com.alvatia.vamos;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvatia.model.VehicleData;
import com.alvatia.utils.Constant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleMapTest extends StubServerTestBase {

    /** The vehicle menu of the first vehicle (Car 1 of NORTH), reached from the vehicle list. */
    private MapMenuActivity menuOfCar1() {
        // The user is stored before the list screen is built so that the list can load that user's
        // vehicles; row 0 is Car 1.
        storeUser("demo");
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        waitUntil(() -> lv.getCount() > 0);
        shadowOf(lv).performItemClick(0);
        // The click's intent is popped from the list's shadow and then used to build the menu
        // screen.
        return Robolectric.buildActivity(MapMenuActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private MapViewActivity openMap() {
        MapMenuActivity menu = menuOfCar1();
        menu.findViewById(R.id.map_menu_map).performClick();
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The helper returns only after the map shows at least one marker, so callers can read the
        // first position right away.
        GoogleMap map = mapOf(activity, R.id.mapView_layout_map);
        waitUntil(() -> !map.getMarkers().isEmpty());
        return activity;
    }

    private static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        // Unwraps the map from the support map fragment with the given id; the cast assumes that
        // fragment is a SupportMapFragment.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getGoogleMap();
    }

    private static Marker onlyMarker(GoogleMap map) {
        // Fails unless exactly one marker is on the map, so every caller also checks that only the
        // selected vehicle is drawn.
        assertEquals(1, map.getMarkers().size());
        return map.getMarkers().get(0);
    }

    private static void select(MapViewActivity activity, int position, String shortName) {
        ((Spinner) activity.findViewById(R.id.map_spinner)).setSelection(position);
        // Waits until the only marker's title is the short name, which shows that the spinner
        // change has reached the map.
        waitUntil(() -> shortName.equals(onlyMarker(mapOf(activity, R.id.mapView_layout_map)).getTitle()));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The indexes of the white pixels of a marker icon: its heading icon, tinted white. */
    private static List<Integer> whitePixels(Bitmap icon) {
        // Pixel indexes run row by row: index i is x = i % width and y = i / width, so with a
        // width of 10, index 23 is x 3, y 2. A pixel counts only if it is exactly opaque white.
        List<Integer> white = new ArrayList<>();
        for (int i = 0; i < icon.getWidth() * icon.getHeight(); i++) {
            if (icon.getPixel(i % icon.getWidth(), i / icon.getWidth()) == Color.WHITE) {
                white.add(i);
            }
        }
        return white;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markerIsColouredByStatusWithItsHeadingAndFollowsTheSpinner() {
        // Native graphics mode gives the marker bitmaps real pixels, so their colours can be
        // compared.
        MapViewActivity activity = openMap();
        GoogleMap map = mapOf(activity, R.id.mapView_layout_map);
        assertEquals("Car 1", text(activity, R.id.map_title));
        // Car 1's icon is read before the spinner changes, because after that change the map shows
        // only Truck 2.
        Bitmap moving = onlyMarker(map).getIcon().getBitmap();
        select(activity, 1, "Truck 2");
        assertEquals("Truck 2", text(activity, R.id.map_title));
        assertEquals(new LatLng(13.05, 80.21), onlyMarker(map).getPosition());
        Bitmap parked = onlyMarker(map).getIcon().getBitmap();

        // Pixel (8, 28) of the moving icon has to match the green marker drawable, and the same
        // pixel of the parked icon has to match the black one.
        int pinX = 8, pinY = 28;
        assertEquals(BitmapFactory.decodeResource(context.getResources(), R.drawable.green_custom_marker_icon).getPixel(pinX, pinY),
                moving.getPixel(pinX, pinY));
        assertEquals(BitmapFactory.decodeResource(context.getResources(), R.drawable.black_custom_marker_icon).getPixel(pinX, pinY),
                parked.getPixel(pinX, pinY));
        // Car 1 heads NE, Truck 2 S.
        assertFalse(whitePixels(moving).isEmpty());
        assertFalse(whitePixels(parked).isEmpty());
        // Each icon has white heading pixels, and the two sets differ because Car 1 heads NE and
        // Truck 2 heads S.
        assertNotEquals(whitePixels(moving), whitePixels(parked));

        // A vehicle without an id, first in the list, gets no row and shifts no other.
        Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.add(0, new VehicleData());
        // A new screen is built with the same intent after a vehicle without an id is put first in
        // the shared list. Spinner position 2 must still be Bus 3, which shows that the id-less
        // entry takes no row.
        MapViewActivity again = Robolectric.buildActivity(MapViewActivity.class, activity.getIntent()).setup().get();
        waitUntil(() -> !mapOf(again, R.id.mapView_layout_map).getMarkers().isEmpty());
        select(again, 2, "Bus 3");
    }

    @Test
    public void markerTapShowsTheVehicleDetails() {
        MapViewActivity activity = openMap();
        GoogleMap map = mapOf(activity, R.id.mapView_layout_map);
        map.clickMarker(onlyMarker(map));
        // The marker tap opens a dialog, which is then read as the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        VehicleData car = Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.get(0);
        assertEquals("Car 1", text(dialog, R.id.id_vehicleid));
        assertNotNull(((ImageView) dialog.findViewById(R.id.id_vehicle_info_icon)).getDrawable());
        assertEquals("Anna Salai, Chennai", text(dialog, R.id.id_view_address));
        assertEquals("46 KMS / HR", text(dialog, R.id.id_view_speed));
        // Last-seen time uses a 12-hour clock with AM/PM, in the default locale and time zone, and
        // is built from the first list entry's timestamp.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa").format(new Date(car.getLastComunicationTime())),
                text(dialog, R.id.id_view_lastseentime));
        assertEquals("Speed limit is 60 KMS / HR", text(dialog, R.id.id_view_spped_lastactive));
        assertEquals("84.5 KMS", text(dialog, R.id.id_txtview_total_km));
        assertEquals("ON", text(dialog, R.id.id_ignition_speed));
        assertEquals("Moving Time", text(dialog, R.id.id_time_labelid));
        // Moving time 01:30:00 is shown as hours, minutes and seconds.
        assertEquals("01:30:00", text(dialog, R.id.id_time));

        dialog.findViewById(R.id.id_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void trackAndHistoryOpenTheirScreensForTheChosenVehicle() {
        MapViewActivity activity = openMap();
        // The intent is kept because the history button finishes this screen, and the second half
        // needs a fresh screen built from the same intent.
        Intent mapIntent = activity.getIntent();
        select(activity, 1, "Truck 2");
        mapOf(activity, R.id.mapView_layout_map).clickMarker(onlyMarker(mapOf(activity, R.id.mapView_layout_map)));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_vehicle_history_btn).performClick();
        // The history button writes the tapped vehicle, not Car 1, into the static selection
        // before it leaves the screen.
        assertEquals("TN02CD5678", Constant.SELECTED_VEHICLE_ID);
        assertEquals("Truck 2", Constant.SELECTED_VEHICLE_SHORT_NAME);
        assertTrue(activity.isFinishing());
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A rebuilt map screen is used to pick Bus 3, and its track button has to select that
        // vehicle and start the tracking screen.
        MapViewActivity again = Robolectric.buildActivity(MapViewActivity.class, mapIntent).setup().get();
        waitUntil(() -> !mapOf(again, R.id.mapView_layout_map).getMarkers().isEmpty());
        select(again, 2, "Bus 3");
        mapOf(again, R.id.mapView_layout_map).clickMarker(onlyMarker(mapOf(again, R.id.mapView_layout_map)));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_vehicle_track).performClick();
        assertEquals("TN03EF9012", Constant.SELECTED_VEHICLE_ID);
        assertEquals("Bus 3", Constant.SELECTED_VEHICLE_SHORT_NAME);
        assertTrue(again.isFinishing());
        assertEquals(VehicleTrackingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapTypeChangesFromThePopup() {
        MapViewActivity activity = openMap();
        activity.findViewById(R.id.map_changeViewIcon).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Normal map type is checked when the popup first opens.
        assertTrue(((RadioButton) popup.findViewById(R.id.rb_home_normal)).isChecked());
        popup.findViewById(R.id.rb_home_satellite).performClick();
        // Tapping satellite changes the map type and also closes the popup.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapOf(activity, R.id.mapView_layout_map).getMapType());
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.map_changeViewIcon).performClick();
        // Opening the popup again shows satellite checked, so the chosen map type is kept between
        // openings.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_home_satellite)).isChecked());
    }

    @Test
    public void refreshShowsThePickedVehiclesNewPosition() {
        MapViewActivity activity = openMap();
        GoogleMap map = mapOf(activity, R.id.mapView_layout_map);
        select(activity, 1, "Truck 2");
        assertEquals(new LatLng(13.05, 80.21), onlyMarker(map).getPosition());
        // Truck 2 moves on the server.
        JsonObject truck2 = null;
        // The stub server's JSON is edited in place, so the next request returns the new values;
        // the coordinates are strings, as in the stored data.
        for (JsonElement vehicle : server.data().getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("vehicleId").getAsString().equals("TN02CD5678")) {
                truck2 = vehicle.getAsJsonObject();
            }
        }
        truck2.addProperty("latitude", "13.0900");
        truck2.addProperty("longitude", "80.2800");
        activity.findViewById(R.id.map_view_refresh).performClick();
        // The string "13.0900" parses to the same double as the literal 13.09, so this exact
        // equality can hold.
        waitUntil(() -> onlyMarker(map).getPosition().latitude == 13.09);
        assertEquals(new LatLng(13.09, 80.28), onlyMarker(map).getPosition());
        assertEquals("Truck 2", onlyMarker(map).getTitle());

        // Without a position it has no marker, and the screen stays.
        truck2.remove("latitude");
        activity.findViewById(R.id.map_view_refresh).performClick();
        waitUntil(() -> map.getMarkers().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backIconGoesToTheMenuAndBackKeyToTheList() {
        MapViewActivity activity = openMap();
        activity.findViewById(R.id.map_view_Back).performClick();
        // The on-screen back icon opens the menu and finishes this screen.
        assertEquals(MapMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        MapViewActivity again = Robolectric.buildActivity(MapViewActivity.class, activity.getIntent()).setup().get();
        // The system back key opens the vehicle list instead of the menu.
        again.onBackPressed();
        assertEquals(VehicleListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void trackingMovesTheMarkerToTheStoredAnswerUntilTheScreenIsLeft() {
        MapMenuActivity menu = menuOfCar1();
        menu.findViewById(R.id.map_menu_tracking).performClick();
        // The controller is kept so the test can pause the screen later.
        ActivityController<VehicleTrackingActivity> controller = Robolectric.buildActivity(VehicleTrackingActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        VehicleTrackingActivity tracking = controller.get();
        GoogleMap map = mapOf(tracking, R.id.tracking_map);
        waitUntil(() -> !map.getMarkers().isEmpty());
        Marker marker = onlyMarker(map);
        // Before any service result, the marker is at Car 1's listed position.
        assertEquals(new LatLng(13.0827, 80.2707), marker.getPosition());

        // The refresh started the service; it runs as Android would start it, and its thread
        // stores the server's answer.
        Intent service = shadowOf(tracking).getNextStartedService();
        assertEquals(VehicleTrackingService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records service starts, so the service is built from the recorded
        // intent and started with flags 0 and start id 1.
        ServiceController<VehicleTrackingService> started = Robolectric.buildService(VehicleTrackingService.class, service).create().startCommand(0, 1);
        DBHelper db = new DBHelper(context);
        db.openDataBase();
        // The test opens its own helper on the same database and polls until the service's thread
        // has stored a current vehicle row.
        waitUntil(() -> db.get_current_vehicle_details() != null);
        // A later start keeps the service's helper, whose database stays open, instead of another.
        DBHelper helper = started.get().dbhelper;
        started.startCommand(0, 2);
        assertSame(helper, started.get().dbhelper);

        // The next refresh shows it: Car 1 at its first point of today.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VehicleTrackingActivity.REFRESH_INTERVAL));
        assertEquals(new LatLng(13.05, 80.21), onlyMarker(map).getPosition());

        // Once the screen is left, no refresh starts the service again.
        controller.pause();
        // Each call pops one recorded start; the loop empties the queue so only starts made after
        // the pause are counted.
        while (shadowOf(tracking).getNextStartedService() != null) {
            // drop the starts made so far
        }
        // Three intervals pass after the pause, and no new service start may be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * VehicleTrackingActivity.REFRESH_INTERVAL));
        assertNull(shadowOf(tracking).getNextStartedService());
    }

    @Test
    public void historyDrawsTodaysRouteFromTheMenu() {
        MapMenuActivity menu = menuOfCar1();
        menu.findViewById(R.id.map_menu_history).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        GoogleMap map = mapOf(history, R.id.history_map);
        // The route is drawn as a polyline whose first point has latitude 13.05 and whose eighth
        // point has longitude 80.2707.
        waitUntil(() -> !map.getPolylines().isEmpty());
        Polyline route = map.getPolylines().get(0);
        assertEquals(8, route.getPoints().size());
        assertEquals(13.05, route.getPoints().get(0).latitude, 1e-9);
        assertEquals(80.2707, route.getPoints().get(7).longitude, 1e-9);
        assertEquals(context.getResources().getColor(R.color.history_polyline_color), route.getColor());
        // Two markers sit on the route, one on its first point and one on its last.
        assertEquals(2, map.getMarkers().size());
        assertEquals(route.getPoints().get(0), map.getMarkers().get(0).getPosition());
        assertEquals(route.getPoints().get(7), map.getMarkers().get(1).getPosition());
    }
}
