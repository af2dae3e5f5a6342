package com.brareria.ppy.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.brareria.ppy.R;

/**
 * Conversions between the map's and the search's location types.
 */
public class GeoUtils {
    public static LatLng toLatLng(LatLonPoint point) {
        // A null point gives null.
        if (point == null) {
            return null;
        }
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * The address below district level: the formatted address with the leading province, city
     * and district taken off (the callers store city and district beside it). Falls back to
     * "current position" when nothing is left.
     */
    public static String formatAddress(RegeocodeAddress address, Context context) {
        // A null formatted address is treated as empty. A null address object throws.
        String text = address.getFormatAddress() == null ? "" : address.getFormatAddress().trim();
        // Order matters: each part is stripped only if it starts what is left after the earlier
        // ones. "PCD Road 1" with P, C and D gives "Road 1".
        for (String prefix : new String[]{address.getProvince(), address.getCity(), address.getDistrict()}) {
            if (!TextUtils.isEmpty(prefix) && text.startsWith(prefix)) {
                text = text.substring(prefix.length()).trim();
            }
        }
        // Also reached when the address was nothing but province, city and district.
        if (TextUtils.isEmpty(text)) {
            return context.getString(R.string.amap_current_position);
        }
        return text;
    }
}
