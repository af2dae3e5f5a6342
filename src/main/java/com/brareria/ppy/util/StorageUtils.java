/*
 * Resolves and creates storage directories: cache or data folders on external storage when it is
 * mounted, internal ones otherwise, plus a directory-creation check and a size formatter.
 * getCacheDirectory tries the external location first and falls back to the internal one. It only
 * falls back when external storage is not mounted, because that is the only case where the
 * external lookup returns null.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;

/**
 * 描          述: sd卡存储工具类
 */
public class StorageUtils
{
    
    public static boolean ensureDir(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return false;
        }
        File file = new File(filePath);
        boolean bReturn = true;
        if (!file.exists())
        {
            // True when the path already existed or mkdirs created it along with missing parents;
            // false for empty input or a failed mkdirs.
            bReturn = file.mkdirs();
        }
        LogUtils.logError("bReturn==============" + bReturn);
        return bReturn;
    }
    
    /**
     * 格式化文件大小
     *
     * @param context 上下文
     * @param size    大小
     * @return 格式化后的大小
     */
    public static String formatFileSize(Context context, long size)
    {
        return Formatter.formatFileSize(context, size);
    }
    
    /**
     * <br>功能简述:返回内部或外部缓存文件位置，优先返回外部缓存文件地址，如果外部存储不存在就返回内部存储中
     *
     * @param context 上下文
     * @return
     */
    public static File getCacheDirectory(Context context, String dirPath)
    {
        File appCacheDir = getExternalCacheDirectory(context, dirPath);
        if (appCacheDir == null)
        {
            appCacheDir = getInternalCacheDirectory(context, dirPath);
        }
        return appCacheDir;
    }
    
    /**
     * <br>功能简述:获取外部存储中缓存文件地址
     *
     * @param context 上下文
     * @return
     */
    public static File getExternalCacheDirectory(Context context, String dirPath)
    {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            // An empty dirPath gives the external cache directory; otherwise the result is the
            // external files directory of that name, which the platform creates if needed.
            if(TextUtils.isEmpty(dirPath))
            {
                appCacheDir = context.getExternalCacheDir();
            }
            else
            {
                appCacheDir = context.getExternalFilesDir(dirPath);
            }
            if (appCacheDir == null)
            {
                // When the platform returns null, the path is built by hand under
                // Android/data/<package>/cache; this File is not created here.
                appCacheDir = new File(Environment
                        .getExternalStorageDirectory(), "Android/data/" + context
                        .getPackageName() + "/cache/" + dirPath);
            }
        }
        return appCacheDir;
    }
    
    /**
     * <br>功能简述:获取内部存储中缓存文件地址
     *
     * @param context 上下文
     * @return
     */
    public static File getInternalCacheDirectory(Context context, String dirPath)
    {
        File appCacheDir = null;
        if(TextUtils.isEmpty(dirPath))
        {
            appCacheDir = context.getCacheDir();
        }
        else
        {
            // A non-empty dirPath names a subfolder of the internal files directory, which is not
            // created here.
            appCacheDir = new File(context.getFilesDir(), dirPath);
        }
        return appCacheDir;
    }
    
}
