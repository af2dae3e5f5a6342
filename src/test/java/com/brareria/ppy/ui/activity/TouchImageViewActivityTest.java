/*
 * Opens the album grid with three single-colour photos, taps the second, and checks that the
 * full-screen viewer starts on it and pages to the third. Backing out of the viewer returns the
 * shown index. The centre helper picks a page by the tag on the pager's ImageView children and
 * reads its middle pixel, so each colour proves which photo is on screen.
 */
package com.brareria.ppy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: album photos full-screen, opened at the tapped one and paged through. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewActivityTest {

    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void opensAtTheTappedPhotoAndPagesToTheNext() {
        TestBackend.loginAs("13800000951");
        // The photos go in as red, green and blue, in that order.
        ProfileSteps.addAlbumPhotos(Color.RED, Color.GREEN, Color.BLUE);
        MyPhotoActivity album = TestScreens.open(MyPhotoActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.my_photo_rv);
        // Lets the grid lay out its items before one is looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second photo, the green one.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.public_image_view).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent opens the viewer by hand, since Robolectric does not launch it.
        TouchImageViewActivity viewer = TestScreens.open(TouchImageViewActivity.class, intent);
        TextView title = viewer.findViewById(R.id.public_title_title);
        // The title is the one-based position over the count, so index 1 reads 2/3; it is set
        // after the photos load.
        TestBackend.waitFor(() -> "2/3".equals(title.getText().toString()));
        ViewPager pager = viewer.findViewById(R.id.activity_touch_imageview_pager);
        assertEquals(Color.GREEN, centre(pager, 1));

        // Moving the pager updates the title at once, so no wait is needed.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        assertEquals(Color.BLUE, centre(pager, 2));

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The result carries the zero-based index of the last page shown, here 2.
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("index", -1));
    }

    /** The colour in the middle of the page's image. */
    private static int centre(ViewPager pager, int page) {
        // Lets the pager attach the pages for its current item before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView view = (ImageView) pager.getChildAt(i);
            // The tag holds the page index. The pager keeps only pages near the current one
            // attached, so a page far from it is not found and the helper throws.
            if ((Integer) view.getTag() == page) {
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // Reads the pixel at the middle of the bitmap, for example 400, 300 for an 800 by
                // 600 image.
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
        }
        throw new AssertionError("page " + page + " not shown");
    }
}
