/*
 * Walks a new user through the four registration screens and checks what the app's user then
 * holds. It also checks the age limit of the birthday picker. Each step taps the screen's next
 * control and takes the screen that was started from it. The photo step fakes the gallery's answer
 * and drives the app's crop screen by hand, feeding each result back to the head screen. Private
 * helpers find NumberPicker wheels and text labels by walking the view tree from a window's decor
 * view, set a wheel the way a fling would, and wait for activities started for a result.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the registration wizard a new user goes through: nickname, sex, birthday, own photo. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() {
        // Unlike some other test classes, this one does not keep the returned server; the tests
        // only need it running.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void newUserCompletesTheProfile() throws Exception {
        // A fresh number, so this user has no profile yet.
        TestBackend.loginAs("13900000601");
        EditUserNicknameActivity nickname = TestScreens.open(EditUserNicknameActivity.class, null);
        Screens.type((EditText) nickname.findViewById(R.id.nickname_et), "小雨");
        nickname.findViewById(R.id.next).performClick();

        EditUserSexActivity sex = Screens.next(nickname, EditUserSexActivity.class);
        // The woman option; the user's sex is later asserted to be 2.
        sex.findViewById(R.id.fragment_edit_userinfo_one_sex_weman_tv).performClick();
        sex.findViewById(R.id.next).performClick();

        EditUserBirthdayActivity birthday = Screens.next(sex, EditUserBirthdayActivity.class);
        // Tapping the date opens a picker whose wheels are NumberPickers found in the window's
        // view tree.
        birthday.findViewById(R.id.birthday_tv).performClick();
        List<NumberPicker> wheels = wheels(birthday);
        // The wheels are taken in tree order as year, month and day. The month wheel is given 4
        // and the result reads 05, so month values start at 0, as in Calendar. The day wheel's 5
        // shows unchanged.
        scroll(wheels.get(0), 1995);
        scroll(wheels.get(1), 4);
        scroll(wheels.get(2), 5);
        // Confirms the picker by its label, since the test has no id for that button.
        clickText(birthday, "确定");
        assertEquals("1995-05-05", ((TextView) birthday.findViewById(R.id.birthday_tv)).getText().toString());
        birthday.findViewById(R.id.next).performClick();

        EditUserHeadActivity head = Screens.next(birthday, EditUserHeadActivity.class);
        View begin = head.findViewById(R.id.begin_tv);
        // The begin button stays disabled until a photo has been uploaded.
        assertFalse(begin.isEnabled());
        // Granted before the photo tap, which must go on to the gallery request that the test
        // waits for next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        head.findViewById(R.id.head_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        // the gallery: the user picks a photo
        Intent pick = startedForResult(head);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the gallery request with a real PNG file on disk, as if the user had picked it.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // then crops it on the app's own crop screen
        Intent cropRequest = startedForResult(head);
        // Resolves the crop request to check that it goes to the app's own crop screen, not
        // another app's.
        assertEquals(ImageCropActivity.class.getName(),
                head.getPackageManager().resolveActivity(cropRequest, 0).activityInfo.name);
        // Robolectric records started activities rather than launching them, so the crop screen is
        // opened by hand with a copy of the request.
        ImageCropActivity crop = TestScreens.open(ImageCropActivity.class, new Intent(cropRequest));
        crop.findViewById(R.id.tv_image_crop_finish).performClick();
        ShadowActivity cropped = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        // Hands the crop screen's result code and intent back to the head screen, as the system
        // would when the crop screen closed.
        shadowOf(head).receiveResult(cropRequest, cropped.getResultCode(), cropped.getResultIntent());
        // The upload runs after the crop, and the begin button turns on once it is done.
        TestBackend.waitFor(begin::isEnabled);
        begin.performClick();

        // Submitting shows a result dialog; the wait checks for its title view inside the latest
        // dialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hint_title_tv) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("新头像已提交人工审核!", ((TextView) result.findViewById(R.id.hint_title_tv)).getText().toString());
        UserInfo user = AMTApplication.getUserInfo();
        assertEquals("小雨", user.getNickName());
        assertEquals(2, user.getSex());
        assertEquals("1995-05-05", user.getDate_birth());
        // A value starting with http shows the photo now has a web address on the server side, not
        // a local file path.
        assertTrue(user.getHeadImg().startsWith("http"));
        assertEquals(1, user.getIs_perfect());

        // closed by its button, not by back; a new user is asked for a first appointment; the
        // wizard closes
        result.onBackPressed();
        // Back does not dismiss this dialog; only its button does.
        assertTrue(result.isShowing());
        result.findViewById(R.id.btn).performClick();
        assertFalse(result.isShowing());
        Dialog publish = ShadowDialog.getLatestDialog();
        // After the result dialog closes, a new dialog asking about publishing is shown.
        assertTrue(publish.isShowing() && publish.findViewById(R.id.publish_a_tv) != null);
        // The earlier wizard screens are all finishing, so the user does not return to them.
        assertTrue(nickname.isFinishing() && sex.isFinishing() && birthday.isFinishing());
    }

    @Test
    public void birthdayPickerOffersNoDateUnderEighteen() {
        // Extras carrying the name and sex, standing in for what the earlier wizard steps hand to
        // this screen.
        Intent intent = new Intent().putExtra("name", "小雨").putExtra("sex", 2);
        EditUserBirthdayActivity birthday = TestScreens.open(EditUserBirthdayActivity.class, intent);
        birthday.findViewById(R.id.birthday_tv).performClick();
        // The newest year offered is the current year minus 18, so no date under eighteen is
        // possible.
        int latestYear = Calendar.getInstance().get(Calendar.YEAR) - 18;
        NumberPicker year = wheels(birthday).get(0);
        assertEquals(latestYear, year.getMaxValue());
        assertEquals(1950, year.getMinValue());
        // Asks for one year past the maximum. Because scroll keeps the value inside the wheel's
        // range, the year stays at latestYear, which the prefix check below proves.
        scroll(year, latestYear + 1);
        clickText(birthday, "确定");
        String picked = ((TextView) birthday.findViewById(R.id.birthday_tv)).getText().toString();
        assertTrue(picked, picked.startsWith(latestYear + "-"));
    }

    /** What a fling on a wheel does: the value is set within the wheel's range and reported. */
    private static void scroll(NumberPicker wheel, int value) {
        // setValueInternal is a private NumberPicker method. Passing true makes it notify the
        // value-change listener, as a real scroll does, while the public setValue does not notify.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /**
     * The pickers come back in depth-first layout order, so index 0 is the first wheel in the
     * layout. The birthday steps rely on that order being year, month, day.
     */
    private static List<NumberPicker> wheels(Activity activity) {
        List<NumberPicker> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), NumberPicker.class, found);
        return found;
    }

    private static void clickText(Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            // getText returns a CharSequence that may be styled rather than a String, so
            // contentEquals is used to compare characters; equals would miss such matches.
            if (text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no view shows the text, rather than letting the flow go on without
        // the click.
        throw new AssertionError("no \"" + text + "\" on screen");
    }

    /**
     * Collects in depth-first preorder. A view that matches is added and its children are not
     * searched, so matches nested inside a match are skipped.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static Intent startedForResult(Activity activity) {
        // peek leaves the request in Robolectric's queue, and get then removes it. Two calls in a
        // row therefore return the gallery request first and the crop request second.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** A photo in the gallery's storage. */
    private static File photo() throws Exception {
        // An 800 by 600 image filled with one colour, enough to pass through picking and cropping.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        // The stream is closed before the file's URI is handed to the head screen, so the PNG is
        // fully written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
