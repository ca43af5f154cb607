/*
 * Helpers shared by the report tests, all static and holding no state. openFromMenu reaches a
 * report screen through the vehicle menu. pickDaysAgo and pickTime answer the latest picker dialog
 * and then clear Robolectric's record of it, so the next call sees only a dialog opened after it.
 * rows, row and cell read a table list by data row index, with its header left out.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the report tests share: opening a report from the vehicle menu, answering the date and
 * time pickers the screens open, and reading table rows.
 */
final class ReportScreens {

    private ReportScreens() {
    }

    /** Taps a vehicle menu entry and starts the screen it asks for. */
    static <T extends Activity> T openFromMenu(int entryId, Class<T> screen) {
        MapMenuActivity menu = Robolectric.buildActivity(MapMenuActivity.class).setup().get();
        menu.findViewById(entryId).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Fuel fill hands back to this menu; the other screens open a new one when they are left.
        assertEquals(screen != FuelFillReport.class, menu.isFinishing());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Picks the day the given number of days back in the date picker just opened, then OK. */
    static void pickDaysAgo(int days) {
        // Waits because the picker may be shown from a posted task; this works only because every
        // pick ends with ShadowDialog.reset, without which a second call would return at once with
        // the picker already answered.
        StubServerTestBase.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year, so 10 days back from the 3rd lands in the month
        // before; Calendar.MONTH is zero-based like the picker's month argument, so it is passed
        // on unchanged.
        day.add(Calendar.DATE, -days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through its handler.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }

    /** Picks the time in the time picker just opened, then OK. */
    static void pickTime(int hour, int minute) {
        // No wait here: the caller must already have tapped the field that opens the time picker,
        // or picker is whatever dialog is latest, or null after a reset.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click on through its handler.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }

    /** The number of data rows a table list shows, its header left out; -1 with no adapter. */
    static int rows(ListView list) {
        // -1 tells "no adapter yet" apart from an empty table, so waitUntil(rows >= 0) can wait
        // for the first result; an adapter count of 4 with one header gives 3.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The text of one cell of a table's data row. */
    static String cell(ListView list, int index, int column) {
        return ((TextView) row(list, index).findViewById(column)).getText().toString();
    }

    /** The view of a table's data row, as the list would show it. */
    static View row(ListView list, int index) {
        // Passing no view to reuse makes the adapter build a new row, so this works for rows not
        // on screen; index 0 is the first row after the headers.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }
}
