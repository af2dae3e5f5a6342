/*
 * Checks how the app handles location: once a fix arrives, the chosen screen reports it and stores
 * the server's city id, the latitude and the city name in preferences. PlaceGeocoder, set up as a
 * shadow, turns known coordinates into city, district and address. fix delivers a position once
 * permission is granted. The last test answers the permission request with a denial and checks the
 * notice dialog instead.
 */
package com.brareria.ppy.ui.appointment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.PlaceGeocoder;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.EntryActivity;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.util.PreferenceUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.brareria.ppy.testing.AppointmentSteps.fix;
import static com.brareria.ppy.testing.AppointmentSteps.grantLocation;
import static com.brareria.ppy.testing.AppointmentSteps.idle;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static com.brareria.ppy.testing.AppointmentSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the main screen locates the user, reports the position and keeps the server's city id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class LocationJobTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void mainScreenReportsTheFixAndKeepsTheCityId() {
        PlaceGeocoder.add(31.2304, 121.4737, "上海市", "黄浦区", "南京东路1号");
        TestBackend.loginAs("13910000001");
        grantLocation();
        MainActivity main = open(MainActivity.class);

        fix(31.2304, 121.4737);
        // The city id starts at "0", so any other value means the server has answered.
        waitFor(() -> !"0".equals(PreferenceUtil.get("KEY_CITY_ID", "0")));

        // 上海 is city 2 of the server's list
        assertEquals("2", PreferenceUtil.get("KEY_CITY_ID", "0"));
        // The latitude is stored as a string, with the same digits as the fix.
        assertEquals("31.2304", PreferenceUtil.get("SEL_KEY_LAT", ""));
        assertEquals("上海市", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());

        // back on the screen after moving to 杭州 (city 7): it locates again
        PlaceGeocoder.add(30.2741, 120.1551, "杭州市", "西湖区", "湖滨路1号");
        // Pausing and resuming through the instrumentation stands for coming back to the screen,
        // which starts locating again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        fix(30.2741, 120.1551);
        waitFor(() -> "7".equals(PreferenceUtil.get("KEY_CITY_ID", "0")));
    }

    @Test
    public void entryScreenReportsTheFixAndKeepsTheCityId() {
        PlaceGeocoder.add(30.2741, 120.1551, "杭州市", "西湖区", "湖滨路1号");
        // The entry screen is opened without a login, so only the backend is needed.
        TestBackend.start();
        grantLocation();
        open(EntryActivity.class);

        fix(30.2741, 120.1551);
        // 杭州 is city 7 of the server's list
        waitFor(() -> "7".equals(PreferenceUtil.get("KEY_CITY_ID", "0")));
        assertEquals("杭州市", PreferenceUtil.get("KEY_CITY_NAME", ""));
    }

    @Test
    public void deniedLocationShowsTheNotice() {
        TestBackend.loginAs("13910000002");
        MainActivity main = open(MainActivity.class);

        // Location permission is not granted in this test, so the screen asks for it and the
        // shadow records the request.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The denial is delivered directly; idle then runs the work the activity posts in
        // response.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        withText(notice, "定位服务未开启");
        withText(notice, "立即定位");
        // The flag is set to true even though the permission was refused.
        assertEquals(true, PreferenceUtil.get("KEY_LOCATION_PERMISSION", false));
    }
}
