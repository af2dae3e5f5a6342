/*
 * Decides how to fetch and install an app update. When the system download provider is enabled,
 * startUpdate calls downloadOrInstall, which uses a download id saved under KEY_DOWNLOAD to
 * install a finished APK, wait on one in progress, or queue a new one. Otherwise, and whenever
 * queuing fails, showDownloadDialog downloads the file in-app through UpdateDialog.
 */
package com.brareria.ppy.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.brareria.ppy.R;
import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.update.download.UpdateDialog;
import com.brareria.ppy.util.PreferenceUtil;

import java.io.File;
import java.util.List;

public class UpdateHelper {
    public static void startUpdate(Context context, String downloadUrl) {
        if (!isDownloadManagerEnabled(context)) {
            showDownloadDialog(context, downloadUrl);
        } else {
            downloadOrInstall(context, downloadUrl, context.getResources().getString(R.string.app_name));
        }
    }

    /**
     * Opens the system app-details page of the downloads provider only if some activity can handle
     * that intent, so startActivity does not throw ActivityNotFoundException.
     */
    private static void openDownloadSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        String downloadPkg = "com.android.providers.downloads";
        intent.setData(Uri.parse("package:" + downloadPkg));
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    private static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private static boolean isDownloadManagerEnabled(Context context) {
        int state = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            // This throws when the package is not installed, and that case is treated as disabled.
            state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED: {
                return false;
            }
            // The default and explicitly enabled states both count as usable.
            default: {
                return true;
            }
        }
    }

    public static void downloadOrInstall(Context context, String url, String title) {
        // PreferenceUtil.get returns an Object that is unboxed as a Long; -1L means no download
        // has been recorded.
        long downloadId = (Long) PreferenceUtil.get("KEY_DOWNLOAD", -1L);
        if (downloadId != -1) {
            DownloadHelper downloadHelper = DownloadHelper.getInstance(context);
            int status = downloadHelper.getStatus(downloadId);
            // A finished file is installed only when UpdateInstaller accepts the parsed APK.
            // Otherwise the stale entry is removed from DownloadManager before a fresh download is
            // queued.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Uri downloadUri = downloadHelper.getDownloadedUri(downloadId);
                if (downloadUri != null) {
                    String filePath = downloadUri.getPath();
                    if (UpdateInstaller.isInstallable(UpdateInstaller.parseApk(context, filePath), context)) {
                        UpdateInstaller.install(context);
                    } else {
                        downloadHelper.getDownloadManager().remove(downloadId);
                        enqueueDownload(context, url, title);
                    }
                } else {
                    enqueueDownload(context, url, title);
                }
            } else if (status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_RUNNING) {
                enqueueDownload(context, url, title);
            }
        } else {
            enqueueDownload(context, url, title);
        }
    }

    private static void enqueueDownload(Context context, String url, String title) {
        long downloadId = DownloadHelper.getInstance(context).enqueue(url, title, context.getResources().getString(R.string.download_complete_hint));
        // A result of -1 from DownloadHelper.enqueue is still stored below, so the next
        // downloadOrInstall call sees no recorded download and queues a new one.
        if (downloadId <= 0) {
            showDownloadDialog(context, url);
        }
        PreferenceUtil.put("KEY_DOWNLOAD", downloadId);
    }

    public static void showDownloadDialog(Context context, String downloadUrl) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File rootFile = new File(rootPath);
        File AndroidFile = new File(rootFile, "Android");
        File AndroidDataFile = new File(AndroidFile, "data");
        File AndroidDataPackageFile = new File(AndroidDataFile, context.getPackageName());
        File FilesFile = new File(AndroidDataPackageFile, "files");
        File DownloadFile = new File(FilesFile, Environment.DIRECTORY_DOWNLOADS);
        if (!DownloadFile.exists()) {
            DownloadFile.mkdirs();
        }
        // The target path is built by hand as external storage/Android/data/package/files/Download
        // plus AppConstants.APK_FILE_NAME. Creating UpdateDialog starts the download at once, and
        // show then displays its progress.
        String filePath = DownloadFile.getAbsolutePath() + File.separator + AppConstants.APK_FILE_NAME;
        UpdateDialog updateDialog = new UpdateDialog(context, downloadUrl, filePath);
        updateDialog.show();
    }
}
