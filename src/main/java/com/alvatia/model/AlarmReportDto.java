/*
 * A plain holder with getters and setters. The time is an epoch-ms long and the coordinates are
 * doubles that read 0.0 when never set.
 */
package com.alvatia.model;

/**
 * One row of the alarm report: when the alarm went off, its type, and where.
 */
public class AlarmReportDto {

    private long startTime;
    private double latitude;
    private double longitude;
    /**
     * The field and its accessors are spelled alaryType; keep that spelling in any code that reads
     * or writes it.
     */
    private String alaryType;
    private String address;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAlaryType() {
        return alaryType;
    }

    public void setAlaryType(String alaryType) {
        this.alaryType = alaryType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
