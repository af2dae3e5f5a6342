/*
 * Application subclass that sets up process-wide services once and then serves as a static holder
 * for shared state. onCreate stores the instance and builds a SqlBrite-wrapped SQLite database
 * named ppy.db. It then records the app version in preferences and starts the crash handler,
 * JPush, a silenced Logger adapter and RxBus. The user and system-config caches load lazily from
 * their stores on first read, and the setters can replace them. getInstance and getDatabase return
 * null until onCreate has run.
 */
package com.brareria.ppy.app;

import android.app.ActivityManager;
import android.app.Application;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.module.AppGlideModule;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.db.DbHelper;
import com.brareria.ppy.cache.SystemConfigStore;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AMTApplication extends Application {

    /**
     * All four statics are volatile, so a value written on one thread is seen by reads on another.
     */
    private static volatile AMTApplication instance;
    private static volatile UserInfo userInfo;
    private static volatile SystemConfig systemConfig;

    private static volatile BriteDatabase database;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load when onCreate touches
        // them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code started later in onCreate can already call
        // getInstance.
        instance = this;

        SqlBrite sqlBrite = new SqlBrite.Builder()
                .logger(new SqlBrite.Logger() {
                    @Override
                    public void log(String message) {
                        LogUtils.logDebug("data===============" + message);
                    }
                })
                .build();

        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(this);
        SupportSQLiteOpenHelper.Configuration configuration = builder.name("ppy.db")
                .callback(new DbHelper())
                .build();
        SupportSQLiteOpenHelper sqliteOpenHelper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
        // The wrapped database delivers query notifications on the io scheduler; a caller that
        // needs the main thread must switch to it.
        database = sqlBrite.wrapDatabaseHelper(sqliteOpenHelper, Schedulers.io());
        // 日志是否打印
        database.setLoggingEnabled(false);

        // 版本号, read by the about page, the request header and the crash log
        PreferenceUtil.put("KEY_VERSION", SystemUtils.getVersionNameOrEmpty(this));
        //异常捕获
        CrashHandler.getInstance();
        JPushInterface.init(instance);
        // Caps JPush's notification tray at one, so a newer notification replaces the previous
        // one.
        JPushInterface.setLatestNotificationNumber(instance, 1);

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag("ExpInquiry")
                .build();

        // The adapter's isLoggable(priority, tag) returning false keeps this log adapter from printing
        // anything.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        RxBus.config(AndroidSchedulers.mainThread(), null);
    }

    public final class GlideConfigModule extends AppGlideModule {
    }

    public static AMTApplication getInstance() {

        return instance;
    }

    /**
     * Matches this process's pid against the running processes and returns that entry's name, or
     * null when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Reloads from UserInfoStore when the cache is null or has an empty user id. For example,
     * after setUserInfo with a blank id, the next call reads the store again.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            userInfo = UserInfoStore.getInstance().getUserInfo();
        }
        return userInfo;
    }

    public static void setSystemConfig(SystemConfig config) {
        systemConfig = config;
    }

    /**
     * Loads from SystemConfigStore only while the cache is null, so setSystemConfig(null) forces a
     * reload on the next call.
     */
    public static SystemConfig getSystemConfig() {
        if (systemConfig == null) {
            systemConfig = SystemConfigStore.getInstance().getConfig();
        }
        return systemConfig;
    }

    public static void setUserInfo(UserInfo userInfo) {
        AMTApplication.userInfo = userInfo;
    }

    public static BriteDatabase getDatabase() {
        return database;
    }

    public static void setDatabase(BriteDatabase database) {
        AMTApplication.database = database;
    }
}
