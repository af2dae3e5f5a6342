/*
 * Wraps the system DownloadManager for fetching the app's APK. enqueue submits a download into the
 * app's external Downloads folder and returns its id, and getStatus, getLocalUri and
 * getDownloadedUri look that id up later. One lazily created instance is shared, and failures come
 * back as -1 or null instead of exceptions.
 */
package com.brareria.ppy.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.brareria.ppy.constant.AppConstants;
import com.brareria.ppy.util.LogUtils;

public class DownloadHelper {
    private DownloadManager downloadManager;
    private Context appContext;
    private static DownloadHelper instance;

    private DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context picks the DownloadManager, and contexts passed on later calls are
     * ignored. Only the application context is kept, so no activity is held by the static field.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    public long enqueue(String uri, String title, String description) {
        LogUtils.logDebug("uri=================" + uri);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(uri));

        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // VISIBILITY_VISIBLE shows the system notification while the download is in progress.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        try {
            // This can throw, for example when external storage is not available; the request is
            // then abandoned with -1 before anything is queued.
            downloadRequest.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, AppConstants.APK_FILE_NAME);
        } catch (Exception e) {
            return -1;
        }
        downloadRequest.setTitle(title);
        downloadRequest.setDescription(description);
        downloadRequest.setMimeType("application/vnd.android.package-archive");

        try {
            return downloadManager.enqueue(downloadRequest);
        } catch (Throwable e) {
            return -1;
        }
    }

    public String getLocalUri(long downloadId){
        DownloadManager.Query getUriQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(getUriQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                } else {
                    return null;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public Uri getDownloadedUri(long downloadId){
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Returns one of the DownloadManager.STATUS_ values for the id, or -1 when the cursor is null
     * or has no row. -1 matches none of those constants, so UpdateHelper handles it like a failed
     * download and enqueues again.
     */
    public int getStatus(long downloadId) {
        DownloadManager.Query getUriQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(getUriQuery);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);
                } else {
                    return -1;
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }


}
