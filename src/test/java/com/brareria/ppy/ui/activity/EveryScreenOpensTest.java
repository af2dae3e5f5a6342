/*
 * Builds the data that the app's screens expect (two users, an appointment for each, a paid order,
 * a sent letter, two image URLs and a small PNG file), then maps activity classes to the extras
 * their callers pass. It walks every activity the package declares except the WeChat entry points
 * and launches each through Robolectric with its mapped extras, or a bare intent when the class
 * has no entry. Each launch gets 300 ms of wall-clock time for background loads to answer. Each
 * screen must then show exactly one visible layout under its content view and must not have
 * finished itself, and it is torn down before the next one starts.
 */
package com.brareria.ppy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every activity in the manifest opens with the extras its callers give it and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    @Test
    public void everyDeclaredActivityShowsItsLayout() throws Exception {
        // The server handle is kept for confirming the payment, looking up order numbers and
        // building file URLs from its base URL.
        ReplacementServer server = TestBackend.start();
        // another user with an open appointment
        UserInfo other = TestBackend.loginAs("13800000501");
        // This appointment belongs to the other user; the address-signing and appointment-detail
        // screens open it by id.
        String appointmentId = postAppointment();
        // the user who opens the screens: an appointment of their own, coins from a paid order, a letter sent
        UserInfo me = TestBackend.loginAs("13800000502");
        String myAppointmentId = postAppointment();
        ApiService.getApi().pay(form("money", "6", "pay_type", "1")).blockingFirst();
        // The current user has placed exactly one order by this point, so index 0 is the order
        // just made by the pay call.
        server.confirmPayment(server.orderNos(me.getUserId()).get(0));
        ApiService.getApi().sendLetter(form("user_id", other.getUserId(), "content", "你好")).blockingFirst();
        // Only one letter has been sent in this test, so the first entry of the sent list is that
        // letter's id for the message-detail screen.
        String msgId = ApiService.getApi().getSentLetterList(form()).blockingFirst().getData().get(0).getId();
        // Both URLs come from the base URL by swapping its "/api/method/" part for a file path,
        // and are joined by "|", e.g. ".../files/banner1.png|.../files/banner2.png", the separator
        // the image-viewer screens split on.
        String images = server.getBaseUrl().replace("/api/method/", "/files/banner1.png|")
                + server.getBaseUrl().replace("/api/method/", "/files/banner2.png");

        // A blank 40x40 PNG in the app's cache directory is the crop screen's input; its output
        // goes to "out.png" in the same directory.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddressBean address = new AddressBean();
        address.setAddress("人民公园");

        // Keyed by activity class; the loop below copies an entry's extras into the launch intent,
        // so a screen missing from the map starts with no extras at all.
        Map<Class<?>, Intent> extras = new HashMap<>();
        extras.put(AddressSignedActivity.class, new Intent().putExtra("appointmentId", appointmentId)
                .putExtra("address", address).putExtra("isSign", true));
        extras.put(AppointmentDetailActivity.class, new Intent().putExtra("appointment_id", appointmentId));
        extras.put(ChaoWenDetailActivity.class, new Intent().putExtra("showId", "101"));
        extras.put(ChaoWenListActivity.class, new Intent().putExtra("goodId", "1"));
        extras.put(CodeActivity.class, new Intent().putExtra("phone", "138 0000 0503"));
        extras.put(EditSignActivity.class, new Intent().putExtra("sign", "hello"));
        extras.put(EditUserBirthdayActivity.class, new Intent().putExtra("name", "Li")
                .putExtra("phone", "13800000502").putExtra("code", "1234"));
        extras.put(EditUserHeadActivity.class, new Intent().putExtra("isChangeHead", true));
        extras.put(EditUserInfoNameActivity.class, new Intent().putExtra("rxCode", 35).putExtra("content", "Li"));
        extras.put(EditUserInfoWxActivity.class, new Intent().putExtra("rxCode", 58).putExtra("content", "wx1"));
        extras.put(EditUserNicknameActivity.class, new Intent().putExtra("phone", "13800000502")
                .putExtra("code", "1234"));
        extras.put(EditUserSexActivity.class, new Intent().putExtra("name", "Li")
                .putExtra("phone", "13800000502").putExtra("code", "1234"));
        extras.put(GuideActivity.class, new Intent().putExtra("indexImgs", images));
        // The crop screen reads its input and output files from these two extra keys as file URIs.
        extras.put(ImageCropActivity.class, new Intent().putExtra("org.devio.takephoto.InputUri", Uri.fromFile(image))
                .putExtra("org.devio.takephoto.OutputUri", Uri.fromFile(new File(image.getParent(), "out.png"))));
        extras.put(IndustryActivity.class, new Intent().putExtra("rxcode", 31));
        extras.put(MsgDetailActivity.class, new Intent().putExtra("msg_id", msgId).putExtra("isMine", true)
                .putExtra("name", "Wang").putExtra("age", "25").putExtra("sex", 2));
        extras.put(PasswordActivity.class, new Intent().putExtra("type", 2));
        extras.put(SeeMyAppointmentActivity.class, new Intent().putExtra("appointment_id", myAppointmentId)
                .putExtra("isMine", true));
        extras.put(SendPrivateMsgActivity.class, new Intent().putExtra("user_id", other.getUserId())
                .putExtra("headUrl", ""));
        // Position 1 selects the second of the two URLs in the joined string.
        extras.put(TouchImageViewActivity.class, new Intent().putExtra("images", images).putExtra("position", 1));
        extras.put(UserDetailActivity.class, new Intent().putExtra("user_id", other.getUserId()));
        extras.put(UserReportActivity.class, new Intent().putExtra("user_id", other.getUserId()));
        extras.put(UserReportContentActivity.class, new Intent().putExtra("user_id", other.getUserId())
                .putExtra("type", 1));
        extras.put(WebViewActivity.class, new Intent().putExtra("type", 1).putExtra("title", "协议"));

        // IndustryActivity lists the industries that PerfectUserInfoActivity, its caller, stores
        Robolectric.buildActivity(PerfectUserInfoActivity.class).setup();
        // Activities come from the package's manifest entries, so a newly declared activity is
        // covered without touching this test.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo("com.brareria.ppy", PackageManager.GET_ACTIVITIES).activities) {
            // WeChat's entry points have no screen: they hand on WeChat's answer and finish
            if (info.name.startsWith("com.brareria.ppy.wxapi.")) continue;
            // asSubclass throws ClassCastException if a declared class is not an Activity; that
            // happens before the try below, so the failure is not wrapped with the activity's
            // name.
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // putExtras(Intent) copies the extras of the mapped intent into this one, keeping the
            // component set just above.
            if (extras.containsKey(screen)) intent.putExtras(extras.get(screen));
            ActivityController<? extends Activity> controller;
            try {
                // setup() drives the activity through create, start and resume, so errors thrown
                // in any of those steps land in the catch below.
                controller = Robolectric.buildActivity(screen, intent).setup();
                long settled = System.currentTimeMillis() + 300;
                // The condition depends only on the clock, so this spends 300 ms letting
                // asynchronous loads answer before the checks.
                TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
            } catch (RuntimeException e) {
                // Rethrown as an AssertionError carrying the activity's class name, so the failure
                // report shows which screen broke.
                throw new AssertionError(info.name, e);
            }
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // The content frame holds what setContentView put there: exactly one child, and it and
            // its ancestors must be visible.
            assertTrue(info.name, content.getChildCount() == 1 && content.getChildAt(0).isShown());
            assertFalse(info.name + " finished itself", controller.get().isFinishing());
            // Each screen is paused, stopped and destroyed before the next one starts, so screens
            // do not pile up across iterations.
            controller.pause().stop().destroy();
        }
    }

    /** Posts an appointment two days ahead as the logged-in user and returns its id. */
    private static String postAppointment() {
        // Zero-padded year, month and day joined by the characters 年, 月 and 日, the date format the
        // appointment API is given here.
        String day = LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
        ApiService.getApi().createAppointment(form("appointment_address", "人民公园", "appointment_message", "周末一起喝咖啡",
                "appointment_obj", "0", "appointment_date", day, "appointment_time", "15:00")).blockingFirst();
        // The id is read back as the first entry of the current user's type "1" appointment list.
        return ApiService.getApi().getMyAppointmentList(form("type", "1")).blockingFirst().getData().get(0).getId();
    }

    /**
     * Turns alternating key/value arguments into a map, e.g. form("money", "6", "pay_type", "1")
     * gives {money=6, pay_type=1}. No arguments give an empty map, an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
