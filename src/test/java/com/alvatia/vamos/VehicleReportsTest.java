/*
 * Each test puts a vehicle and the demo user into the static selection, opens a report from the
 * menu, and waits until the list holds the expected number of data rows. The rows helper strips
 * any header wrapper, so getView positions start at the first data row. Row views are then built
 * directly from the adapter and read by id. For the engine and A/C reports, the header and a
 * detached row are measured and laid out so their column starts can be compared. Map links are
 * checked through the marker or info window they open.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.adapter.DataAdapter;
import com.alvatia.utils.Constant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The fuel fill, fuel theft, engine on/off, A/C on/off and camera screens, each opened from the
 * vehicle menu for Car 1 and fed by the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleReportsTest extends StubServerTestBase {

    @Before
    public void selectCar1() {
        // Car 1 is the default selection, and tests select another vehicle before they open a
        // second screen.
        select("TN01AB1234", "Car 1");
    }

    private static void select(String vehicleId, String shortName) {
        // The selection fields are static and are read when a screen is built, so they must be set
        // before openFromMenu.
        Constant.SELECTED_VEHICLE_ID = vehicleId;
        Constant.SELECTED_VEHICLE_SHORT_NAME = shortName;
        Constant.SELECTED_USER_ID = "demo";
    }

    /** The table's rows (without a header), once the report has arrived. */
    private static ListAdapter rows(ListView lv, int count) {
        // Header views count toward the adapter count, so they are subtracted: one header plus two
        // rows gives 3 - 1 = 2. The wait succeeds only when exactly the expected number of rows is
        // present.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == count);
        ListAdapter adapter = lv.getAdapter();
        // Unwrapping the header adapter makes position 0 the first data row, not the header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Where a view starts across the table row or header that holds it. */
    private static int left(View view, View table) {
        int x = 0;
        // Adds each view's left offset while walking up the parents until it reaches table, so the
        // view must lie inside table. For example, a cell at 12 inside a group at 40 gives 52.
        for (View v = view; v != table; v = (View) v.getParent()) {
            x += v.getLeft();
        }
        return x;
    }

    /** Each cell of a session row, the start's and the end's, starts where its header column does. */
    private static void assertCellsUnderHeader(Activity report, View row) {
        // The header row is the parent of the date-time header cell.
        View header = (View) report.findViewById(R.id.engine_report_datetime_textView_header).getParent();
        for (View table : new View[]{header, row}) {
            // Detached views have no positions until they are measured and laid out, so both the
            // header and the row are laid out at their natural size before their offsets are read.
            table.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            table.layout(0, 0, table.getMeasuredWidth(), table.getMeasuredHeight());
        }
        // In each column the first id is the header cell and the rest are the row's start and end
        // cells; duration has no end cell.
        int[][] columns = {
                {R.id.engine_report_datetime_textView_header, R.id.engine_report_datetime_textView, R.id.engine_report_end_datetime_textView},
                {R.id.engine_report_status_textView_header, R.id.engine_report_status_textView, R.id.engine_report_end_status_textView},
                {R.id.engine_report_duration_textView_header, R.id.engine_report_duration_textView},
                {R.id.engine_report_nearest_location_textView_header, R.id.engine_report_nearest_location_textView,
                        R.id.engine_report_nearest_end_location_textView},
                {R.id.engine_report_gmap_textView_header, R.id.engine_report_gmap_textView, R.id.engine_report_end_gmap_textView}};
        for (int[] column : columns) {
            // The loop starts at 1 so each row cell is compared against column[0], the header.
            for (int i = 1; i < column.length; i++) {
                assertEquals(left(header.findViewById(column[0]), header), left(row.findViewById(column[i]), row));
            }
        }
    }

    private static GoogleMap map(FragmentActivity activity, int fragmentId) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getGoogleMap();
    }

    @Test
    public void fuelFillShowsTodaysFillsThenAnotherRangeAndOneOnTheMap() {
        FuelFillReport report = ReportScreens.openFromMenu(R.id.map_menu_fuel_fill, FuelFillReport.class);
        ListView lv = report.findViewById(R.id.fuelFill_report_listView1);
        ListAdapter fills = rows(lv, 2);
        TextView total = report.findViewById(R.id.fuelFill_cumulative_fuel_value_txt);
        assertEquals("55.5 ltrs", total.getText().toString());
        assertEquals("Car 1", ((TextView) report.findViewById(R.id.fuelFill_vehicle_name_value_txt)).getText().toString());
        // The fill amount keeps two decimals, as in 32.75.
        assertEquals("32.75", text(fills.getView(0, null, lv), R.id.fuelfill_filling_ltr_textView));

        // The range dialog: a start date picked in its date picker, then Done.
        report.findViewById(R.id.fuelFill_report_change_date).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.id_date_time_from_date).performClick();
        // Only the start date is changed here, to one day back, so the range runs from yesterday
        // until today.
        ReportScreens.pickDaysAgo(1);
        range.findViewById(R.id.id_popup_trip_summ_selection_done).performClick();
        fills = rows(lv, 3);
        // Yesterday's fill adds 32.0 litres (40.0 minus 8.0), which takes the total from 55.5 to
        // 87.5 and the row count from 2 to 3.
        assertEquals("87.5 ltrs", total.getText().toString());
        View first = fills.getView(0, null, lv);
        // Rows are ordered oldest first, so row 0 is yesterday's 10:00:00 fill.
        assertTrue(text(first, R.id.fuelfill_date_textView).startsWith(Const.getTripYesterdayDate() + " 10:00:00"));
        assertEquals("8.0", text(first, R.id.fuelfill_beginning_ltr_textView));
        assertEquals("40.0", text(first, R.id.fuelfill_ending_ltr_textView));

        first.findViewById(R.id.link_textView).performClick();
        // The row's link replaces the list with a map holding one marker.
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.fuel_fill_data_map_view_layout).getVisibility());
        GoogleMap map = map(report, R.id.fuel_fill_data_map);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(13.0827, 80.2707), map.getMarkers().get(0).getPosition());
        // The change-data-view control brings the list back.
        report.findViewById(R.id.fuelFill_report_change_data_view).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    public void fuelTheftShowsDropsSinceYesterdayAndOneOnTheMap() {
        FuelTheftReportActivity report = ReportScreens.openFromMenu(R.id.map_menu_fuel_theft, FuelTheftReportActivity.class);
        ListView lv = report.findViewById(R.id.tstoppage_report_listView1);
        ListAdapter drops = rows(lv, 2);
        View first = drops.getView(0, null, lv);
        assertEquals("40.0", text(first, R.id.ft_report_prevltrs_textView));
        assertEquals("28.5", text(first, R.id.ft_report_curltrs_textView));
        // The theft amount is the previous litres minus the current: 40.0 - 28.5 = 11.5.
        assertEquals("11.5", text(first, R.id.ft_report_theftltrs_textView));
        assertEquals("8.25", text(drops.getView(1, null, lv), R.id.ft_report_theftltrs_textView));

        first.findViewById(R.id.ft_report_gmap_textView).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.temperature_data_map_view_layout).getVisibility());
        GoogleMap map = map(report, R.id.temperature_data_map);
        assertEquals(new LatLng(13.07, 80.25), map.getMarkers().get(0).getPosition());

        // Truck 2's first reading today names no litres; the drop after it still shows.
        select("TN02CD5678", "Truck 2");
        FuelTheftReportActivity truck = ReportScreens.openFromMenu(R.id.map_menu_fuel_theft, FuelTheftReportActivity.class);
        ListView truckRows = truck.findViewById(R.id.tstoppage_report_listView1);
        // Row 1 of Truck 2's two rows still shows a 7.5-litre drop.
        assertEquals("7.5", text(rows(truckRows, 2).getView(1, null, truckRows), R.id.ft_report_theftltrs_textView));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void fuelLitresShowUnderACommaDecimalLocale() {
        FuelFillReport fill = ReportScreens.openFromMenu(R.id.map_menu_fuel_fill, FuelFillReport.class);
        ListView fills = fill.findViewById(R.id.fuelFill_report_listView1);
        assertEquals("32.75", text(rows(fills, 2).getView(0, null, fills), R.id.fuelfill_filling_ltr_textView));
        assertEquals("55.5 ltrs", ((TextView) fill.findViewById(R.id.fuelFill_cumulative_fuel_value_txt)).getText().toString());

        FuelTheftReportActivity theft = ReportScreens.openFromMenu(R.id.map_menu_fuel_theft, FuelTheftReportActivity.class);
        ListView drops = theft.findViewById(R.id.tstoppage_report_listView1);
        assertEquals("11.5", text(rows(drops, 2).getView(0, null, drops), R.id.ft_report_theftltrs_textView));
    }

    @Test
    public void engineReportPairsIgnitionOnWithOffAndShowsAnEndOnTheMap() {
        PrimaryEngineOnReportActivity report = ReportScreens.openFromMenu(R.id.map_menu_engine_report, PrimaryEngineOnReportActivity.class);
        ListView lv = report.findViewById(R.id.tstoppage_report_listView1);
        // Yesterday and today each have two ON-to-OFF sessions.
        ListAdapter sessions = rows(lv, 4);
        View first = sessions.getView(0, null, lv);
        assertEquals("ON", text(first, R.id.engine_report_status_textView));
        assertEquals("OFF", text(first, R.id.engine_report_end_status_textView));
        // Duration is the time from ON to OFF, here one hour.
        assertEquals("01:00:00", text(first, R.id.engine_report_duration_textView));
        assertEquals("Guindy, Chennai", text(first, R.id.engine_report_nearest_location_textView));
        assertEquals("Teynampet, Chennai", text(first, R.id.engine_report_nearest_end_location_textView));
        assertCellsUnderHeader(report, first);

        first.findViewById(R.id.engine_report_end_gmap_textView).performClick();
        GoogleMap map = map(report, R.id.temperature_data_map);
        // The end-location link opens the info window on the session's end point; its text is the
        // short name, a space, a line break and the end location.
        assertEquals(new LatLng(13.07, 80.25), map.getInfoWindowMarker().getPosition());
        assertEquals("Car 1 \nTeynampet, Chennai", text(map.getInfoWindowView(), R.id.tv_txt_content));

        // Truck 2's one session, three days ago, is one row.
        select("TN02CD5678", "Truck 2");
        PrimaryEngineOnReportActivity truck = ReportScreens.openFromMenu(R.id.map_menu_engine_report, PrimaryEngineOnReportActivity.class);
        truck.findViewById(R.id.txt_start_date_value).performClick();
        // The start date moves three days back so Truck 2's older session falls in the range.
        ReportScreens.pickDaysAgo(3);
        truck.findViewById(R.id.btn_done).performClick();
        ListView truckRows = truck.findViewById(R.id.tstoppage_report_listView1);
        assertEquals("Guindy, Chennai", text(rows(truckRows, 1).getView(0, null, truckRows), R.id.engine_report_nearest_end_location_textView));
    }

    @Test
    public void acReportPairsAcOnWithOffAndShowsAStartOnTheMap() {
        SecondaryEngineOnReportActivity report = ReportScreens.openFromMenu(R.id.map_menu_ac_report, SecondaryEngineOnReportActivity.class);
        ListView lv = report.findViewById(R.id.tstoppage_report_listView1);
        ListAdapter sessions = rows(lv, 2);
        View second = sessions.getView(1, null, lv);
        assertEquals("ON", text(second, R.id.engine_report_status_textView));
        assertEquals("OFF", text(second, R.id.engine_report_end_status_textView));
        assertEquals("Anna Salai, Chennai", text(second, R.id.engine_report_nearest_end_location_textView));
        assertCellsUnderHeader(report, second);

        // The start-location link opens the info window at the session's start point.
        second.findViewById(R.id.engine_report_gmap_textView).performClick();
        GoogleMap map = map(report, R.id.temperature_data_map);
        assertEquals(new LatLng(13.075, 80.258), map.getInfoWindowMarker().getPosition());
        assertEquals("Car 1 \nTeynampet, Chennai", text(map.getInfoWindowView(), R.id.tv_txt_content));

        // Truck 2's one A/C session today is one row.
        select("TN02CD5678", "Truck 2");
        SecondaryEngineOnReportActivity truck = ReportScreens.openFromMenu(R.id.map_menu_ac_report, SecondaryEngineOnReportActivity.class);
        ListView truckRows = truck.findViewById(R.id.tstoppage_report_listView1);
        assertEquals("Guindy, Chennai", text(rows(truckRows, 1).getView(0, null, truckRows), R.id.engine_report_nearest_end_location_textView));
    }

    @Test
    public void cameraReportListsTodaysImagesWithTheirPictures() {
        CameraReportIamgeListNewActivtiy report = ReportScreens.openFromMenu(R.id.map_menu_camera_report, CameraReportIamgeListNewActivtiy.class);
        RecyclerView images = report.findViewById(R.id.card_recycler_view);
        waitUntil(() -> images.getAdapter() != null);
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, images.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        DataAdapter adapter = (DataAdapter) images.getAdapter();
        // The holder is created and bound by hand, so row 0's fields can be read without laying
        // out the recycler.
        DataAdapter.ViewHolder holder = adapter.createViewHolder(images, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Saidapet, Chennai", holder.mTxtAddress.getText().toString());
        assertTrue(holder.mTxtTime.getText().toString().startsWith(Const.getCurrentDate()));
        // The picture is loaded after binding, so the test waits for the drawable.
        waitUntil(() -> holder.mImgCamera.getDrawable() != null);
    }

    @Test
    public void aRangeWithNoRecordsShowsNoRecord() {
        // Bus 3 has no records today for any of these reports.
        select("TN03EF9012", "Bus 3");

        FuelFillReport fill = ReportScreens.openFromMenu(R.id.map_menu_fuel_fill, FuelFillReport.class);
        rows(fill.findViewById(R.id.fuelFill_report_listView1), 0);
        // With no rows, the total is still shown as 0.0 ltrs.
        assertEquals("0.0 ltrs", ((TextView) fill.findViewById(R.id.fuelFill_cumulative_fuel_value_txt)).getText().toString());

        FuelTheftReportActivity theft = ReportScreens.openFromMenu(R.id.map_menu_fuel_theft, FuelTheftReportActivity.class);
        View noTheft = theft.findViewById(R.id.temperature_report_no_record_txt);
        waitUntil(() -> noTheft.getVisibility() == View.VISIBLE);
        // The theft report hides its list and shows the no-record text.
        assertEquals(View.GONE, theft.findViewById(R.id.tstoppage_report_listView1).getVisibility());

        PrimaryEngineOnReportActivity engine = ReportScreens.openFromMenu(R.id.map_menu_engine_report, PrimaryEngineOnReportActivity.class);
        View noEngine = engine.findViewById(R.id.temperature_report_no_record_txt);
        waitUntil(() -> noEngine.getVisibility() == View.VISIBLE);

        SecondaryEngineOnReportActivity ac = ReportScreens.openFromMenu(R.id.map_menu_ac_report, SecondaryEngineOnReportActivity.class);
        View noAc = ac.findViewById(R.id.temperature_report_no_record_txt);
        waitUntil(() -> noAc.getVisibility() == View.VISIBLE);

        CameraReportIamgeListNewActivtiy camera = ReportScreens.openFromMenu(R.id.map_menu_camera_report, CameraReportIamgeListNewActivtiy.class);
        View images = camera.findViewById(R.id.card_recycler_view);
        // The camera report hides its image list, and its toast is the latest one read.
        waitUntil(() -> images.getVisibility() == View.GONE);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }
}
