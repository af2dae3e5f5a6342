/*
 * Tests the settings screen as reached from the Mine page, the web pages its about screen opens,
 * logging out, and the password row after a password login. Each test logs in through TestBackend
 * itself, since the class has no setUp. The private next helper takes the next start that
 * Robolectric recorded and removes it from the queue, so each click's intent is read exactly once.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.http.ApiException;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.util.Md5Utils;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J37 and J9: the settings screen from Mine, its about pages, its password row, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void opensFromMineWithTheAboutPages() {
        TestBackend.loginAs("13800000971");
        MainActivity main = ProfileSteps.openMine();
        ProfileSteps.minePage(main).findViewById(R.id.setting_iv).performClick();
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        // the block list and the password rows are tested with their screens
        settings.findViewById(R.id.setting_about_tv).performClick();
        MySettingAboutActivity about = Screens.next(settings, MySettingAboutActivity.class);
        TextView version = about.findViewById(R.id.activity_setting_about).findViewById(R.id.item_activity_setting_right);
        // The version row is the right-hand text of the about row.
        assertEquals("V1.0.0", version.getText().toString());
        // Pairs of row id and expected type extra: about gives 2, user agreement gives 1, and the
        // privacy agreement gives 4.
        int[][] pages = {{R.id.activity_setting_about, 2}, {R.id.activity_setting_user_agreement, 1},
                {R.id.activity_setting_private_agreement, 4}};
        for (int[] page : pages) {
            about.findViewById(page[0]).performClick();
            // Each click records one start, and next consumes it, so every loop pass reads the
            // start made by that row.
            Intent web = next(about);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page[1], web.getIntExtra("type", 0));
        }
    }

    @Test
    public void logsOutToTheEntryScreenWithTheUserCleared() {
        UserInfo me = TestBackend.loginAs("13800000972");
        SettingActivity settings = TestScreens.open(SettingActivity.class, null);
        settings.findViewById(R.id.setting_logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_sure).performClick();
        // Logging out waits on the server, so the test waits for the entry screen to be started.
        TestBackend.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent entry = next(settings);
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        // The clear-task flag removes the screens behind, so back does not return to a logged-in
        // screen.
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse((boolean) PreferenceUtil.get("KEY_IS_LOGIN", true));
        // After logout, the stored user has no id, whether it is null or empty.
        assertTrue(UserInfoStore.getInstance().getUserInfo().getUserId() == null
                || UserInfoStore.getInstance().getUserInfo().getUserId().isEmpty());
        // the server no longer takes the old session
        AMTApplication.setUserInfo(me);
        try {
            ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst();
            fail("the session still works");
        } catch (ApiException e) {
            // The server answers -2 for a session it no longer accepts.
            assertEquals("-2", e.getCode());
        }
    }

    @Test
    public void afterAPasswordLoginThePasswordRowChangesIt() {
        String phone = "13800000973";
        TestBackend.loginAs(phone);
        // a password set by SMS code, then a login with it as the user types it
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "2");
        ApiService.getApi().sendPhoneCode(params).blockingFirst();
        // The return value here is the server, used to read the code just sent.
        params.put("code", TestBackend.start().lastSmsCode(phone));
        // The server gets the MD5 of the password, while the login screen is given the plain text.
        // The login passes only if the screen hashes the text the same way.
        params.put("password", Md5Utils.md5("abc123"));
        params.put("repeat_password", Md5Utils.md5("abc123"));
        ApiService.getApi().changePassword(params).blockingFirst();
        AccountActivity account = TestScreens.open(AccountActivity.class, null);
        Screens.type((EditText) account.findViewById(R.id.activity_login_mobile_et), phone);
        Screens.type((EditText) account.findViewById(R.id.activity_login_password_et), "abc123");
        account.findViewById(R.id.login_tv).performClick();
        // A login with a password leads to the nickname step for this user as well.
        Screens.next(account, EditUserNicknameActivity.class);

        SettingActivity settings = TestScreens.open(SettingActivity.class, null);
        // After a password login, the password row offers to change the password.
        assertEquals("修改密码", ((TextView) settings.findViewById(R.id.setting_password_tv)).getText().toString());
    }

    private static Intent next(android.app.Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
