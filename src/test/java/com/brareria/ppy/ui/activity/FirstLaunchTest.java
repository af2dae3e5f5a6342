package com.brareria.ppy.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the first launch shows the agreement, then the guide, then the login landing. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void agreementThenGuideThenEntry() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity entry = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.dialog_topup_agreement_tv).performClick();
        assertEquals(false, PreferenceUtil.get("KEY_FIRST_INTER", true));
        TestBackend.waitFor(entry::isFinishing);

        Intent guideIntent = shadowOf(entry).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.activity_guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        View next = guide.findViewById(R.id.bt_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();

        Intent entryIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entryIntent.getComponent().getClassName());
        // agreed once: the landing opens without the agreement
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(EntryActivity.class, entryIntent).setup();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
