/*
 * Tests the signature editor, reached from the Mine page, in two cases: taking the server's
 * suggested signature and saving it, and saving one made only of spaces. Each test logs in its own
 * phone number; loginAs also starts the replacement server, so no @Before is needed. The saved
 * state is always read back from the server through getMyProfile.
 */
package com.brareria.ppy.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J26: the signature, taken from the server's suggestion and saved, and shown on the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class EditSignActivityTest {

    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void takesTheSuggestedSignatureAndSavesIt() {
        TestBackend.loginAs("13800000931");
        // Opening the Mine page also grants location, so no permission prompt comes before the
        // next screen.
        MainActivity main = ProfileSteps.openMine();
        View page = ProfileSteps.minePage(main);
        page.findViewById(R.id.edit_sign_tv).performClick();
        EditSignActivity sign = Screens.next(main, EditSignActivity.class);
        TextView suggestion = sign.findViewById(R.id.activity_sign_content_tv);
        // The suggestion arrives from the server asynchronously; its box must be shown once it has
        // text.
        TestBackend.waitFor(() -> suggestion.getText().length() > 0);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.activity_sign_bl).getVisibility());
        String suggested = suggestion.getText().toString();

        // Taking the suggestion copies it into the input field unchanged.
        sign.findViewById(R.id.activity_sign_like_tv).performClick();
        assertEquals(suggested, ((EditText) sign.findViewById(R.id.sign_et)).getText().toString());
        sign.findViewById(R.id.public_title_right).performClick();
        // The screen finishes only after the save request has answered.
        TestBackend.waitFor(sign::isFinishing);
        // The Mine page that is still open shows the new signature without being reopened.
        assertEquals(suggested, ((TextView) page.findViewById(R.id.sign_tv)).getText().toString());
        assertEquals(suggested, ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst().getData().getSign());
    }

    @Test
    public void anEmptySignatureIsNotSent() {
        TestBackend.loginAs("13800000932");
        // Sets a known signature first, so an unwanted save would show up as a change on the
        // server.
        ApiService.getApi().editSign("旧签名").blockingFirst();
        EditSignActivity sign = TestScreens.open(EditSignActivity.class, null);
        ((EditText) sign.findViewById(R.id.sign_et)).setText("   ");
        TextView save = sign.findViewById(R.id.public_title_right);
        // The save button is enabled for whitespace, so the check happens on tap.
        assertTrue(save.isEnabled());
        save.performClick();
        // the code's toast has no text, so none shows
        assertEquals(0, ShadowToast.shownToastCount());
        // waitFor keeps running the main looper, so about 300 ms pass in which any save request or
        // finish would have landed.
        long settled = System.currentTimeMillis() + 300;
        TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(sign.isFinishing());
        // The server still holds the earlier signature, so no edit request was sent.
        assertEquals("旧签名", ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst().getData().getSign());
    }
}
