/*
 * Runs like flows between users on one backend, started fresh before each test. A profile visit
 * and a like show on the liker's list. A VIP user sees the liker among who likes her and who
 * viewed her, and can like back so the like becomes mutual. Users without VIP get the VIP offer
 * dialog instead of those lists. Two taps made before either answer arrives must both take effect.
 * openList, row and name read the list screens' data and rows, so each call waits for the expected
 * number of entries before rows are read.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J19: who I like, who likes me and who viewed me, across two users. */
@RunWith(RobolectricTestRunner.class)
public class LikeListsTest {

    /**
     * Set before each test; the VIP payments go through it.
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
    public void aVisitAndALikeShowInBothUsersLists() {
        // The steps below act as whichever user was signed up last, so she pays for VIP before he
        // signs up.
        UserInfo her = TestUsers.signUp("13820000001", "小兰", 2, "1995-05-01");
        TestUsers.payVip(server);
        TestUsers.signUp("13820000002", "阿明", 1, "1990-01-01");

        // He visits her profile and likes her.
        final UserDetailActivity profile = TestScreens.open(UserDetailActivity.class,
                new Intent().putExtra("user_id", her.getUserId()));
        // The like button's text is loaded with the profile; tapping before it reads "喜欢TA" would
        // act on a profile that is not loaded yet.
        TestBackend.waitFor(() -> "喜欢TA".equals(profile.likeStatusTv.getText().toString()));
        profile.likeStatusTv.performClick();
        TestBackend.waitFor(() -> "已喜欢".equals(profile.likeStatusTv.getText().toString()));
        MyLikeActivity myLikes = openList(MyLikeActivity.class, 1);
        assertEquals("小兰", name(myLikes, 0));

        // She (VIP) finds him among who likes her and who viewed her, and likes him back.
        TestBackend.loginAs("13820000001");
        MainActivity main = openMine();
        main.findViewById(R.id.like_me_tv).performClick();
        // The click only records the started intent, so the list is opened separately below with
        // no extras.
        Intent likeMe = shadowOf(main).getNextStartedActivity();
        assertEquals(LikeMeActivity.class.getName(), likeMe.getComponent().getClassName());
        LikeMeActivity likers = openList(LikeMeActivity.class, 1);
        assertEquals("阿明", name(likers, 0));
        assertEquals(0, likers.dataList.get(0).getIs_mutual_love());
        tap(row(likers, 0).findViewById(R.id.like_status));
        // Liking back from this list flips the row's mutual flag from 0 to 1 in place.
        TestBackend.waitFor(() -> likers.dataList.get(0).getIs_mutual_love() == 1);

        main.findViewById(R.id.see_me_tv).performClick();
        assertEquals(SeeMeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SeeMeActivity visitors = openList(SeeMeActivity.class, 1);
        assertEquals("阿明", name(visitors, 0));

        // Back as him: the like is mutual now; unliking takes her off his list.
        TestBackend.loginAs("13820000002");
        MyLikeActivity again = openList(MyLikeActivity.class, 1);
        assertEquals(1, again.dataList.get(0).getIs_mutual_love());
        tap(row(again, 0).findViewById(R.id.like_status));
        // Unliking removes the row from the list's data, and reopening shows the empty view, so
        // the removal reached the server.
        TestBackend.waitFor(() -> again.dataList.isEmpty());
        openList(MyLikeActivity.class, 0);
    }

    @Test
    public void withoutVipWhoLikesMeAndWhoViewedMeOpenTheVipOffer() {
        TestUsers.signUp("13820000003", "小美", 2, "1996-06-01");
        MainActivity main = openMine();
        // Each id is tapped in turn: no activity starts and the VIP offer dialog shows instead. It
        // is dismissed so the next tap's dialog is the latest one.
        for (int id : new int[]{R.id.like_me_tv, R.id.see_me_tv}) {
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buy_vip_buy_tv));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void twoUnlikesBeforeTheAnswersTakeBothOff() {
        UserInfo first = TestUsers.signUp("13820000004", "小红", 2, "1995-05-02");
        UserInfo second = TestUsers.signUp("13820000005", "小青", 2, "1995-05-03");
        TestUsers.signUp("13820000006", "阿强", 1, "1990-01-02");
        // The likes are set through the API directly, so the list opens with two rows.
        TestUsers.ok(ApiService.getApi().changeLike(first.getUserId()).blockingFirst());
        TestUsers.ok(ApiService.getApi().changeLike(second.getUserId()).blockingFirst());
        MyLikeActivity myLikes = openList(MyLikeActivity.class, 2);
        // Both taps are made before either answer arrives; both rows must still end up removed.
        row(myLikes, 0).findViewById(R.id.like_status).performClick();
        row(myLikes, 1).findViewById(R.id.like_status).performClick();
        TestBackend.waitFor(() -> myLikes.dataList.isEmpty());
    }

    @Test
    public void twoLikesBackBeforeTheAnswersMarkBothMutual() {
        UserInfo her = TestUsers.signUp("13820000007", "小紫", 2, "1995-05-04");
        TestUsers.payVip(server);
        for (String phone : new String[]{"13820000008", "13820000009"}) {
            // substring(10) takes the last digit of the 11-digit phone, e.g. "13820000008" gives
            // the name "阿8".
            TestUsers.signUp(phone, "阿" + phone.substring(10), 1, "1990-01-04");
            TestUsers.ok(ApiService.getApi().changeLike(her.getUserId()).blockingFirst());
        }
        TestBackend.loginAs("13820000007");
        LikeMeActivity likers = openList(LikeMeActivity.class, 2);
        row(likers, 0).findViewById(R.id.like_status).performClick();
        row(likers, 1).findViewById(R.id.like_status).performClick();
        // Both rows must become mutual, even though the second tap came before the first answer.
        TestBackend.waitFor(() -> likers.dataList.get(0).getIs_mutual_love() == 1 && likers.dataList.get(1).getIs_mutual_love() == 1);
    }

    /** The "mine" tab of the main screen, with location allowed so no permission prompt opens. */
    private static MainActivity openMine() {
        MainActivity main = ProfileSteps.openMine();
        // Runs pending main-thread work so the tab's views are ready before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens a list screen and waits for its first page (count 0: for the empty view). */
    private static <T extends BaseListActivity<?>> T openList(Class<T> type, int count) {
        // The screen is opened with no extras; list screens load their first page on their own.
        final T list = TestScreens.open(type, null);
        if (count == 0) {
            // Count 0 waits for the empty view inside the list widget instead of rows.
            TestBackend.waitFor(() -> list.swipeRecyclerView.findViewById(R.id.public_empty_view).getVisibility() == View.VISIBLE);
        } else {
            // The null check covers the time before the first page arrives; rows must also be laid
            // out, since row() reads laid-out children.
            TestBackend.waitFor(() -> list.dataList != null && list.dataList.size() == count
                    && list.swipeRecyclerView.getRecyclerView().getChildCount() >= count);
        }
        return list;
    }

    private static View row(BaseListActivity<?> list, int index) {
        RecyclerView rv = list.swipeRecyclerView.getRecyclerView();
        // getChildAt indexes laid-out rows, not adapter positions, and gives null past the last
        // laid-out row.
        return rv.getChildAt(index);
    }

    private static String name(BaseListActivity<?> list, int index) {
        return ((TextView) row(list, index).findViewById(R.id.name_tv)).getText().toString();
    }

    private static void tap(View view) {
        // Advances the main looper by one second and runs the tasks due in that time before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}
