/*
 * MyAppointmentActivity serves as a probe: a post on code 12 makes it finish, as the assertions
 * show. Unregistered, it ignores such a post. Registered again, a post from another thread reaches
 * it only once the main looper runs.
 */
package com.brareria.ppy.rxbus;

import android.os.Looper;

import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.ui.activity.MyAppointmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen's @RxSubscribe method gets events on the main thread, and none after unregister. */
@RunWith(RobolectricTestRunner.class)
public class RxBusScreenTest {

    @Test
    public void screenReceivesOnMainThreadUntilUnregistered() throws Exception {
        TestBackend.loginAs("13800000010");
        MyAppointmentActivity activity = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();

        RxBus.getDefault().unregister(activity);
        // Posted while unregistered, so the screen must stay open even after idle.
        RxBus.getDefault().post(12, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        RxBus.getDefault().register(activity);
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getDefault().post(12, 0);
            }
        });
        poster.start();
        // join makes sure post has returned before the checks; the delivery itself is still queued
        // on the main looper, so the screen stays open until idle.
        poster.join();
        // posted from another thread, it waits for the main thread
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
