/*
 * Checks Home's list of other users' appointments, its paging, its letter badge and banner, and
 * its empty state with retry. The first test publishes twelve appointments and sends one letter as
 * a VIP user. The first user then opens the main screen and sees ten rows, more after scrolling, a
 * badge of one and a banner that opens ChanWenActivity. The second test blocks every publisher it
 * can still see so Home loads empty. Tapping the empty text after a new appointment exists loads
 * it.
 */
package com.brareria.ppy.ui.appointment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.AppointmentBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.ui.activity.ChanWenActivity;
import com.brareria.ppy.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import java.util.Map;
import java.util.Set;

import static com.brareria.ppy.testing.AppointmentSteps.idle;
import static com.brareria.ppy.testing.AppointmentSteps.loginVip;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.openNext;
import static com.brareria.ppy.testing.AppointmentSteps.publish;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static org.junit.Assert.assertEquals;

/** J11: Home lists the appointments of others page by page, with the banner and the letter badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void homeListsOthersAppointmentsPageByPage() {
        UserInfo a = TestBackend.loginAs("13911000001");
        loginVip("13911000002");
        TestUsers.payCoins(TestBackend.start(), "6");
        for (int i = 1; i <= 12; i++) {
            publish("人民广场" + i + "号口", 31.23, 121.47, "女 18-60 异性恋");
        }
        Map<String, String> letter = new HashMap<>();
        letter.put("user_id", a.getUserId());
        letter.put("content", "你好");
        // The letter has to be accepted with code "0" for the badge to count it later.
        assertEquals("0", ApiService.getApi().sendLetter(letter).blockingFirst().getCode());

        TestBackend.loginAs("13911000001");
        MainActivity main = open(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.shop_rv);
        // The first page holds ten rows; scrolling to the end asks for the next.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // scrolling to the end asks for page 2; the newest twelve are the other user's
        list.scrollBy(0, 100000);
        // At least twelve, since appointments from earlier tests may follow the newest twelve.
        waitFor(() -> list.getAdapter().getItemCount() >= 12);
        Set<String> shown = new HashSet<>();
        Set<String> published = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            // Each row is scrolled to and laid out before reading, so its view holder is bound.
            list.scrollToPosition(i);
            idle();
            shown.add(rowText(list, i, R.id.loction_content_tv));
            published.add("人民广场" + (i + 1) + "号口");
        }
        // Compared as sets, so the order among the twelve newest does not matter.
        assertEquals(published, shown);

        TextView badge = main.findViewById(R.id.home_news_red_tv);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        View banner = main.findViewById(R.id.vp_shop_banner);
        // The ViewPager is the first child of the banner view; its adapter is set once the banner
        // data arrives.
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Two banner pages come from the backend; tapping the first opens ChanWenActivity.
        assertEquals(2, pages.getAdapter().getCount());
        tap(pages.getChildAt(0));
        openNext(main, ChanWenActivity.class);
    }

    @Test
    public void emptyHomeRetriesOnTap() {
        TestBackend.loginAs("13911000003");
        // open appointments of earlier tests: the user blocks their publishers, so Home starts empty
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "10");
        List<AppointmentBean> others;
        // The first page is fetched again after each round of blocking, because blocked publishers
        // drop out and others move up; the loop ends when page 1 comes back empty.
        while (!(others = ApiService.getApi().getNearbyAppointments(page).blockingFirst().getData()).isEmpty()) {
            for (AppointmentBean other : others) {
                ApiService.getApi().addToBlacklist(other.getUser_id()).blockingFirst();
            }
        }
        MainActivity main = open(MainActivity.class);
        TextView empty = main.findViewById(R.id.public_empty_view);
        waitFor(() -> main.findViewById(R.id.nestedscrollview_empty).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_home_data), empty.getText().toString());

        loginVip("13911000004");
        // The new publisher has not been blocked, so this appointment can reach Home.
        publish("外滩观景台", 31.24, 121.49, "女 18-99 异性恋");
        // The first user logs back in before the tap, so the retry loads as them.
        TestBackend.loginAs("13911000003");
        tap(empty);
        RecyclerView list = main.findViewById(R.id.shop_rv);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        idle();
        // The reload after the tap shows the list and hides the empty state.
        assertEquals("外滩观景台", rowText(list, 0, R.id.loction_content_tv));
        assertEquals(View.GONE, main.findViewById(R.id.nestedscrollview_empty).getVisibility());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Requires the row to be bound, which is why callers idle or scroll first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
