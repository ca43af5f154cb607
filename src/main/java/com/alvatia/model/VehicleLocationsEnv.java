/*
 * A read-only holder; the vehicle array is null when nothing fills it, so loops over it must check
 * it first.
 */
package com.alvatia.model;

/**
 * One group of the getVehicleLocations answer: the group and its vehicles.
 */
public class VehicleLocationsEnv {

    private String group;
    private VehicleData[] vehicleLocations;

    public String getGroup() {
        return group;
    }

    public VehicleData[] getVehicleLocations() {
        return vehicleLocations;
    }
}
