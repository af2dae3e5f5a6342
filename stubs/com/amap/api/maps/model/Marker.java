/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

/**
 * A marker on the map. It stands at a geographic position, or, after setPositionByPixels, at a
 * fixed point of the view, so its position follows the camera.
 */
public class Marker {

    /**
     * The map a marker belongs to, as the marker needs it.
     */
    public interface Host {
        Projection getProjection();

        void showInfoWindow(Marker marker);

        void redraw();
    }

    private final Host host;
    private LatLng position;
    private Point pixelPosition;
    private final String title;
    private final BitmapDescriptor icon;
    private Object object;

    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    /**
     * The geographic position; for a marker fixed to the view, the point under it now.
     */
    public LatLng getPosition() {
        if (pixelPosition != null) {
            return host.getProjection().fromScreenLocation(pixelPosition);
        }
        return position;
    }

    /**
     * Fixes the marker to this point of the view (x, y in pixels from its top left).
     */
    public void setPositionByPixels(int x, int y) {
        pixelPosition = new Point(x, y);
        host.redraw();
    }

    /**
     * Where the marker is drawn now, or null when it has no position.
     */
    public Point getScreenPosition() {
        if (pixelPosition != null) {
            return new Point(pixelPosition);
        }
        return position == null ? null : host.getProjection().toScreenLocation(position);
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Shows this marker's info window (built by the map's InfoWindowAdapter now) and hides any
     * other.
     */
    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
