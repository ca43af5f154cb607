/*
 * A read-only holder. TripSummaryAdapter takes tT minus fT as the trip's length in ms, so a tT
 * below fT would give a negative length.
 */
package com.alvatia.model;

/**
 * One trip of the trip summary answer: start and end (epoch ms), where it started and ended, and
 * the distance driven in km.
 */
public class TripSummaryMobile {

    private long fT;
    private long tT;
    private String startAddress;
    private String endAddress;
    private double distance;

    public long getfT() {
        return fT;
    }

    public long gettT() {
        return tT;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public double getDistance() {
        return distance;
    }
}
