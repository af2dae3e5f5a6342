/*
 * Stand-in for AMap's location SDK (com.amap.api.location). The served SDK gets its address
 * fields from AMap's servers, which cannot be reached here, so AMapLocationClient takes fixes from
 * Android's LocationManager and addresses from android.location.Geocoder.
 */
package com.amap.api.location;

/**
 * Receives every result of an AMapLocationClient, fix or error, on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
