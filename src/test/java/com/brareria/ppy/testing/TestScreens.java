package com.brareria.ppy.testing;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screens opened by a test, destroyed as the system would: a finished screen when the test says so,
 * and all of them when the test ends. Until destroyed a screen stays registered with the RxBus,
 * which outlives a test, and would answer the events of later tests.
 */
public final class TestScreens {

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private TestScreens() {
    }

    /** Creates, starts and resumes the screen with this intent (null: none). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Destroys the screens that have finished. */
    public static void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Destroys every screen still open, the latest first. */
    public static void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        screens.clear();
    }
}
