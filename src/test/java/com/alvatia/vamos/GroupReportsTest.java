/*
 * Tests for the group reports opened from the vehicle list's menu: the executive report as a list
 * and as a chart, its handling of an error page, the tollgate list and map, the geofence report,
 * the sites list and its search, the KMS summary, and a group with no data. openFromMenu is the
 * shared path. It loads user demo's vehicle list, waits for rows, selects a group in the spinner
 * and lets the main looper run so the selection takes effect. It then clicks the menu item and
 * builds the screen from the intent that click started. answering() points the static
 * Const.API_URL at a local server. Tests call it only after the screen has loaded from the stub
 * server, so later requests get the other answer.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvatia.model.ExecutiveReportData;
import com.alvatia.model.Site;
import com.alvatia.utils.Constant;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group reports, each opened from the vehicle list's menu for the group picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupReportsTest extends StubServerTestBase {

    /** Opens the vehicle list of user demo, picks the group and opens the menu entry's screen. */
    private <T extends Activity> T openFromMenu(int group, int menuItem, Class<T> screen) {
        storeUser("demo");
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        ListView vehicles = list.findViewById(R.id.vehicle_list_listView);
        // The vehicles load in the background, and the group is set only once rows are there.
        waitUntil(() -> vehicles.getCount() > 0);
        ((Spinner) list.findViewById(R.id.vehicle_list_groupspinner)).setSelection(group);
        // Idling runs the spinner's selection handling before the menu click, so the report opens
        // for the chosen group.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).clickMenuItem(menuItem);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Checking the target class here makes a wrong menu mapping fail with a clear message,
        // instead of failing later in the build.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Starts a server that answers every request with the body, and points the reports at it. */
    private static HttpServer answering(String body) throws IOException {
        // Port 0 picks a free port, and the "/" context answers every path with the same body and
        // status 200.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        // Const.API_URL is static and shared by every screen. It keeps pointing here after the
        // server stops, until something sets it again.
        Const.API_URL = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
        return other;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the date that many days before today as year-month-day, with two-digit month and
     * day. The "<" flags reuse the same Calendar for all three fields. day(0) is today's date in
     * that form.
     */
    private static String day(int daysBefore) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysBefore);
        return String.format("%tY-%<tm-%<td", calendar);
    }

    @Test
    public void executiveReportListsTheGroupsDailyRowsForARange() {
        ExecutiveReportActivity report = openFromMenu(0, R.id.action_executive_report, ExecutiveReportActivity.class);
        ListView lv = report.findViewById(R.id.executive_report_listView1);
        // More than one item is needed, because item 0 is the header row and is always there.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // The header, then the last week's rows: Car 1 three days, Truck 2 two, Bus 3 one.
        assertEquals(7, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Car 1", text(row, R.id.vehicle_name_textView));
        // Car 1's first row is three days back, while the report's from date defaults to seven
        // days ago.
        assertEquals(day(3), text(row, R.id.date_textView));
        assertEquals("80.0 Kms", text(row, R.id.kms_textView));
        assertEquals("11080.0", text(row, R.id.odo_end_textView));
        assertEquals("02:30:00", text(row, R.id.running_textView));
        assertEquals(day(7), text(report, R.id.from_date_value));

        report.findViewById(R.id.executive_report_change_date).performClick();
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        // Setting both the from and to dates ten days back gives a one-day range. The list should
        // then hold the header plus a single row.
        popup.findViewById(R.id.id_popup_trip_summ_from_date).performClick();
        ReportScreens.pickDaysAgo(10);
        popup.findViewById(R.id.id_popup_trip_summ_to_date).performClick();
        ReportScreens.pickDaysAgo(10);
        popup.findViewById(R.id.id_popup_trip_summ_selection_done).performClick();
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Car 1", text(row, R.id.vehicle_name_textView));
        // For that single day the stub data gives Car 1 200 km.
        assertEquals("200.0 Kms", text(row, R.id.kms_textView));
        assertEquals(day(10), text(row, R.id.date_textView));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anErrorPageInPlaceOfTheExecutiveReportShowsTheErrorMessage() throws IOException {
        ExecutiveReportActivity report = openFromMenu(0, R.id.action_executive_report, ExecutiveReportActivity.class);
        ListView lv = report.findViewById(R.id.executive_report_listView1);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // Stub data has already filled the list. From here on, requests get an HTML page instead
        // of the expected data.
        HttpServer errorPage = answering("<html><body>Service unavailable</body></html>");
        try {
            ((Spinner) report.findViewById(R.id.executive_report_groupspinner)).setSelection(1);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(report.getString(R.string.oops_error), ShadowToast.getTextOfLatestToast());
            // The failed fetch shows the toast but keeps the seven items already in the list.
            assertEquals(7, lv.getAdapter().getCount());
            // The KMS summary reads the same report.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ip_adds", Const.API_URL).commit();
            Robolectric.buildActivity(KMSSummaryActivity.class).setup();
            // The KMS summary reports the failure with its own toast text, not oops_error.
            waitUntil(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void executiveChartShowsEachVehiclesKmsAfterTheToggle() {
        ExecutiveReportActivity report = openFromMenu(0, R.id.action_executive_report, ExecutiveReportActivity.class);
        ListView lv = report.findViewById(R.id.executive_report_listView1);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // The data-view button swaps the list for the bar chart.
        report.findViewById(R.id.executive_report_change_data_view).performClick();
        BarChart chart = report.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        // One bar per vehicle. 242.5 for Car 1 is the same figure the KMS summary shows as Car 1's
        // week total.
        assertEquals(3, bars.getEntryCount());
        assertEquals(242.5f, bars.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(75.5f, bars.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(30f, bars.getEntryForIndex(2).getY(), 0.001f);

        // Highlighting x = 1 in data set 0 selects Truck 2's bar. The chart's marker view then
        // shows that vehicle's name and distance.
        chart.highlightValue(1, 0);
        View marker = (View) chart.getMarker();
        assertEquals("Truck 2", text(marker, R.id.marker_name_txt));
        assertEquals("Distance Travelled 75.5", text(marker, R.id.marker_value_txt));

        // A second tap on the same button goes back to the list.
        report.findViewById(R.id.executive_report_change_data_view).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, chart.getVisibility());
    }

    @Test
    public void tollgateReportListsTodaysTollgatesAndShowsOneOnTheMap() {
        TollgateReport report = openFromMenu(0, R.id.action_tollgate_report, TollgateReport.class);
        ListView lv = report.findViewById(R.id.executive_report_listView1);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // The header plus three tollgate rows for today.
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("Paranur Toll Plaza", text(lv.getAdapter().getView(1, null, lv), R.id.tollname_textView));
        View row = lv.getAdapter().getView(3, null, lv);
        assertEquals("Truck 2", text(row, R.id.vehicle_name_textView));
        assertEquals("Sriperumbudur Toll Plaza", text(row, R.id.tollname_textView));
        assertEquals("NH 48, Sriperumbudur", text(row, R.id.address_textView));

        // The calendar icon opens the range panel in the list's place; a second tap closes it.
        View calendar = report.findViewById(R.id.executive_report_change_date);
        calendar.performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        calendar.performClick();
        assertEquals(View.GONE, report.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, lv.getVisibility());

        // The map link on Truck 2's row switches to the map, with a single marker at that
        // tollgate.
        row.findViewById(R.id.gmap_count_textView).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.temperature_data_map_view_layout).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        GoogleMap map = ((SupportMapFragment) report.getSupportFragmentManager()
                .findFragmentById(R.id.temperature_data_map)).getGoogleMap();
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(12.9640, marker.getPosition().latitude, 1e-6);
        assertEquals(79.9480, marker.getPosition().longitude, 1e-6);
        // The camera must zoom to exactly 15.5 on that marker.
        assertEquals(15.5f, map.getCameraPosition().zoom, 0f);
        // Runs any work still posted to the main looper, so it finishes before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tollgateListDropsRowsOnAFailedFetchAndKeepsRowsBeforeAVehicleWithout() throws IOException {
        TollgateReport report = openFromMenu(0, R.id.action_tollgate_report, TollgateReport.class);
        ListView lv = report.findViewById(R.id.executive_report_listView1);
        TextView noRecord = report.findViewById(R.id.executive_report_no_record_txt);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // Another group while the rows show, and nothing answers: the old group's rows leave the list.
        Const.API_URL = "http://127.0.0.1:1/";
        ((Spinner) report.findViewById(R.id.executive_report_groupspinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the progress dialog for the fetch. It closing shows that the failed
        // fetch is over.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The list is left with a single child view, so none of the old group's rows remain.
        assertEquals(1, lv.getChildCount());

        // Car 1 has one tollgate today, and Bus 3 comes with an error instead of a history. The
        // count of 2 below is the header plus Car 1's row, and the no-record text stays hidden.
        HttpServer other = answering("[{\"shortName\":\"Car 1\",\"vehicleId\":\"TN01AB1234\",\"error\":\"\",\"history\":"
                + "[{\"tollgateName\":\"Paranur Toll Plaza\",\"lat\":12.729,\"lng\":79.987,\"date\":\"" + day(0) + " 08:00:00\"}]},"
                + "{\"shortName\":\"Bus 3\",\"vehicleId\":\"TN03EF9012\",\"error\":\"No Data Found\"}]");
        try {
            // The calendar icon opens the range panel, and its Done button fetches again with the
            // current range.
            report.findViewById(R.id.executive_report_change_date).performClick();
            report.findViewById(R.id.btn_done).performClick();
            waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
            assertEquals(View.VISIBLE, lv.getVisibility());
            assertEquals(View.GONE, noRecord.getVisibility());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void geofenceReportShowsEachGeofenceWithTheVehiclesInside() {
        GeoFenceReportActivity report = openFromMenu(0, R.id.action_geo_fence_report, GeoFenceReportActivity.class);
        android.widget.ExpandableListView lv = report.findViewById(R.id.lvExp);
        // The adapter is set only once the geofence data has arrived.
        waitUntil(() -> lv.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals("Chennai City", adapter.getGroup(0));
        assertEquals(3, adapter.getChildrenCount(0));
        // A group's header view adds the number of vehicles inside in brackets. The third geofence
        // has none.
        assertEquals("Guindy Industrial Estate (1)", ((TextView) adapter.getGroupView(1, false, null, lv)).getText().toString());
        assertEquals("Truck 2", adapter.getChild(1, 0));
        assertEquals(0, adapter.getChildrenCount(2));
    }

    @Test
    public void sitesOfTheFirstOrganisationAreFilteredByTheSearch() {
        GeoFencesActivity sites = openFromMenu(0, R.id.action_sites, GeoFencesActivity.class);
        ListView lv = sites.findViewById(R.id.geo_fence_list);
        Spinner orgs = sites.findViewById(R.id.geo_fence_groupspinner);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // The first organisation is chosen without any user action, and there are two to choose
        // from.
        assertEquals("ORG-BLR-1", orgs.getSelectedItem());
        assertEquals(2, orgs.getCount());
        assertEquals(3, lv.getAdapter().getCount());

        EditText search = sites.findViewById(R.id.my_sites_search_view);
        // The filter runs at once on each text change, with no waiting. It ignores case, as "WARE"
        // and "hosur" both match.
        search.setText("WARE");
        ListAdapter found = lv.getAdapter();
        assertEquals(2, found.getCount());
        assertEquals("Whitefield Hub", ((Site) found.getItem(0)).getSiteName());
        search.setText("hosur");
        assertEquals("Hosur Road Depot", ((Site) lv.getAdapter().getItem(0)).getSiteName());
        assertEquals(1, lv.getAdapter().getCount());
        search.setText("airport");
        // When nothing matches, the list is hidden and the no-record text shows in its place.
        assertEquals(View.VISIBLE, sites.findViewById(R.id.geo_fence__no_record_txt).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
    }

    @Test
    public void kmsSummaryAddsUpEachVehiclesDailyKms() {
        KMSSummaryActivity summary = openFromMenu(0, R.id.action_kms_summary, KMSSummaryActivity.class);
        ListView lv = summary.findViewById(R.id.kms_summary_listView);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        View card = lv.getAdapter().getView(0, null, lv);
        assertEquals("Car 1", text(card, R.id.list_header_text));
        // Today, yesterday, this week and this month for Car 1. Each figure includes the ones
        // before it, from 42.5 up to 442.5.
        assertEquals("42.5", text(card, R.id.today_date_value));
        assertEquals("120.0", text(card, R.id.yesterday_date_value));
        assertEquals("242.5", text(card, R.id.week_date_value));
        assertEquals("442.5", text(card, R.id.month_date_value));
        ExecutiveReportData truck = (ExecutiveReportData) lv.getAdapter().getItem(1);
        // Truck 2 has no distance for yesterday, which comes back as 0.0.
        assertEquals(0.0, truck.getDistanceYest(), 0.0);
        assertEquals(175.5, truck.getDistanceMonth(), 0.001);
    }

    @Test
    public void aGroupWithNoDataShowsNoRecord() {
        // Group index 1 has no tollgate data in the stub server.
        TollgateReport tollgates = openFromMenu(1, R.id.action_tollgate_report, TollgateReport.class);
        TextView noRecord = tollgates.findViewById(R.id.executive_report_no_record_txt);
        waitUntil(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tollgates.findViewById(R.id.executive_report_listView1).getVisibility());
        // Choosing the group also writes its value into the static Constant.SELECTED_GROUP, which
        // the report reads.
        assertEquals("SOUTH:FC02", Constant.SELECTED_GROUP);
    }
}
