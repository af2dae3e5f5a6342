/*
 * Bitmap helpers for saving to external storage or the app's external cache, blurring through
 * RenderScript, rounding corners, recycling and pixelating. Both save methods name the file from
 * the current time plus a DateUtils suffix, write it, then recycle the bitmap they were given, so
 * callers must not draw it afterwards; they return null when writing fails. blurBitmap and
 * getRoundedBitmap return new bitmaps and leave the source as it was, and mosaicBitmap builds its
 * result block by block from averaged colors.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.brareria.ppy.app.AMTApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils
{
    
    public static File saveBitmapToSdcard(Bitmap bmp)
    {
        // Compresses to JPEG at quality 100 in memory first, then writes the whole byte array in
        // one call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String name = System.currentTimeMillis() + "";
        name += DateUtils.nameSuffix();
        File imageFile = new File(Environment.getExternalStorageDirectory(), name + ".png");
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(imageFile);
            try
            {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A null return tells the caller the file was not fully written.
                imageFile = null;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            imageFile = null;
        }
        // Runs after both the success and the failure path, so the caller's bitmap is recycled
        // either way.
        recycleBitmap(bmp);
        return imageFile;
    }
    
    public static File saveBitmapToCache(Bitmap bmp)
    {
        String name = System.currentTimeMillis() + "";
        name += DateUtils.nameSuffix();
        // An empty subpath makes StorageUtils return the external cache directory itself when
        // storage is mounted.
        File imageFile = new File(StorageUtils.getExternalCacheDirectory(AMTApplication.getInstance(), ""), name + ".png");
        try
        {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            // Streams the JPEG straight into the buffered file stream, with no in-memory copy.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            imageFile = null;
        }
        recycleBitmap(bmp);
        return imageFile;
    }
    
    /**
     * @param context 上下文
     * @param bitmap
     * @param radius  高斯模糊参数
     * @param scaled  bitmap大小缩放
     * @return
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, float scaled)
    {
        
        //Create a scaled copy of the bitmap to blur
        Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaled), Math.round(bitmap.getHeight() * scaled), false);
        
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, outBitmap);
        // The output allocation takes the input's type, so it has the same size and element
        // layout.
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());
        
        //Set the radius of the blur
        blurScript.setRadius(radius);
        
        //Perform the Renderscript
        blurScript.setInput(allIn);
        // Blurs allIn into allOut; ScriptIntrinsicBlur accepts radii above 0 and up to 25, so
        // radius must lie in that range.
        blurScript.forEach(allOut);
        
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        // The result has the scaled size, not the source size: a 400x200 source with scaled 0.25
        // gives 100x50. The source bitmap is not recycled.
        return outBitmap;
    }
    
    /**
     * A copy of the bitmap with its corners rounded to the given radius in pixels.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int roundPx) {
        // ARGB_8888 keeps an alpha channel, so the area cut off at the corners stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints source pixels at their own coordinates, so a round rect over the
        // full bounds reproduces the image with only the corners removed.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
        return output;
    }

    public static void recycleBitmap(Bitmap bitmap)
    {
        // Null and already recycled bitmaps are ignored, so calling this twice on one bitmap does
        // no harm.
        if (bitmap == null)
        {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }
    
    //马赛克
    public static Bitmap mosaicBitmap(Bitmap mBitmap, int mosaicSize)
    {
        // Missing, empty or recycled input yields null. mosaicSize must be positive, since it
        // divides the width and height below.
        if (mBitmap == null || mBitmap.getWidth() == 0 || mBitmap.getHeight() == 0
                || mBitmap.isRecycled())
        {
            return null;
        }
        
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        // These count whole blocks per axis; the loops run one past them to cover leftover strips.
        // For a 10x7 bitmap and size 4, columnCount is 2 and rowCount 1, so columns 0..2 and rows
        // 0..1 are visited.
        int columnCount = width / mosaicSize;
        int rowCount = height / mosaicSize;
        
        // One full-block buffer is reused; edge blocks fill only its first pixelCount entries.
        int[] pixels = new int[mosaicSize * mosaicSize];
        
        // Columns are the outer loop and rows the inner one, so each break below ends only the
        // current column.
        for (int columnIndex = 0; columnIndex <= columnCount; columnIndex++)
        {
            for (int rowIndex = 0; rowIndex <= rowCount; rowIndex++)
            {
                int pixelCount = pixels.length;
                
                boolean endRow = false, endColumn = false;
                
                // 不足一块时, 只取部分
                if (columnIndex == columnCount && rowIndex != rowCount)
                {
                    // Right-edge strip: in the 10x7 example column 2 starts at x 8, so xCount is 2
                    // and pixelCount 8.
                    final int xStart = columnIndex * mosaicSize;
                    final int xCount = width - xStart;
                    pixelCount = xCount * mosaicSize;
                    // Zero when the width is a multiple of mosaicSize; the break then skips this
                    // empty column.
                    if (pixelCount == 0)
                    {
                        break;
                    }
                    // Stride xCount packs the read rows, so the first pixelCount entries are
                    // exactly the read pixels.
                    mBitmap.getPixels(pixels, 0, xCount, xStart, rowIndex * mosaicSize,
                            xCount, mosaicSize);
                    endColumn = true;
                }
                else if (columnIndex != columnCount && rowIndex == rowCount)
                {
                    // Bottom strip: in the 10x7 example row 1 starts at y 4, so yCount is 3 and
                    // pixelCount 12.
                    final int yStart = rowIndex * mosaicSize;
                    final int yCount = height - yStart;
                    pixelCount = mosaicSize * yCount;
                    // Zero when the height is a multiple of mosaicSize; this is the last row, so
                    // the break just moves on to the next column.
                    if (pixelCount == 0)
                    {
                        break;
                    }
                    mBitmap.getPixels(pixels, 0, mosaicSize, columnIndex * mosaicSize, yStart,
                            mosaicSize, yCount);
                    endRow = true;
                }
                else if (columnIndex == columnCount && rowIndex == rowCount)
                {
                    // Bottom-right corner: in the 10x7 example it is 2 by 3, so 6 pixels.
                    final int xStart = columnIndex * mosaicSize;
                    final int xCount = width - xStart;
                    final int yStart = rowIndex * mosaicSize;
                    final int yCount = height - yStart;
                    pixelCount = xCount * yCount;
                    if (pixelCount == 0)
                    {
                        break;
                    }
                    mBitmap.getPixels(pixels, 0, xCount, xStart, yStart, xCount, yCount);
                    endColumn = true;
                    endRow = true;
                }
                else
                {
                    mBitmap.getPixels(pixels, 0, mosaicSize, columnIndex * mosaicSize, rowIndex
                            * mosaicSize, mosaicSize, mosaicSize);
                }
                
                // The channel sums fit in an int, since each pixel adds at most 255 per channel.
                int colorA = 0;
                int colorR = 0;
                int colorG = 0;
                int colorB = 0;
                
                for (int i = 0; i < pixelCount; i++)
                {
                    colorR += Color.red(pixels[i]);
                    colorG += Color.green(pixels[i]);
                    colorB += Color.blue(pixels[i]);
                    colorA += Color.alpha(pixels[i]);
                }
                
                // Integer division truncates each channel average toward zero.
                colorR = colorR / pixelCount;
                colorG = colorG / pixelCount;
                colorB = colorB / pixelCount;
                colorA /= pixelCount;
                
                int color = Color.argb(colorA, colorR, colorG, colorB);
                
                for (int i = 0; i < pixelCount; i++)
                {
                    pixels[i] = color;
                }
                
                // Writes back with the same offset, stride and size as the read, so each block
                // lands where it came from.
                if (endColumn && !endRow)
                {
                    final int xStart = columnIndex * mosaicSize;
                    final int xSize = width - xStart;
                    // Same stride xSize as the read, over the pixelCount averaged entries.
                    bitmap.setPixels(pixels, 0, xSize, xStart, rowIndex * mosaicSize, xSize,
                            mosaicSize);
                }
                else if (endRow && !endColumn)
                {
                    final int yStart = rowIndex * mosaicSize;
                    final int ySize = height - yStart;
                    bitmap.setPixels(pixels, 0, mosaicSize, columnIndex * mosaicSize, yStart,
                            mosaicSize, ySize);
                }
                else if (endColumn && endRow)
                {
                    final int xStart = columnIndex * mosaicSize;
                    final int xSize = width - xStart;
                    final int yStart = rowIndex * mosaicSize;
                    final int ySize = height - yStart;
                    bitmap.setPixels(pixels, 0, xSize, xStart, yStart, xSize, ySize);
                    
                }
                else
                {
                    bitmap.setPixels(pixels, 0, mosaicSize, columnIndex * mosaicSize, rowIndex
                            * mosaicSize, mosaicSize, mosaicSize);
                }
            }
        }
        
        // The output has the source size, and every pixel falls in exactly one visited block.
        return bitmap;
    }
}
