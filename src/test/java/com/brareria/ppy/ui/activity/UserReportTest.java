/*
 * Two cases for reporting a user. The first walks from a profile's more menu through the report
 * entry, the kinds screen and the reason form. It picks the second reason, ticks block and
 * submits. It then checks that the form and the kinds screen both finish, that the result screen
 * starts, and that the server holds the report while the block list contains her. The second case
 * opens the form directly and submits with no reason, expecting the selection hint and no report.
 * Each screen is opened from the intent its predecessor recorded as started.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.Block;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: reporting a user from the profile's share sheet, blocking them too. */
@RunWith(RobolectricTestRunner.class)
public class UserReportTest {

    /**
     * Queried for the reports filed against a user.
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
    public void reportWithBlockReachesTheDeskAndTheBlockList() {
        final UserInfo her = TestUsers.signUp("13850000001", "小兰", 2, "1995-05-01");
        TestUsers.signUp("13850000002", "阿明", 1, "1990-01-01");
        final UserDetailActivity profile = TestScreens.open(UserDetailActivity.class,
                new Intent().putExtra("user_id", her.getUserId()));
        TestBackend.waitFor(() -> profile.nicknameTv.getText().length() > 0);

        // The more button opens a dialog whose jubao_rl entry starts the report screen; that start
        // is recorded only after the looper idles.
        profile.findViewById(R.id.more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jubao_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserReportActivity kinds = TestScreens.open(UserReportActivity.class,
                shadowOf(profile).getNextStartedActivity());
        kinds.findViewById(R.id.activity_user_report_title1).performClick();
        final UserReportContentActivity form = TestScreens.open(UserReportContentActivity.class,
                shadowOf(kinds).getNextStartedActivity());
        RecyclerView reasons = form.findViewById(R.id.public_recyclerview_rv);
        // getChildAt(1) taps the second laid-out reason row; the stored report text asserted below
        // depends on that row.
        reasons.getChildAt(1).findViewById(R.id.item_report).performClick();
        form.findViewById(R.id.block_iv).performClick();
        form.findViewById(R.id.btn).performClick();

        // Both the form and the kinds screen finishing shows that submitting closes the whole
        // report flow, not just the form.
        TestBackend.waitFor(form::isFinishing);
        assertEquals(ReportResultActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(kinds.isFinishing());
        // The report and the block are awaited together, since either may reach the server after
        // the form has finished.
        TestBackend.waitFor(() -> !server.reportsAgainst(her.getUserId()).isEmpty() && blockedIds().contains(her.getUserId()));
        // A single submission stores one entry, holding the kind and the reason joined by ': '.
        assertEquals(Collections.singletonList("个人资料: 虚假照片或资料"), server.reportsAgainst(her.getUserId()));
    }

    @Test
    public void submittingWithoutAReasonAsksForOne() {
        UserInfo her = TestUsers.signUp("13850000003", "小美", 2, "1996-06-01");
        TestUsers.signUp("13850000004", "阿强", 1, "1991-01-01");
        UserReportContentActivity form = TestScreens.open(UserReportContentActivity.class, new Intent()
                .putExtra("user_id", her.getUserId()).putExtra("type", 2));
        form.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is the report_sel_hint string, nothing is started, and the server has no
        // report, so the check happens before any request.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_sel_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(server.reportsAgainst(her.getUserId()).isEmpty());
    }

    /**
     * Fetches the first page of at most 10 blocked entries for the current user and collects their
     * user ids; a block listed past that page would not be found.
     */
    private static Set<String> blockedIds() {
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "10");
        List<Block> list = TestUsers.ok(ApiService.getApi().getBlacklist(page).blockingFirst());
        Set<String> ids = new HashSet<>();
        for (Block b : list) ids.add(b.getUserId());
        return ids;
    }
}
