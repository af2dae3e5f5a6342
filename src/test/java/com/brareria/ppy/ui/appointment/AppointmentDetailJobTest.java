/*
 * Drives the appointment detail screen under Robolectric against the test backend, logging in as
 * different users to act as publisher, taker or bystander. Each test publishes an appointment
 * through the API, opens AppointmentDetailActivity with its id and waits for the title to settle.
 * It then taps through buttons and dialogs and checks both the screen text and the server's status
 * read back with detail(id). Setup starts the backend before any login, and teardown closes every
 * screen. The helpers at the end read titles and texts and compare the shown countdown with the
 * clock.
 */
package com.brareria.ppy.ui.appointment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.ui.activity.AppointmentDetailActivity;
import com.brareria.ppy.ui.widget.PublicTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;

import static com.brareria.ppy.testing.AppointmentSteps.detail;
import static com.brareria.ppy.testing.AppointmentSteps.loginVip;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.publish;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.tomorrow;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static com.brareria.ppy.testing.AppointmentSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J15: the detail screen of an appointment and what each side can do there. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailJobTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void takerAcceptsSeesTheContactAndAppliesForBreach() throws Exception {
        // The publisher is kept so the last step can compare the appointment's owner with this
        // user's id.
        UserInfo a = loginVip("13915000001");
        // Sets a WeChat id on the publisher's profile with a multipart form, so the contact dialog
        // later has a value to show; blockingFirst waits for the server before publishing.
        ApiService.getApi().editData(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("wx", "wx_a_001").build()).blockingFirst();
        // The returned id is the key for opening the screen and for every detail(id) check below.
        String id = publish("静安寺东门", 31.2236, 121.4450, "女 18-60 异性恋");

        loginVip("13915000002");
        // Paying "6" gives 60 coins, as MineFragmentTest shows for the same amount, so after the
        // 50-coin breach fee the account is expected to hold 10.
        TestUsers.payCoins(TestBackend.start(), "6");
        AppointmentDetailActivity screen = openDetail(id);
        // The title only changes once the detail has loaded, so this wait guards every later read
        // of the screen.
        waitFor(() -> "等待应约".equals(title(screen)));
        assertEquals("接受约会", text(screen, R.id.opera_tv));
        // Before anyone accepts, the countdown targets 20:00 tomorrow; once accepted the screen
        // counts to 21:00 instead, as the top-up test checks.
        assertCountdown(screen, 20);

        // Accepting changes the title, shows a dialog and moves the server's status from 0 to 1,
        // all checked below.
        tap(screen.findViewById(R.id.opera_tv));
        waitFor(() -> "等待签到".equals(title(screen)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, detail(id).getStatus());
        assertEquals("等待赴约签到", text(screen, R.id.appointment_status));
        assertEquals("约会签到", text(screen, R.id.opera_tv));
        assertEquals("申请违约", ((PublicTitle) screen.findViewById(R.id.public_title_fl)).getRightTv().getText().toString());

        // The contact dialog shows the WeChat id set at the start and the publisher's login phone.
        tap(screen.findViewById(R.id.contact_icon));
        Dialog contact = ShadowDialog.getLatestDialog();
        assertEquals("wx_a_001", ((TextView) contact.findViewById(R.id.wx_content)).getText().toString());
        assertEquals("13915000001", ((TextView) contact.findViewById(R.id.phone_content)).getText().toString());
        // The dialog is closed before it is opened again, so the next getLatestDialog refers to
        // the new one.
        tap(contact.findViewById(R.id.btn));
        // copying the phone number puts it on the clipboard
        tap(screen.findViewById(R.id.contact_icon));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.phone_copy));
        // The copied number is read back from the application's ClipboardManager, the first item
        // of its primary clip.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13915000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn));

        tap(((PublicTitle) screen.findViewById(R.id.public_title_fl)).getRightTv());
        // withText is used both to check the notice naming the 50-coin fee and to find the button
        // to confirm.
        Dialog breach = ShadowDialog.getLatestDialog();
        withText(breach, "申请违约需要支付50个皮币，申请违约后，约会自动取消。");
        tap(withText(breach, "确定"));
        waitFor(() -> "您已申请违约，约会已取消".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "您申请违约,约会已违约".equals(text(screen, R.id.appointment_status)));
        assertEquals("约会已取消", title(screen));
        // After the breach the server's status is 7 and the taker's coins drop from 60 to 10.
        assertEquals(7, detail(id).getStatus());
        assertEquals(10, TestUsers.reload().getP_money());

        // one user at a time: the first leaves before the other logs in
        TestScreens.closeAll();
        // The publisher sees the same appointment from the other side, with a status text naming
        // the other party's breach.
        TestBackend.loginAs("13915000001");
        AppointmentDetailActivity mine = openDetail(id);
        waitFor(() -> "对方申请违约,约会已违约".equals(text(mine, R.id.appointment_status)));
        assertEquals(a.getUserId(), detail(id).getUser_id());
    }

    @Test
    public void publisherCancelsAnOpenAppointment() {
        // The publisher viewing an open appointment of their own gets a cancel button in the title
        // and no action button.
        loginVip("13915000003");
        String id = publish("徐家汇公园", 31.1952, 121.4370, "女 18-60 异性恋");
        AppointmentDetailActivity screen = openDetail(id);
        waitFor(() -> "取消约会".equals(((PublicTitle) screen.findViewById(R.id.public_title_fl)).getRightTv().getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.opera_tv).getVisibility());

        // Cancelling moves the server's status to 5 and turns the action button into "去约会".
        tap(((PublicTitle) screen.findViewById(R.id.public_title_fl)).getRightTv());
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm, "确定要取消约会?");
        tap(withText(confirm, "确定"));
        waitFor(() -> "约会已取消".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "您已取消约会".equals(text(screen, R.id.appointment_status)));
        assertEquals(5, detail(id).getStatus());
        assertEquals("去约会", text(screen, R.id.opera_tv));
    }

    @Test
    public void contactOfAnOpenAppointmentMeansAcceptingWhichNeedsVip() {
        // The publisher is a VIP, but the viewer logs in with plain loginAs, so accepting through
        // the contact icon is stopped by the VIP offer.
        loginVip("13915000009");
        String id = publish("陆家嘴绿地", 31.2397, 121.4998, "女 18-60 异性恋");

        TestBackend.loginAs("13915000010");
        AppointmentDetailActivity screen = openDetail(id);
        waitFor(() -> "等待应约".equals(title(screen)));
        tap(screen.findViewById(R.id.contact_icon));
        Dialog ask = ShadowDialog.getLatestDialog();
        withText(ask, "确定要查看TA的联系方式?");
        tap(withText(ask, "接受约会"));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertNotNull(vip.findViewById(R.id.open_vip_vp));
        // The offer leaves the appointment untaken, so its status is still 0 and a VIP user can
        // still take it next.
        assertEquals(0, detail(id).getStatus());
        // one user at a time: the first leaves before the other logs in
        TestScreens.closeAll();

        loginVip("13915000011");
        AppointmentDetailActivity member = openDetail(id);
        waitFor(() -> "等待应约".equals(title(member)));
        tap(member.findViewById(R.id.contact_icon));
        tap(withText(ShadowDialog.getLatestDialog(), "接受约会"));
        waitFor(() -> "等待签到".equals(title(member)));
        assertEquals(1, detail(id).getStatus());
    }

    @Test
    public void aThirdUserIsSentBackFromATakenAppointment() {
        loginVip("13915000004");
        String id = publish("中山公园", 31.2200, 121.4160, "女 18-60 异性恋");
        // The second user accepts through the API directly, so only the third user goes through
        // the screen.
        loginVip("13915000005");
        ApiService.getApi().acceptAppointment(Collections.singletonMap("appointment_id", id)).blockingFirst();

        TestBackend.loginAs("13915000006");
        AppointmentDetailActivity screen = openDetail(id);
        waitFor(() -> "手慢了,约会被其他人抢先了哦～".equals(ShadowToast.getTextOfLatestToast()));
        // The screen shows the toast and finishes itself rather than showing a taken appointment
        // to a third user.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void breachWithoutCoinsOpensTheTopUpList() throws Exception {
        loginVip("13915000007");
        String id = publish("世纪公园", 31.2160, 121.5450, "女 18-60 异性恋");
        // This taker is a VIP but pays no coins, so the breach fee cannot be covered.
        loginVip("13915000008");
        ApiService.getApi().acceptAppointment(Collections.singletonMap("appointment_id", id)).blockingFirst();
        AppointmentDetailActivity screen = openDetail(id);
        waitFor(() -> "等待签到".equals(title(screen)));
        // the sign-in deadline is an hour after the meeting time
        assertCountdown(screen, 21);

        tap(((PublicTitle) screen.findViewById(R.id.public_title_fl)).getRightTv());
        tap(withText(ShadowDialog.getLatestDialog(), "确定"));
        waitFor(() -> "皮币不足,请充值".equals(ShadowToast.getTextOfLatestToast()));
        // Without coins the confirm opens the coin list dialog instead of cancelling, and the
        // status stays at 1.
        Dialog topUp = ShadowDialog.getLatestDialog();
        assertTrue(topUp.isShowing());
        assertNotNull(topUp.findViewById(R.id.pi_bi_list_rl));
        assertEquals(1, detail(id).getStatus());
    }

    /**
     * The appointment id travels as the "appointment_id" extra of the intent that open starts the
     * screen with.
     */
    private static AppointmentDetailActivity openDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailActivity.class);
        intent.putExtra("appointment_id", id);
        return open(AppointmentDetailActivity.class, intent);
    }

    private static String title(AppointmentDetailActivity screen) {
        // The title is a TextView inside the custom title bar, found in two steps.
        return ((TextView) screen.findViewById(R.id.public_title_fl).findViewById(R.id.public_title_title)).getText().toString();
    }

    private static String text(AppointmentDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The countdown shows the time left until the given hour tomorrow. */
    private static void assertCountdown(AppointmentDetailActivity screen, int hour) throws Exception {
        // Waits until the countdown is visible and filled, since the text is set after loading.
        TextView time = screen.findViewById(R.id.time_tv);
        waitFor(() -> time.getVisibility() == View.VISIBLE && time.getText().length() > 0);
        Matcher m = Pattern.compile("剩余时间：(\\d{2}):(\\d{2}):(\\d{2})").matcher(time.getText());
        assertTrue(time.getText().toString(), m.matches());
        // Converts the shown time to seconds, for example "03:25:10" gives 3·3600 + 25·60 + 10 =
        // 12310.
        long shown = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
        // tomorrow() has to return the date in the form "yyyy年MM月dd日", because the hour and ":00"
        // are appended to it to match the pattern.
        Date end = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.CHINA).parse(tomorrow() + hour + ":00");
        long left = (end.getTime() - System.currentTimeMillis()) / 1000;
        // A two-minute margin covers the time between the screen computing its text and this
        // check.
        assertTrue(shown + " vs " + left, Math.abs(shown - left) < 120);
    }
}
