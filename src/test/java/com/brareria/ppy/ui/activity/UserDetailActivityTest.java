/*
 * Drives UserDetailActivity with one account viewing another. Right after the first sign-up, her
 * location, two photos and one appointment are posted through the API. After the second sign-up,
 * his position is put in preferences so the page can show a distance to her. The test checks the
 * header, the appointment list, the VIP gate on photos, the full-size viewer and the like toggle.
 * Then, logged in as her, it checks the mutual like. The helpers wait on the page's views or
 * fields, not on fixed delays.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: another user's profile, its photos and appointments, and liking that user. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    /**
     * Kept from setUp so the test can make the current user VIP through it.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void profileShowsInfoPhotosAppointmentsAndLikeStates() throws IOException {
        UserInfo her = TestUsers.signUp("13810000001", "小兰", 2, "1995-05-01");
        locate("31.23", "121.47", "上海市");
        addPhotos();
        postAppointment();
        UserInfo me = TestUsers.signUp("13810000002", "阿明", 1, "1990-01-01");
        // His 31.20, 121.50 against her 31.23, 121.47 is about 3.3 km north-south and 2.9 km
        // east-west, so roughly 4.4 km, which the 4.\dkm pattern accepts.
        PreferenceUtil.put("SEL_KEY_LAT", "31.20");
        PreferenceUtil.put("SEL_KEY_LON", "121.50");

        final UserDetailActivity page = open(her.getUserId());
        assertEquals("小兰", page.nicknameTv.getText().toString());
        assertTrue(page.distanceTv.getText().toString().matches("4\\.\\dkm"));
        assertTrue(page.locationTv.getText().toString().startsWith("上海市 · "));
        // Appointments load after the header, so the list is awaited before its single entry is
        // read.
        TestBackend.waitFor(() -> page.appointments != null && page.appointments.size() == 1);
        assertEquals("外滩", page.appointments.get(0).getAppointment_address());

        // Without VIP a photo opens the VIP offer; with it the full-size viewer.
        tapPhoto(page, 1);
        // Nothing is started, and the latest dialog holds the VIP buy button, which shows the
        // photo tap was gated.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buy_vip_buy_tv));
        TestUsers.payVip(server);
        tapPhoto(page, 1);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Position 1 is the second of the two uploaded photos. The images extra joins both URLs
        // with '|', giving two parts, so the viewer's title reads 2/2.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringExtra("images").split("\\|").length);
        final TouchImageViewActivity full = TestScreens.open(TouchImageViewActivity.class, viewer);
        TestBackend.waitFor(() -> "2/2".equals(full.titleView.getTitleTv().getText().toString()));

        // Three taps go liked, unliked, liked, leaving him liking her for the part that follows.
        assertEquals("喜欢TA", page.likeStatusTv.getText().toString());
        tapLike(page, "已喜欢");
        tapLike(page, "喜欢TA");
        tapLike(page, "已喜欢");

        // She sees that he likes her, and liking him back makes it mutual.
        TestBackend.loginAs("13810000001");
        // He liked her last, so her view of him still offers a plain like; her tap turns the label
        // to the mutual state.
        UserDetailActivity hers = open(me.getUserId());
        assertEquals("喜欢TA", hers.likeStatusTv.getText().toString());
        tapLike(hers, "相互喜欢");
    }

    /**
     * Opens a profile by user_id and returns once the nickname is filled in, which shows the
     * profile response has been applied.
     */
    private UserDetailActivity open(String userId) {
        Intent intent = new Intent().putExtra("user_id", userId);
        final UserDetailActivity page = TestScreens.open(UserDetailActivity.class, intent);
        TestBackend.waitFor(() -> page.nicknameTv.getText().length() > 0);
        return page;
    }

    /**
     * Waits until more than position rows are laid out, so that getChildAt(position) exists. This
     * is a child index among laid-out rows, not an adapter position. After the click it idles the
     * main looper so the dialog or started activity is recorded.
     */
    private void tapPhoto(UserDetailActivity page, int position) {
        RecyclerView photos = page.userPhotoRecycler;
        TestBackend.waitFor(() -> photos.getChildCount() > position);
        photos.getChildAt(position).findViewById(R.id.public_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moving the main looper clock a second ahead before every click keeps consecutive taps
     * outside the double-tap window. The helper then waits for the expected label.
     */
    private void tapLike(UserDetailActivity page, String expected) {
        TextView like = page.likeStatusTv;
        // a second tap within 500 ms is dropped as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        like.performClick();
        TestBackend.waitFor(() -> expected.equals(like.getText().toString()));
    }

    /**
     * Posts the current user's coordinates and city through the API with a fixed district,
     * blocking until the response arrives.
     */
    private static void locate(String lat, String lon, String city) {
        Map<String, String> params = new HashMap<>();
        params.put("latitude", lat);
        params.put("longitude", lon);
        params.put("city_name", city);
        params.put("area_name", "黄浦区");
        TestUsers.ok(ApiService.getApi().updateLocation(params).blockingFirst());
    }

    /**
     * Uploads the same PNG as form parts photo1 and photo2, so the profile ends up with two
     * photos.
     */
    private static void addPhotos() throws IOException {
        byte[] png = readResource("/backend/data/banner1.png");
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photo1", "1.png", RequestBody.create(MediaType.parse("image/png"), png))
                .addFormDataPart("photo2", "2.png", RequestBody.create(MediaType.parse("image/png"), png))
                .build();
        TestUsers.ok(ApiService.getApi().uploadMyImg(body).blockingFirst());
    }

    private static void postAppointment() {
        Map<String, String> params = new HashMap<>();
        params.put("appointment_address", "外滩");
        // The date is two days ahead, in the pattern yyyy年MM月dd日, so the appointment lies in the
        // future whenever the test runs.
        params.put("appointment_date", LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
        params.put("appointment_time", "19:30");
        params.put("appointment_message", "一起看夜景");
        params.put("appointment_obj", "不限");
        params.put("latitude", "31.24");
        params.put("longitude", "121.49");
        TestUsers.ok(ApiService.getApi().createAppointment(params).blockingFirst());
    }

    /**
     * Reads a classpath resource into memory in 8 KB chunks. The loop stops once read returns -1
     * at the end of the stream.
     */
    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = UserDetailActivityTest.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
