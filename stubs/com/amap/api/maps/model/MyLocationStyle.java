/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps.model;

import android.graphics.Color;

/**
 * How the map shows and follows the device's position once my-location is enabled.
 */
public class MyLocationStyle {
    /** Locate once, show the point, leave the camera. */
    public static final int LOCATION_TYPE_SHOW = 0;
    /** Locate once and move the camera there. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Locate every interval and keep the camera on the point. */
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    /** Locate every interval, show the point, leave the camera. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    private long interval = 1000;
    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor = Color.argb(100, 0, 0, 180);
    private int strokeColor = Color.argb(255, 0, 0, 220);
    private boolean showMyLocation = true;

    /**
     * Milliseconds between fixes.
     */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    /**
     * Fill of the accuracy circle around the point.
     */
    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    /**
     * Outline of the accuracy circle.
     */
    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }
}
