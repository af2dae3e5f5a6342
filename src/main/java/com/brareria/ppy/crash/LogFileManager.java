/*
 * Manages one log file per device in the app's internal files directory, named from the device id
 * plus ".log", and appends to, reads and deletes it. A single instance, created by the first
 * getInstance call, holds the application context, and later calls ignore their context argument.
 * writeLog appends UTF-8 text so successive reports pile up, while readLog and readFile decode a
 * whole file back into a string. Errors in writing or reading are printed and returned as false or
 * null rather than thrown.
 */
package com.brareria.ppy.crash;

import android.content.Context;

import com.brareria.ppy.util.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/*
 * 如果系统发生未处理的异常将会在uncaughtException方法中调用LogFileManager的writeLog方法将异常信息写入本地缓存
 * */
public class LogFileManager {
	public static final String logSuffix = ".log";
	private static final String charset = "UTF-8";
	private volatile static LogFileManager instance;
	private Context context;

	private LogFileManager(Context mContext) {
		// Keeping the application context, not the caller's, lets the singleton outlive any
		// activity that created it.
		context = mContext.getApplicationContext();
	}

	public static LogFileManager getInstance(Context context) {
		if (null == instance) {
			synchronized (LogFileManager.class) {
				if (null == instance) {
					instance = new LogFileManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the device's log file only when it already exists, otherwise null; unlike writeLog
	 * it creates nothing.
	 */
	public File getLogFile() {
		File dir = context.getFilesDir();
		File log = new File(dir, SystemUtils.getDeviceId(context) + logSuffix);
		if (log.exists())
			return log;
		return null;
	}

	public boolean deleteLogFile() {
		File dir = context.getFilesDir();
		File log = new File(dir, SystemUtils.getDeviceId(context) + logSuffix);
		// False when the file is absent or cannot be removed.
		return log.delete();
	}

	public boolean writeLog(String log) {
		try {
			File dir = context.getFilesDir();
			if (!dir.exists())
				dir.mkdirs();
			File logFile = new File(dir, SystemUtils.getDeviceId(context) + logSuffix);
			// Append mode: each call adds to the end of the file, so reports pile up until
			// deleteLogFile runs.
			FileOutputStream fos = new FileOutputStream(logFile, true);
			fos.write(log.getBytes(charset));
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public String readLog(String log) {
		try {
			File dir = context.getFilesDir();
			if (!dir.exists())
				dir.mkdirs();
			File logFile = new File(dir, SystemUtils.getDeviceId(context) + logSuffix);
			// A missing log file throws here, and the method returns null.
			FileInputStream fis = new FileInputStream(logFile);
			InputStreamReader isr = new InputStreamReader(fis, charset);
			// The buffer is sized by available bytes, never fewer than the chars they decode to; reads
			// go on to the end of the file and only the chars read are kept.
			char[] buffer = new char[fis.available()];
			int length = 0, count;
			while (length < buffer.length && (count = isr.read(buffer, length, buffer.length - length)) > 0)
				length += count;
			String read = new String(buffer, 0, length);
			isr.close();
			fis.close();
			return read;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String readFile(File file) {
		try {
			File dir = context.getFilesDir();
			if (!dir.exists())
				dir.mkdirs();
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, charset);
			// Same whole-file read as readLog, but on whatever file the caller passes.
			char[] buffer = new char[fis.available()];
			int length = 0, count;
			while (length < buffer.length && (count = isr.read(buffer, length, buffer.length - length)) > 0)
				length += count;
			String read = new String(buffer, 0, length);
			isr.close();
			fis.close();
			return read;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
