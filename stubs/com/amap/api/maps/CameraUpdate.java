/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * A camera change made by CameraUpdateFactory: a given camera position, or the position that
 * fits a box into the view inside the given padding.
 */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        bounds = null;
        paddingLeft = paddingTop = paddingRight = paddingBottom = 0;
    }

    CameraUpdate(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        position = null;
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * The camera position this update leads to from the current one, for a view of this size.
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return current;
        }
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double innerWidth = Math.max(width - paddingLeft - paddingRight, 1);
        double innerHeight = Math.max(height - paddingTop - paddingBottom, 1);
        float zoom = AMap.MAX_ZOOM;
        double spanX = east - west;
        double spanY = south - north;
        if (spanX > 0 || spanY > 0) {
            double scale = Math.min(spanX > 0 ? innerWidth / spanX : Double.MAX_VALUE,
                    spanY > 0 ? innerHeight / spanY : Double.MAX_VALUE);
            zoom = (float) (Math.log(scale / Projection.worldSize(0f, density)) / Math.log(2.0));
        }
        zoom = Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom));
        double scale = Projection.worldSize(zoom, density);
        // The box's centre goes to the centre of the area inside the padding.
        double centerX = (west + east) / 2 - (paddingLeft - paddingRight) / 2.0 / scale;
        double centerY = (north + south) / 2 - (paddingTop - paddingBottom) / 2.0 / scale;
        LatLng target = new LatLng(Projection.latitude(centerY), Projection.longitude(centerX));
        return new CameraPosition(target, zoom, current.tilt, current.bearing);
    }
}
