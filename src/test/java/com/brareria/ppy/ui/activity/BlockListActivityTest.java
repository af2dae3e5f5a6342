/*
 * Tests the block list with three signed-up users: signUp logs each one in, so the last one is the
 * logged-in user who blocks the first two from their profile pages. The first test unblocks both
 * rows at once and checks that the server keeps the list empty. The second unblocks one row and
 * then taps remove with nothing selected. TestBackend.start only creates the server once, so
 * accounts outlive a test, and each test uses its own phone numbers.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: blocking users and taking them off the block list reached from the settings. */
@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void blockedUsersAreListedUntilSeveralAreUnblockedAtOnce() {
        UserInfo her = TestUsers.signUp("13860000001", "小兰", 2, "1995-05-01");
        UserInfo other = TestUsers.signUp("13860000002", "小美", 2, "1996-06-01");
        // This last sign-up leaves this user logged in, so every following call acts as them.
        TestUsers.signUp("13860000003", "阿明", 1, "1990-01-01");
        block(her);
        assertEquals("已拉黑", ShadowToast.getTextOfLatestToast());
        block(other);

        SettingActivity settings = TestScreens.open(SettingActivity.class, null);
        settings.findViewById(R.id.setting_block_tv).performClick();
        final BlockListActivity list = TestScreens.open(BlockListActivity.class,
                shadowOf(settings).getNextStartedActivity());
        // Waits until both the data and the laid-out rows number 2, so getChildAt(0) and (1) are
        // real rows.
        RecyclerView rows = rows(list, 2);
        // The user blocked last comes first: 小美 was blocked after 小兰.
        assertEquals("小美", ((TextView) rows.getChildAt(0).findViewById(R.id.item_block_nickname)).getText().toString());
        assertEquals("小兰", ((TextView) rows.getChildAt(1).findViewById(R.id.item_block_nickname)).getText().toString());
        // Tapping each row selects it; both are selected before one unblock request.
        rows.getChildAt(0).findViewById(R.id.item_block_rl).performClick();
        rows.getChildAt(1).findViewById(R.id.item_block_rl).performClick();
        unblockSelected(list);
        // The empty view appears only once the list has been reloaded with no rows.
        TestBackend.waitFor(() -> list.findViewById(R.id.public_empty_view).getVisibility() == View.VISIBLE);

        // The server agrees: a new visit to the list finds it empty.
        final BlockListActivity again = TestScreens.open(BlockListActivity.class, null);
        // A fresh screen loads the list from the server again, so this checks the stored state and
        // not the first screen's local data.
        TestBackend.waitFor(() -> again.findViewById(R.id.public_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void removingWithNothingSelectedAsksToSelect() throws InterruptedException {
        UserInfo her = TestUsers.signUp("13860000004", "小红", 2, "1995-05-01");
        UserInfo other = TestUsers.signUp("13860000005", "小青", 2, "1996-06-01");
        TestUsers.signUp("13860000006", "阿强", 1, "1990-01-01");
        block(her);
        block(other);
        BlockListActivity list = TestScreens.open(BlockListActivity.class, null);
        // Row 0 is 小青, blocked last, so 小红 is expected to remain.
        rows(list, 2).getChildAt(0).findViewById(R.id.item_block_rl).performClick();
        unblockSelected(list);
        // One row left means the unblock answered and the list was reloaded.
        TestBackend.waitFor(() -> list.dataList.size() == 1);

        // The remove button stays on after an unblock while nothing is selected.
        Thread.sleep(1100); // the button takes one tap a second
        assertTrue(list.titleBar.getRightTv().isEnabled());
        list.titleBar.getRightTv().performClick();
        // With no row selected the remove button shows the hint toast instead of a confirm dialog,
        // and the remaining row stays.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.block_remove_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("小红", list.dataList.get(0).getNickName());
    }

    /** Blocks the user from their profile's share sheet, as "拉黑" and confirm. */
    private static void block(UserInfo user) {
        final UserDetailActivity profile = TestScreens.open(UserDetailActivity.class,
                new Intent().putExtra("user_id", user.getUserId()));
        // A non-empty nickname shows the profile has loaded from the server before its menu is
        // used.
        TestBackend.waitFor(() -> profile.nicknameTv.getText().length() > 0);
        profile.findViewById(R.id.more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.black_rl).performClick();
        // Runs the queued main-looper work so the confirm dialog exists before it is looked up as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The profile finishing means the block was confirmed; destroying it at once unregisters
        // it from the RxBus before the next profile opens.
        TestBackend.waitFor(profile::isFinishing);
        TestScreens.destroyFinished();
    }

    private static void unblockSelected(BlockListActivity list) {
        list.titleBar.getRightTv().performClick();
        // Idles the main looper so the confirm dialog is shown before its sure button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    private static RecyclerView rows(final BlockListActivity list, int count) {
        final RecyclerView rows = list.swipeRecyclerView.getRecyclerView();
        // dataList is null until the first answer arrives, so it is checked before its size.
        TestBackend.waitFor(() -> list.dataList != null && list.dataList.size() == count && rows.getChildCount() == count);
        return rows;
    }
}
