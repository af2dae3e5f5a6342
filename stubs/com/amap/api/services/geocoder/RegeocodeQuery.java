/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A reverse geocoding request: the address at a point.
 */
public class RegeocodeQuery {
    private LatLonPoint point;
    private float radius;
    private String latLonType;

    /**
     * @param radius     metres around the point to look in (the Geocoder takes the nearest)
     * @param latLonType GeocodeSearch.AMAP; kept only, coordinates are used as given
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setLatLonType(String latLonType) {
        this.latLonType = latLonType;
    }
}
