/*
 * Covers sending a private letter. The recipient's profile opens the send screen, and the letter
 * text is written on the template screens and picked back. Paying coins then sends it, after which
 * the received list is read through ApiService as the recipient. A second test checks the toast
 * for a missing text, the top-up list shown when coins run short, and that nothing reaches the
 * recipient. Started activities are opened by hand from the intents Robolectric records, and the
 * main looper is idled where posted work must run before the next check.
 */
package com.brareria.ppy.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.bean.MsgBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: writing a private letter from a profile, with a saved letter text, paid with coins. */
@RunWith(RobolectricTestRunner.class)
public class SendPrivateMsgActivityTest {

    /**
     * Assigned again before every test; payCoins needs it.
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
    public void letterWithSavedTextAndContactsReachesTheRecipient() {
        // The recipient. The sender is the user signed up next, whose nickname later appears on
        // the received letter.
        UserInfo her = TestUsers.signUp("13830000001", "小兰", 2, "1995-05-01");
        TestUsers.signUp("13830000002", "阿明", 1, "1990-01-01");
        // Tops up the sender; the pay dialog then reads 60 remaining.
        TestUsers.payCoins(server, "6");

        final UserDetailActivity profile = TestScreens.open(UserDetailActivity.class,
                new Intent().putExtra("user_id", her.getUserId()));
        // The profile loads from the server after the screen opens, so the test waits for the
        // nickname.
        TestBackend.waitFor(() -> profile.nicknameTv.getText().length() > 0);
        profile.findViewById(R.id.bottom_tv).performClick();
        // Robolectric only records the start, so the send screen is opened from the recorded
        // intent.
        SendPrivateMsgActivity send = TestScreens.open(SendPrivateMsgActivity.class,
                shadowOf(profile).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.wx_et)).setText("aming_wx");

        // The letter text is written and saved on the template screens, then picked.
        send.findViewById(R.id.msg_rl).performClick();
        final MyPrivateMsgActivity texts = TestScreens.open(MyPrivateMsgActivity.class,
                shadowOf(send).getNextStartedActivity());
        // Lets the list screen's posted setup run before its title bar is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        texts.titleBar.getRightTv().performClick();
        EditPrivateMsgActivity edit = TestScreens.open(EditPrivateMsgActivity.class,
                shadowOf(texts).getNextStartedActivity());
        edit.contentEt.setText("周末一起去看展吗?");
        edit.titleBar.getRightTv().performClick();
        // The editor finishes after saving, and the test waits for that before using the list.
        TestBackend.waitFor(edit::isFinishing);
        final RecyclerView rows = texts.recyclerView.getRecyclerView();
        // The saved text appears as the single row of the list.
        TestBackend.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a row closes the list screen and fills the send screen's text.
        assertTrue(texts.isFinishing());
        assertEquals("周末一起去看展吗?", ((TextView) send.findViewById(R.id.msg_content)).getText().toString());

        // Sending asks to spend the coins; paying sends it.
        send.findViewById(R.id.send_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The balance before paying.
        assertEquals("皮币剩余 60个", ((TextView) pay.findViewById(R.id.num_tv)).getText().toString());
        pay.findViewById(R.id.pay_tv).performClick();
        // The pay dialog is replaced by one with a title once the server answers.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        // The balance falls from 60 to 40, so this letter costs 20 coins.
        assertEquals(40, TestUsers.reload().getP_money());

        // Reads the inbox as the recipient.
        TestBackend.loginAs("13830000001");
        List<MsgBean> received = received();
        assertEquals(1, received.size());
        assertEquals("阿明", received.get(0).getNickname());
        // A new letter arrives unread.
        assertEquals(0, received.get(0).getIs_read());
    }

    @Test
    public void noTextShowsTheHintAndTooFewCoinsOpenTheTopUpList() {
        UserInfo her = TestUsers.signUp("13830000003", "小美", 2, "1996-06-01");
        TestUsers.signUp("13830000004", "阿强", 1, "1991-01-01");
        // Opened directly with the recipient's id and an empty head image address.
        SendPrivateMsgActivity send = TestScreens.open(SendPrivateMsgActivity.class, new Intent()
                .putExtra("user_id", her.getUserId()).putExtra("headUrl", ""));
        ((EditText) send.findViewById(R.id.wx_et)).setText("aqiang_wx");

        send.findViewById(R.id.send_tv).performClick();
        assertEquals("请填写私信内容", ShadowToast.getTextOfLatestToast());
        // With no text, sending stops at the toast and no pay dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        AppointmentMsgBean text = new AppointmentMsgBean();
        text.setContent("你好");
        // Posts a letter text on RxBus under code 51; the pay dialog appearing below shows the
        // send screen takes it as the picked text.
        RxBus.getDefault().post(51, text);
        // Bus delivery runs on the main looper, so it is idled for a second before sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send.findViewById(R.id.send_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This sender has no coins, so paying is refused.
        assertEquals("皮币不足,请充值", ShadowToast.getTextOfLatestToast());
        // The latest dialog is now the top-up list.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pi_bi_list_rl));

        TestBackend.loginAs("13830000003");
        // The refused payment means no letter reached the recipient.
        assertTrue(received().isEmpty());
    }

    /**
     * Asks for the first page of up to ten letters, blocking until the answer arrives;
     * TestUsers.ok turns that answer into the list.
     */
    private static List<MsgBean> received() {
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "10");
        return TestUsers.ok(ApiService.getApi().getReceivedLetterList(page).blockingFirst());
    }
}
