/*
 * The launcher activity is found by resolving an ACTION_MAIN/CATEGORY_LAUNCHER intent for the
 * app's own package, as the system would. It is then built through Robolectric's full lifecycle.
 * The main looper is pumped until an image has appeared, and the visible texts of the window and
 * any showing dialog are collected by a depth-first walk. Both windows are then drawn into one
 * bitmap. Printing goes to standard output only; nothing is asserted.
 */
package com.brareria.ppy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareria.ppy.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would on a phone: the replacement backend, the Application, then the
 * launcher activity. Prints what the first screen shows and saves a screenshot to
 * target/start-screen.png. Not part of the test run (its name is not a test name); run it with
 * {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so requests made while the first screen is created
        // already find the server.
        ReplacementServer server = TestBackend.start();
        System.out.println("Replacement backend at " + server.getBaseUrl());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity answers null when the package declares no launcher activity, and the
        // next line would then fail on launcher.activityInfo.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        System.out.println("Application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", launcher " + launcher.activityInfo.name);
        // setup() drives create, start, post-create, resume and visible, so the window is attached
        // and laid out before its decor view is read.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        View content = screen.getWindow().getDecorView();
        // let the banner's request and images come in
        settle(content, 10000);

        System.out.println("The first screen shows:");
        for (String text : visibleTexts(content)) {
            System.out.println("  " + text);
        }
        // The latest dialog may already have been dismissed, so isShowing is checked as well;
        // dialogView stays null when there is none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("and over it a dialog:");
            for (String text : visibleTexts(dialogView)) {
                System.out.println("  " + text);
            }
        }

        // Written under Maven's target directory; FileOutputStream throws if that directory does
        // not exist.
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot(content, dialogView).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Runs the main looper until the screen's images have loaded or the time is up. */
    private static void settle(View root, long millis) throws InterruptedException {
        // A wall-clock deadline: with 10000 ms and 50 ms sleeps, that is at most about 200 rounds
        // plus the time each idle takes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idle runs every main-looper task that is due, including callbacks posted by network
            // threads; the sleep below gives those threads real time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (imagesLoaded(root)) {
                break;
            }
            Thread.sleep(50);
        }
        // One more idle runs whatever arrived during the last sleep, or after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean imagesLoaded(View view) {
        // The first shown ImageView with a drawable ends the search, so settle stops at the first
        // loaded image, not when every image has loaded.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole; texts come out in depth-first child order.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and typed text are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The activity's window, and a dialog's window centred over it behind a dim layer. */
    private static Bitmap screenshot(View screen, View dialog) {
        // Sized from the laid-out decor view; createBitmap throws if layout left a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White underneath, so areas the window leaves transparent come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null) {
            // Alpha 0x99 is 153 of 255, a dim of about 60 percent black over the whole screen.
            canvas.drawColor(0x99000000);
            canvas.save();
            // At w360dp and xhdpi the screen is 720 px wide; a 600 px wide dialog is shifted (720
            // - 600) / 2 = 60 px right. Height is centred the same way.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
