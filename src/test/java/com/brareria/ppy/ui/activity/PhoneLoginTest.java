/*
 * Drives the phone-and-SMS login from the landing screen through Robolectric, against a test
 * server that setUp starts before every test. The shared helper openCodeScreen taps through the
 * landing screen, the phone entry and the confirm dialog. It then waits until the server holds an
 * SMS code for that phone, so callers can read the code from the server and type it in. The tests
 * cover where a correct code leads for a new user and for a registered one, how the get-code
 * button follows the typed number, and how a wrong code leaves the code screen open with the
 * server's message.
 */
package com.brareria.ppy.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J2: log in with phone and SMS code, from the landing screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Assigned again before every test; openCodeScreen and the tests read SMS codes from it.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Written before any screen opens, so every test starts with the same stored value for
        // this preference.
        PreferenceUtil.put("KEY_FIRST_INTER", false);
    }

    @After
    public void tearDown() {
        // Runs after each test, so the screens a test opened do not carry over into the next one.
        TestScreens.closeAll();
    }

    /** Landing → phone → confirm dialog → code screen, with the code sent by SMS. */
    static CodeActivity openCodeScreen(ReplacementServer server, String phone) {
        // Null means the landing screen opens with no extras.
        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        entry.findViewById(R.id.phone_login).performClick();
        PhoneLoginActivity phoneLogin = Screens.next(entry, PhoneLoginActivity.class);
        Screens.type((EditText) phoneLogin.findViewById(R.id.activity_login_mobile_et), phone);
        phoneLogin.findViewById(R.id.get_code_tv).performClick();
        // The confirm dialog is the latest one shown at this point, and tapping its sure button is
        // what leads on to the code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        CodeActivity codeScreen = Screens.next(phoneLogin, CodeActivity.class);
        // The code can reach the server after the code screen has opened, so the helper waits for
        // it. Without this wait, a caller's lastSmsCode read could still be null.
        TestBackend.waitFor(() -> server.lastSmsCode(phone) != null);
        return codeScreen;
    }

    @Test
    public void newUserGoesToRegistrationAndRegisteredUserToMain() {
        // Each test uses its own phone number, so the users made by one test do not meet those
        // made by another.
        String phone = "13900000201";
        CodeActivity codeScreen = openCodeScreen(server, phone);
        Screens.enterCode(codeScreen, server.lastSmsCode(phone));
        // A first login with a number whose profile is not completed leads to the nickname step,
        // and the login flag stays false.
        Screens.next(codeScreen, EditUserNicknameActivity.class);
        assertFalse((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", false));

        // the profile completed, the next login opens the main screen
        TestUsers.signUp(phone, "小雨", 2, "1995-05-05");
        // A second pass requests a new code, and the next line reads the code sent for this second
        // request.
        CodeActivity again = openCodeScreen(server, phone);
        Screens.enterCode(again, server.lastSmsCode(phone));
        Screens.next(again, MainActivity.class);
        // The flag is true only on this second login, once the profile is complete and the main
        // screen has opened.
        assertTrue((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", false));
    }

    @Test
    public void invalidPhoneKeepsGetCodeDisabled() {
        PhoneLoginActivity phoneLogin = TestScreens.open(PhoneLoginActivity.class, null);
        EditText mobile = phoneLogin.findViewById(R.id.activity_login_mobile_et);
        View getCode = phoneLogin.findViewById(R.id.get_code_tv);
        // Ten digits is one short, so the get-code button stays disabled.
        Screens.type(mobile, "1380000000");
        assertFalse(getCode.isEnabled());
        // Screens.type adds to the text already there, making eleven digits. The field shows them
        // grouped 3-4-4 with spaces, and the button turns on.
        Screens.type(mobile, "0");
        assertEquals("138 0000 0000", mobile.getText().toString());
        assertTrue(getCode.isEnabled());
        // setText replaces the whole text with eleven digits that start with 2 instead of 1. The
        // button turns off again, so the check looks at more than the length.
        mobile.setText("23800000000");
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        String phone = "13900000202";
        CodeActivity codeScreen = openCodeScreen(server, phone);
        // Picks a code that differs from the one sent: 1111 if the server sent 0000, otherwise
        // 0000. For example, a sent code of 4821 gives 0000, so the entry is wrong in every case.
        Screens.enterCode(codeScreen, "0000".equals(server.lastSmsCode(phone)) ? "1111" : "0000");
        TextView hint = codeScreen.findViewById(R.id.hint);
        // The hint is filled only when the server's answer arrives, so the test waits for it to
        // have text.
        TestBackend.waitFor(() -> hint.length() > 0);
        assertEquals("验证码错误或已过期", hint.getText().toString());
        // The screen stays open, so the user can enter the code again.
        assertFalse(codeScreen.isFinishing());
    }
}
