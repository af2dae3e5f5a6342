/*
 * Stand-in for MobSDK's com.mob.MobSDK (the base of ShareSDK): keeps the application context the
 * share platforms work with. MobProvider sets it when the app starts; init() may set it again.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
