/*
 * Reads the JPUSH_CHANNEL string from the application's manifest meta-data. It returns an empty
 * string when the lookup throws, and reports that exception to CrashHandler without rethrowing it.
 */
package com.brareria.ppy.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;

/**
 * 渠道标识信息工具类
 */
public class ChannelUtil {

    public static String getChannel() {
        String channel = "";

        try {
            try {
                ApplicationInfo applicationInfo = AMTApplication.getInstance().getPackageManager()
                        .getApplicationInfo(AMTApplication.getInstance().getPackageName(),
                                PackageManager.GET_META_DATA);
                // If the meta-data bundle is null, the resulting exception is caught and the empty
                // string stays. If the key is absent, getString returns null, and that null is
                // what the method returns.
                channel = applicationInfo.metaData.getString("JPUSH_CHANNEL");
            } catch (Throwable e) {
                CrashHandler.getInstance().handleException(e, "MetaUtil->getData()", false);
            }
        } catch (Throwable e) {

        }

        return channel;
    }
}
