/*
 * Keeps app-wide mutable state in static fields: the chosen vehicle and its details, user and
 * employee ids, screen size, push notification and filter lists, and fuel report choices.
 * vehicle_direction_in_map turns a vehicle category and compass direction into an icon set on an
 * ImageView. setVehicleImage turns a category and status code into an east-facing icon, tinted
 * through setVehicleDrawable. getAddress reverse-geocodes a coordinate pair with the Google
 * Geocoding API, hands the response to updateAddressToServer for upload through UploadAddressTask,
 * and joins the address parts into one comma-separated string. writeAFile writes a text log to
 * external storage, and createDrawableFromViewNew renders a View into a bitmap Drawable.
 */
package com.alvatia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvatia.model.NotificationFilterDto;
import com.alvatia.model.PushNotificationDto;
import com.alvatia.model.VehicleData;
import com.alvatia.services.UploadAddressTask;
import com.alvatia.vamos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so one copy lives as long as the class stays loaded and every caller in
 * the process shares it. No field is volatile or synchronized, and the lists are plain ArrayLists.
 */
public class Constant {

    /**
     * Java zeroes static booleans, so is_logged_in reads false until something assigns it.
     */
    public static boolean is_logged_in;
    public static boolean mIsFirstTime = false;
    /**
     * Each SELECTED_ string starts null, so a reader that calls a method such as equals on one
     * before it is assigned throws NullPointerException.
     */
    public static String SELECTED_VEHICLE_ID;
    public static String SELECTED_VEHICLE_SHORT_NAME;
    public static String SELECTED_VEHICLE_ADDRESS;
    public static String SELECTED_VEHICLE_TYPE;
    public static String SELECTED_GROUP;
    public static String SELECTED_AC_STATUS;
    public static String SELECTED_DRIVER_NAME;
    public static String SELECTED_DRIVER_CONTACT_NUMBER;
    public static String SELECTED_ODO_DISTANCE;
    public static String SELECTED_TRIP_FROM_DATE;
    public static String SELECTED_TRIP_TO_DATE;
    public static String SELECTED_USER_LAT;
    public static String SELECTED_USER_LNG;
    public static String SELECTED_MAIN_VEHICLE_LAT;
    public static String SELECTED_MAIN_VEHICLE_LNG;
    /**
     * Starts true, unlike the other flags, so notifications count as enabled before anything sets
     * this.
     */
    public static boolean SELECTED_EMP_NOTI_ENABLE_STATUS = true;
    public static String SELECTED_EMP_ID;
    public static String SELECTED_EMP_PWD;
    public static String SELECTED_USER_ID;
    public static String SELECTED_USER_PWD;
    /**
     * Null until assigned.
     */
    public static JSONObject SELECTED_VEHICLE_JSON_OBJECT;
    /**
     * Starts as an empty VehicleData and an empty list rather than null, so readers can call
     * methods on them before any data arrives.
     */
    public static VehicleData SELECTED_VEHICLE_LOCATION_OBJECT = new VehicleData();
    public static List<VehicleData> SELECTED_VEHICLE_LOCATION_LIST_OBJECT = new ArrayList<>();

    /**
     * ScreenWidth and ScreenHeight read 0 until assigned; nothing in this class sets them.
     */
    public static int ScreenWidth;

    public static int ScreenHeight;
    public static long db_refresh_rate;
    public static long db_history_interval;
    public static int longposition;
    /**
     * These lists are shared instances. Clearing one in place is seen by every holder of the
     * reference, but assigning a new list leaves older holders with the old one.
     */
    public static List<VehicleData> VEHILCE_LIST_DATA = new ArrayList<>();

    /**
     * Starts at 1 rather than 0.
     */
    public static int gcm_count = 1;
    /**
     * mPushDataList and mPushDataListAdapter are two separate lists, so filling one does not
     * change the other.
     */
    public static List<PushNotificationDto> mPushDataList =  new ArrayList<>();

    public static List<PushNotificationDto> mPushDataListAdapter =  new ArrayList<>();
    public static List<NotificationFilterDto> mNotificationFilterList = new ArrayList<>();

    public static List<String> mUserGroupList = new ArrayList<>();
    public static List<String> mSupportDbList = new ArrayList<>();
    /**
     * Null until assigned.
     */
    public static String mDbUserId ;

    /**
     * Both start false.
     */
    public static boolean mUserLocationNearby;
    public static boolean mUserLocationNearbyActivityCalled;

    /**
     * The fuel report choices are kept as strings that stay null until set, and mFuelIsChartView
     * starts false.
     */
    public static String mFuelStoredFromDate;
    public static String mFuelStoredToDate;
    public static String mFuelInterval;
    public static String mFuelStoredFromTime;
    public static String mFuelStoredToTime;
    public static boolean mFuelIsChartView;

    /**
     * Sets a drawable chosen by category and direction on the given ImageView and returns that
     * same view. Bus, Car, Cycle, Truck, Ambulance and HeavyVehicle must match in exact case. Jcb
     * and Bike match in any case. An unmatched category or direction leaves the current image
     * unchanged. A null category throws NullPointerException, and so does a null direction for any
     * category that checks direction. For example, ("Car", "NE") sets car_ne.
     */
    public static ImageView vehicle_direction_in_map(String category, String direction, ImageView imageview) {
        Log.d("consvehicles", "" + category);


        if (category.equals("Bus")) {


            // Direction codes are compared in exact case, so "n" or "N " matches nothing and the
            // image stays unchanged.
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.bus_north);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.bus_south);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.bus_east);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.bus_west);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.bus_ne);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.bus_nw);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.bus_se);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.bus_sw);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.bus_east);
            }
        } else if (category.equals("Car")) {
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.car_north);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.car_south);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.car_east);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.car_west);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.car_ne);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.car_nw);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.car_se);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.car_sw);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.car_east);
            }
        } else if (category.equals("Cycle")) {
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.cycle_north);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.cycle_south);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.cycle_east);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.cycle_west);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.cycle_ne);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.cycle_nw);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.cycle_se);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.cycle_sw);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.cycle_east);
            }
        } else if (category.equals("Truck")) {

            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.truck_north);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.truck_south);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.truck_east);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.truck_west);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.truck_ne);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.truck_nw);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.truck_se);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.truck_sw);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.truck_east);
            }


        } else if (category.equalsIgnoreCase("Jcb")) {
            imageview.setImageResource(R.drawable.jcb_icon);
        }
        else if(category.equalsIgnoreCase("Bike")){
            imageview.setImageResource(R.drawable.vehicle_bike);
        }

        else if (category.equals("Ambulance")) {
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.ambulance);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.ambulance);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.ambulance);
            }
        }
 else if (category.equals("HeavyVehicle")) {
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.truck_east);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.truck_east);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.truck_east);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.truck_east);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.truck_east);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.truck_east);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.truck_east);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.truck_east);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.truck_east);
            }
        }
        else if (category.equals("Bike")) {
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.vehicle_bike);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.vehicle_bike);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.vehicle_bike);
            }
        }
        else if (category.equals("Ambulance")) {
            if (direction.equals("N")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("S")) {
                imageview.setImageResource(R.drawable.ambulance);

            } else if (direction.equals("E")) {
                imageview.setImageResource(R.drawable.ambulance);

            } else if (direction.equals("W")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("NE")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("NW")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("SE")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("SW")) {
                imageview.setImageResource(R.drawable.ambulance);
            } else if (direction.equals("null")) {
                imageview.setImageResource(R.drawable.ambulance);
            }
        }

        // The view is changed in place, and the same object comes back.
        return imageview;
    }

    // Returns the icon for the vehicle type, tinted by the status code
    public static Drawable setVehicleImage(String status,Context context,String vehicle_category){
        Log.d("consvehtyp",""+vehicle_category);


        // Status is matched ignoring case: P gives black, M green, U red, S or N yellow, and any
        // other value grey. A null status throws NullPointerException before any category is
        // checked.
        if(status.equalsIgnoreCase("P")) {
            // In every status branch, Bus, Car, Truck and Cycle must match in exact case, while
            // Jcb, Bike, Ambulance and HeavyVehicle match in any case. Each category uses its
            // east-facing or single image, and HeavyVehicle borrows the truck image. For example,
            // status "m" with category "Car" returns car_east tinted green.
            if (vehicle_category.equals("Bus")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.bus_east),context.getResources().getColor(R.color.black));



            } else if (vehicle_category.equals("Car")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.car_east),context.getResources().getColor(R.color.black));


            }
            else if (vehicle_category.equals("Truck")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.black));


            }
            else if (vehicle_category.equals("Cycle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.cycle_east),context.getResources().getColor(R.color.black));

            }


            else if (vehicle_category.equalsIgnoreCase("Jcb")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.jcb_icon),context.getResources().getColor(R.color.black));
            }
            else if (vehicle_category.equalsIgnoreCase("Bike")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.vehicle_bike),context.getResources().getColor(R.color.black));
            }
            else if (vehicle_category.equalsIgnoreCase("Ambulance")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.ambulance),context.getResources().getColor(R.color.black));

            }
            else if (vehicle_category.equalsIgnoreCase("HeavyVehicle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.black));

            }
        }
        else if(status.equalsIgnoreCase("M")){
            if (vehicle_category.equals("Bus")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.bus_east),context.getResources().getColor(R.color.green));



            } else if (vehicle_category.equals("Car")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.car_east),context.getResources().getColor(R.color.green));


            }
            else if (vehicle_category.equals("Truck")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.green));


            }
            else if (vehicle_category.equals("Cycle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.cycle_east),context.getResources().getColor(R.color.green));

            }


            else if (vehicle_category.equalsIgnoreCase("Jcb")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.jcb_icon),context.getResources().getColor(R.color.green));
            }
            else if (vehicle_category.equalsIgnoreCase("Bike")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.vehicle_bike),context.getResources().getColor(R.color.green));
            }
            else if (vehicle_category.equalsIgnoreCase("Ambulance")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.ambulance),context.getResources().getColor(R.color.green));

            }
            else if (vehicle_category.equalsIgnoreCase("HeavyVehicle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.green));

            }
        }
        else if(status.equalsIgnoreCase("U")){
            if (vehicle_category.equals("Bus")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.bus_east),context.getResources().getColor(R.color.red));



            } else if (vehicle_category.equals("Car")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.car_east),context.getResources().getColor(R.color.red));


            }
            else if (vehicle_category.equals("Truck")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.red));


            }
            else if (vehicle_category.equals("Cycle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.cycle_east),context.getResources().getColor(R.color.red));

            }


            else if (vehicle_category.equalsIgnoreCase("Jcb")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.jcb_icon),context.getResources().getColor(R.color.red));
            }
            else if (vehicle_category.equalsIgnoreCase("Bike")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.vehicle_bike),context.getResources().getColor(R.color.red));
            }
            else if (vehicle_category.equalsIgnoreCase("Ambulance")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.ambulance),context.getResources().getColor(R.color.red));

            }
            else if (vehicle_category.equalsIgnoreCase("HeavyVehicle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.red));

            }
        }
        else if(status.equalsIgnoreCase("S") || status.equalsIgnoreCase("N")){
            if (vehicle_category.equals("Bus")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.bus_east),context.getResources().getColor(R.color.yellow));



            } else if (vehicle_category.equals("Car")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.car_east),context.getResources().getColor(R.color.yellow));


            }
            else if (vehicle_category.equals("Truck")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.yellow));


            }
            else if (vehicle_category.equals("Cycle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.cycle_east),context.getResources().getColor(R.color.yellow));

            }


            else if (vehicle_category.equalsIgnoreCase("Jcb")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.jcb_icon),context.getResources().getColor(R.color.yellow));
            }
            else if (vehicle_category.equalsIgnoreCase("Bike")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.vehicle_bike),context.getResources().getColor(R.color.yellow));
            }
            else if (vehicle_category.equalsIgnoreCase("Ambulance")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.ambulance),context.getResources().getColor(R.color.yellow));

            }
            else if (vehicle_category.equalsIgnoreCase("HeavyVehicle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.yellow));

            }
        }
        else{
            if (vehicle_category.equals("Bus")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.bus_east),context.getResources().getColor(R.color.grey));



            } else if (vehicle_category.equals("Car")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.car_east),context.getResources().getColor(R.color.grey));


            }
            else if (vehicle_category.equals("Truck")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.grey));


            }
            else if (vehicle_category.equals("Cycle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.cycle_east),context.getResources().getColor(R.color.grey));

            }


            else if (vehicle_category.equalsIgnoreCase("Jcb")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.jcb_icon),context.getResources().getColor(R.color.grey));
            }
            else if (vehicle_category.equalsIgnoreCase("Bike")) {
                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.vehicle_bike),context.getResources().getColor(R.color.grey));
            }
            else if (vehicle_category.equalsIgnoreCase("Ambulance")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.ambulance),context.getResources().getColor(R.color.grey));

            }
            else if (vehicle_category.equalsIgnoreCase("HeavyVehicle")) {

                return setVehicleDrawable(context.getResources().getDrawable(R.drawable.truck_east),context.getResources().getColor(R.color.grey));

            }


        }
        // Reached only when the category matches none of the eight names in its status branch, so
        // callers must handle a null Drawable.
        return null;
    }

    /**
     * Wraps the drawable with DrawableCompat so that setTint also works on platform versions
     * without native tinting, then applies the color. Callers must use the returned wrapper,
     * because on those versions the tint lives in the wrapper and not in the original drawable.
     */
    private static Drawable setVehicleDrawable(Drawable drawable, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }


    /**
     * Writes s, prefixed with "###", to a new file under GPSVTS/log on external storage, named
     * from the current time in milliseconds: at time 12345 the file is 12345_error_log.txt.
     * Nothing is written when storage is not mounted. Every exception is swallowed, so callers
     * never learn of a failure.
     */
    public static void writeAFile(String s) {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                String storagePath = Environment.getExternalStorageDirectory().getPath();
                // The leading slash in the child name still resolves under storagePath, giving
                // storagePath/GPSVTS/log.
                File logDir = new File(storagePath, "/GPSVTS/log");
                // mkdirs also creates missing parent folders. Its result is not checked, so a
                // failed create shows up later when the stream opens, and the outer catch swallows
                // it.
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                String fpath = logDir.getAbsolutePath() + "/" + System.currentTimeMillis() + "_" + "error_" + "log.txt";
                File logFile = new File(fpath);

                // A file that already has this millisecond name is deleted, and otherwise an empty
                // one is created. In both cases FileOutputStream opens the path fresh, so earlier
                // content is replaced, not appended.
                if (logFile.exists()) {
                    logFile.delete();
                } else {
                    logFile.createNewFile();
                }
                // String concatenation turns a null s into the text "###null" rather than
                // throwing.
                String data = "###" + s;
                // The writer is closed first, also when writing fails, so its buffered text is
                // flushed into the stream before the stream is closed. The writer uses the
                // platform default charset.
                try (FileOutputStream fOut = new FileOutputStream(logFile);
                     OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                    myOutWriter.append(data);
                }
            }

        } catch (Exception e) {

        }
    }
    /**
     * Turns a geocoding response into an address and hands it to UploadAddressTask, together with
     * the coordinates and the app id, as one query-string fragment. When GoogleAddressConverter
     * returns null, this logs failure and uploads nothing.
     */
    private static void updateAddressToServer(JSONObject json, String current_lat, String current_lng,
                                              String id) {

        GoogleAddressConverter addressConverter = new GoogleAddressConverter();

        Log.d("updateAddress", "success");
        String address = addressConverter.getAddress(json);
        Log.d("faddraddress", "" + address);
        if (address != null) {


            // Drops every character outside 7-bit ASCII before encoding, so "Café Road" becomes
            // "Caf Road".
            String str = address.replaceAll("[^\\x00-\\x7F]", "");



            UploadAddressTask uploadAddressTask = new UploadAddressTask();
            try {
                // URL-encodes with UTF-8, a charset every Java platform must support, and turns
                // spaces into plus signs: "Caf Road" becomes "Caf+Road". If the catch ever ran,
                // the stripped but unencoded text would be sent.
                str = URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Only the address is encoded; the coordinates and id are appended as given. With
            // address "12 Main Rd", lat "13.0", lng "80.2" and id "7", the task receives
            // "12+Main+Rd&lattitude=13.0&longitude=80.2&status=mob&appId=7".
            uploadAddressTask.execute(str+"&lattitude=" + current_lat + "&longitude=" + current_lng + "&status=mob&appId="+id);

        } else {
            Log.d("faddraddress", "failure");

        }


    }


    public static void getAddressForServer(String current_lat, String current_lng) {

        try {
            JSONObject json = HttpConfig.getJSONfromURL("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + current_lat + "," + current_lng + "&sensor=true");


        } catch (Exception e1) {

        }
    }

    /**
     * Reverse-geocodes the coordinates and returns a comma-joined address built from the
     * components of the first result. Each call also passes the response to updateAddressToServer,
     * so a usable address is uploaded with the given id as a side effect.
     */
    public static String getAddress(String LATITUDE, String LONGITUDE, String id, String apiKey) {

        // Every part starts as an empty string rather than null, so a part that no component fills
        // is simply skipped when the address is joined.
        String first = "";
        String second = "";
        String local = "";
        String state = "";
        String country = "";
        String district = "";
        String zip = "";
        try {


            // Latitude, longitude and key are inserted into the URL as given, without URL
            // encoding.
            JSONObject jsonObject = HttpConfig.getJSONfromURL("https://maps.googleapis.com/maps/api/geocode/json?latlng="+LATITUDE + "," + LONGITUDE +"&key="+apiKey+"&sensor=true");
            Log.d("getlatti",""+LATITUDE);
            Log.d("getlongii",""+LONGITUDE);
            Log.d("apikey",""+jsonObject);

            // This is called for every response, before the status is checked below, but it uploads
            // only when the response has an OK status and a first result with a formatted address.
            updateAddressToServer(jsonObject,LATITUDE,LONGITUDE,id);
            System.out.println("Hi address is "+jsonObject);


            String Status = jsonObject.getString("status");
            Log.d("Statusname",""+Status);
            // Any status other than OK skips parsing, so every part stays empty and the method
            // returns an empty string.
            if (Status.equalsIgnoreCase("OK")) {
                JSONArray results = jsonObject.getJSONArray("results");
                // Only the first result is read, even when the response holds several.
                JSONObject zero = results.getJSONObject(0);
                JSONArray address_components = zero.getJSONArray("address_components");
                Log.d("addresscomp",""+address_components);

                for (int i = 0; i < address_components.length(); i++) {
                    JSONObject component = address_components.getJSONObject(i);
                    String long_name = component.getString("long_name");
                    JSONArray types = component.getJSONArray("types");
                    // Each component is classified only by the first entry of its types array;
                    // later entries are ignored. When two components share a type, the later one
                    // overwrites the earlier value.
                    String Type = types.getString(0);

                    if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                        // first is built from street_number and then route: number "12" followed
                        // by route "Main Road" gives "12 Main Road". A route with no number gives
                        // just the route name, and a street_number seen after the route replaces
                        // whatever first holds.
                        if (Type.equalsIgnoreCase("street_number")) {
                            first = long_name + " ";
                        } else if (Type.equalsIgnoreCase("route")) {
                            first = first + long_name;
                        } else if (Type.equalsIgnoreCase("sublocality")) {
                            second = long_name;
                        } else if (Type.equalsIgnoreCase("locality")) {
                            local = long_name;
                        } else if (Type.equalsIgnoreCase("administrative_area_level_2")) {
                            district = long_name;
                        } else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
                            state = long_name;
                        } else if (Type.equalsIgnoreCase("country")) {
                            country = long_name;
                        } else if (Type.equalsIgnoreCase("postal_code")) {
                            zip = long_name;
                        }
                    }


                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();

        }

        // Each non-empty part is followed by a comma except zip. For example "12 Main Road",
        // "Chennai", "Tamil Nadu", "India" and "600001" give "12 Main Road,Chennai,Tamil
        // Nadu,India,600001". With no zip the result ends in a comma. A non-OK status, or an
        // exception before any part is read, gives an empty string; a later exception keeps the
        // parts read so far.
        StringBuffer address = new StringBuffer();
        if(first!=null&&!first.isEmpty()){
            address.append(first+",");
        }
        if(second!=null&&!second.isEmpty()){
            address.append(second+",");
        }
        if(local!=null&&!local.isEmpty()){
            address.append(local+",");
        }


        if(district!=null&&!district.isEmpty()) {
            address.append(district+",");
        }
        if(state!=null&&!state.isEmpty()) {
            address.append(state+",");
        }
        if(country!=null&&!country.isEmpty()) {
            address.append(country+",");
        }
        if(zip!=null&&!zip.isEmpty()) {
            address.append(zip);
        }
        return  address.toString();
    }

    /**
     * Renders a View into a Drawable sized to the view's measured size. The context is cast to
     * Activity to read the display metrics, so any other kind of Context throws
     * ClassCastException.
     */
    public static Drawable createDrawableFromViewNew(Context context, View view)  {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as MeasureSpecs. Their top two bits, which hold the
        // mode, are zero, so the view is measured as UNSPECIFIED and reports its preferred size
        // rather than being held to the screen.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Layout spans the full screen, but the bitmap below uses only the measured size, so
        // anything the view draws beyond its measured bounds is cut off.
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        System.out.println("Hi view width "+displayMetrics.widthPixels+" "+view.getMeasuredWidth()+" height "+displayMetrics.heightPixels+" "+view.getMeasuredHeight());
        // ARGB_8888 takes four bytes per pixel, so a view measured at 200 by 80 gives a
        // 64,000-byte bitmap. A measured width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(  view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // This BitmapDrawable constructor takes no Resources, so the drawable gets no target
        // density from the display.
        return new BitmapDrawable(bitmap);
    }


}
