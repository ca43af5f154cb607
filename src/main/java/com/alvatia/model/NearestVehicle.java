/*
 * Set once through its constructor, with no setters, so a row never changes after it is created.
 */
package com.alvatia.model;

/**
 * One row of the nearby vehicle lists: a vehicle with its position and its distance (km) from the
 * point the list is measured from.
 */
public class NearestVehicle {

    private String vehicleId;
    private String shortName;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Kilometres from the reference point, as a double.
     */
    private double distance;

    /**
     * Arguments go straight into fields in the given order; nothing checks the coordinates or that
     * distance is non-negative.
     */
    public NearestVehicle(String vehicleId, String shortName, String address, double latitude, double longitude,
                          double distance) {
        this.vehicleId = vehicleId;
        this.shortName = shortName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }
}
