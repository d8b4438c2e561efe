/*
 * Immutable location record. The constructor sets the coordinates, provider, address and time
 * once, and no setter exists.
 */
package com.dralezo.jbgaj.beans.call;

public class MyLocation {

    /**
     * Latitude and longitude are doubles here, unlike the text coordinates in CallList.All.
     */
    private double latitude;
    private double longitude;
    private String provider;
    private String address;
    private String time;

    public MyLocation(double latitude, double longitude, String provider, String address, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.address = address;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
