/*
 * Runs MainActivity against the test server twice. The first time, the server's latest release
 * equals the installed version, and the test expects no update dialog. The second time, 1.1.0 is
 * published and the installed version name is set to 1.0.10, and the test expects the update
 * dialog and a download request. The dialog is found by its version view, and the download is
 * found through the id stored under KEY_DOWNLOAD. The release is withdrawn in a finally block, so
 * a failed assertion still leaves the server's original latest version.
 */
package com.brareria.ppy.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: MainActivity checks the version once it starts; a newer one on the server is offered. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Closes the screens TestScreens opened, so no activity from this test outlives it.
     */
    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialogAndEqualDoesNot() {
        ReplacementServer server = TestBackend.start();
        TestBackend.loginAs("13800001102");
        // the data file's latest version is the app's own
        MainActivity same = TestScreens.open(MainActivity.class, null);
        // Waiting for versionInfo first means the check has answered before the absence of a
        // dialog is asserted; asserting earlier could pass while a dialog was still on its way.
        TestBackend.waitFor(() -> same.versionInfo != null);
        assertNull(updateDialog());
        TestScreens.closeAll();

        server.releaseVersion("1.1.0", "1", "修复已知问题|更快");
        // the installed version, older, has a two-digit part
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.brareria.ppy").versionName = "1.0.10";
        try {
            TestScreens.open(MainActivity.class, null);
            TestBackend.waitFor(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.dialog_update_version)).getText().toString().contains("1.1.0"));

            // "update now" with storage allowed hands the APK to the system's download service
            Application app = RuntimeEnvironment.getApplication();
            // The downloads provider package and the write-storage permission are both set up
            // before the click, so the click takes the download path the assertions check.
            PackageInfo downloads = new PackageInfo();
            downloads.packageName = "com.android.providers.downloads";
            shadowOf(app.getPackageManager()).installPackage(downloads);
            shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            dialog.findViewById(R.id.dialog_update_now).performClick();
            TestBackend.waitFor(() -> !dialog.isShowing());
            DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // The enqueued request is looked up by the id saved under KEY_DOWNLOAD, with -1 as the
            // default. Its URI must be the server base with /api/method/ replaced by
            // /files/ppy-1.1.0.apk.
            DownloadManager.Request request = shadowOf(manager).getRequest((Long) PreferenceUtil.get("KEY_DOWNLOAD", -1L));
            assertEquals(server.getBaseUrl().replace("/api/method/", "/files/ppy-1.1.0.apk"), shadowOf(request).getUri().toString());
        } finally {
            server.withdrawVersion("1.1.0");
        }
    }

    /**
     * Returns the first recorded dialog that is still showing and holds the update version view,
     * or null, so unrelated dialogs are ignored.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_update_version) != null) return dialog;
        }
        return null;
    }
}
