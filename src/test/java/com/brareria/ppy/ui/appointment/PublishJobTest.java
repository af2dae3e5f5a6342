/*
 * Exercises the publish form dialog opened from MainActivity's publish button, under Robolectric
 * with the geocoder shadow and the test backend. The first test fills every field through its
 * picker dialogs and sub-screens and publishes. It then checks the stored appointment through the
 * API and, for fields the app's bean lacks, through a raw HTTP request, and finally that a second
 * account sees it nearby. The other tests check that submit names the first missing field, refuses
 * a past time and offers VIP to a non-VIP account, and that an untouched date picker gives the
 * local date. The form's values are kept in PreferenceUtil under KEY_P_ keys, so tests preload
 * them there or set them between openings.
 */
package com.brareria.ppy.ui.appointment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.http.HttpClientHolder;
import com.brareria.ppy.testing.PlaceGeocoder;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.activity.MyAddressActivity;
import com.brareria.ppy.ui.activity.MyAppointmentMsgActivity;
import com.brareria.ppy.ui.widget.calendar.CalendarDay;
import com.brareria.ppy.util.PreferenceUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static com.brareria.ppy.testing.AppointmentSteps.fix;
import static com.brareria.ppy.testing.AppointmentSteps.grantLocation;
import static com.brareria.ppy.testing.AppointmentSteps.loginVip;
import static com.brareria.ppy.testing.AppointmentSteps.mine;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.openNext;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.tomorrow;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static com.brareria.ppy.testing.AppointmentSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J12: publishing an appointment through the form, its pickers, checks and gates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class PublishJobTest {

    @Before
    public void setUp() {
        // serverField below also calls start, to get the backend's base URL.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void publishedAppointmentIsListedForAnotherUser() throws Exception {
        // Registers a geocoder answer for this coordinate, so the location reported below resolves
        // to a place and the location report can bring back a city id.
        PlaceGeocoder.add(31.2304, 121.4737, "上海市", "黄浦区", "南京东路1号");
        loginVip("13912000001");
        // The saved address and the saved note give the place list and the note list one row each,
        // which the form's pickers then select.
        Map<String, String> address = new HashMap<>();
        address.put("address", "上海市黄浦区来福士广场");
        address.put("default", "1");
        address.put("longitude", "121.4759");
        address.put("latitude", "31.2335");
        ApiService.getApi().saveAddress(address).blockingFirst();
        Map<String, String> note = new HashMap<>();
        note.put("content", "周末一起看电影吧");
        note.put("default", "0");
        ApiService.getApi().addComment(note).blockingFirst();
        // Permission is granted before MainActivity opens, so the screen can ask for location.
        grantLocation();
        MainActivity main = open(MainActivity.class);
        fix(31.2304, 121.4737);
        // Waits until the location report has stored city id "2", which the published appointment
        // is later expected to carry.
        waitFor(() -> "2".equals(PreferenceUtil.get("KEY_CITY_ID", "0")));

        tap(main.findViewById(R.id.fabu_iv));
        // getLatestDialog gives the most recently shown dialog; each picker below opens its own,
        // so the form is held in a variable.
        Dialog form = ShadowDialog.getLatestDialog();

        tap(form.findViewById(R.id.publish_location_rl));
        MyAddressActivity places = openNext(main, MyAddressActivity.class);
        RecyclerView placeList = places.findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> placeList.getAdapter().getItemCount() == 1);
        // Tapping the row hands the address back to the form, as the location assertion below
        // checks.
        tap(placeList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl));

        tap(form.findViewById(R.id.publish_date_rl));
        Dialog date = ShadowDialog.getLatestDialog();
        // dayCell searches the date dialog for the cell tagged with tomorrow's date; on a month's
        // last day, such as the 31st, tomorrow falls in the next month, so ">" pages forward once
        // and the search repeats.
        TextView day = dayCell(date.getWindow().getDecorView(), tomorrow());
        if (day == null) {
            tap(withText(date, ">"));
            day = dayCell(date.getWindow().getDecorView(), tomorrow());
        }
        tap(day);
        // btn confirms the picked date.
        tap(date.findViewById(R.id.btn));

        tap(form.findViewById(R.id.publish_time_rl));
        // Confirming the time picker untouched gives 00:00, as the form check below expects.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn));

        tap(form.findViewById(R.id.publish_user_rl));
        Dialog filter = ShadowDialog.getLatestDialog();
        // Women plus the different-sex orientation, with the default age range, reads
        // "女、18-60、异性恋" on the form, while the server stores it space-separated, as checked after
        // publishing.
        tap(filter.findViewById(R.id.woman_rl));
        tap(filter.findViewById(R.id.dif_sex_oritention));
        tap(filter.findViewById(R.id.filter_tv));

        tap(form.findViewById(R.id.publish_msg_rl));
        MyAppointmentMsgActivity notes = openNext(main, MyAppointmentMsgActivity.class);
        RecyclerView noteList = notes.findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> noteList.getAdapter().getItemCount() == 1);
        tap(noteList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl));

        assertEquals("上海市黄浦区来福士广场", text(form, R.id.publish_location_content_tv));
        assertEquals(tomorrow(), text(form, R.id.publish_date_content_tv));
        assertEquals("00:00", text(form, R.id.publish_time_content_tv));
        assertEquals("女、18-60、异性恋", text(form, R.id.publish_user_content_tv));
        assertEquals("周末一起看电影吧", text(form, R.id.publish_msg_content_tv));

        tap(form.findViewById(R.id.publish_a_tv));
        waitFor(() -> "约会发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The first entry of mine("1") is taken as the appointment just published, since this
        // account published nothing else.
        AppointmentBean published = mine("1").get(0);
        assertEquals("上海市黄浦区来福士广场", published.getAppointment_address());
        // 121.4759 is the saved address's longitude, not the reported location's 121.4737, so the
        // appointment takes the chosen place's coordinates.
        assertEquals(121.4759, published.getLongitude(), 1e-9);
        assertEquals("女 18-60 异性恋", serverField(published.getId(), "appointment_obj"));
        // the city id the location report brought back goes with the appointment
        assertEquals("2", serverField(published.getId(), "city_id"));

        // The second account asks for up to 100 nearby appointments; the published id only has to
        // appear somewhere among them.
        TestBackend.loginAs("13912000002");
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "100");
        List<AppointmentBean> home = ApiService.getApi().getNearbyAppointments(page).blockingFirst().getData();
        boolean listed = false;
        for (AppointmentBean bean : home) {
            // |= keeps listed true once any bean matches; the loop never stops early.
            listed |= bean.getId().equals(published.getId());
        }
        assertTrue(listed);
    }

    @Test
    public void formChecksEachFieldInOrderAndRefusesAPastTime() {
        loginVip("13912000003");
        MainActivity main = open(MainActivity.class);
        // Parallel arrays: values[i] is stored under keys[i] only after hints[i] has been seen, so
        // at step i the first i fields are filled and the form must name field i; at i = 2,
        // location and date are set and the hint asks for the meeting time.
        String[] keys = {"KEY_P_LOCATION", "KEY_P_DATE", "KEY_P_TIME", "KEY_P_USER", "KEY_P_MSG"};
        String[] values = {"上海市黄浦区来福士广场", today(), "00:00", "女、18-60、异性恋", "一起吃饭吧"};
        String[] hints = {"请选择约会地点", "请选择约会日期", "请选择约会见面时间", "请选择约会对象", "说点动人的情话"};
        for (int i = 0; i < keys.length; i++) {
            tap(main.findViewById(R.id.fabu_iv));
            Dialog form = ShadowDialog.getLatestDialog();
            // Submits with at least one field still empty.
            tap(form.findViewById(R.id.publish_a_tv));
            assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
            // the form stays open to be completed
            assertTrue(form.isShowing());
            tap(form.findViewById(R.id.close_iv));
            // the saved form is what the next one opens with
            PreferenceUtil.put(keys[i], values[i]);
        }
        // today at 00:00 has passed
        tap(main.findViewById(R.id.fabu_iv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.publish_a_tv));
        assertEquals("不能选择过去的时间", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // The refused submit must leave the server with no appointment for this account.
        assertTrue(mine("1").isEmpty());
    }

    @Test
    public void nonVipIsOfferedVipInsteadOfPublishing() {
        // loginAs rather than loginVip leaves this account without VIP; all five fields are
        // preloaded so the submit gets past the field checks to the VIP gate.
        TestBackend.loginAs("13912000004");
        PreferenceUtil.put("KEY_P_LOCATION", "上海市黄浦区来福士广场");
        PreferenceUtil.put("KEY_P_DATE", tomorrow());
        PreferenceUtil.put("KEY_P_TIME", "20:00");
        PreferenceUtil.put("KEY_P_USER", "女、18-60、异性恋");
        PreferenceUtil.put("KEY_P_MSG", "一起吃饭吧");
        MainActivity main = open(MainActivity.class);

        tap(main.findViewById(R.id.fabu_iv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.publish_a_tv));

        // Instead of a publish, the latest dialog is the VIP offer, recognised by its open_vip_vp
        // view.
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertNotNull(vip.findViewById(R.id.open_vip_vp));
        waitFor(() -> true);
        assertTrue(mine("1").isEmpty());
    }

    @Test
    public void dateLeftUnpickedIsTodayWhereTheUserIs() {
        // The default zone is global to the JVM, so it is saved here and restored in finally to
        // keep it from reaching later tests.
        TimeZone zone = TimeZone.getDefault();
        // a zone whose date is not Greenwich's at this hour
        int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // At 09:00 GMT, GMT-12:00 is at 21:00 of the previous day; at 15:00 GMT, GMT+14:00 is at
        // 05:00 of the next day; either way a picker defaulting to Greenwich's date would fail the
        // check.
        TimeZone.setDefault(TimeZone.getTimeZone(hour < 12 ? "GMT-12:00" : "GMT+14:00"));
        try {
            loginVip("13912000005");
            MainActivity main = open(MainActivity.class);
            tap(main.findViewById(R.id.fabu_iv));
            Dialog form = ShadowDialog.getLatestDialog();
            tap(form.findViewById(R.id.publish_date_rl));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn));
            // today() formats with the default zone, here the shifted one, so it gives the user's
            // local date.
            assertEquals(today(), text(form, R.id.publish_date_content_tv));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * SimpleDateFormat uses the default time zone, so the result follows any TimeZone.setDefault
     * in effect.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView tagged with a CalendarDay whose toString equals date; null
     * when none matches, which the caller takes as the cue to page to the next month.
     */
    private static TextView dayCell(View view, String date) {
        if (view instanceof TextView && view.getTag() instanceof CalendarDay && date.equals(view.getTag().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = dayCell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field of the appointment as the server keeps it (the app's bean has no city id). */
    private static String serverField(String appointmentId, String field) throws Exception {
        // Posts the id as a form field straight to the backend's appointmentDetails path, outside
        // the app's API layer, so the whole server record can be read.
        Request request = new Request.Builder()
                .url(TestBackend.start().getBaseUrl() + "appointmentDetails")
                .post(new FormBody.Builder().add("appointment_id", appointmentId).build())
                .build();
        // try-with-resources closes the response; a missing data or field node gives an empty
        // string from asText, so the assertion fails instead of throwing.
        try (Response response = HttpClientHolder.getInstance().getClient().newCall(request).execute()) {
            JsonNode body = new ObjectMapper().readTree(response.body().string());
            return body.path("data").path(field).asText();
        }
    }
}
