/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns any throwable into
 * a plain-text crash report that LogFileManager appends to the local log. getInstance creates the
 * single instance on its first call, and the constructor registers it, so this handler receives
 * nothing until getInstance has run once. Uncaught exceptions and reportError both go through
 * handleException, which builds the report, writes it and kills the process when asked.
 */
package com.brareria.ppy.crash;

import android.os.Build;
import android.os.Process;

import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.util.DateUtils;
import com.brareria.ppy.util.Md5Utils;
import com.brareria.ppy.util.PreferenceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/*
 * 如果系统发生未处理的异常将会在uncaughtException方法中调用LogFileManager的writeLog方法将异常信息写入本地缓存
 * */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Volatile, so double-checked locking publishes a fully built instance to other threads.
	 */
	private volatile static CrashHandler instance;

	/**
	 * Labelled header lines filled in by getInstance and read by buildReport for every report.
	 */
	private static String appVersion;
	private static String appFunction;
	private static String osVersion;
	private static String vendor;
	private static String model;

	private CrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static CrashHandler getInstance() {
		if (null == instance) {
			synchronized (CrashHandler.class) {
				if (null == instance) {
					instance = new CrashHandler();
				}

				// The header lines are set here, inside the lock, so a report built after
				// getInstance has returned sees them set.
				appVersion = "appVerName:" + PreferenceUtil.get("KEY_VERSION", "");
				appFunction = "appFunction:";
				osVersion = "OsVer:" + Build.VERSION.RELEASE;
				vendor = "vendor:" + Build.MANUFACTURER;
				model = "model:" + Build.MODEL;
			}
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Uncaught exceptions are logged under the name "default" and always end the process.
		handleException(e, "default", true);

	}

	public void reportError(Throwable e, String name, boolean needExit) {
		handleException(e, name, needExit);
	}

	public void handleException(Throwable e, String name, boolean needExit) {
		String report = buildReport(e, name);
		//保存崩溃日志
		LogFileManager.getInstance(AMTApplication.getInstance()).writeLog(report);
		// With needExit true the process is killed only after writeLog has returned, so the report
		// is written first.
		if (needExit)
			Process.killProcess(Process.myPid());
	}

	private String buildReport(Throwable e, String name) {
		String lineSeparator = System.getProperty("line.separator");
		String time = "logTime:" + DateUtils.format("yyyy-MM-dd HH:mm:ss");
		String exception = "exception:" + e.toString();
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);
		String crashDump = writer.toString();
		// The hash covers the raw stack trace before it is wrapped in braces, so identical traces
		// give identical crashMD5 lines.
		String crashMD5 = "crashMD5:" + Md5Utils.md5(crashDump);
		crashDump = "crashDump:{" + crashDump + "}";
		pw.close();

		StringBuilder builder = new StringBuilder();
		// Each report sits between a start marker and an end marker plus blank lines, so reports
		// appended to one file can be told apart.
		builder.append("&start---new2>>>>>>>>>>>>>>>>>>>>>>").append(lineSeparator);
		builder.append(time).append(lineSeparator);
		builder.append(appVersion).append(lineSeparator);
		builder.append(appFunction+name).append(lineSeparator);
		builder.append(osVersion).append(lineSeparator);
		builder.append(vendor).append(lineSeparator);
		builder.append(model).append(lineSeparator);
		builder.append(exception).append(lineSeparator);
		builder.append(crashMD5).append(lineSeparator);
		builder.append(crashDump).append(lineSeparator);
		builder.append("&end---").append(lineSeparator).append(lineSeparator).append(lineSeparator);
		return builder.toString();
	}
}
