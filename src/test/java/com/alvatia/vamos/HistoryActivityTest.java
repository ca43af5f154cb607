package com.alvatia.vamos;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends StubServerTestBase {

    /** The vehicle menu of the first vehicle (Car 1), reached from the vehicle list. */
    static MapMenuActivity menuOfCar1() {
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        waitUntil(() -> lv.getCount() > 0);
        shadowOf(lv).performItemClick(0);
        return Robolectric.buildActivity(MapMenuActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static GoogleMap mapOf(android.support.v4.app.FragmentActivity activity, int fragmentId) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getGoogleMap();
    }

    private static long dayStart(int day) {
        return LocalDate.now().plusDays(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Intent range(long from, long to) {
        // As the trip summary sends them: epoch milliseconds as strings.
        return new Intent().putExtra("from_date", String.valueOf(from)).putExtra("to_date", String.valueOf(to));
    }

    @Test
    public void historyDrawsTodaysRouteFromTheMenuAndNothingForAnEmptyRange() {
        storeUser("demo");
        MapMenuActivity menu = menuOfCar1();
        menu.findViewById(R.id.map_menu_history).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        GoogleMap map = mapOf(history, R.id.history_map);
        waitUntil(() -> !map.getPolylines().isEmpty());
        Polyline route = map.getPolylines().get(0);
        assertEquals(8, route.getPoints().size());
        assertEquals(13.05, route.getPoints().get(0).latitude, 1e-9);
        assertEquals(80.2707, route.getPoints().get(7).longitude, 1e-9);
        assertEquals(context.getResources().getColor(R.color.history_polyline_color), route.getColor());
        assertEquals(2, map.getMarkers().size());
        assertEquals(route.getPoints().get(0), map.getMarkers().get(0).getPosition());
        assertEquals(route.getPoints().get(7), map.getMarkers().get(1).getPosition());

        // Two days ago Car 1 has no points.
        HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class,
                range(dayStart(-2), dayStart(-1) - 1).setClass(context, HistoryActivity.class)).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No history found for this period", ShadowToast.getTextOfLatestToast());
        assertTrue(mapOf(empty, R.id.history_map).getPolylines().isEmpty());
        assertTrue(mapOf(empty, R.id.history_map).getMarkers().isEmpty());
    }
}
