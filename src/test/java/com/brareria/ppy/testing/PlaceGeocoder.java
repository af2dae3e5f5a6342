package com.brareria.ppy.testing;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoding service in tests (use with @Config(shadows = ...)): every
 * Geocoder answers a point with the nearest of the places the test has named. Like the network
 * service it stands for, it answers a listener later: one query after the other, each taking
 * {@link #LATENCY_MS} of looper time.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {

    static final long LATENCY_MS = 100;

    private static final List<Address> places = new ArrayList<>();
    /** Uptime at which the last query asked so far is answered. */
    private static long lastAnswerAt;
    /** The app of the test that named the places: Robolectric calls no @Resetter of a shadow given by @Config. */
    private static Application app;

    /** A place as the service would describe it, e.g. ("上海市", "黄浦区", "南京东路1号"). */
    public static void add(double latitude, double longitude, String city, String district, String street) {
        // Places are static and Robolectric calls no @Resetter here, so the first add in a new
        // test's app drops places and queue time left by an earlier test.
        if (app != RuntimeEnvironment.getApplication()) {
            reset();
            app = RuntimeEnvironment.getApplication();
        }
        Address a = new Address(Locale.CHINA);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        a.setCountryName("中国");
        a.setAdminArea(city);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setThoroughfare(street);
        // The one address line joins its parts with no separators: ("上海市", "黄浦区", "南京东路1号") gives
        // "中国上海市黄浦区南京东路1号".
        a.setAddressLine(0, "中国" + city + district + street);
        places.add(a);
    }

    @Resetter
    public static void reset() {
        places.clear();
        lastAnswerAt = 0;
    }

    @Implementation
    protected static boolean isPresent() {
        // The app always finds a geocoder here.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return nearest(latitude, longitude);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, final Geocoder.GeocodeListener listener) {
        // The place is picked when asked, so places added after the call do not change this
        // answer.
        final List<Address> found = nearest(latitude, longitude);
        // Answers queue one after another: two queries at uptime 1000 are answered at 1100 and
        // 1200, not both at 1100.
        lastAnswerAt = Math.max(SystemClock.uptimeMillis(), lastAnswerAt) + LATENCY_MS;
        new Handler(Looper.getMainLooper()).postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onGeocode(found);
            }
        }, lastAnswerAt);
    }

    /**
     * At most one address, whatever maxResults asks; an empty list when no place was added. Of
     * equally near places the first added wins, since the test is strict.
     */
    private static List<Address> nearest(double latitude, double longitude) {
        Address best = null;
        for (Address a : places) {
            if (best == null || distance(a, latitude, longitude) < distance(best, latitude, longitude)) {
                best = a;
            }
        }
        return best == null ? Collections.<Address>emptyList() : Collections.singletonList(best);
    }

    private static double distance(Address a, double latitude, double longitude) {
        // Plain distance in degrees, with longitude unscaled; it only has to rank a few test
        // places.
        return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
    }
}
