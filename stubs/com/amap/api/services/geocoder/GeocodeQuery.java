/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.geocoder;

/**
 * A forward geocoding request: the points of an address, optionally within a city.
 */
public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
