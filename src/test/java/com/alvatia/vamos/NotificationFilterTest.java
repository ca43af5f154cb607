/*
 * Tests the notification filter screen against the stub server, reaching it the way a user does,
 * from Settings. openFromSettings drives that path and waits for the six type rows to be laid out;
 * box and ticked read the rows' check boxes, so a test can compare the ticked type names before
 * and after it taps. The first test changes a choice, saves it and reopens the screen to show the
 * change was stored. The second covers saving with nothing ticked and leaving by Back.
 */
package com.alvatia.vamos;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatia.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationFilterTest extends StubServerTestBase {

    /** Opens the filter from Settings, as the user does, and waits for the types to show. */
    private NotificationFilterActivity openFromSettings() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.settings_notification_filter).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationFilterActivity.class.getName(), next.getComponent().getClassName());
        NotificationFilterActivity filter = Robolectric.buildActivity(NotificationFilterActivity.class, next).setup().get();
        ListView lv = filter.findViewById(R.id.noti_filter_listView1);
        // getChildCount counts the rows the list has laid out as child views, so this waits until
        // all six exist on screen, which box and ticked rely on.
        waitUntil(() -> lv.getChildCount() == 6);
        return filter;
    }

    private static CheckBox box(NotificationFilterActivity filter, int row) {
        ListView lv = filter.findViewById(R.id.noti_filter_listView1);
        // Works on laid-out child views, so row must be below the number of rows on screen; all
        // six are there after openFromSettings.
        return lv.getChildAt(row).findViewById(R.id.adap_noti_filter_checkBox);
    }

    private static List<String> ticked(NotificationFilterActivity filter) {
        ListView lv = filter.findViewById(R.id.noti_filter_listView1);
        List<String> names = new ArrayList<>();
        // Names are collected in row order, which is why the expected lists below follow the order
        // of the rows.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (box(filter, i).isChecked()) {
                names.add(((TextView) lv.getChildAt(i).findViewById(R.id.adap_noti_filter_txtview)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void updateSavesTheChoiceForTheStoredUser() {
        storeUser("demo");
        // With no selected user set, the screen has to use the user stored just above.
        Constant.SELECTED_USER_ID = null;
        NotificationFilterActivity filter = openFromSettings();
        assertEquals(List.of("Overspeed", "Safety Parking"), ticked(filter));

        // Each click toggles its box: row 0, Overspeed, goes off and rows 2 and 3 go on, while
        // Safety Parking, further down, stays ticked; that gives Ignition Off, Geofence Entry,
        // Safety Parking after reopening.
        box(filter, 0).performClick();
        box(filter, 2).performClick();
        box(filter, 3).performClick();
        filter.findViewById(R.id.btn_noti_filter_update).performClick();
        // Saving goes through the server, so the looper is run until the screen finishes rather
        // than checked at once.
        waitUntil(filter::isFinishing);
        assertEquals("Notification filter updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());

        // A new filter screen reads the choice back, so this shows it was kept and not only shown.
        assertEquals(List.of("Ignition Off", "Geofence Entry", "Safety Parking"), ticked(openFromSettings()));
    }

    @Test
    public void nothingTickedAsksForAValueAndBackReturnsToSettings() {
        storeUser("ops");
        NotificationFilterActivity filter = openFromSettings();
        // The "ops" user starts with no type ticked.
        assertEquals(List.of(), ticked(filter));
        filter.findViewById(R.id.btn_noti_filter_update).performClick();
        assertEquals("Please select any value", ShadowToast.getTextOfLatestToast());
        // An empty choice is refused: the screen stays open and starts nothing.
        assertFalse(filter.isFinishing());
        assertNull(shadowOf(filter).getNextStartedActivity());

        filter.findViewById(R.id.noti_filter_view_Back).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Settings.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }
}
