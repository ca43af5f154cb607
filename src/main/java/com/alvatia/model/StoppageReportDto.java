/*
 * A plain holder with getters and setters; coordinates, signal level and address are all strings.
 */
package com.alvatia.model;

/**
 * One stop of the stoppage report: where, when it ended (epoch ms), how long it lasted (ms), the
 * signal level and the address.
 */
public class StoppageReportDto {

    private String latitude;
    private String longitude;
    private long endTime;
    /**
     * The stop began at endTime minus stoppageTime. An endTime of 10,000,000 with a stoppageTime
     * of 600,000 means it began at 9,400,000, ten minutes earlier.
     */
    private long stoppageTime;
    private String sat;
    private String address;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStoppageTime() {
        return stoppageTime;
    }

    public void setStoppageTime(long stoppageTime) {
        this.stoppageTime = stoppageTime;
    }

    public String getSat() {
        return sat;
    }

    public void setSat(String sat) {
        this.sat = sat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
