/*
 * Tests signing in at an appointment's place and the place screen's navigation button, under
 * Robolectric with the geocoder shadow. Setup starts the test backend, registers a geocoder answer
 * for the place and grants location permission. The signIn helper opens the appointment detail and
 * taps its sign-in action to reach AddressSignedActivity. There it checks that a tap before any
 * location shows a hint, reports a location, waits for it to be stored and taps again, waiting for
 * a new toast with the expected answer. The first test follows the status from one side signed in
 * to both; the second checks the navigation intent with and without the map app installed, and
 * that leaving stops location updates.
 */
package com.brareria.ppy.ui.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.testing.PlaceGeocoder;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.AddressSignedActivity;
import com.brareria.ppy.ui.activity.AppointmentDetailActivity;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.brareria.ppy.testing.AppointmentSteps.detail;
import static com.brareria.ppy.testing.AppointmentSteps.fix;
import static com.brareria.ppy.testing.AppointmentSteps.grantLocation;
import static com.brareria.ppy.testing.AppointmentSteps.loginVip;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.openNext;
import static com.brareria.ppy.testing.AppointmentSteps.publish;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: both sides sign in at the place; "go there" hands the place to the navigation app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class SignInJobTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // Geocoder answer for the place's coordinates, used when a location near the place is
        // reported.
        PlaceGeocoder.add(31.2236, 121.4450, "上海市", "静安区", "南京西路1686号");
        grantLocation();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void bothSidesSignInAndTheAppointmentSucceeds() {
        loginVip("13916000001");
        // The first account publishes at the place; the second accepts through the API, so both
        // are parties to it.
        String id = publish("静安寺东门", 31.2236, 121.4450, "女 18-60 异性恋");
        loginVip("13916000002");
        ApiService.getApi().acceptAppointment(Collections.singletonMap("appointment_id", id)).blockingFirst();

        // refused 3 km away; back at the place, the sign-in screen locates afresh
        signIn(id, 31.2508, 121.4450, "您不在约会地点附近,无法签到");
        TestScreens.closeAll();
        AppointmentDetailActivity taker = signIn(id);
        // After one side signs in, the detail shows it is waiting for the other and hides the
        // sign-in action.
        waitFor(() -> "您已签到成功,等待对方签到".equals(text(taker, R.id.appointment_status)));
        assertEquals(View.GONE, taker.findViewById(R.id.opera_tv).getVisibility());
        // detail(id) reads the status from the server: 2 after one sign-in, 3 once both sides have
        // signed in.
        assertEquals(2, detail(id).getStatus());

        // one user at a time: the first leaves before the other logs in
        TestScreens.closeAll();
        // The publisher logs in again to sign in as the other side.
        TestBackend.loginAs("13916000001");
        AppointmentDetailActivity creator = signIn(id);
        waitFor(() -> "恭喜你,约会成功".equals(text(creator, R.id.appointment_status)));
        assertEquals(3, detail(id).getStatus());
    }

    @Test
    public void goThereHandsThePlaceToTheMapApp() {
        loginVip("13916000003");
        String id = publish("静安寺东门", 31.2236, 121.4450, "女 18-60 异性恋");
        // Opens the detail screen with only the appointment id as an extra.
        AppointmentDetailActivity screen = openDetail(id);
        waitFor(() -> "静安寺东门".equals(text(screen, R.id.publish_location_content_tv)));

        tap(screen.findViewById(R.id.location_iv));
        AddressSignedActivity place = openNext(screen, AddressSignedActivity.class);
        assertEquals("去这里", text(place, R.id.btn));
        assertEquals("静安寺东门", text(place, R.id.address_content_tv));
        tap(place.findViewById(R.id.btn));
        // With no navigation app installed, the button shows navi_erro and starts no activity.
        assertEquals(place.getString(R.string.navi_erro), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(place).getNextStartedActivity());

        // A package of this name in the shadow package manager makes the screen treat the
        // navigation app as installed.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        tap(place.findViewById(R.id.btn));
        Intent navigation = shadowOf(place).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        String uri = navigation.getData().toString();
        // The URI must carry the place's coordinates; 121.4450 appears as 121.445 because a
        // double's string form drops the trailing zero.
        assertTrue(uri, uri.startsWith("androidamap://navi?"));
        assertTrue(uri, uri.contains("&lat=31.2236&lon=121.445&"));

        // leaving before any fix stops the locating
        tap(place.findViewById(R.id.public_title_left));
        // After going back, the shadow LocationManager must hold no listener, so the screen
        // removed its location request on leaving.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /** From the detail screen to the sign-in screen, where a fix at the place lets the user sign in. */
    private static AppointmentDetailActivity signIn(String id) {
        // 31.2238, 121.4452 is 0.0002 degrees from the place on each axis, a few tens of metres,
        // near enough for the server to accept.
        return signIn(id, 31.2238, 121.4452, "签到成功");
    }

    /** Signs in with a fix at this position; the server answers with this toast. */
    private static AppointmentDetailActivity signIn(String id, double latitude, double longitude, String answer) {
        // A fresh detail screen each call; the wait covers the asynchronous load that sets the
        // sign-in action's text and shows it.
        AppointmentDetailActivity screen = openDetail(id);
        waitFor(() -> "约会签到".equals(text(screen, R.id.opera_tv)) && screen.findViewById(R.id.opera_tv).isShown());
        tap(screen.findViewById(R.id.opera_tv));
        AddressSignedActivity place = openNext(screen, AddressSignedActivity.class);
        assertEquals("约会签到", text(place, R.id.btn));
        // before a fix on this screen nothing is sent
        tap(place.findViewById(R.id.btn));
        // The hint shown is location_service_hint, even when an earlier screen already had a
        // location.
        assertEquals(place.getString(R.string.location_service_hint), ShadowToast.getTextOfLatestToast());
        fix(latitude, longitude);
        // Waits until the latitude is stored under SEL_KEY_LAT, compared as Double.toString text,
        // for example "31.2238".
        waitFor(() -> Double.toString(latitude).equals(PreferenceUtil.get("SEL_KEY_LAT", "")));
        // The toast count is taken before the tap so the wait below needs a new toast; a leftover
        // toast with the same text, from an earlier signIn, cannot satisfy it.
        int toasts = ShadowToast.shownToastCount();
        tap(place.findViewById(R.id.btn));
        waitFor(() -> ShadowToast.shownToastCount() > toasts && answer.equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    /**
     * The detail screen reads the appointment from the appointment_id extra.
     */
    private static AppointmentDetailActivity openDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailActivity.class);
        intent.putExtra("appointment_id", id);
        return open(AppointmentDetailActivity.class, intent);
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
