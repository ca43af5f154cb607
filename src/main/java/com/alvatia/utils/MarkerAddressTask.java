/*
 * Callers pass latitude and longitude to execute. The result reaches the UI only through the
 * shared list and the reopened info window.
 */
package com.alvatia.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a point off the UI thread, as the geocoder is a network call, adds what
 * it finds to the list that the marker's info window reads, then opens that window. A failed
 * lookup adds nothing, and the window says so.
 */
public class MarkerAddressTask extends AsyncTask<Double, Void, List<Address>> {
    private final Context context;
    /**
     * Owned by the caller and read by the info window; this task only appends to it.
     */
    private final List<Address> found;
    private final Marker marker;

    public MarkerAddressTask(Context context, List<Address> found, Marker marker) {
        this.context = context;
        this.found = found;
        this.marker = marker;
    }

    @Override
    protected List<Address> doInBackground(Double... at) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // at[0] is the latitude and at[1] the longitude. Asking for at most one result keeps
            // each lookup to a single address.
            addresses = geocoder.getFromLocation(at[0], at[1], 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Any caught failure leaves addresses null. Out-of-range coordinates raise
        // IllegalArgumentException, which is dropped without a trace.
        return addresses;
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // onPostExecute runs on the UI thread, so the list is changed on the same thread that
        // draws the info window.
        if (addresses != null)
            found.addAll(addresses);
        // The window is reopened even when nothing was found, so it redraws from whatever the list
        // holds.
        marker.showInfoWindow();
    }
}
