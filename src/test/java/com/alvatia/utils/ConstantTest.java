/*
 * Robolectric tests for the helpers in Constant: picking a heading icon, tinting status icons,
 * looking up and uploading an address, writing the error log, and turning a view into a drawable.
 * The geocoding test starts a local HTTP server. GeocoderRedirect then sends the app's https
 * requests for the geocoder host to that server, and refuses every other https host. The redirect
 * is installed for the whole JVM, so `port` must be set before each install call. Uploads go to
 * the stub server that the base class provides, and the test reads them from there.
 */
package com.alvatia.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.alvatia.vamos.R;
import com.alvatia.vamos.StubServerTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest extends StubServerTestBase {

    /**
     * Draws the drawable into a 40x40 ARGB bitmap and returns the centre pixel at (20,20). This
     * lets the tests compare the tint that was actually drawn rather than resource ids. Bounds
     * must be set first, because a drawable with empty bounds draws nothing.
     */
    private static int drawnColour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    @Test
    public void headingIconFollowsCategoryAndDirection() {
        // One view is used for all three calls. That way the third call can show that an unknown
        // direction keeps the drawable the second call set.
        ImageView view = new ImageView(context);
        Constant.vehicle_direction_in_map("Truck", "SW", view);
        assertEquals(R.drawable.truck_sw, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The text "null" is passed as the direction here, not a Java null, and the assertion
        // shows it gives the east-facing car.
        Constant.vehicle_direction_in_map("Car", "null", view);
        assertEquals(R.drawable.car_east, shadowOf(view.getDrawable()).getCreatedFromResId());
        // An unknown direction leaves the image as it was.
        Constant.vehicle_direction_in_map("Bus", "UP", view);
        assertEquals(R.drawable.car_east, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * Native graphics mode makes the drawing produce real pixels, which drawnColour needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statusIconsAreTintedByStatus() {
        // Per these assertions, the status letter is matched without regard to case ("m" gets the
        // moving green). The category is case-sensitive: "Car" gets an icon, while "car" with "M"
        // returns null.
        Drawable moving = Constant.setVehicleImage("m", context, "Car");
        Drawable parked = Constant.setVehicleImage("P", context, "Car");
        assertEquals(context.getResources().getColor(R.color.green), drawnColour(moving));
        assertEquals(context.getResources().getColor(R.color.black), drawnColour(parked));
        assertEquals(context.getResources().getColor(R.color.grey), drawnColour(Constant.setVehicleImage("X", context, "jcb")));
        assertNull(Constant.setVehicleImage("M", context, "car"));
    }

    @Test
    public void addressComesFromTheGeocodeAnswerAndIsUploaded() throws Exception {
        // The stub answer holds only the parts the address lookup reads: a formatted_address and
        // the typed address_components.
        String answer = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"12 Main Road, Chennai 600001, India\","
                + "\"address_components\":["
                + "{\"long_name\":\"12\",\"types\":[\"street_number\"]},"
                + "{\"long_name\":\"Main Road\",\"types\":[\"route\"]},"
                + "{\"long_name\":\"Chennai\",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":\"Tamil Nadu\",\"types\":[\"administrative_area_level_1\"]},"
                + "{\"long_name\":\"India\",\"types\":[\"country\"]}]}]}";
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer geocoder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        geocoder.createContext("/maps/api/geocode/json", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        geocoder.start();
        // The handler reads this static field on every connection, so it must be set before
        // getAddress runs.
        GeocoderRedirect.port = geocoder.getAddress().getPort();
        GeocoderRedirect.install();
        try {
            // The returned address is built from the components, each followed by a comma: street
            // number and route, locality, state, country. The postal code in formatted_address
            // does not appear in it.
            assertEquals("12 Main Road,Chennai,Tamil Nadu,India,", Constant.getAddress("13.08", "80.27", "app7", "key"));
            // The upload runs in the background after getAddress returns, so the test waits until
            // the stub server has recorded it.
            waitUntil(() -> !server.uploadedAddresses.isEmpty());
            Map<String, String> upload = server.uploadedAddresses.get(0);
            // The upload carries formatted_address unchanged, unlike the returned value. The
            // "lattitude" key is spelled as the upload sends it.
            assertEquals("12 Main Road, Chennai 600001, India", upload.get("address"));
            assertEquals("13.08", upload.get("lattitude"));
            assertEquals("app7", upload.get("appId"));
        } finally {
            // Only the server is stopped here; the URL handler factory stays installed for the
            // rest of the JVM.
            geocoder.stop(0);
        }
    }

    @Test
    public void errorLogIsWrittenToExternalStorage() throws Exception {
        // External storage must report as mounted before the log is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Constant.writeAFile("boom");
        File[] logs = new File(Environment.getExternalStorageDirectory(), "GPSVTS/log").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith("_error_log.txt"));
        // The written file holds the message with "###" in front of it.
        assertEquals("###boom", new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void viewBecomesADrawableOfItsMeasuredSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Drawable drawable = Constant.createDrawableFromViewNew(activity,
                LayoutInflater.from(activity).inflate(R.layout.custommarker, null));
        // The custommarker layout measures 56 dp, and this converts that to pixels with the screen
        // density. The bitmap must match it in both width and height.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(size, ((BitmapDrawable) drawable).getBitmap().getHeight());
    }

    /** Sends the app's https requests to Google's geocoder to a local server instead. */
    static class GeocoderRedirect extends URLStreamHandler {
        /**
         * Static, because the factory creates a new handler for each https URL, and every handler
         * reads the current port.
         */
        static int port;
        /**
         * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
         * second call. This flag lets several tests call install without failing.
         */
        private static boolean installed;

        static synchronized void install() {
            if (!installed) {
                // Returning null for other protocols keeps their default handlers in place.
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new GeocoderRedirect() : null);
                installed = true;
            }
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!"maps.googleapis.com".equals(url.getHost())) {
                throw new IOException("no network in tests: " + url);
            }
            // getFile keeps the path and query. Only the scheme, host and port change, to plain
            // http on the local server.
            return new URL("http://127.0.0.1:" + port + url.getFile()).openConnection();
        }
    }
}
