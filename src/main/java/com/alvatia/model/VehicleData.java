/*
 * Read-only once filled: every field has a getter and none has a setter. Coordinates and several
 * flags arrive as text rather than numbers or booleans, so callers parse and compare them
 * themselves.
 */
package com.alvatia.model;

/**
 * One vehicle's last known state, as the server sends it in getVehicleLocations and
 * getSelectedVehicleLocation. Gson fills the fields by name.
 */
public class VehicleData {

    private String vehicleId;
    private String shortName;
    private String address;
    private String position;
    private String vehicleType;
    /**
     * Speed and over-speed limit are ints; numbers never filled read as zero.
     */
    private int speed;
    /**
     * The time fields are longs; lastComunicationTime keeps its spelling in the getter.
     */
    private long lastComunicationTime;
    private int overSpeedLimit;
    private double distanceCovered;
    private String ignitionStatus;
    private long parkedTime;
    private long movingTime;
    private long noDataTime;
    private long idleTime;
    private String latitude;
    private String longitude;
    private String direction;
    /**
     * isOverSpeed and insideGeoFence are strings, so a check compares text, not a boolean.
     */
    private String isOverSpeed;
    private String insideGeoFence;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAddress() {
        return address;
    }

    public String getPosition() {
        return position;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getSpeed() {
        return speed;
    }

    public long getLastComunicationTime() {
        return lastComunicationTime;
    }

    public int getOverSpeedLimit() {
        return overSpeedLimit;
    }

    public double getDistanceCovered() {
        return distanceCovered;
    }

    public String getIgnitionStatus() {
        return ignitionStatus;
    }

    public long getParkedTime() {
        return parkedTime;
    }

    public long getMovingTime() {
        return movingTime;
    }

    public long getNoDataTime() {
        return noDataTime;
    }

    public long getIdleTime() {
        return idleTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDirection() {
        return direction;
    }

    public String getIsOverSpeed() {
        return isOverSpeed;
    }

    public String getInsideGeoFence() {
        return insideGeoFence;
    }
}
