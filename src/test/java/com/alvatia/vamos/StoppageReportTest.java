/*
 * Tests the stoppage report for a chosen vehicle against the stub server. open selects the user
 * and vehicle through Constant's static fields and reaches the screen through the vehicle menu.
 * The first test narrows the range with the ReportScreens pickers and an interval, reads rows with
 * cell, and opens one stop on the map; the second checks the empty case. Every read follows a
 * waitUntil, since the report loads in the background and posts its rows to the main looper.
 */
package com.alvatia.vamos;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alvatia.utils.Constant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.alvatia.vamos.ReportScreens.pickDaysAgo;
import static com.alvatia.vamos.ReportScreens.pickTime;
import static com.alvatia.vamos.ReportScreens.cell;
import static com.alvatia.vamos.ReportScreens.row;
import static com.alvatia.vamos.ReportScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoppageReportTest extends StubServerTestBase {

    private static StoppageReport open(String vehicleId, String shortName) {
        // The menu is built with no intent extras, so these fields decide which user and vehicle
        // the report asks for.
        Constant.SELECTED_USER_ID = "demo";
        Constant.SELECTED_VEHICLE_ID = vehicleId;
        Constant.SELECTED_VEHICLE_SHORT_NAME = shortName;
        return ReportScreens.openFromMenu(R.id.map_menu_stoppage_report, StoppageReport.class);
    }

    @Test
    public void stopsForAChosenRangeAndIntervalAndOneOnTheMap() {
        StoppageReport report = open("TN01AB1234", "Car 1");
        ListView list = report.findViewById(R.id.tstoppage_report_listView1);
        // Today so far.
        waitUntil(() -> rows(list) == 3);

        // Yesterday, whole day, stops of 10 minutes or more.
        report.findViewById(R.id.img_calendar).performClick();
        // The start date moves to yesterday with its time left as the screen set it, and the end
        // moves to yesterday at 23:59, so the range ends at the last minute of yesterday.
        report.findViewById(R.id.txt_start_date_value).performClick();
        pickDaysAgo(1);
        report.findViewById(R.id.txt_end_date_value).performClick();
        pickDaysAgo(1);
        report.findViewById(R.id.txt_end_time_value).performClick();
        pickTime(23, 59);
        ((Spinner) report.findViewById(R.id.spinner_interval)).setSelection(4);
        // The spinner reports its new selection through a posted callback, so the looper is idled
        // to deliver it before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.btn_done).performClick();
        // With the 10-minute interval the table holds two stops for yesterday, read back by data
        // row index.
        waitUntil(() -> rows(list) == 2);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The expected start time joins yesterday's date, formatted as the cell shows it, with
        // 07:00:00, so it is built on each run rather than fixed.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 07:00:00",
                cell(list, 0, R.id.stoppage_starttime_textView));
        assertEquals("00:25:00", cell(list, 0, R.id.stoppage_duration_textView));
        assertEquals("Teynampet, Chennai", cell(list, 0, R.id.stoppage_location_textView));
        assertEquals("00:50:00", cell(list, 1, R.id.stoppage_duration_textView));

        // row builds a new view through the adapter, and its map link still acts on the screen:
        // tapping it shows that stop on the map.
        row(list, 1).findViewById(R.id.stoppage_gmap_textView).performClick();
        GoogleMap map = ((SupportMapFragment) report.getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map)).getGoogleMap();
        // The info window opens once the address lookup is done.
        waitUntil(() -> map.getInfoWindowMarker() != null);
        Marker marker = map.getInfoWindowMarker();
        // Coordinates are compared to within 1e-9, which allows only for rounding of the doubles.
        assertEquals(13.0827, marker.getPosition().latitude, 1e-9);
        assertEquals(80.2707, marker.getPosition().longitude, 1e-9);
        // While the map is open the table is hidden.
        assertEquals(View.GONE, list.getVisibility());

        report.findViewById(R.id.img_map_close).performClick();
        // Closing the map brings the table back and hides the map layout again.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.temperature_data_map_view_layout).getVisibility());
    }

    @Test
    public void aRangeWithoutStopsSaysNoRecord() {
        // Truck 2 has no stops in the default range, so the screen shows its no-record text and
        // hides the list.
        StoppageReport report = open("TN02CD5678", "Truck 2");
        View noRecord = report.findViewById(R.id.temperature_report_no_record_txt);
        waitUntil(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.findViewById(R.id.tstoppage_report_listView1).getVisibility());
    }
}
