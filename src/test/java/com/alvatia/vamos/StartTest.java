/*
 * Tests how the app starts and what the vehicle list does, against the stub server set up by the
 * base class. Most tests store a user first, then start the list and wait for its background load
 * before reading rows as VehicleData. Choices pass between screens through static Constant fields,
 * which the tests read to check what a tap selected. The next screen is built from the intent the
 * last one started.
 */
package com.alvatia.vamos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvatia.model.VehicleData;
import com.alvatia.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubServerTestBase {

    /**
     * Builds a new activity on each call and waits for the vehicles, which come back after the
     * list is set up.
     */
    private VehicleListActivity startList() {
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        waitUntil(() -> lv.getCount() > 0);
        return list;
    }

    private static String rowName(ListView lv, int position) {
        return ((VehicleData) lv.getAdapter().getItem(position)).getShortName();
    }

    @Test
    public void firstStartOpensSettings() {
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        // No user is stored in this test, though the base has set ip_adds: the list hands over to
        // Settings and finishes.
        assertEquals(Settings.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void savingSettingsShowsTheUsersVehicles() {
        // Settings then starts as on a first run, without the address the base saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("ip_adds").commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditText) settings.findViewById(R.id.settings_server_address)).setText(server.url().replaceAll("/$", ""));
        ((EditText) settings.findViewById(R.id.settings_user_id)).setText("demo");
        // The address is typed with any trailing slash removed, so the save is tried with a bare
        // address.
        settings.findViewById(R.id.settings_save).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(VehicleListActivity.class.getName(), next.getComponent().getClassName());

        Const.API_URL = "http://localhost/";
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class, next).setup().get();
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        waitUntil(() -> lv.getCount() > 0);
        // The stub data gives this user three vehicles in the first group, starting with Car 1.
        assertEquals(3, lv.getCount());
        assertEquals("Car 1", rowName(lv, 0));
        // The group is stored as the name the spinner shows plus a part after a colon.
        assertEquals("NORTH:FC01", Constant.SELECTED_GROUP);
    }

    @Test
    public void pickingAnotherGroupShowsItsVehicles() {
        storeUser("demo");
        VehicleListActivity list = startList();
        Spinner spinner = list.findViewById(R.id.vehicle_list_groupspinner);
        // The first group is chosen by default; the spinner shows it without the part after the
        // colon.
        assertEquals("NORTH", spinner.getSelectedItem());
        spinner.setSelection(1);
        // Changing the spinner starts a new load, so the test waits for the selected group to
        // change before reading rows; the list then holds that group's two vehicles.
        waitUntil(() -> "SOUTH:FC02".equals(Constant.SELECTED_GROUP));
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        assertEquals(2, lv.getCount());
        assertEquals("Jcb 5", rowName(lv, 1));

        // The choice is kept for the next start.
        VehicleListActivity again = startList();
        assertEquals("SOUTH", ((Spinner) again.findViewById(R.id.vehicle_list_groupspinner)).getSelectedItem());
    }

    @Test
    public void tappingAVehicleOpensItsMenu() {
        storeUser("demo");
        VehicleListActivity list = startList();
        ListView lv = list.findViewById(R.id.vehicle_list_listView);
        // Position 1 is the second row, Truck 2 of the first group.
        shadowOf(lv).performItemClick(1);
        // The tap leaves the chosen vehicle in static Constant fields, among them its latitude as
        // a string and its list of three locations, for the screens that follow.
        assertEquals("TN02CD5678", Constant.SELECTED_VEHICLE_ID);
        assertEquals("Truck 2", Constant.SELECTED_VEHICLE_SHORT_NAME);
        assertEquals("demo", Constant.SELECTED_USER_ID);
        assertEquals("13.0500", Constant.SELECTED_MAIN_VEHICLE_LAT);
        assertEquals(3, Constant.SELECTED_VEHICLE_LOCATION_LIST_OBJECT.size());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MapMenuActivity.class.getName(), next.getComponent().getClassName());

        MapMenuActivity menu = Robolectric.buildActivity(MapMenuActivity.class, next).setup().get();
        // The menu shows the chosen vehicle's short name as its title.
        assertEquals("Truck 2", ((TextView) menu.findViewById(R.id.map_menu_title)).getText().toString());
    }

    @Test
    public void safetyParkingAlertShowsAndOkClosesIt() {
        // The extra ends up at the end of the alert text, as the assertion below shows; no server
        // call is involved.
        Intent intent = new Intent(context, ShowDialog.class).putExtra("vehicle", "ON for Car 1");
        ShowDialog activity = Robolectric.buildActivity(ShowDialog.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Safety Parking Alert is ON for Car 1", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click is handed on through the main looper's handler, so the looper is idled
        // before checking that OK finished the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
