package com.brareria.ppy.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screens opened by a test, destroyed as the system would: a finished screen when the test says so,
 * and all of them when the test ends. Until destroyed a screen stays registered with the RxBus,
 * which outlives a test, and would answer the events of later tests.
 */
public final class TestScreens {

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Requests running now on RxJava's io threads, where the app's requests run. */
    private static final AtomicInteger requests = new AtomicInteger();

    static {
        // Every Rx task is wrapped; only those run on RxJava's cached io threads, known by thread
        // name, are counted. A task is counted only once it runs, so a queued one is covered by
        // settle's quiet period.
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            boolean io = Thread.currentThread().getName().startsWith("RxCachedThreadScheduler");
            if (io) {
                requests.incrementAndGet();
            }
            try {
                task.run();
            } finally {
                if (io) {
                    requests.decrementAndGet();
                }
            }
        });
    }

    private TestScreens() {
    }

    /** Creates, starts and resumes the screen with this intent (null: none). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Destroys the screens that have finished. */
    public static void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                // Removed once destroyed, so closeAll does not destroy it again.
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /**
     * Destroys every screen still open, the latest first, once the requests they started have
     * answered: an answer that came later would reach the next test's app, with this test's user.
     */
    public static void closeAll() {
        // Settling comes first, while the screens that asked are still alive to take the answers.
        settle();
        // Latest first, the reverse of opening; a screen that destroyed itself is skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The list is static and is emptied for the next test.
        screens.clear();
    }

    /** Runs the main looper until no request has run for 200 ms (5 s at most). */
    private static void settle() {
        // After 5 s settle gives up without failing, and the screens are destroyed anyway.
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (requests.get() > 0) {
                    // A running request restarts the quiet time: one ending at 1.0 s lets settle
                    // return shortly after 1.2 s.
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince > 200) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt flag; closing goes on.
            Thread.currentThread().interrupt();
        }
    }
}
