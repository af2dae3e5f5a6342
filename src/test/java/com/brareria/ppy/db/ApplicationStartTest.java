/*
 * Checks what the Application's startup leaves behind under Robolectric. That is the singleton
 * instance, a database with one table per BaseTable class, CrashHandler as the default
 * uncaught-exception handler, a JPush registration id with its broadcasts, and RxBus delivery on
 * the main thread. A second test saves a user to UserInfoStore and reads it back through
 * AMTApplication.
 */
package com.brareria.ppy.db;

import android.content.Intent;
import android.database.Cursor;

import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * Filled by onEvent; JUnit makes a new instance per test method, so it starts empty in each.
     */
    private final List<String> received = new ArrayList<>();

    @RxSubscribe(code = 99, observeOnThread = EventThread.MAIN)
    public void onEvent(String value) {
        received.add(value);
    }

    @Test
    public void startsAsAndroidWould() throws Exception {
        AMTApplication app = (AMTApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AMTApplication.getInstance());

        Set<String> tables = new HashSet<>();
        // sqlite_master also lists indexes, views and triggers; the bound "table" keeps only
        // tables.
        try (Cursor cursor = AMTApplication.getDatabase().query("SELECT name FROM sqlite_master WHERE type = ?", "table")) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // Guards the loop below, which would pass without checking anything if no table classes
        // were listed.
        assertFalse(BaseTable.getTableClasses().length == 0);
        for (Class<BaseTable> table : BaseTable.getTableClasses()) {
            assertTrue(tables.contains(table.newInstance().getTableName()));
        }
        assertTrue(app.getDatabasePath("ppy.db").exists());

        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        String registrationId = JPushInterface.getRegistrationID(app);
        assertFalse(registrationId.isEmpty());
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertTrue(actions.contains("cn.jpush.android.intent.REGISTRATION"));
        assertTrue(actions.contains("cn.jpush.android.intent.CONNECTION"));

        RxBus.getDefault().register(this);
        RxBus.getDefault().post(99, "hello");
        // Delivery is posted to the main looper, so nothing arrives until idle runs it; expecting
        // exactly 1 also shows one post gives one delivery.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, received.size());
        RxBus.getDefault().unregister(this);
    }

    @Test
    public void storedUserIsReadBack() {
        UserInfo user = new UserInfo();
        user.setUserId("42");
        user.setNickName("小明");
        UserInfoStore.getInstance().saveUserInfo(user);
        // With the held user cleared, the reads below pass only if getUserInfo falls back to the
        // saved copy.
        AMTApplication.setUserInfo(null);

        UserInfo read = AMTApplication.getUserInfo();
        assertEquals("42", read.getUserId());
        assertEquals("小明", read.getNickName());
    }
}
