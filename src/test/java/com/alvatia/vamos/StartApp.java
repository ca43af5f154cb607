/*
 * Runs the app from its launch intent against a stub server it starts itself, following screens
 * the way the system would, saving screenshots and printing the vehicle list. open builds each
 * activity and moves on to the next one whenever the current one finishes and names a successor.
 * start fills in Settings when the chain ends there, then waits for the vehicle list. screenshot
 * numbers its files through the shots counter, so the PNGs sort in the order they were taken.
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;


import com.alvatia.model.VehicleData;
import com.alvatia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, against the stub server: README's start command
 * (mvn -q test -Dtest=StartApp). Not a test; surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Screenshots taken in this run; incremented before use, so the first file is numbered 01.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // StartApp does not extend StubServerTestBase, so it starts its own server; the finally
        // block stops it even when a step fails.
        StubServer server = StubServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launch intent names the activity the launcher would start for this package.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = open(launch);
            if (activity instanceof Settings) {
                // First run: type the server's address and a user of the stub data, and save.
                ((EditText) activity.findViewById(R.id.settings_server_address)).setText(server.url());
                ((EditText) activity.findViewById(R.id.settings_user_id)).setText("demo");
                screenshot(activity);
                activity.findViewById(R.id.settings_save).performClick();
                activity = open(shadowOf(activity).getNextStartedActivity());
            }
            ListView lv = activity.findViewById(R.id.vehicle_list_listView);
            // Vehicles arrive from a background request, so the main looper is run until the list
            // has rows.
            StubServerTestBase.waitUntil(() -> lv.getCount() > 0);
            screenshot(activity);
            System.out.println("Vehicle list:");
            for (int i = 0; i < lv.getCount(); i++) {
                VehicleData vehicle = (VehicleData) lv.getAdapter().getItem(i);
                System.out.println("  " + vehicle.getShortName() + " | " + vehicle.getPosition() + " | " + vehicle.getAddress());
            }
        } finally {
            server.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so any activity the app starts can be
        // followed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Opened " + type.getSimpleName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An activity that finishes and starts another is a hand-off, such as the vehicle list
        // sending a first run to Settings; recursion stops at the first screen that stays open or
        // starts nothing.
        if (activity.isFinishing() && next != null) {
            return open(next);
        }
        return activity;
    }

    private void screenshot(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so it has a real size; with NATIVE graphics mode the
        // drawing produces actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, a second shot taken of the vehicle list screen is saved as
        // 02-VehicleListActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
