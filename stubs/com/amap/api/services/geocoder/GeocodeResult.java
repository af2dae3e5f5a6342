/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * The matches, best first; empty when there is none.
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
