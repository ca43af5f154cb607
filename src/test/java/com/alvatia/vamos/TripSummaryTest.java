/*
 * Checks the trip summary screen for a vehicle. Each test first puts the vehicle into the static
 * selection, then opens the screen from the vehicle menu and waits for the stub server's answer to
 * fill the list. The first test picks yesterday as both range ends, taps a trip and follows the
 * started intent into the history map. The second holds every background request back so that two
 * fetches overlap. The third covers a vehicle with no trips today.
 */
package com.alvatia.vamos;

import android.content.Intent;
import android.widget.ListView;

import com.alvatia.model.TripSummaryMobile;
import com.alvatia.utils.Constant;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.alvatia.vamos.ReportScreens.pickDaysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TripSummaryTest extends StubServerTestBase {

    /**
     * Sets the static user id before each test, because every screen opened later in the test is
     * built after this field is set.
     */
    @Before
    public void selectUser() {
        Constant.SELECTED_USER_ID = "demo";
    }

    /**
     * The vehicle id and short name have to be in the static fields before openFromMenu builds the
     * screen, so these two assignments must come before the call.
     */
    private static TripSummaryActivity open(String vehicleId, String shortName) {
        Constant.SELECTED_VEHICLE_ID = vehicleId;
        Constant.SELECTED_VEHICLE_SHORT_NAME = shortName;
        return ReportScreens.openFromMenu(R.id.map_menu_trip_summary, TripSummaryActivity.class);
    }

    /**
     * Gives epoch millis for yesterday at the given local time, with seconds and millis zeroed so
     * the result can equal the trip times exactly. For example, yesterdayAt(7, 30) is yesterday at
     * 07:30:00.000 in the default time zone, and adding -1 to DATE rolls back across a month
     * start.
     */
    private static long yesterdayAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, -1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    @Test
    public void tripsForAChosenRangeAndATapOpensTheTripsHistory() {
        TripSummaryActivity trips = open("TN01AB1234", "Car 1");
        ListView list = trips.findViewById(R.id.trip_summ_list_view);
        // Today.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Yesterday: the newest trip comes first.
        shadowOf(trips).clickMenuItem(R.id.action_calendar);
        // Both date fields are clicked and each one is answered with pickDaysAgo(1), so the range
        // starts and ends on the same day; Done then fetches again and the list count goes back to
        // 2.
        trips.findViewById(R.id.txt_start_date_value).performClick();
        pickDaysAgo(1);
        trips.findViewById(R.id.txt_end_date_value).performClick();
        pickDaysAgo(1);
        trips.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 0 must be the 07:30 to 08:30 trip, which shows that the trip that starts later is
        // listed first.
        TripSummaryMobile last = (TripSummaryMobile) list.getAdapter().getItem(0);
        assertEquals(yesterdayAt(7, 30), last.getfT());
        assertEquals(yesterdayAt(8, 30), last.gettT());

        // The tap records an intent instead of starting a screen, so getNextStartedActivity reads
        // it; the trip's start and end go as decimal strings of the same millis values.
        shadowOf(list).performItemClick(0);
        Intent history = shadowOf(trips).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(String.valueOf(yesterdayAt(7, 30)), history.getStringExtra("from_date"));
        assertEquals(String.valueOf(yesterdayAt(8, 30)), history.getStringExtra("to_date"));
        assertTrue(trips.isFinishing());

        // The history screen draws that trip's three points.
        HistoryActivity route = Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
        // The history screen is built from the recorded intent, and its map then has to draw one
        // polyline with that trip's three points.
        SupportMapFragment map = (SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.history_map);
        waitUntil(() -> map.getGoogleMap().getPolylines().size() == 1);
        assertEquals(3, map.getGoogleMap().getPolylines().get(0).getPoints().size());
    }

    @Test
    public void aRangePickedWhileTheFirstFetchRunsShowsOnlyItsTrips() {
        // Requests wait until released, so Done comes while the first fetch still runs.
        PausedExecutorService requests = new PausedExecutorService();
        // All background tasks wait in this executor until runAll, so the first fetch and the
        // range fetch are both still queued when Done is clicked.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        TripSummaryActivity trips = open("TN01AB1234", "Car 1");
        shadowOf(trips).clickMenuItem(R.id.action_calendar);
        trips.findViewById(R.id.txt_start_date_value).performClick();
        pickDaysAgo(1);
        trips.findViewById(R.id.txt_end_date_value).performClick();
        pickDaysAgo(1);
        trips.findViewById(R.id.btn_done).performClick();
        // Running the queued requests together must still leave only the picked range's two trips
        // in the list.
        requests.runAll();
        ListView list = trips.findViewById(R.id.trip_summ_list_view);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aDayWithoutTripsSaysNoData() {
        TripSummaryActivity trips = open("TN02CD5678", "Truck 2");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast names today's date as both ends of the range, formatted by
        // GetFromCurrentDate(0); the list stays empty.
        String today = new Const().GetFromCurrentDate(0);
        assertEquals("No data found for the date range from " + today + " to " + today, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) trips.findViewById(R.id.trip_summ_list_view)).getCount());
    }
}
