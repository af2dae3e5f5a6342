/*
 * Shares a profile from its share sheet and checks what the user is told. With no WeChat app there
 * is a hint to install it; with no QQ app there is a failure. Once a QQ package exists in the
 * shadow package manager there is a success, plus a send intent aimed at QQ that carries the
 * nickname and text. The share helper lets pending main-looper work run before and after each tap,
 * and setUp sets up the Mob provider by hand.
 */
package com.brareria.ppy.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.mob.MobProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: sharing a profile from its share sheet to WeChat and QQ. */
@RunWith(RobolectricTestRunner.class)
public class ShareProfileTest {

    /**
     * The application whose strings are compared and whose package manager gets the QQ package.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        // the system creates the manifest's providers when the app starts; Robolectric only on request
        Robolectric.setupContentProvider(MobProvider.class);
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void wechatNeedsItsAppAndQqAnswersThroughTheShareListener() {
        UserInfo her = TestUsers.signUp("13870000001", "小兰", 2, "1995-05-01");
        TestUsers.signUp("13870000002", "阿明", 1, "1990-01-01");
        final UserDetailActivity profile = TestScreens.open(UserDetailActivity.class,
                new Intent().putExtra("user_id", her.getUserId()));
        // The profile loads from the server, so the test waits for the nickname before opening the
        // share sheet.
        TestBackend.waitFor(() -> profile.nicknameTv.getText().length() > 0);

        share(profile, R.id.rl_share_wx);
        // No WeChat package is installed, so the user is asked to install it.
        assertEquals(app.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());

        share(profile, R.id.rl_share_qq);
        // Without the QQ package, the share reports failure.
        assertEquals(app.getString(R.string.share_fial), ShadowToast.getTextOfLatestToast());

        // Only the package name is set; that is enough for the installed-package check to find QQ.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        share(profile, R.id.rl_share_qq);
        assertEquals(app.getString(R.string.share_suc), ShadowToast.getTextOfLatestToast());
        // The send intent is recorded on the application rather than on the profile screen.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("小兰", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the start of the shared text is checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("TA很懒什么都没留下~"));
    }

    /** Opens the profile's share sheet and taps a target. */
    private static void share(UserDetailActivity profile, int target) {
        // Lets main-looper work due within a second run first, so each share starts from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.findViewById(R.id.more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        // Runs the work the tap posted, so the share's toast is shown before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
