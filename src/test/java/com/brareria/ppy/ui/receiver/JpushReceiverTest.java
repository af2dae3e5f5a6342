/*
 * Delivers push-service broadcasts to the app under Robolectric and checks what it does with each.
 * The cases are storing a registration id and binding it to the user, ban and forced-logout
 * dialogs that lead to the entry screen, and an opened notification that shows an appointment. The
 * push helper sends each intent to the app's own package and idles the main looper so the receiver
 * has run before the assertions; hintText reads the message of the latest dialog. Only the first
 * test calls TestBackend.start.
 */
package com.brareria.ppy.ui.receiver;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.AppointmentDetailActivity;
import com.brareria.ppy.ui.activity.EntryActivity;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: what the push service sends to the app's JpushReceiver, as broadcasts to the app. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void registrationIdIsStoredAndBoundToTheUser() {
        ReplacementServer server = TestBackend.start();
        // The id is stored under KEY_JPUSH_ID straight from the broadcast, before any login.
        push(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a1101"));
        assertEquals("1a0018970a1101", PreferenceUtil.get("KEY_JPUSH_ID", ""));

        UserInfo user = TestBackend.loginAs("13800001104");
        TestScreens.open(MainActivity.class, null);
        // Opening MainActivity after login sends the stored id to the server for this user; the
        // wait ends once the server holds it.
        TestBackend.waitFor(() -> "1a0018970a1101".equals(server.registrationId(user.getUserId())));
    }

    @Test
    public void banAndForcedLogoutShowTheirTextAndLeadToEntry() {
        TestBackend.loginAs("13800001105");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = TestScreens.open(MainActivity.class, null);

        push(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"disable_user\",\"message\":\"账号因违规已被封禁\"}"));
        // A received notification of type disable_user shows its message and clears the login
        // flag; the default true makes a missing key fail the check.
        assertEquals("账号因违规已被封禁", hintText());
        assertFalse((Boolean) PreferenceUtil.get("KEY_IS_LOGIN", true));

        // The logout push arrives as a custom message with empty text; the dialog shows the app's
        // own loginout string instead.
        push(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"logout\"}"));
        assertEquals(main.getString(R.string.loginout), hintText());
        Dialog hint = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so dialog_ok is the way on: it finishes MainActivity and
        // starts EntryActivity.
        assertFalse(shadowOf(hint).isCancelable());
        hint.findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void openedAppointmentNotificationShowsTheAppointment() {
        push(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"appointment\",\"appointment_id\":\"88\"}"));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppointmentDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("88", open.getStringExtra("appointment_id"));
        // Flags are compared for equality, so the intent must carry exactly new-task and
        // clear-task and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
    }

    /** Sends the push action to the app as the push service does and lets it be delivered. */
    private static void push(Intent intent) {
        // setPackage limits the broadcast to the app's own receivers; idle then runs the receiver
        // and any work it posts to the main thread.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage("com.brareria.ppy"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hintText() {
        Dialog hint = ShadowDialog.getLatestDialog();
        // The dialog must be showing, not only created, before its message is read.
        assertTrue(hint.isShowing());
        return ((TextView) hint.findViewById(R.id.dialog_message)).getText().toString();
    }
}
