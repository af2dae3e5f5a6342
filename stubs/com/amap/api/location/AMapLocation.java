/*
 * Stand-in for AMap's location SDK (com.amap.api.location). The served SDK gets its address
 * fields from AMap's servers, which cannot be reached here, so AMapLocationClient takes fixes from
 * Android's LocationManager and addresses from android.location.Geocoder.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * One result of AMapLocationClient: a device fix with the address the Geocoder found for it
 * (fields stay empty when it found none), or an error with latitude and longitude 0.
 */
public class AMapLocation extends Location {
    /** The fix is good. */
    public static final int LOCATION_SUCCESS = 0;
    /** No fix came in within the option's timeout. */
    public static final int ERROR_CODE_FAILURE_WIFI_INFO = 2;
    /** The app may not read the location, or no location provider is switched on. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * "success" for a good fix, otherwise what went wrong.
     */
    public String getErrorInfo() {
        return errorInfo;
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

    public String getAddress() {
        return address;
    }

    void setAddress(String province, String city, String district, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }
}
