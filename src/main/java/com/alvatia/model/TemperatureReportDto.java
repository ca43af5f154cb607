/*
 * A plain holder. The time is an epoch-ms long, and the coordinates are doubles that read 0.0 when
 * unset.
 */
package com.alvatia.model;

/**
 * One row of the temperature report: when the reading was taken, its value, and where.
 */
public class TemperatureReportDto {

    private long startTime;
    private double latitude;
    private double longitude;
    /**
     * The reading is kept as text, so it must be parsed before comparing or averaging.
     */
    private String temperature;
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

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
