/*
 * Logs in, overwrites the stored token with a value the server does not accept, and opens
 * MainActivity. The server's -2 answer to the screen's request should finish the screen, show the
 * token toast, clear the login flag and start the entry screen.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J8: a "-2" answer (the token is no longer valid) logs the user out of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void rejectedTokenReturnsToEntry() {
        TestBackend.loginAs("13800001106");
        // Replaces the token that loginAs stored, so requests go out with a token the server
        // rejects.
        PreferenceUtil.put("KEY_TOKEN", "expired");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = TestScreens.open(MainActivity.class, null);
        // The rejection comes back from the server, so the test waits for the screen to finish.
        TestBackend.waitFor(main::isFinishing);
        assertEquals(main.getString(R.string.token_fiale), ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", true));
        // The entry screen is the screen recorded as started once main finishes.
        assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
