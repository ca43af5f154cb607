/*
 * Tests for the alarm report of one chosen vehicle, opened from the map menu. They check the
 * default seven-day list, choosing a date range, and showing one alarm on the map with its info
 * window. They also check switching back to the table. The last two tests check that reopening the
 * screen does not repeat rows, and that a range picked while the first fetch is still running wins
 * over that fetch. The selected user and vehicle live in static fields of Constant, so they are
 * set again before each test.
 */
package com.alvatia.vamos;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.utils.Constant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import static com.alvatia.vamos.ReportScreens.pickDaysAgo;
import static com.alvatia.vamos.ReportScreens.cell;
import static com.alvatia.vamos.ReportScreens.row;
import static com.alvatia.vamos.ReportScreens.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlarmReportTest extends StubServerTestBase {

    @Before
    public void selectCar() {
        // These statics are global and the screen reads them, so every test sets the same vehicle
        // before opening the report.
        Constant.SELECTED_USER_ID = "demo";
        Constant.SELECTED_VEHICLE_ID = "TN01AB1234";
        Constant.SELECTED_VEHICLE_SHORT_NAME = "Car 1";
    }

    @Test
    public void alarmsForAChosenRangeAndOneOnTheMap() {
        AlarmActivity alarms = ReportScreens.openFromMenu(R.id.map_menu_alarm_report, AlarmActivity.class);
        ListView list = alarms.findViewById(R.id.temperature_report_listView1);
        // The last seven days.
        waitUntil(() -> rows(list) == 3);
        // The third row is the oldest alarm in the default range; Harsh Braking is asserted at
        // index 2.
        assertEquals("Harsh Braking", cell(list, 2, R.id.temperature_value_textView));

        // From ten to eight days back, the stub data holds only one alarm.
        pickRange(alarms, 10, 8);
        waitUntil(() -> rows(list) == 1);
        assertEquals("Panic", cell(list, 0, R.id.temperature_value_textView));
        assertEquals("Anna Salai, Chennai", cell(list, 0, R.id.temperature_adds_textView));

        // The location link on a row switches the screen from the list to the map.
        row(list, 0).findViewById(R.id.temperature_location_link_textView).performClick();
        GoogleMap map = ((SupportMapFragment) alarms.getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map)).getGoogleMap();
        // The info window opens once the address lookup is done.
        waitUntil(() -> map.getInfoWindowMarker() != null);
        Marker marker = map.getInfoWindowMarker();
        assertEquals(13.0827, marker.getPosition().latitude, 1e-9);
        assertEquals(80.2707, marker.getPosition().longitude, 1e-9);
        // The info window text is the vehicle's short name followed by the result of the address
        // lookup. Here the lookup finds nothing.
        assertEquals("Car 1 No address found",
                ((TextView) map.getInfoWindowView().findViewById(R.id.tv_txt_content)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // The table-view button shows the list again and hides the map layout.
        alarms.findViewById(R.id.temperature_report_change_to_table_view).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, alarms.findViewById(R.id.temperature_data_map_view_layout).getVisibility());
    }

    @Test
    public void openingTheReportAgainShowsEachAlarmOnce() {
        ListView first = ReportScreens.openFromMenu(R.id.map_menu_alarm_report, AlarmActivity.class)
                .findViewById(R.id.temperature_report_listView1);
        waitUntil(() -> rows(first) == 3);

        // The second opening runs against the same stub data. If rows were kept from the first
        // opening, this count would be six instead of three.
        ListView again = ReportScreens.openFromMenu(R.id.map_menu_alarm_report, AlarmActivity.class)
                .findViewById(R.id.temperature_report_listView1);
        waitUntil(() -> rows(again) >= 0);
        assertEquals(3, rows(again));
    }

    @Test
    public void aRangePickedWhileTheFirstFetchRunsShowsOnlyItsAlarms() {
        // Requests wait until released, so Done comes while the first fetch still runs.
        PausedExecutorService requests = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll. The first fetch therefore cannot
        // finish before the range is picked.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        AlarmActivity alarms = ReportScreens.openFromMenu(R.id.map_menu_alarm_report, AlarmActivity.class);
        // Done queues a second fetch behind the first. After runAll runs both, only the Panic row
        // of the picked range may remain, so the older fetch's result must not replace it.
        pickRange(alarms, 10, 8);
        requests.runAll();
        ListView list = alarms.findViewById(R.id.temperature_report_listView1);
        waitUntil(() -> rows(list) >= 1);
        assertEquals(1, rows(list));
        assertEquals("Panic", cell(list, 0, R.id.temperature_value_textView));
    }

    /** Opens the report's range dialog, picks the days back from and to, and presses Done. */
    private static void pickRange(AlarmActivity alarms, int fromDaysAgo, int toDaysAgo) {
        // Reads the latest dialog, so the dialog must be the one this click just opened. The from
        // date is picked before the to date, and Done comes last.
        alarms.findViewById(R.id.temperature_report_change_date).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.id_date_time_from_date).performClick();
        pickDaysAgo(fromDaysAgo);
        range.findViewById(R.id.id_date_time_to_date).performClick();
        pickDaysAgo(toDaysAgo);
        range.findViewById(R.id.id_popup_trip_summ_selection_done).performClick();
    }
}
