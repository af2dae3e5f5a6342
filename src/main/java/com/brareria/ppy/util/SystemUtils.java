/*
 * Device and app helpers: unit conversion against the application's display metrics, package
 * version lookups, a persisted device identifier, external storage state, and system bar handling.
 * The conversions read density through AMTApplication, so the application instance must already
 * exist. getDeviceId computes its hash once and stores it through PreferenceUtil. The navigation
 * bar checks combine a framework resource with a system property read by reflection.
 */
package com.brareria.ppy.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.brareria.ppy.app.AMTApplication;

import java.lang.reflect.Method;

public class SystemUtils
{
    
    public static boolean isAtLeastMarshmallow()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    
    public static int dpToPx(float dp)
    {
        // Adds 0.5 before truncating, which rounds to nearest for non-negative values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * AMTApplication.getInstance().getResources()
                .getDisplayMetrics().density + 0.5f);
    }
    
    public static int pxToDp(float pxValue)
    {
        // The same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
        return (int) (pxValue / AMTApplication.getInstance().getResources()
                .getDisplayMetrics().density + 0.5f);
    }
    
    public static int spToPx(float sp)
    {
        // scaledDensity includes the user's font scale, so sp sizes follow the font setting.
        return (int) (sp * AMTApplication.getInstance().getResources()
                .getDisplayMetrics().scaledDensity + 0.5f);
    }
    
    public static int getScreenWidth()
    {
        return AMTApplication.getInstance().getResources()
                .getDisplayMetrics().widthPixels;
    }
    
    public static int getScreenHeight()
    {
        return AMTApplication.getInstance().getResources()
                .getDisplayMetrics().heightPixels;
    }
    
    public static String getVersionName(Context pContext)
    {
        PackageManager mPackageManager = pContext.getPackageManager();
        PackageInfo mPackageInfo;
        try
        {
            synchronized (pContext)
            {
                mPackageInfo = mPackageManager.getPackageInfo(
                        pContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Failures return marker strings rather than null: "error" for a missing package,
            // "error1" for no package info and "not set" for an absent version name.
            return "error";
        }
        if (mPackageInfo == null)
        {
            return "error1";
        }
        String pVersion = mPackageInfo.versionName;
        if (pVersion != null)
        {
            return pVersion;
        }
        else
        {
            return "not set";
        }
    }
    
    public static int getVersionCode(Context pContext)
    {
        PackageManager mPackageManager = pContext.getPackageManager();
        PackageInfo mPackageInfo;
        try
        {
            synchronized (pContext)
            {
                mPackageInfo = mPackageManager.getPackageInfo(
                        pContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // Zero stands for every failure, so callers cannot tell it apart from a real code of
            // 0.
            return 0;
        }
        if (mPackageInfo == null)
        {
            return 0;
        }
        return mPackageInfo.versionCode;
    }
    
    public static String getDeviceId(Context context)
    {
        // Cached after the first computation, so every later call returns the same stored hash.
        String deviceId = (String) PreferenceUtil.get("KEY_DEVICE_ID", "");
        LogUtils.logDebug("m2=====================" + deviceId);
        if (!TextUtils.isEmpty(deviceId))
        {
            return deviceId;
        }
        // Joins the build serial, the ANDROID_ID setting and the ro.serialno property; a part that
        // cannot be read adds empty or "null" text. The MD5 of the joined string becomes the ID.
        String id = Build.SERIAL
                + Settings.System.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
                + getSerialNumber();
        String hashedId = Md5Utils.md5(id);
        PreferenceUtil.put("KEY_DEVICE_ID", hashedId);
        return hashedId;
    }
    
    private static String getSerialNumber()
    {
        
        String serial = "";
        
        try
        {
            
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties is a hidden class, so get is reached by reflection. The method is
            // static, so the receiver passed to invoke is ignored, and any failure leaves the
            // empty string.
            serial = (String) get.invoke(c, "ro.serialno");
            
        }
        catch (Exception ignored)
        {

        }
        
        return serial;
    }
    
    /**
     * 判断sd卡是否被挂载
     *
     * @return
     */
    public static boolean isSdCardMounted()
    {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 获取当前版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionNameOrEmpty(Context context)
    {
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty name and any exception both produce an empty string.
            if (versionName == null || versionName.length() <= 0)
            {
                return "";
            }
        } catch (Exception e)
        {
            
        }
        return versionName;
    }
    
    /**
     * 获取版本号 默认返回0
     *
     * @param context
     * @return
     */
    public static int getVersionCodeOrZero(Context context)
    {
        int versionCode = 0;
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            // Non-positive codes and any exception both yield 0.
            if (versionCode == 0 || versionCode <= 0)
            {
                return 0;
            }
        } catch (Exception e)
        {
        
        }
        return versionCode;
    }
    
    /**
     * 隐藏系统的导航栏和vbar
     *
     * @param activity
     */
    public static void hideSystemUi(Activity activity)
    {
        // Above API 11 and below 19 a raw flag value is set; from 19 on the immersive flags are
        // used, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            //低版本sdk,返回键和HOME键消失不掉
            final int flags = 8;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Sticky immersive mode hides the status and navigation bars; a swipe shows them
            // briefly, then they hide again without the app being notified.
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    
    /**
     * 获取底部vbar的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context)
    {
        int result = 0;
        // Zero when no navigation bar is detected or the framework dimension is missing.
        if (hasNavigationBar(context))
        {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
    
    /**
     * 是否有底部vbar
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context)
    {
        Resources rs = context.getResources();
        // Reads the framework's own boolean for showing a navigation bar, looked up by name
        // because it is not public API.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0)
        {
            boolean hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getMainKeysProperty();
            // The qemu.hw.mainkeys property overrides the resource: "1" clears the result and "0"
            // sets it.
            if ("1".equals(navBarOverride))
            {
                hasNavigationBar = false;
            }
            else if ("0".equals(navBarOverride))
            {
                hasNavigationBar = true;
            }
            return hasNavigationBar;
        }
        // 没有系统配置时, 以是否有实体菜单键判断
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
    
    private static String getMainKeysProperty()
    {
        String result = null;
        // Below API 19 the property is not read and null is returned, so the resource alone
        // decides; any reflection failure also yields null.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get",String.class);
                method.setAccessible(true);
                result = (String)method.invoke(null,"qemu.hw.mainkeys");
            }
            catch(Throwable t)
            {
                
            }
        }
        
        return result;
    }
    
    /**
     * 根据手机分辨率单位dpi将dp转成px
     *
     * @param dpValue
     * @param scale   （DisplayMetrics类中属性density）
     * @return
     */
    public static int scaleToPx(float dpValue, float scale)
    {
        // Uses the same rounding as dpToPx with a caller-supplied scale: 10 dp at scale 1.5 gives
        // 15 + 0.5 = 15.5, truncated to 15.
        return (int) (dpValue * scale + 0.5f);
    }
    
}
