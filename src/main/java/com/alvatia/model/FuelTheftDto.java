/*
 * A plain holder in which startdate is the start and date the end, both epoch-ms longs. odoLitr
 * and theftLoc have getters only.
 */
package com.alvatia.model;

/**
 * One fuel drop: when it started and ended (epoch ms), the litres before and after, the litres
 * lost and where.
 */
public class FuelTheftDto {

    private long startdate;
    private long date;
    /**
     * The before and after litres are strings while theftLitr is a double, so comparing them means
     * parsing first.
     */
    private String prevLitr;
    private String currLitr;
    private double theftLitr;
    /**
     * Coordinates are strings and stay null until set.
     */
    private String latitude;
    private String longitude;
    private double odoLitr;
    private String theftLoc;

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPrevLitr() {
        return prevLitr;
    }

    public void setPrevLitr(String prevLitr) {
        this.prevLitr = prevLitr;
    }

    public String getCurrLitr() {
        return currLitr;
    }

    public void setCurrLitr(String currLitr) {
        this.currLitr = currLitr;
    }

    public double getTheftLitr() {
        return theftLitr;
    }

    public void setTheftLitr(double theftLitr) {
        this.theftLitr = theftLitr;
    }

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

    public double getOdoLitr() {
        return odoLitr;
    }

    public String getTheftLoc() {
        return theftLoc;
    }
}
