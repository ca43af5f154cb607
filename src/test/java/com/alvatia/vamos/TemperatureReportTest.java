/*
 * Tests the temperature report of Truck 2 against the stub server, opened through the vehicle menu
 * after selectTruck has set the static selection. The first test reads the default table, changes
 * the range through a dialog whose date fields open the ReportScreens pickers, and opens one
 * reading on the map. The second opens the report twice in one test to check that readings are not
 * counted twice.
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
import org.robolectric.shadows.ShadowDialog;

import static com.alvatia.vamos.ReportScreens.pickDaysAgo;
import static com.alvatia.vamos.ReportScreens.row;
import static com.alvatia.vamos.ReportScreens.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TemperatureReportTest extends StubServerTestBase {

    @Before
    public void selectTruck() {
        // JUnit runs the base class's @Before first, so the server is already up when this
        // selection is set, and each test opens the screen only after it.
        Constant.SELECTED_USER_ID = "demo";
        Constant.SELECTED_VEHICLE_ID = "TN02CD5678";
        Constant.SELECTED_VEHICLE_SHORT_NAME = "Truck 2";
    }

    @Test
    public void readingsForAChosenRangeAndOneOnTheMap() {
        TemperatureReportActivity report = ReportScreens.openFromMenu(R.id.map_menu_temperature_report,
                TemperatureReportActivity.class);
        ListView list = report.findViewById(R.id.temperature_report_listView1);
        // The last seven days.
        waitUntil(() -> rows(list) == 3);
        // Adapter position 0 is the header, which rows and row leave out; it names the unit.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Temperature \u00b0C",
                ((TextView) header.findViewById(R.id.temperature_value_textView_header)).getText().toString());

        report.findViewById(R.id.temperature_report_change_date).performClick();
        // The change-date control opens a dialog, and the from, to and done controls are found on
        // that dialog.
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.id_date_time_from_date).performClick();
        // From 10 days back to 8 days back, a range holding one reading, 3.0.
        pickDaysAgo(10);
        range.findViewById(R.id.id_date_time_to_date).performClick();
        pickDaysAgo(8);
        range.findViewById(R.id.id_popup_trip_summ_selection_done).performClick();
        waitUntil(() -> rows(list) == 1);
        assertEquals("3.0", ((TextView) row(list, 0).findViewById(R.id.temperature_value_textView)).getText().toString());

        // The reading's location link opens the map at the reading's position.
        row(list, 0).findViewById(R.id.temperature_location_link_textView).performClick();
        GoogleMap map = ((SupportMapFragment) report.getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map)).getGoogleMap();
        // The info window opens once the address lookup is done.
        waitUntil(() -> map.getInfoWindowMarker() != null);
        Marker marker = map.getInfoWindowMarker();
        assertEquals(13.0300, marker.getPosition().latitude, 1e-9);
        assertEquals(80.2000, marker.getPosition().longitude, 1e-9);
        View mapLayout = report.findViewById(R.id.temperature_data_map_view_layout);
        assertEquals(View.VISIBLE, mapLayout.getVisibility());

        // Back to the table: the map goes away.
        report.findViewById(R.id.temperature_report_change_to_table_view).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, mapLayout.getVisibility());
    }

    @Test
    public void openingTheReportAgainShowsEachReadingOnce() {
        ListView first = ReportScreens.openFromMenu(R.id.map_menu_temperature_report, TemperatureReportActivity.class)
                .findViewById(R.id.temperature_report_listView1);
        waitUntil(() -> rows(first) == 3);

        ListView again = ReportScreens.openFromMenu(R.id.map_menu_temperature_report, TemperatureReportActivity.class)
                .findViewById(R.id.temperature_report_listView1);
        // rows returns -1 until the adapter exists, so this waits only for the load; the count is
        // then checked separately, and more than 3 would mean the first opening's readings were
        // shown again.
        waitUntil(() -> rows(again) >= 0);
        assertEquals(3, rows(again));
    }
}
