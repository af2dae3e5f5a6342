/*
 * Follows a fresh install's first launch: the launcher activity is resolved from the manifest and
 * opened, and its agreement dialog is accepted. That stores the first-launch preference as false
 * and opens the guide, closing the launcher screen. The guide has three pages and shows its next
 * button only on the last one, which leads to the entry screen. Across the whole run exactly one
 * agreement dialog is shown, so the stored flag keeps the entry screen from asking again.
 */
package com.brareria.ppy.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brareria.ppy.R;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the first launch shows the agreement, then the guide, then the login landing. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() {
        // Runs before each test, so the launch screens have a backend to talk to.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void agreementThenGuideThenEntry() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is looked up by its MAIN/LAUNCHER intent in this package, so the test
        // follows whichever activity the manifest declares.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity entry = TestScreens.open(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.dialog_topup_agreement_tv).performClick();
        // The default passed is true, so this fails both when the flag is missing and when it is
        // still true.
        assertEquals(false, PreferenceUtil.get("KEY_FIRST_INTER", true));
        GuideActivity guide = Screens.next(entry, GuideActivity.class);
        assertTrue(entry.isFinishing());
        ViewPager pager = guide.findViewById(R.id.activity_guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View next = guide.findViewById(R.id.bt_next);
        // The next button stays invisible on pages 0 and 1 and shows only on page 2, the last of
        // the three.
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();

        // agreed once: the landing opens without the agreement
        Screens.next(guide, EntryActivity.class);
        assertTrue(guide.isFinishing());
        int agreements = 0;
        // Counts every dialog shown during the test that holds the agreement's view; exactly one
        // means the entry screen did not ask again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            agreements += dialog.findViewById(R.id.dialog_topup_agreement_tv) != null ? 1 : 0;
        }
        assertEquals(1, agreements);
    }
}
