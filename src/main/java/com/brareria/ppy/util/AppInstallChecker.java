/*
 * Answers whether a package is installed by asking the PackageManager for its info and taking a
 * NameNotFoundException to mean it is absent. Every other method forwards to isAppInstalled, with
 * either the caller's package name or one of the two fixed names, and the four WeChat variants all
 * check the same package.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether other apps (WeChat, QQ, Alipay, map apps) are installed, asked of the PackageManager.
 */
public class AppInstallChecker {
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or a null or empty name gives false before the PackageManager is touched.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra details. Only whether the lookup throws matters, and the
            // returned info is dropped.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_ALIPAY);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_WECHAT);
    }

    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_WECHAT);
    }

    public static boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_WECHAT);
    }

    public static boolean isWxInstalled(Context context) {
        return isAppInstalled(context, PACKAGE_WECHAT);
    }
}
