/*
 * A plain holder with getters and setters; coordinates are doubles that read 0.0 when unset.
 */
package com.alvatia.model;

/**
 * A tollgate a vehicle passed: where, when, and the vehicle's short name.
 */
public class TollgateDto {

    private String shortName;
    private String tollgateName;
    private String address;
    private double lat;
    private double lng;
    /**
     * Unlike the epoch-ms times of the other rows, the time here is a string, shown or parsed as
     * text.
     */
    private String date;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getTollgateName() {
        return tollgateName;
    }

    public void setTollgateName(String tollgateName) {
        this.tollgateName = tollgateName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
