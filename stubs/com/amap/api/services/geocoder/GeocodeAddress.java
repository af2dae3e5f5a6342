/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * One match of a forward geocoding request. Fields the Geocoder did not give are empty strings.
 */
public class GeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String province, String city, String district, LatLonPoint latLonPoint) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latLonPoint = latLonPoint;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Where the match is, or null when the Geocoder gave no coordinates.
     */
    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
