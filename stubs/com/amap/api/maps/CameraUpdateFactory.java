/*
 * Stand-in for AMap's map SDK (com.amap.api.maps). The served SDK's renderer is native code
 * that never runs here, so its camera and my-location callbacks never come; this map is a plain
 * view that keeps camera, markers and listeners itself and reports their changes.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    /**
     * Fits the box into the view less the padding (pixels, in the order left, top, right,
     * bottom).
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                   int paddingRight, int paddingBottom) {
        return new CameraUpdate(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
