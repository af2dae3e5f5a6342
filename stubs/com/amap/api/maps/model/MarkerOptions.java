/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps.model;

/**
 * What a new marker looks like and where it stands; the anchor is the icon's bottom centre.
 */
public class MarkerOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean flat;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Kept only: this map is never tilted or rotated, so flat and upright look the same.
     */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    /**
     * Kept only: markers are not dragged here (a drag pans the map).
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
