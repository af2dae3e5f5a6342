/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts between points of the map view and latitude/longitude for one camera position, in
 * Web Mercator: at zoom z the whole world is 256 * 2^z density-independent pixels wide, and the
 * camera target sits at the view's centre. Tilt and bearing are not applied.
 */
public class Projection {
    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final double centerX;
    private final double centerY;
    /** Pixels per world width. */
    private final double scale;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        centerX = worldX(camera.target.longitude);
        centerY = worldY(camera.target.latitude);
        scale = worldSize(camera.zoom, density);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = width / 2.0 + (worldX(latLng.longitude) - centerX) * scale;
        double y = height / 2.0 + (worldY(latLng.latitude) - centerY) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double x = centerX + (point.x - width / 2.0) / scale;
        double y = centerY + (point.y - height / 2.0) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    /**
     * How many pixels a distance on the ground takes at this latitude.
     */
    float metersToPixels(double meters, double latitude) {
        double metersPerWorld = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude));
        return metersPerWorld <= 0 ? 0f : (float) (meters / metersPerWorld * scale);
    }

    static double worldSize(float zoom, float density) {
        return TILE_SIZE * density * Math.pow(2.0, zoom);
    }

    /** 0 at longitude -180, 1 at +180. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the north edge of the Mercator square, 1 at the south edge. */
    static double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
