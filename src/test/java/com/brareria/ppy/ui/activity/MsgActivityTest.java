/*
 * Drives the letters journey against a backend started for each test. One user sends a letter with
 * phone, QQ and WeChat contacts. The recipient sees the unread badge on the home screen, is
 * offered VIP before she may open it, and then reads the letter and copies its contacts.
 * Afterwards the letter shows as read and the sender finds it among his sent letters. Every check
 * on server-filled UI waits through TestBackend.waitFor, because lists and texts fill
 * asynchronously.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.ui.appointment.MsgListFragment;
import com.brareria.ppy.ui.appointment.SendMsgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J21: reading private letters, received and sent, with the unread count and contacts. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    /**
     * The backend started in setUp; the test uses it to pay coins and VIP on the server.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Coarse location is granted on the shadow application before any screen opens, so screens
        // that check it find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Closes every screen opened through TestScreens, so no screen is carried into the next
        // test.
        TestScreens.closeAll();
    }

    @Test
    public void readingAnUnreadLetterNeedsVipShowsContactsAndMarksItRead() {
        UserInfo her = TestUsers.signUp("13840000001", "小兰", 2, "1995-05-01");
        TestUsers.signUp("13840000002", "阿明", 1, "1990-01-01");
        // Coins are paid on the server before the letter goes out. The letter carries the
        // recipient's id and three contacts that the detail screen must show later.
        TestUsers.payCoins(server, "6");
        Map<String, String> letter = new HashMap<>();
        letter.put("user_id", her.getUserId());
        letter.put("content", "周末一起去看展吗?");
        letter.put("phone", "13840000002");
        letter.put("qq", "12345678");
        letter.put("wx", "aming_wx");
        // sendLetter is awaited with blockingFirst, so the letter exists on the server before the
        // recipient logs in.
        TestUsers.ok(ApiService.getApi().sendLetter(letter).blockingFirst());

        // She sees one unread letter on the home page and opens the letters from there.
        TestBackend.loginAs("13840000001");
        MainActivity home = TestScreens.open(MainActivity.class, null);
        final TextView unread = home.findViewById(R.id.home_news_red_tv);
        // The badge appears only after the home screen's unread query returns. The test therefore
        // waits for it to become visible before reading the count, which is 1 for the single
        // letter.
        TestBackend.waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
        home.findViewById(R.id.home_news_iv).performClick();
        // The intent the home screen tried to start is replayed through TestScreens.open; this is
        // how these tests follow a tap's navigation.
        MsgActivity letters = TestScreens.open(MsgActivity.class, shadowOf(home).getNextStartedActivity());
        View row = firstRow(letters, MsgListFragment.class);
        assertEquals("阿明", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("未读", ((TextView) row.findViewById(R.id.read_status)).getText().toString());

        // Without VIP an unread letter opens the VIP offer; with it the letter.
        row.findViewById(R.id.msg_rl).performClick();
        // No activity was started: without VIP, the tap yields only the VIP offer dialog checked
        // on the next line.
        assertNull(shadowOf(letters).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buy_vip_buy_tv));
        TestUsers.payVip(server);
        // After VIP is paid, the main looper is advanced one simulated second, so queued work runs
        // before the row is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.msg_rl).performClick();
        final MsgDetailActivity detail = TestScreens.open(MsgDetailActivity.class,
                shadowOf(letters).getNextStartedActivity());
        // The detail screen fills from a server call. The test waits for msgText to be non-empty,
        // then compares all five fields with what was sent.
        TestBackend.waitFor(() -> detail.msgText.getText().length() > 0);
        assertEquals("周末一起去看展吗?", detail.msgText.getText().toString());
        assertEquals("aming_wx", detail.wxText.getText().toString());
        assertEquals("12345678", detail.qqText.getText().toString());
        assertEquals("13840000002", detail.phoneText.getText().toString());
        assertEquals("阿明", detail.nameText.getText().toString());

        // Copying the WeChat id keeps it and offers to open WeChat, which is not installed here.
        detail.findViewById(R.id.wx_copy).performClick();
        Dialog copied = ShadowDialog.getLatestDialog();
        assertEquals("打开微信", ((TextView) copied.findViewById(R.id.btn)).getText().toString());
        // After the copy tap, the clipboard's first item holds the WeChat id. The dialog's button
        // then gives the install hint toast, because no WeChat package is installed in this test.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("aming_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        copied.findViewById(R.id.btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());

        // Read now: the list says so and the home page counts no unread letter.
        MsgActivity again = TestScreens.open(MsgActivity.class, null);
        assertEquals("已读", ((TextView) firstRow(again, MsgListFragment.class).findViewById(R.id.read_status)).getText().toString());
        MainActivity back = TestScreens.open(MainActivity.class, null);
        // The wait is for GONE, not just hidden: with nothing unread, the badge is removed from
        // the layout.
        TestBackend.waitFor(() -> back.findViewById(R.id.home_news_red_tv).getVisibility() == View.GONE);

        // He finds it among his sent letters.
        TestBackend.loginAs("13840000002");
        // With the sender logged in, tapping send_msg switches to the sent tab, whose first row
        // names the recipient.
        MsgActivity his = TestScreens.open(MsgActivity.class, null);
        his.findViewById(R.id.send_msg).performClick();
        assertEquals("小兰", ((TextView) firstRow(his, SendMsgFragment.class).findViewById(R.id.name_tv)).getText().toString());
    }

    /** The first row of the tab's letter list, once loaded. */
    private static View firstRow(MsgActivity letters, Class<? extends Fragment> tab) {
        // Scans every fragment and keeps the last one of the requested class, because the letters
        // screen hosts both the received list and the sent list.
        Fragment fragment = null;
        for (Fragment f : letters.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) fragment = f;
        }
        final RecyclerView rows = fragment.getView().findViewById(R.id.public_recyclerview_rv);
        // Rows are bound only after the list loads, so the method waits for a child before
        // returning the first one.
        TestBackend.waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }
}
