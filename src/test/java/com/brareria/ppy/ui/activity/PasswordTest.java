/*
 * Tests the password journeys through the UI. They cover logging in with phone and password from
 * the entry screen, resetting a forgotten password, setting and then changing it from settings,
 * and refusing a mismatched pair. The SMS code is read from the backend's lastSmsCode record, so
 * the form is filled as a user would fill it after receiving the code. acceptsPassword then checks
 * each new password directly against the login API. Screens.next follows each started activity,
 * and TestScreens.closeAll clears the screens after every test.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.util.Md5Utils;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: log in with phone and password; J4: recover, set and change the password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // KEY_FIRST_INTER is stored as false before each test, so screens that read it see a
        // launch that is not the first.
        PreferenceUtil.put("KEY_FIRST_INTER", false);
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    /** Fills the password form as the user does: phone, the SMS code it gets, the password twice. */
    private void fillPasswordForm(PasswordActivity screen, String phone, String password) {
        Screens.type((EditText) screen.findViewById(R.id.activity_login_mobile_et), phone);
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        // The code request is asynchronous. The backend records a code for each phone, and the
        // wait ends once one exists for this phone.
        TestBackend.waitFor(() -> server.lastSmsCode(phone) != null);
        Screens.type((EditText) screen.findViewById(R.id.activity_login_getcode_et), server.lastSmsCode(phone));
        Screens.type((EditText) screen.findViewById(R.id.activity_login_password_et), password);
        Screens.type((EditText) screen.findViewById(R.id.activity_login_password_et2), password);
        View submit = screen.findViewById(R.id.login_tv);
        // The test waits until the submit button is enabled before clicking it.
        TestBackend.waitFor(submit::isEnabled);
        submit.performClick();
    }

    /**
     * Logs in over the API as type 2 with the MD5 of the password. A response code of "0" counts
     * as accepted, and each test uses this to confirm its new password works.
     */
    private static boolean acceptsPassword(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("phone", phone);
        params.put("password", Md5Utils.md5(password));
        return "0".equals(ApiService.getApi().login(params).blockingFirst().getCode());
    }

    @Test
    public void registeredUserLogsInWithPassword() {
        String phone = "13900000301";
        TestUsers.signUp(phone, "小雨", 2, "1995-05-05");
        // Sets a password over the API before any UI is touched: request an SMS code, then call
        // changePassword with that code and the MD5 twice.
        ApiService.getApi().sendPhoneCode(params("phone", phone, "type", "2")).blockingFirst();
        String md5 = Md5Utils.md5("abc123");
        ApiService.getApi().changePassword(params("phone", phone, "code", server.lastSmsCode(phone),
                "password", md5, "repeat_password", md5)).blockingFirst();
        // Marks the session as logged out, so the test reaches the password login through the
        // entry screen.
        PreferenceUtil.put("KEY_IS_LOGIN", false);

        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        entry.findViewById(R.id.account_login).performClick();
        AccountActivity account = Screens.next(entry, AccountActivity.class);
        Screens.type((EditText) account.findViewById(R.id.activity_login_mobile_et), phone);
        Screens.type((EditText) account.findViewById(R.id.activity_login_password_et), "abc123");
        View login = account.findViewById(R.id.login_tv);
        TestBackend.waitFor(login::isEnabled);
        login.performClick();
        Screens.next(account, MainActivity.class);
        // After login, the preferences hold the login flag and the phone number.
        assertTrue((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", false));
        assertEquals(phone, PreferenceUtil.get("KEY_MOBILE", ""));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String phone = "13900000302";
        TestBackend.loginAs(phone);
        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        entry.findViewById(R.id.account_login).performClick();
        AccountActivity account = Screens.next(entry, AccountActivity.class);
        account.findViewById(R.id.activity_login_forgot_password_tv).performClick();
        PasswordActivity forgot = Screens.next(account, PasswordActivity.class);
        // In the forgot flow the submit button reads 找回密码, unlike in the set and change flows.
        assertEquals("找回密码", ((TextView) forgot.findViewById(R.id.login_tv)).getText().toString());

        fillPasswordForm(forgot, phone, "new123");
        EntryActivity again = Screens.next(forgot, EntryActivity.class);
        assertEquals("找回密码成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // The entry screen starts with FLAG_ACTIVITY_CLEAR_TASK and the stored login flag is
        // false, so the user has to log in again.
        assertTrue((again.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", true));
        assertTrue(acceptsPassword(phone, "new123"));
    }

    @Test
    public void passwordIsSetThenChangedFromSettings() {
        String phone = "13900000303";
        TestBackend.loginAs(phone);
        SettingActivity settings = TestScreens.open(SettingActivity.class, null);
        TextView passwordRow = settings.findViewById(R.id.setting_password_tv);
        // A user without a password sees the set label; after a password is set, the same row
        // shows the change label.
        assertEquals("设置密码", passwordRow.getText().toString());
        passwordRow.performClick();
        PasswordActivity set = Screens.next(settings, PasswordActivity.class);
        fillPasswordForm(set, phone, "set123");
        // Setting a password finishes the password screen and returns to settings, rather than
        // starting the entry screen.
        TestBackend.waitFor(set::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(acceptsPassword(phone, "set123"));

        assertEquals("修改密码", passwordRow.getText().toString());
        // Lets one second pass on SystemClock between the two taps on the same row.
        SystemClock.sleep(1000);
        passwordRow.performClick();
        PasswordActivity change = Screens.next(settings, PasswordActivity.class);
        assertEquals("确认修改", ((TextView) change.findViewById(R.id.login_tv)).getText().toString());
        fillPasswordForm(change, phone, "chg123");
        // Changing the password ends on the entry screen, unlike setting it.
        Screens.next(change, EntryActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(acceptsPassword(phone, "chg123"));
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnyRequest() {
        String phone = "13900000304";
        TestBackend.loginAs(phone);
        PasswordActivity forgot = TestScreens.open(PasswordActivity.class,
                new Intent().putExtra("type", 1));
        Screens.type((EditText) forgot.findViewById(R.id.activity_login_mobile_et), phone);
        // A made-up code is typed instead of requesting one, since the mismatch must be caught
        // before any request.
        Screens.type((EditText) forgot.findViewById(R.id.activity_login_getcode_et), "1234");
        Screens.type((EditText) forgot.findViewById(R.id.activity_login_password_et), "abc123");
        Screens.type((EditText) forgot.findViewById(R.id.activity_login_password_et2), "abc124");
        View submit = forgot.findViewById(R.id.login_tv);
        TestBackend.waitFor(submit::isEnabled);
        submit.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // No activity was started: the mismatch stops at the toast.
        assertNull(shadowOf(forgot).peekNextStartedActivity());
    }

    /**
     * Builds a map from alternating keys and values. For example, params("phone", p, "type", "2")
     * gives {phone=p, type=2}. An odd number of arguments throws ArrayIndexOutOfBoundsException at
     * the last key.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return params;
    }
}
