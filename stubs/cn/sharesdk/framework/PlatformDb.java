/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of one
 * platform (token, nickname, icon, gender, unionid ...), kept in the app's SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.Map;

public class PlatformDb {

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    private SharedPreferences prefs() {
        Context context = MobSDK.getContext();
        return context == null ? null : context.getSharedPreferences("cn_sharesdk_db_" + platformName, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** Keeps a newly authorised account in place of the one before. */
    void putAccount(Map<String, String> account) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit().clear();
            for (Map.Entry<String, String> field : account.entrySet()) {
                editor.putString(field.getKey(), field.getValue());
            }
            editor.apply();
        }
    }

    void removeAccount() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
