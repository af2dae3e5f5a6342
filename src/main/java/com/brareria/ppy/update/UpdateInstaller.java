package com.brareria.ppy.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.brareria.ppy.constant.AppConstants;

import java.io.File;

/**
 * Checks and installs the downloaded update APK, getExternalFilesDir(Download)/ppy.apk, where both
 * the DownloadManager (DownloadHelper) and the in-app download (UpdateHelper.showDownloadDialog)
 * write it.
 */
public class UpdateInstaller {

    /** FileProvider authority of DownLoadFileProvider, paths in res/xml/download_paths.xml. */
    public static final String AUTHORITY = "com.brareria.ppy.update.fileprovider";

    /** The package info of an APK file, or null when it cannot be read. */
    public static PackageInfo parseApk(Context context, String path) {
        // A null path returns null without asking the PackageManager.
        if (path == null) {
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    /** True when the APK is this app with a higher versionCode than the installed one. */
    public static boolean isInstallable(PackageInfo apkInfo, Context context) {
        // An APK of another package is never offered, whatever its versionCode.
        if (apkInfo == null || !context.getPackageName().equals(apkInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Strictly greater: an APK of the installed version counts as not installable, so it
            // is not reinstalled.
            return apkInfo.versionCode > installed.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the downloaded APK in the system installer. */
    public static void install(Context context) {
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AppConstants.APK_FILE_NAME);
        // With no downloaded file this does nothing and shows nothing.
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = DownLoadFileProvider.getUriForFile(context, AUTHORITY, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may be a non-Activity context, where starting an activity without
        // a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
