/*
 * Runs one GET through HttpConfig on a background thread and returns the answer, or null when
 * anything throws.
 */
package com.alvatia.services;

import android.os.AsyncTask;

import com.alvatia.utils.HttpConfig;
import com.alvatia.vamos.Const;

/**
 * Sends a geocoded address to the server. The parameter is the encoded address followed by its
 * own query parameters (lattitude, longitude, status, appId). It touches no view, as it may be
 * started from a worker thread.
 */
public class UploadAddressTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] is appended as given, so it must already be encoded; only the first
            // argument is used.
            return new HttpConfig().httpGet(Const.API_URL + "mobile/updateAddress?address=" + params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
