/*
 * Stand-in for AMap's location SDK (com.amap.api.location). The served SDK gets its address
 * fields from AMap's servers, which cannot be reached here, so this client takes fixes from
 * Android's LocationManager (GPS and network providers) and fills the address from
 * android.location.Geocoder. Coordinates are passed on as the device gives them.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Locates the device once or every interval, as the option says, and hands each result to the
 * listener on the main thread: a fix with error code 0, or error 12 (no permission / no provider
 * switched on) or 2 (no fix within the option's timeout).
 */
public class AMapLocationClient {
    private static final ExecutorService GEOCODER_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AMapLocationClient-geocoder");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean destroyed;
    /** Bumped by every start and stop, so results of an earlier run are dropped. */
    private int session;
    private boolean gotFix;
    private long lastGpsFixAt = -1;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable noFixCheck = new Runnable() {
        @Override
        public void run() {
            if (started && !gotFix) {
                if (option.isOnceLocation()) {
                    finish();
                }
                deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_WIFI_INFO,
                        "定位失败，在" + option.getHttpTimeOut() + "毫秒内没有得到定位结果"), session);
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Takes effect at once when locating is running (it restarts with the new option).
     */
    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            return;
        }
        this.option = option;
        if (started) {
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        removeUpdates();
        session++;
        started = true;
        gotFix = false;
        lastGpsFixAt = -1;
        if (locationManager == null || !hasPermission()) {
            finish();
            deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"), session);
            return;
        }
        List<String> providers = providers();
        boolean anyEnabled = false;
        for (String provider : providers) {
            anyEnabled |= locationManager.isProviderEnabled(provider);
        }
        if (!anyEnabled) {
            // Locating once ends here; locating every interval keeps listening, so fixes come as
            // soon as the user switches a provider on.
            if (option.isOnceLocation() || providers.isEmpty()) {
                finish();
            }
            deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "定位服务没有开启"), session);
            if (!started) {
                return;
            }
        }
        Location cached = option.isLocationCacheEnable() ? lastKnown(providers) : null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, Math.max(option.getInterval(), 0), 0f,
                        providerListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            finish();
            deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"), session);
            return;
        }
        if (anyEnabled) {
            // The option's HTTP timeout serves here as the longest wait for any device fix, while
            // in AMap's SDK it bounds the network request to its servers.
            mainHandler.postDelayed(noFixCheck, Math.max(option.getHttpTimeOut(), 0));
        }
        if (cached != null) {
            onFix(cached);
        }
    }

    public void stopLocation() {
        session++;
        finish();
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private void finish() {
        started = false;
        removeUpdates();
    }

    private void removeUpdates() {
        mainHandler.removeCallbacks(noFixCheck);
        if (locationManager != null) {
            locationManager.removeUpdates(providerListener);
        }
    }

    private boolean hasPermission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The device providers the option's mode asks for, those this device has.
     */
    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> all = locationManager.getAllProviders();
        List<String> result = new ArrayList<>();
        for (String provider : wanted) {
            if (all != null && all.contains(provider)) {
                result.add(provider);
            }
        }
        return result;
    }

    private Location lastKnown(List<String> providers) {
        Location best = null;
        try {
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                if (option.isGpsFirst() && LocationManager.GPS_PROVIDER.equals(provider)) {
                    return location;
                }
                if (best == null || location.getTime() > best.getTime()) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void onFix(Location location) {
        if (!started || location == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            lastGpsFixAt = now;
        } else if (lastGpsFixAt >= 0 && now - lastGpsFixAt < 2 * Math.max(option.getInterval(), 1000)) {
            // GPS is delivering; a network fix in between would only make the position jump.
            return;
        }
        gotFix = true;
        mainHandler.removeCallbacks(noFixCheck);
        if (option.isOnceLocation()) {
            finish();
        }
        final int run = session;
        // Latitude and longitude stay as the device reports them (WGS-84), whereas AMap's own SDK
        // hands back GCJ-02 coordinates for positions in mainland China.
        final AMapLocation result = new AMapLocation(location);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(result, run);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        fillAddress(result, addresses);
                        deliver(result, run);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        deliver(result, run);
                    }
                });
            } catch (IllegalArgumentException e) {
                deliver(result, run);
            }
        } else {
            GEOCODER_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fillAddress(result, geocoder.getFromLocation(latitude, longitude, 1));
                    } catch (IOException | IllegalArgumentException e) {
                        // No address: the fix itself is still good.
                    }
                    deliver(result, run);
                }
            });
        }
    }

    private static void fillAddress(AMapLocation location, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address a = addresses.get(0);
        String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
        StringBuilder line = new StringBuilder();
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            line.append(a.getAddressLine(0).trim());
            // AMap's addresses start at the province.
            if (a.getCountryName() != null && line.indexOf(a.getCountryName()) == 0) {
                line.delete(0, a.getCountryName().length());
            }
        } else {
            for (String part : new String[]{a.getAdminArea(), city, a.getSubLocality(), a.getThoroughfare(),
                    a.getSubThoroughfare(), a.getFeatureName()}) {
                if (part != null && line.indexOf(part) < 0) {
                    line.append(part);
                }
            }
        }
        location.setAddress(orEmpty(a.getAdminArea()), orEmpty(city), orEmpty(a.getSubLocality()), line.toString());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Hands a result to the listener on the main thread, unless the run it belongs to has been
     * stopped or restarted meanwhile.
     */
    private void deliver(final AMapLocation location, final int run) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && run == session && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
