/*
 * Drives the appointment screens under Robolectric against the test backend to check the booked
 * list, the published list and its viewers. The first test has one account publish and a second
 * account view the appointment and accept it through the API. It then checks the booked list as
 * the second account, logs back in as the publisher, and checks the published list, its view
 * count, the viewers screen and the same list reached from Home. The private helpers find the
 * appointments container among MainActivity's fragments, then a list fragment nested in it, and
 * read text from the first row of its RecyclerView.
 */
package com.brareria.ppy.ui.appointment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.activity.MyAppointmentActivity;
import com.brareria.ppy.ui.activity.SeeMyAppointmentActivity;
import com.brareria.ppy.ui.widget.PublicTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.brareria.ppy.testing.AppointmentSteps.detail;
import static com.brareria.ppy.testing.AppointmentSteps.idle;
import static com.brareria.ppy.testing.AppointmentSteps.loginVip;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.openNext;
import static com.brareria.ppy.testing.AppointmentSteps.publish;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static org.junit.Assert.assertEquals;

/** J17: my published and booked appointments, and who viewed mine. */
@RunWith(RobolectricTestRunner.class)
public class MyAppointmentsJobTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any login or API call the test makes.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Closes the screens a test opened so the next test starts without them.
        TestScreens.closeAll();
    }

    @Test
    public void publishedAndBookedListsAndWhoViewed() {
        // The first login is the publisher; the second login's UserInfo is kept as b so its
        // nickname can be compared on the viewers screen later.
        loginVip("13917000001");
        String id = publish("长风公园", 31.2290, 121.3950, "女 18-60 异性恋");
        UserInfo b = loginVip("13917000002");
        // Fetching the detail as the second account is the single view the publisher's list later
        // reports.
        detail(id);
        // Accepts through the API instead of the UI, giving the booked list exactly one row;
        // blockingFirst waits for the response before any screen opens.
        ApiService.getApi().acceptAppointment(Collections.singletonMap("appointment_id", id)).blockingFirst();

        MainActivity taker = open(MainActivity.class);
        // The add tab brings up the appointments container, and send_msg inside it is tapped
        // before the booked list is read; the empty-list test makes the same two taps.
        tap(taker.findViewById(R.id.activity_main_add_rl));
        tap(page(taker).getView().findViewById(R.id.send_msg));
        RecyclerView booked = list(taker, BookedAppointmentListFragment.class);
        // Waits for the single row to load, then idle lets the RecyclerView lay it out, so
        // findViewHolderForAdapterPosition(0) in rowText finds it.
        waitFor(() -> booked.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("长风公园", rowText(booked, R.id.loction_content_tv));
        assertEquals("待签到", rowText(booked, R.id.status_tv));

        // one user at a time: the first leaves before the other logs in
        TestScreens.closeAll();
        // Switches back to the publisher's account for the rest of the test.
        TestBackend.loginAs("13917000001");
        MainActivity creator = open(MainActivity.class);
        tap(creator.findViewById(R.id.activity_main_add_rl));
        RecyclerView published = list(creator, MyAppointmentListFragment.class);
        waitFor(() -> published.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("长风公园", rowText(published, R.id.loction_content_tv));
        // The one view counted here comes from the detail(id) call made by the second account.
        assertEquals("1人浏览了你的约会", rowText(published, R.id.see_num_tv));
        // see_rl on the first row starts the viewers screen, which openNext takes as the next
        // activity started from creator.
        tap(published.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.see_rl));
        SeeMyAppointmentActivity viewers = openNext(creator, SeeMyAppointmentActivity.class);
        assertEquals("谁看了我的约会", ((PublicTitle) viewers.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        RecyclerView seen = viewers.findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> seen.getAdapter().getItemCount() == 1);
        idle();
        // The viewer row must show the second account's nickname, taken from the UserInfo returned
        // at login.
        assertEquals(b.getNickName(), rowText(seen, R.id.name_tv));

        // the same list from Home's "my appointments"
        tap(creator.findViewById(R.id.my_appointment_tv));
        // The Home entry opens a separate activity whose list must hold the same single published
        // appointment.
        MyAppointmentActivity mine = openNext(creator, MyAppointmentActivity.class);
        RecyclerView all = mine.findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> all.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("长风公园", rowText(all, R.id.loction_content_tv));
    }

    @Test
    public void bookedListIsEmptyUntilSomethingIsAccepted() {
        // A new account that has accepted nothing, so the booked list has no rows.
        TestBackend.loginAs("13917000003");
        MainActivity main = open(MainActivity.class);
        tap(main.findViewById(R.id.activity_main_add_rl));
        tap(page(main).getView().findViewById(R.id.send_msg));
        View booked = fragment(main, BookedAppointmentListFragment.class).getView();
        // Waits on the empty view rather than the item count, since an empty adapter never changes
        // its count.
        waitFor(() -> booked.findViewById(R.id.public_empty_view).isShown());
        assertEquals("你还没有已订约的约会哦～",
                ((TextView) booked.findViewById(R.id.public_empty_view)).getText().toString());
    }

    /**
     * Looks only among MainActivity's top-level fragments; the AssertionError makes a missing page
     * fail with a message instead of a NullPointerException later.
     */
    private static MyAppointmentContainerFragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAppointmentContainerFragment) {
                return (MyAppointmentContainerFragment) f;
            }
        }
        throw new AssertionError("no appointments page");
    }

    /**
     * Searches the container's child fragment manager, where the list fragments are nested; the
     * first instance of the type is returned.
     */
    private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : page(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The fragment's view must already exist; if getView returns null this throws a
     * NullPointerException.
     */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        return fragment(main, type).getView().findViewById(R.id.public_recyclerview_rv);
    }

    /**
     * Reads row 0 only; callers first wait for an item count of 1 and call idle, because
     * findViewHolderForAdapterPosition returns null for a row not yet laid out.
     */
    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }
}
