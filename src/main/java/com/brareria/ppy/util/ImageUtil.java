/*
 * Prepares and saves images. It builds timestamped PNG paths in a MyPhoto folder under the app's
 * cache directory and writes bitmaps there. It also recompresses bitmaps as JPEG toward a size
 * limit and corrects orientation from EXIF data. processAndSaveImage chains the steps: read the
 * EXIF rotation, decode the file, rotate, then save. saveBitmap recycles whatever bitmap it
 * writes. All members are static, and the private constructor prevents instances.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片处理类
 */
public class ImageUtil {

    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    public static final String PNG_SUFFIX = ".png";
    private static final String PHOTO_DIR_NAME = "/MyPhoto";
    private static Bitmap lastBitmap;

    private ImageUtil() {
    }

    /**
     * 获取缓存目录地址
     */
    private static String getCacheDirPath(Context context) {
        String cachePath;
        // Uses external cache when storage is mounted or not removable and the external cache
        // directory is available; otherwise the internal cache.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 新建目录用于存放图片
     *
     * @param context
     * @return 以当前时间命名的图片文件路径
     */
    public static String createImageFilePath(Context context) {
        File dirFiles = new File(getCacheDirPath(context) + PHOTO_DIR_NAME);
        if (!dirFiles.exists()) {
            dirFiles.mkdirs();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        // The name only goes down to the second. Two calls within the same second return the same
        // path, and the later save overwrites the earlier file.
        String fileName = "/" + dateFormat.format(new Date(System.currentTimeMillis())) + PNG_SUFFIX;

        // Concatenating the File uses its path string, which gives the cache path plus /MyPhoto
        // plus / plus 14 digits plus .png.
        return dirFiles + fileName;
    }

    /**
     * 将图片以 PNG 保存到缓存目录并回收，失败时返回 null
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        String imageFileName = createImageFilePath(context);
        String file = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            file = imageFileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                // The bitmap is recycled whether or not writing succeeded, so callers must not use
                // it after this call. The returned path stays null when opening or writing the
                // stream threw.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Lowers JPEG quality in steps of 10 from 90 until the output is at most 200 KB, stopping
     * after quality 0.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Size is measured in whole KB by integer division, so output of up to 205,823 bytes (200
        // × 1024 + 1023) already passes. A bitmap that never gets small enough stops after the
        // quality-0 pass, leaving options at -10.
        while (baos.toByteArray().length / 1024 > 200 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        // Returns a new bitmap decoded from the final JPEG bytes. The input image is neither
        // modified nor recycled.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * fileName supplies the EXIF orientation and filePath supplies the pixels, so both should name
     * the same image. Returns null when the file cannot be decoded; otherwise returns whatever
     * saveBitmap returns.
     */
    public static String processAndSaveImage(String fileName, String filePath, Context context) {

        // read exif rotation
        int rotation = ImageUtil.readExifRotation(fileName);
        Bitmap old = BitmapFactory.decodeFile(filePath);
        if (old == null) {
            return null;
        }

        // rotateBitmap may recycle the decoded bitmap and return a new one, so the variable is
        // reassigned before saving.
        old = rotateBitmap(rotation, old);

        return saveBitmap(old, context);
    }

    public static int readExifRotation(String fileName) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);
            // Only the three plain rotation tags map to an angle. Normal, flipped or transposed
            // orientations, a missing tag, and an IOException while opening the file all give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Rotate the bitmap
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Allocate a new Bitmap and return it
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            result = null;
        }
        if (result == null) {
            result = bitmap;
        }
        // createBitmap can return the source bitmap itself, and after OutOfMemoryError the source
        // is kept. The original is recycled only when a distinct bitmap was produced.
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }
}
