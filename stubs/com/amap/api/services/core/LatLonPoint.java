/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.core;

/**
 * A point in degrees, as the search classes take and give it.
 */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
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
}
