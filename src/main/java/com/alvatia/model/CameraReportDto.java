/*
 * A plain holder read by DataAdapter. It shows the address, formats timeStamp with
 * Const.getAcReportTime and builds the image URL from imageName.
 */
package com.alvatia.model;

/**
 * One camera image of a vehicle: the image's name on the server, when (epoch ms) and where it
 * was taken.
 */
public class CameraReportDto {

    private String address;
    /**
     * Appended after "/images/" on the server URL, so it must be the bare name that path serves.
     */
    private String imageName;
    /**
     * Coordinates are strings and stay null until set.
     */
    private String lat;
    private String lng;
    private long timeStamp;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
