/*
 * Pulls a single text field out of an already parsed geocode JSON reply and does no network work
 * of its own.
 */
package com.alvatia.utils;

import org.json.JSONObject;

/**
 * Reads the address out of a Google geocode answer.
 */
public class GoogleAddressConverter {

    /**
     * Returns the first result's formatted address, or null when the answer holds none.
     */
    public String getAddress(JSONObject json) {
        try {
            if (json != null && "OK".equalsIgnoreCase(json.getString("status"))) {
                // A missing key, a non-array results value or an empty results array throws here.
                // The catch below turns that into the null return as well.
                return json.getJSONArray("results").getJSONObject(0).getString("formatted_address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
