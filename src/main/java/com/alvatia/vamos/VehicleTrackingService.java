/*
 * Runs one vehicle location fetch each time the service is started. It first sets up the local
 * database, then takes a server base address from default preferences when one is stored. If the
 * connection detector reports connectivity, it starts a worker thread that builds a GET request
 * from the selected user and vehicle ids plus macid and appid values read from a local table. A
 * non-empty response body goes to the database helper, and any exception commits a
 * "tracking_exception" flag. Without connectivity, a toast is shown instead.
 */
package com.alvatia.vamos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alvatia.utils.ConnectionDetector;
import com.alvatia.utils.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VehicleTrackingService extends Service {
SharedPreferences sp;
    String username;
    DBHelper dbhelper;
    double latitude, longitude, api_pass_lat, api_pass_lng;
    Context context = this;

    ConnectionDetector cd;
    boolean isInternetPresent = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dbSetup(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        //Getting the ip_address url
        if (sp.getString("ip_adds", "") != null) {
            // A blank or whitespace-only stored address leaves Const.API_URL at its current value,
            // so the previous or built-in base address is used.
            if (sp.getString("ip_adds", "").trim().length() > 0) {
                Const.API_URL = sp.getString("ip_adds", "");
            }
        }
        cd = new ConnectionDetector(context);
        if (checkNetworkSettings()) {
            new Thread() {
                public void run() {
                    String res =null;
                    try {
                        // getStdTableValue returns null on failure, and string concatenation then
                        // puts the literal text "null" into the macid or appid parameter.
                        String url = Const.API_URL + "mobile/getSelectedVehicleLocation?userId=" +
                                Constant.SELECTED_USER_ID + "&vehicleId=" + Constant.SELECTED_VEHICLE_ID + "&macid=" +
                                getStdTableValue(context, "macid") + "&appid=" + getStdTableValue(context, "appid");

                        System.out.println("The Live track service url is ::::" + url);
                         // The 10000 ms limit applies only to connecting; no read timeout is set,
                         // so a stalled response keeps this worker thread waiting.
                         res = sendGet(url, 10000);
                        System.out.println("The Live vehicle live track datas :::" + res);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("tracking_exception", true);
                        editor.commit();
                    } finally {
                       // This runs after an exception too, but res only holds a body if sendGet
                       // returned, so a failed fetch stores nothing.
                       if(res!=null && !res.isEmpty())
                        dbhelper.insert_current_vehicle_details(res);
                    }
                }
            }.start();
        }
        else {
            Toast.makeText(context, "Internet not connected", Toast.LENGTH_LONG).show();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which makes
        // onStartCommand run again.
        return START_STICKY;
    }

    private String sendGet(String urll, int timeout) throws Exception {

        URL url = new URL(urll);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        con.setRequestMethod("GET");
        con.setConnectTimeout(timeout);

        // For an error status, getInputStream throws, and the exception reaches the caller's
        // catch, which sets the flag.
        con.getResponseCode();

        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        try {
            // readLine drops line terminators, so a multi-line body is joined into one string with
            // no separators.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
        } finally {
            in.close();
            con.disconnect();
        }

        return response.toString();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start commands.
        return null;
    }

    /**
     * Returns null when the lookup fails or has no row, and shows a toast on the main thread.
     */
    public String getStdTableValue(Context c, String info_type) {
        Cursor cursor = null;
        String resultvalur = null;
        try {
            cursor = dbhelper.get_std_table_info(info_type);
            cursor.moveToFirst();
            resultvalur = cursor.getString(0);
        } catch (Exception ex) {
            // The fetch calls this on its worker thread, which has no Looper for a toast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(c, "Something went wrong. Please try again",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return resultvalur;
    }

    public boolean checkNetworkSettings() {

        // The result is also kept in isInternetPresent, which holds the outcome of the most recent
        // check.
        isInternetPresent = cd.isConnectingToInternet();
        return isInternetPresent;
    }

    /**
     * Creates the helper on the first start command and opens the database on every one; its open
     * database is reused.
     */
    void dbSetup(Context c) {
        if (dbhelper == null)
            dbhelper = new DBHelper(c);
        try {
            dbhelper.createDataBase();
            dbhelper.openDataBase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
