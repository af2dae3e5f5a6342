package com.brareria.ppy.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: a new head image from the gallery, cropped, uploaded and shown on the Mine page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop and the round head image are drawn on a Canvas
public class EditUserHeadActivityTest {

    // Native graphics run this class in a sandbox of its own, whose Application installs its own
    // crash handler and whose TestBackend sets its own server URL, both JVM-wide. The tests of the
    // other sandbox get theirs back.
    private static Thread.UncaughtExceptionHandler crashHandler;
    private static String apiUrl;

    /**
     * JUnit runs this once before the first test, so the handler and property kept here are the
     * ones in force before this class's sandbox changed them.
     */
    @BeforeClass
    public static void keepJvmWideState() {
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        apiUrl = System.getProperty("ppy.api.base.url");
    }

    @AfterClass
    public static void restoreJvmWideState() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // A property that was absent at the start has to be cleared rather than set, because
        // System.setProperty throws on a null value.
        if (apiUrl == null) {
            System.clearProperty("ppy.api.base.url");
        } else {
            System.setProperty("ppy.api.base.url", apiUrl);
        }
    }

    @After
    public void closeScreens() {
        // Closes every screen after each test, so none stays open into the next test.
        TestScreens.closeAll();
    }

    @Test
    public void picksCropsAndUploadsANewHeadImageThatMineShows() {
        TestBackend.loginAs("13800000921");
        MainActivity main = ProfileSteps.openMine();
        View page = ProfileSteps.minePage(main);
        page.findViewById(R.id.head_rl).performClick();
        EditUserHeadActivity head = Screens.next(main, EditUserHeadActivity.class);
        TextView change = head.findViewById(R.id.begin_tv);
        // The button stays disabled until an image has been picked.
        assertFalse("nothing picked yet", change.isEnabled());

        head.findViewById(R.id.head_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        // Runs the work queued by the gallery choice, so the pick below answers a request that has
        // already been made.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileSteps.pickFromGallery(head, ProfileSteps.image("face.png", 600, 400, Color.GREEN));
        assertTrue(change.isEnabled());

        change.performClick();
        // The upload runs in the background, so the test polls until the stored head image URL is
        // filled in.
        TestBackend.waitFor(() -> !AMTApplication.getUserInfo().getHeadImg().isEmpty());
        String url = AMTApplication.getUserInfo().getHeadImg();
        // The URL kept locally must equal the one the server returns for the profile.
        assertEquals(url, ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst().getData().getHeadImg());
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.hint_title_tv);
        assertEquals("新头像已提交人工审核!", notice.getText().toString());
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue("closed only by its button", ShadowDialog.getLatestDialog().isShowing());

        // Mine loads the stored image from the server's URL
        ImageView mineHead = page.findViewById(R.id.head_iv);
        // green, as picked (the crop is stored as JPEG, so not exactly)
        TestBackend.waitFor(() -> {
            int pixel = centre(mineHead.getDrawable());
            // Pure green is red 0, green 255, blue 0. These bounds leave room for the small shifts
            // that JPEG compression causes.
            return Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16;
        });
    }

    private static int centre(Drawable drawable) {
        // Until the image has loaded, this returns 0, which fails the green check, so the wait
        // keeps polling.
        if (!(drawable instanceof BitmapDrawable)) return 0;
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // This samples the middle pixel; for a 600×400 bitmap that is (300, 200).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
