/*
 * Reports whether the app may post notifications by querying AppOpsManager through reflection. It
 * looks up checkOpNoThrow by name and calls it with the OP_POST_NOTIFICATION code, the app's uid
 * and the package name. Below KitKat it returns true. Each of the caught reflection exceptions
 * makes it return false.
 */
package com.brareria.ppy.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;


import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationPermissionUtil {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                // The lookup needs the exact (int, int, String) signature; if no such method
                // exists, the NoSuchMethodException leads to false.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);

                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returned by the check gives
                // false.
                return ((Integer) checkOpNoThrowMethod.invoke(appOps, new Object[]{Integer.valueOf(value), Integer.valueOf(uid), pkg}))
                        == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }
}
