/*
 * Exercises the photo album grid. Photos are added by tapping the trailing add tile, choosing the
 * gallery in the dialog and feeding picked files through ProfileSteps. A photo is removed with its
 * delete mark and the confirm dialog. While there is room, the grid shows the photos plus one add
 * tile. The server's profile photo string, split on '|', is what the grid's contents are checked
 * against.
 */
package com.brareria.ppy.ui.activity;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J28: the album, filled from the gallery through the crop screen, a photo deleted by position. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {

    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void addsPhotosFromTheGalleryAndDeletesOne() {
        TestBackend.loginAs("13800000941");
        MyPhotoActivity album = TestScreens.open(MyPhotoActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.my_photo_rv);
        assertEquals("only the add tile", 1, grid.getAdapter().getItemCount());

        addFromGallery(album, grid, 3);
        // Three photos plus the add tile make four cells, so the count reaches 4 only after all
        // three uploads are in.
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        List<String> photos = serverPhotos();
        assertEquals(3, photos.size());

        // the second photo's delete mark, confirmed
        cell(grid, 1).findViewById(R.id.public_image_view_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Deleting position 1 drops the middle photo and keeps the order: [p0, p1, p2] becomes
        // [p0, p2].
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)), serverPhotos());
    }

    @Test
    public void takesNoMoreThanEighteenPhotos() {
        TestBackend.loginAs("13800000942");
        // 17 existing photos plus the add tile make 18 cells, which leaves one free place under
        // the limit of 18.
        int[] colors = new int[17];
        Arrays.fill(colors, Color.BLUE);
        ProfileSteps.addAlbumPhotos(colors);
        MyPhotoActivity album = TestScreens.open(MyPhotoActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.my_photo_rv);
        assertEquals(18, grid.getAdapter().getItemCount());

        // two picked for the last free place: only one is taken
        addFromGallery(album, grid, 2);
        // Of the two images picked, only one is stored: the server ends at 18 photos, not 19.
        TestBackend.waitFor(() -> serverPhotos().size() == 18);
        // With 18 photos the add tile is gone. Cell 17 is then a photo and shows its delete mark,
        // while the grid count stays 18.
        TestBackend.waitFor(() -> grid.getAdapter().getItemCount() == 18
                && cell(grid, 17).findViewById(R.id.public_image_view_cancel).getVisibility() == View.VISIBLE);

        // the album is full: the last tile is a photo and opens the viewer, not the picker
        cell(grid, 17).findViewById(R.id.public_image_view).performClick();
        assertEquals(TouchImageViewActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the add tile, chooses the gallery and picks that many images there. */
    private static void addFromGallery(MyPhotoActivity album, RecyclerView grid, int count) {
        // The add tile is the last cell, hence position itemCount - 1.
        cell(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.public_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        // Runs the work posted by the dialog tap before the images are handed to pickFromGallery.
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File[] images = new java.io.File[count];
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Colours cycle red, green, blue by index, so a count of 2 yields a red image and then a
        // green one, each 300 by 300.
        for (int i = 0; i < count; i++) images[i] = ProfileSteps.image("pick" + i + ".png", 300, 300, colors[i % 3]);
        ProfileSteps.pickFromGallery(album, images);
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition finds only bound holders. The grid is therefore
        // scrolled first, and idling the looper lets the layout pass bind the cell.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> serverPhotos() {
        // Reads the profile synchronously and splits the photo field on a literal '|', which is
        // escaped because split takes a regex.
        return Arrays.asList(ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst().getData().getPhoto().split("\\|"));
    }
}
