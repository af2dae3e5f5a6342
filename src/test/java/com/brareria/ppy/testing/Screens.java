package com.brareria.ppy.testing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.widget.CodeEditView;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Moving through the screens as a user does: typing, and opening the screen the app started
 * (through TestScreens, so the test's @After closes it).
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Waits for the app to start its next screen and opens it with the intent it was started
     * with. Permission requests on the way are left unanswered, as by a user who looks past them.
     */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) {
        try {
            TestBackend.waitFor(() -> {
                Intent peek = shadowOf(from).peekNextStartedActivity();
                // Permission prompts ahead of the screen are dropped, or the wait would end on
                // them.
                while (peek != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(peek.getAction())) {
                    shadowOf(from).getNextStartedActivity();
                    peek = shadowOf(from).peekNextStartedActivity();
                }
                return peek != null;
            });
        } catch (AssertionError e) {
            // On timeout the latest toast is added to the failure, to show what the app said
            // instead.
            throw new AssertionError(from.getClass().getSimpleName() + " opened no " + expected.getSimpleName()
                    + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // an implicit intent goes to the activity Android resolves it to
        ResolveInfo target = intent.getComponent() != null ? null : from.getPackageManager().resolveActivity(intent, 0);
        String name = target != null ? target.activityInfo.name
                : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (!expected.getName().equals(name)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return TestScreens.open(expected, intent);
    }

    /** Types the text key by key, so the fields' formatters see single keystrokes. */
    public static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // append rather than setText, so a TextWatcher sees one character per change.
            field.append(String.valueOf(c));
        }
    }

    /** Types the SMS code into the code screen's boxes. */
    public static void enterCode(Activity codeScreen, String code) {
        CodeEditView boxes = codeScreen.findViewById(R.id.codeEditView);
        // The code goes into child 1 of the CodeEditView, which must be an EditText or the cast
        // fails.
        type((EditText) boxes.getChildAt(1), code);
    }
}
