/*
 * Checks that MainActivity, opened by a logged-in user, shows a dialog that pages through the
 * images the test server was told to serve, and that the dialog's close icon dismisses it. The
 * server's pop-up list is set before the screen opens and emptied in a finally block, so later
 * tests do not get these images even when an assertion fails.
 */
package com.brareria.ppy.ui.activity;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J36: after the version check finds nothing newer, the running promotion pops up. */
@RunWith(RobolectricTestRunner.class)
public class PromotionPopUpTest {

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void popUpShowsTheServersImages() {
        ReplacementServer server = TestBackend.start();
        TestBackend.loginAs("13800001103");
        server.setPopUps("/files/banner1.png", "/files/banner2.png");
        try {
            TestScreens.open(MainActivity.class, null);
            // The wait requires the pager inside the latest dialog, not merely some dialog, before
            // the test takes that dialog.
            TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_activity_viewpager) != null);
            Dialog popUp = ShadowDialog.getLatestDialog();
            ViewPager pages = popUp.findViewById(R.id.dialog_activity_viewpager);
            // Two image paths were given to the server, so the pager has two pages.
            assertEquals(2, pages.getAdapter().getCount());
            // The first page's image loads after the pager exists, so the test waits for its
            // drawable.
            TestBackend.waitFor(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);

            popUp.findViewById(R.id.dialog_activity_close_iv).performClick();
            // Tapping the close icon alone dismisses the dialog.
            assertFalse(popUp.isShowing());
        } finally {
            server.setPopUps();
        }
    }
}
