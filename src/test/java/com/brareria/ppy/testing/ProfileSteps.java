package com.brareria.ppy.testing;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.ui.activity.ImageCropActivity;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.appointment.MineFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the profile jobs: the Mine page, and photos picked from the gallery or in the album. */
public final class ProfileSteps {

    private ProfileSteps() {
    }

    /** MainActivity on its Mine page, with location allowed so no permission prompt opens. */
    public static MainActivity openMine() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The "item" extra picks the page MainActivity starts on; 2 is the Mine page.
        return TestScreens.open(MainActivity.class, new Intent().putExtra("item", 2));
    }

    /** The Mine page, once it has reloaded the profile from the server. */
    public static MainActivity openMineReloaded() {
        // Taken before opening, so the wait ends only once the page has set a different UserInfo
        // object, even one with equal fields.
        final UserInfo cached = AMTApplication.getUserInfo();
        MainActivity main = openMine();
        TestBackend.waitFor(() -> AMTApplication.getUserInfo() != cached);
        return main;
    }

    /** The view of the Mine page. */
    public static View minePage(MainActivity main) {
        // Other pages may be among the fragments; the first MineFragment found gives the view.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no Mine page");
    }

    /** A PNG of one colour in the cache directory, as a camera or gallery would leave it. */
    public static File image(String name, int width, int height, int color) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * After the activity asked TakePhoto for the gallery: allows storage when asked, answers the
     * gallery with the images, and confirms each on the crop screen that then opens.
     */
    public static void pickFromGallery(Activity activity, File... images) {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        // Only the first permission asked is checked. Storage is granted, and the result given,
        // only while it is still refused, so a second pick in a test does not answer an old
        // request again.
        if (asked != null && activity.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all 0, which is PERMISSION_GRANTED for every permission asked.
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // The activity must have asked for the gallery by now, or gallery is null here.
        ShadowActivity.IntentForResult gallery = next(screen, Intent.ACTION_GET_CONTENT);
        // At least one image is needed; images[0] fails on none.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(images[0]));
        for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(images[i])));
        Intent picked = new Intent();
        picked.setClipData(clip);
        screen.callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, picked);
        // One crop screen per image: each is opened, finished and its result fed back, until no
        // crop request is left.
        for (ShadowActivity.IntentForResult crop; (crop = next(screen, "org.devio.takephoto.action.CROP")) != null; ) {
            ImageCropActivity cropper = TestScreens.open(ImageCropActivity.class, crop.intent);
            // Lets the crop screen load its image before finish is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            cropper.findViewById(R.id.tv_image_crop_finish).performClick();
            screen.callOnActivityResult(crop.requestCode, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
        // Runs what the results posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds photos of the given colours to the logged-in user's album on the server, and keeps the
     * profile with them as the Mine page does when it returns.
     */
    public static void addAlbumPhotos(int... colors) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < colors.length; i++) {
            // Files are album0.png, album1.png, …, while form fields count from photo1.
            File file = image("album" + i + ".png", 60, 60, colors[i]);
            body.addFormDataPart("photo" + (i + 1), "photo.png", RequestBody.create(MediaType.parse("image/png"), file));
        }
        // ok fails the test on any answer but code "0".
        TestUsers.ok(ApiService.getApi().uploadMyImg(body.build()).blockingFirst());
        TestUsers.reload();
    }

    /** The next screen started for a result with this action, skipping others; null when none. */
    private static ShadowActivity.IntentForResult next(ShadowActivity screen, String action) {
        // Screens started with other actions are taken off the queue and lost.
        for (ShadowActivity.IntentForResult started; (started = screen.getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) return started;
        }
        return null;
    }
}
