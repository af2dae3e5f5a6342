/*
 * Drives the WeChat button on EntryActivity, using a registered WeChat package and a client
 * account handed to the ShareSDK Platform. Without the package, only the install hint appears.
 * With it, an account the server does not know is sent to PhoneLoginActivity in bind mode. There
 * it gets an SMS code for the given phone and moves on to nickname editing. Once the same phone
 * has a profile and a first appointment, a later WeChat login goes straight to MainActivity.
 * bindAPhone holds the shared steps up to entering the code.
 */
package com.brareria.ppy.ui.activity;

import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.AppointmentSteps;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;
import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: WeChat login from the entry screen; a WeChat account the server does not know binds a phone first. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Set before every test so each one starts with the same stored first-entry flag.
        PreferenceUtil.put("KEY_FIRST_INTER", false);
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void withoutTheWechatAppTheInstallHintShows() {
        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        entry.findViewById(R.id.wx_ll).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void newWechatUserBindsAPhoneAndNextSignsInToMain() {
        String phone = "13900000501";
        // The head image is a file the test server hosts, with its URL built from the server's
        // base URL.
        CodeActivity codeScreen = bindAPhone(phone, "wx-union-501", server.getBaseUrl().replace("/api/method/", "/files/banner1.png"));

        Screens.next(codeScreen, EditUserNicknameActivity.class);
        // the bound account is the WeChat one and its later requests are accepted
        assertEquals("微信用户", TestUsers.reload().getNickName());

        // with the profile completed and a first appointment published, WeChat opens Main
        TestUsers.signUp(phone, "小雨", 2, "1995-05-05");
        AppointmentSteps.publish("人民公园", 30.66, 104.06, "不限");
        EntryActivity again = TestScreens.open(EntryActivity.class, null);
        again.findViewById(R.id.wx_ll).performClick();
        Screens.next(again, MainActivity.class);
        // KEY_IS_LOGIN being true shows that the second WeChat entry ended logged in.
        assertTrue((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", false));
    }

    @Test
    public void newWechatUserWithoutAHeadImageBindsAPhone() {
        // An empty icon covers the account with no head image; binding must still reach nickname
        // editing.
        CodeActivity codeScreen = bindAPhone("13900000502", "wx-union-502", "");
        Screens.next(codeScreen, EditUserNicknameActivity.class);
    }

    /** A WeChat account the server does not know, with this head image, signs in and enters the SMS code for the phone. */
    private CodeActivity bindAPhone(String phone, String unionId, String icon) {
        // the WeChat app is installed, with this account signed in on it
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Map<String, String> account = new HashMap<>();
        // Each test passes its own unionid, so every run presents a WeChat account the server has
        // not seen yet.
        account.put("unionid", unionId);
        account.put("nickname", "微信用户");
        account.put("icon", icon);
        account.put("gender", "1");
        Platform.setClientAccount("com.tencent.mm", account);
        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        entry.findViewById(R.id.wx_ll).performClick();

        PhoneLoginActivity bind = Screens.next(entry, PhoneLoginActivity.class);
        // The bind screen arrives with a toast asking for a phone and with the isBind extra set to
        // true.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.getIntent().getBooleanExtra("isBind", false));
        Screens.type((EditText) bind.findViewById(R.id.activity_login_mobile_et), phone);
        bind.findViewById(R.id.get_code_tv).performClick();
        // The dialog shown after get_code_tv must be confirmed before the code screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        CodeActivity codeScreen = Screens.next(bind, CodeActivity.class);
        // The code is whatever the server last recorded for this phone, awaited until one exists.
        TestBackend.waitFor(() -> server.lastSmsCode(phone) != null);
        Screens.enterCode(codeScreen, server.lastSmsCode(phone));
        return codeScreen;
    }
}
