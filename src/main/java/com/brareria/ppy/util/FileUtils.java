/*
 * Reads text from the app's assets, either through AssetManager or through the class loader, and
 * copies a class-path resource to a file path. Read failures are printed and give a null result.
 * copyResourceIfMissing wraps copyResource, so an existing destination is left alone and a failed
 * copy leaves no file behind.
 */
package com.brareria.ppy.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileUtils
 */

public class FileUtils
{
    
    /**
     * 读取asset文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetText(Context context, String fileName)
    {
        String rtStr = null;
        try
        {
            // Callers give the name without an extension; ".txt" is appended here.
            InputStream is = context.getAssets().open(
                    fileName + ".txt");
            // The buffer is sized from available() and filled by one read, so the whole asset is
            // expected to arrive in that single call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            rtStr = new String(buffer, "utf-8");
            // The asset must contain '['; the returned text starts there, and anything before it
            // is dropped.
            rtStr = rtStr.substring(rtStr.indexOf("["), rtStr.length());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return rtStr;
    }
    
    /**
     * 读取resource文件
     *
     * @param context
     * @param name
     * @return
     */
    public static String readResourceText(Context context, String name)
    {
        // Loads through the class loader from the "/assets/" path in the package rather than
        // through AssetManager.
        InputStream is = context.getClass().getResourceAsStream("/assets/" + name);
        byte[] buffer = null;
        try
        {
            buffer = readStream(is);
            is.close();
            // Decodes with the platform default charset.
            return new String(buffer);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    private static byte[] readStream(InputStream inStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int data = -1;
        // Reads one byte at a time until read returns -1 at end of stream.
        while ((data = inStream.read()) != -1)
        {
            outputStream.write(data);
        }
        byte[] result = outputStream.toByteArray();
        outputStream.close();
        return result;
    }
    
    /**
     * 复制文件
     *
     * @param context
     * @param resource
     * @param dest
     */
    public static void copyResourceIfMissing(Context context, String resource, String dest)
    {
        File file = new File(dest);
        if (!file.exists())
        {
            try
            {
                copyResource(context, resource, dest);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Deletes a partly written destination, so the next call sees it missing and
                // copies again.
                file.delete();
            }
        }
    }
    
    /**
     * 复制文件
     *
     * @param context
     * @param resource
     * @param dest
     * @throws IOException
     */
    public static void copyResource(Context context, String resource, String dest)
            throws IOException
    {
        // Create the destination
        OutputStream out = new FileOutputStream(dest);
        // Resolved through the context's class; a name starting with '/' is looked up from the
        // class-path root.
        InputStream in = context.getClass().getResourceAsStream(resource);
        
        final byte[] buffer = new byte[1024];
        int len = in.read(buffer);
        // Copies in 1 KB chunks until read reports end of stream.
        while (len > 0)
        {
            out.write(buffer, 0, len);
            len = in.read(buffer);
        }
        out.flush();
        in.close();
        out.close();
    }
}
