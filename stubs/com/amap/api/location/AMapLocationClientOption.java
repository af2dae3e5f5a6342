/*
 * Stand-in for AMap's location SDK (com.amap.api.location). The served SDK gets its address
 * fields from AMap's servers, which cannot be reached here, so AMapLocationClient takes fixes from
 * Android's LocationManager and addresses from android.location.Geocoder.
 */
package com.amap.api.location;

/**
 * How an AMapLocationClient locates. Defaults: high accuracy (GPS and network providers), every
 * 2 s, address wanted, cached fix allowed, 30 s until "no fix" is reported.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Network provider only. */
        Battery_Saving,
        /** GPS provider only. */
        Device_Sensors,
        /** GPS and network providers. */
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP,
        HTTPS
    }

    private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst;
    private long httpTimeOut = 30000;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean sensorEnable;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;

    /**
     * Kept for the app's sake; the device providers and the Geocoder pick their own transport.
     */
    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        locationProtocol = protocol;
    }


    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /**
     * With both providers, the GPS provider's cached fix is preferred to a fresher network one.
     */
    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    /**
     * Milliseconds without any fix after which error 2 is reported.
     */
    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    /**
     * Milliseconds between fixes asked of the providers.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /**
     * One result (fix or error), then the client stops by itself.
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /**
     * Kept only: fixes are delivered as the providers give them.
     */
    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }


    /**
     * Kept only: no sensor data goes into a fix here.
     */
    public void setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
    }


    /**
     * Kept only: the network provider does its own scanning.
     */
    public void setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
    }


    /**
     * Whether the providers' last known fix may be delivered at once when locating starts.
     */
    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
