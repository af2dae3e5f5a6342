/*
 * Stand-in for AMap's search SDK (com.amap.api.services). The served SDK geocodes on AMap's
 * servers, which cannot be reached here, so GeocodeSearch geocodes through Android's
 * android.location.Geocoder.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reverse and forward geocoding. Results go to the listener on the main thread with result code
 * 1000 on success (also when nothing was found), 1804 when the Geocoder failed (no network or
 * service error), 1900 when the device has no geocoding service and 1901 for a query without
 * point or address.
 */
public class GeocodeSearch {
    /** Coordinate type of AMap; coordinates are used as given. */
    public static final String AMAP = "autonavi";

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NETWORK_ERROR = 1804;
    private static final int CODE_NO_SERVICE = 1900;
    private static final int CODE_INVALID_PARAMS = 1901;
    private static final int MAX_FORWARD_RESULTS = 10;

    private static final ExecutorService GEOCODER_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GeocodeSearch");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private interface Done {
        void done(List<Address> addresses, int code);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the address at the query's point (read now; the query may be changed afterwards).
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query == null ? null : query.getPoint();
        if (point == null) {
            postRegeocode(null, CODE_INVALID_PARAMS);
            return;
        }
        final double latitude = point.getLatitude();
        final double longitude = point.getLongitude();
        final Done done = new Done() {
            @Override
            public void done(List<Address> addresses, int code) {
                RegeocodeAddress address = null;
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    address = new RegeocodeAddress(orEmpty(a.getAdminArea()), orEmpty(city(a)),
                            orEmpty(a.getSubLocality()), addressLine(a));
                }
                postRegeocode(address, code);
            }
        };
        if (!Geocoder.isPresent()) {
            done.done(null, CODE_NO_SERVICE);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                geocoder.getFromLocation(latitude, longitude, 1, listenerFor(done));
            } catch (IllegalArgumentException e) {
                done.done(null, CODE_SUCCESS);
            }
        } else {
            GEOCODER_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        done.done(geocoder.getFromLocation(latitude, longitude, 1), CODE_SUCCESS);
                    } catch (IOException e) {
                        done.done(null, CODE_NETWORK_ERROR);
                    } catch (IllegalArgumentException e) {
                        done.done(null, CODE_SUCCESS);
                    }
                }
            });
        }
    }

    /**
     * Looks up the points of the query's address, searched within its city when one is given.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query == null ? null : query.getLocationName();
        if (name == null || name.trim().isEmpty()) {
            postGeocode(new ArrayList<GeocodeAddress>(), CODE_INVALID_PARAMS);
            return;
        }
        String city = query.getCity();
        // Android's Geocoder has no city filter, unlike AMap's GeocodeQuery, which uses the city
        // to narrow the search. Here the city is put in front of the address text instead, unless
        // the text already contains it. For example, city "Xcity" with name "Road 5" is sent as
        // "XcityRoad 5", while name "Xcity Road 5" is sent unchanged. An empty or null city leaves
        // the name as it is.
        final String locationName = city != null && !city.isEmpty() && !name.contains(city) ? city + name : name;
        final Done done = new Done() {
            @Override
            public void done(List<Address> addresses, int code) {
                List<GeocodeAddress> list = new ArrayList<>();
                if (addresses != null) {
                    for (Address a : addresses) {
                        LatLonPoint point = a.hasLatitude() && a.hasLongitude()
                                ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
                        list.add(new GeocodeAddress(orEmpty(a.getAdminArea()), orEmpty(city(a)),
                                orEmpty(a.getSubLocality()), point));
                    }
                }
                postGeocode(list, code);
            }
        };
        if (!Geocoder.isPresent()) {
            done.done(null, CODE_NO_SERVICE);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(locationName, MAX_FORWARD_RESULTS, listenerFor(done));
        } else {
            GEOCODER_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        done.done(geocoder.getFromLocationName(locationName, MAX_FORWARD_RESULTS), CODE_SUCCESS);
                    } catch (IOException e) {
                        done.done(null, CODE_NETWORK_ERROR);
                    }
                }
            });
        }
    }

    private static Geocoder.GeocodeListener listenerFor(final Done done) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                done.done(addresses, CODE_SUCCESS);
            }

            @Override
            public void onError(String errorMessage) {
                done.done(null, CODE_NETWORK_ERROR);
            }
        };
    }

    private void postRegeocode(final RegeocodeAddress address, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), code);
                }
            }
        });
    }

    private void postGeocode(final List<GeocodeAddress> addresses, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(addresses), code);
                }
            }
        });
    }

    private static String city(Address a) {
        return a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
    }

    /**
     * The Geocoder's first address line, or the address put together from its parts.
     */
    private static String addressLine(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            String line = a.getAddressLine(0).trim();
            // AMap's addresses start at the province.
            if (a.getCountryName() != null && line.startsWith(a.getCountryName())) {
                line = line.substring(a.getCountryName().length()).trim();
            }
            return line;
        }
        StringBuilder line = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), city(a), a.getSubLocality(), a.getThoroughfare(),
                a.getSubThoroughfare(), a.getFeatureName()}) {
            if (part != null && line.indexOf(part) < 0) {
                line.append(part);
            }
        }
        return line.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
