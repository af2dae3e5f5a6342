/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.geocoder;

/**
 * The address found at a point. Fields the Geocoder did not give are empty strings.
 */
public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final String formatAddress;

    RegeocodeAddress(String province, String city, String district, String formatAddress) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * The full address line, province first.
     */
    public String getFormatAddress() {
        return formatAddress;
    }
}
