/*
 * A plain holder in which only the name and the four distances have setters. The date, counts,
 * odometer readings and times can only be read here, and numbers never set read as zero.
 */
package com.alvatia.model;

/**
 * One row of the executive report: a vehicle's figures for one day. Distances are in kms and the
 * running and idle times in milliseconds. The yesterday, week and month distances are filled in
 * by the KMS summary, which sums these rows.
 */
public class ExecutiveReportData {

    private String shortName;
    /**
     * Kept as the text it was given; nothing here parses it.
     */
    private String date;
    /**
     * All four distances are doubles; distanceToday belongs to this row's own day, and the other
     * three come from the summary.
     */
    private double distanceToday;
    private double distanceYest;
    private double distanceWeek;
    private double distanceMonth;
    private int parkingCount;
    private int overSpeedInstances;
    private double odoOpeningReading;
    private double odoClosingReading;
    /**
     * Running and idle times are longs, so sums over many rows of milliseconds stay far from
     * overflow.
     */
    private long totalRunningTime;
    private long totalIdleTime;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDate() {
        return date;
    }

    public double getDistanceToday() {
        return distanceToday;
    }

    public void setDistanceToday(double distanceToday) {
        this.distanceToday = distanceToday;
    }

    public double getDistanceYest() {
        return distanceYest;
    }

    public void setDistanceYest(double distanceYest) {
        this.distanceYest = distanceYest;
    }

    public double getDistanceWeek() {
        return distanceWeek;
    }

    public void setDistanceWeek(double distanceWeek) {
        this.distanceWeek = distanceWeek;
    }

    public double getDistanceMonth() {
        return distanceMonth;
    }

    public void setDistanceMonth(double distanceMonth) {
        this.distanceMonth = distanceMonth;
    }

    public int getParkingCount() {
        return parkingCount;
    }

    public int getOverSpeedInstances() {
        return overSpeedInstances;
    }

    public double getOdoOpeningReading() {
        return odoOpeningReading;
    }

    public double getOdoClosingReading() {
        return odoClosingReading;
    }

    public long getTotalRunningTime() {
        return totalRunningTime;
    }

    public long getTotalIdleTime() {
        return totalIdleTime;
    }
}
