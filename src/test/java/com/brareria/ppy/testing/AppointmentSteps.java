package com.brareria.ppy.testing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the appointment tests share: screens opened as Android would (through TestScreens, which
 * closes them after the test), the device's location, taps, and VIP users on the running server.
 */
public final class AppointmentSteps {

    private AppointmentSteps() {
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = TestScreens.open(type, intent);
        // Idling first runs the work the start posted before the screen is handed back.
        idle();
        return screen;
    }

    /** Opens the screen the activity has just started, which must be of the given type. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        T screen = Screens.next(from, type);
        idle();
        return screen;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling can finish screens, so finished ones are destroyed after it.
        destroyFinished();
    }

    /** Lets a second of looper time pass, so what the screens started has come back. */
    public static void settle() {
        // idleFor moves the looper clock on by one second and runs delayed messages that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        destroyFinished();
    }

    /** Android destroys a finished screen soon after; Robolectric leaves that to the test. */
    private static void destroyFinished() {
        TestScreens.destroyFinished();
        // A second idle runs what the destroyed screens posted on the way out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap; time moves on first, as the screens drop a second tap within 500 ms. */
    public static void tap(View view) {
        // Moving on 600 ms puts more than 500 ms between this tap and the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle();
        view.performClick();
        idle();
    }

    /** The shown view with exactly this text inside the root. */
    public static TextView withText(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("no view reads " + text, found);
        return found;
    }

    public static TextView withText(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // The text must match exactly. The first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, moving its clock on in small steps (so answers of the device's
     * services come in), until the condition holds; server answers come on io threads.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // The limit is 10 s of wall-clock time. Each round moves the looper clock 10 ms and then
        // really sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                destroyFinished();
                if (condition.call()) {
                    return;
                }
                // The condition is checked before the deadline, so a condition that holds on the
                // last round still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + condition);
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- the device's location

    public static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The GPS receiver reports this position. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // Idling afterwards runs the location callbacks posted to the main thread.
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    // ---- users on the server

    /** Logs the user in and has the server credit a month of VIP, paid for by a confirmed order. */
    public static UserInfo loginVip(String phone) {
        TestBackend.loginAs(phone);
        return TestUsers.payVip(TestBackend.start());
    }

    /** Publishes as the logged-in user, bypassing the form, and answers the new appointment's id. */
    public static String publish(String address, double latitude, double longitude, String obj) {
        Map<String, String> params = new HashMap<>();
        // The date is tomorrow at 20:00, so the appointment always lies in the future.
        params.put("city_id", "2");
        params.put("longitude", Double.toString(longitude));
        params.put("latitude", Double.toString(latitude));
        params.put("appointment_address", address);
        params.put("appointment_date", tomorrow());
        params.put("appointment_time", "20:00");
        params.put("appointment_obj", obj);
        params.put("appointment_message", "一起吃饭吧");
        // blockingFirst waits on the calling thread; no looper has to run.
        TestUsers.ok(ApiService.getApi().createAppointment(params).blockingFirst());
        // The new id is taken as the first published appointment, which relies on the list coming
        // newest first.
        return mine("1").get(0).getId();
    }

    /** The logged-in user's appointments of a type (1 published, 2 accepted), newest first. */
    public static List<AppointmentBean> mine(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        // Only the first 10 appointments of the type are returned.
        params.put("limit", "10");
        params.put("user_id", AMTApplication.getUserInfo().getUserId());
        params.put("type", type);
        return TestUsers.ok(ApiService.getApi().getMyAppointmentList(params).blockingFirst());
    }

    public static AppointmentBean detail(String appointmentId) {
        return TestUsers.ok(ApiService.getApi().getAppointmentDetail(appointmentId).blockingFirst());
    }

    /** Tomorrow as the date picker writes it. */
    public static String tomorrow() {
        Calendar day = Calendar.getInstance();
        // Adding a day rolls over month and year ends.
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Month and day are zero-padded, e.g. the 8th of the 3rd month reads "03月08日".
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.getTime());
    }
}
