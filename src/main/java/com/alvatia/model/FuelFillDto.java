/*
 * A plain holder with getters and setters for every field but odo. Times are epoch-ms longs, and
 * all quantities are doubles that read zero when unset.
 */
package com.alvatia.model;

/**
 * One fuel fill: when it started and ended (epoch ms), where, the litres filled and the fuel
 * level before and after.
 */
public class FuelFillDto {

    private long startTime;
    private long endTime;
    private double latitude;
    private double longitude;
    private double fuelConsume;
    /**
     * fuelFrom and fuelTo are the levels before and after; nothing here ties their difference to
     * fuelConsume.
     */
    private double fuelFrom;
    private double fuelTo;
    /**
     * Read-only here: it has a getter but no setter.
     */
    private double odo;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public double getFuelConsume() {
        return fuelConsume;
    }

    public void setFuelConsume(double fuelConsume) {
        this.fuelConsume = fuelConsume;
    }

    public double getFuelFrom() {
        return fuelFrom;
    }

    public void setFuelFrom(double fuelFrom) {
        this.fuelFrom = fuelFrom;
    }

    public double getFuelTo() {
        return fuelTo;
    }

    public void setFuelTo(double fuelTo) {
        this.fuelTo = fuelTo;
    }

    public double getOdo() {
        return odo;
    }
}
