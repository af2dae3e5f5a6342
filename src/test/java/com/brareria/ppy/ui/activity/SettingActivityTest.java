package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.http.ApiException;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.util.Md5Utils;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J37 and J9: the settings screen, from Mine, with its entries and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void opensItsEntriesAndSetsAPassword() {
        ReplacementServer server = TestBackend.start();
        TestBackend.loginAs("13800000971");
        MainActivity main = Screens.openMine().get();
        Screens.minePage(main).findViewById(R.id.setting_iv).performClick();
        SettingActivity settings = Screens.open(SettingActivity.class, shadowOf(main).getNextStartedActivity()).get();

        settings.findViewById(R.id.setting_block_tv).performClick();
        assertEquals(BlockListActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_about_tv).performClick();
        MySettingAboutActivity about = Screens.open(MySettingAboutActivity.class, next(settings)).get();
        about.findViewById(R.id.activity_setting_about).performClick();
        Intent aboutPage = next(about);
        assertEquals(WebViewActivity.class.getName(), aboutPage.getComponent().getClassName());
        assertEquals(2, aboutPage.getIntExtra("type", 0));

        // signed up by SMS code: no password yet, so the row sets one
        TextView password = settings.findViewById(R.id.setting_password_tv);
        assertEquals("设置密码", password.getText().toString());
        password.performClick();
        Intent setIntent = next(settings);
        assertEquals(3, setIntent.getIntExtra("type", 0));
        PasswordActivity set = Screens.open(PasswordActivity.class, setIntent).get();
        ((EditText) set.findViewById(R.id.activity_login_mobile_et)).setText("13800000971");
        set.findViewById(R.id.activity_login_getcode_tv).performClick();
        TestBackend.waitFor(() -> server.lastSmsCode("13800000971") != null);
        ((EditText) set.findViewById(R.id.activity_login_getcode_et)).setText(server.lastSmsCode("13800000971"));
        ((EditText) set.findViewById(R.id.activity_login_password_et)).setText("abc123");
        ((EditText) set.findViewById(R.id.activity_login_password_et2)).setText("abc123");
        set.findViewById(R.id.login_tv).performClick();
        TestBackend.waitFor(set::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("修改密码", password.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        password.performClick();
        assertEquals(2, next(settings).getIntExtra("type", 0));

        // the new password logs in
        Map<String, String> login = new HashMap<>();
        login.put("type", "2");
        login.put("phone", "13800000971");
        login.put("password", Md5Utils.md5("abc123"));
        assertEquals("0", ApiService.getApi().login(login).blockingFirst().getCode());
    }

    @Test
    public void logsOutToTheEntryScreenWithTheUserCleared() {
        UserInfo me = TestBackend.loginAs("13800000972");
        SettingActivity settings = Screens.open(SettingActivity.class, new Intent()).get();
        settings.findViewById(R.id.setting_logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_sure).performClick();
        TestBackend.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent entry = next(settings);
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse((boolean) PreferenceUtil.get("KEY_IS_LOGIN", true));
        assertTrue(UserInfoStore.getInstance().getUserInfo().getUserId() == null
                || UserInfoStore.getInstance().getUserInfo().getUserId().isEmpty());
        // the server no longer takes the old session
        AMTApplication.setUserInfo(me);
        try {
            ApiService.getApi().clearCache(new HashMap<>()).blockingFirst();
            fail("the session still works");
        } catch (ApiException e) {
            assertEquals("-2", e.getCode());
        }
    }

    private static Intent next(android.app.Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
