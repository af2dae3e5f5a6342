package com.brareria.ppy.ui.activity;

import android.content.Context;
import android.widget.EditText;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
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

import backend.ReplacementServer;
import cn.sharesdk.wechat.friends.Wechat;
import com.mob.MobSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5: WeChat login; a WeChat account the server does not know binds a phone first. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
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
    public void unknownWechatUserBindsAPhoneAndStaysLoggedIn() {
        String phone = "13900000501";
        String icon = server.getBaseUrl().replace("/api/method/", "/files/banner1.png");
        // A WeChat sign-in needs the vendor's app key and the WeChat app. As ShareSDK does after
        // one (ShareHelper.login has set it up), the signed-in profile is put in the platform's
        // db and the app is called back.
        MobSDK.init(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("cn_sharesdk_db_" + Wechat.NAME, Context.MODE_PRIVATE)
                .edit().putString("unionid", "wx-union-501").putString("nickname", "微信用户")
                .putString("icon", icon).putString("gender", "1").commit();
        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        entry.shareListener.onSuccess(Wechat.NAME, new HashMap<>());

        PhoneLoginActivity bind = Screens.next(entry, PhoneLoginActivity.class);
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.getIntent().getBooleanExtra("isBind", false));
        Screens.type((EditText) bind.findViewById(R.id.activity_login_mobile_et), phone);
        bind.findViewById(R.id.get_code_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        CodeActivity codeScreen = Screens.next(bind, CodeActivity.class);
        TestBackend.waitFor(() -> server.lastSmsCode(phone) != null);
        Screens.enterCode(codeScreen, server.lastSmsCode(phone));

        Screens.next(codeScreen, EditUserNicknameActivity.class);
        // the bound account's later requests are accepted
        assertEquals("0", ApiService.getApi().getBalance().blockingFirst().getCode());
    }
}
