/*
 * Wraps the app's private SharedPreferences file yuexia_data behind static put and get calls,
 * which pick the typed accessor from the value's runtime type. The singleton is created lazily
 * with double-checked locking on a volatile field. Its constructor fills the static prefs and
 * editor that both accessors use.
 */
package com.brareria.ppy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brareria.ppy.app.AMTApplication;

public class PreferenceUtil {
    private volatile static PreferenceUtil instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static final String PREFS_NAME = "yuexia_data";

    /**
     * The constructor is public, and every direct call reassigns the shared static prefs and
     * editor.
     */
    public PreferenceUtil() {
        prefs = AMTApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            synchronized (PreferenceUtil.class) {
                if (instance == null) {
                    instance = new PreferenceUtil();
                }
            }
        }
        return instance;
    }

    public static void put(String name, Object value) {
        PreferenceUtil.getInstance().putValue(name, value);
    }

    public static Object get(String name, Object defValue) {
        return PreferenceUtil.getInstance().getValue(name, defValue);
    }

    private void putValue(String name, Object value) {
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            // Types other than String, Integer, Boolean, Float and Long are stored as their
            // toString text, so a Double is saved as a string. A null value throws
            // NullPointerException here.
            editor.putString(name, value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk asynchronously, so an
        // immediately following get already sees the value.
        editor.apply();
    }

    private Object getValue(String name, Object defValue) {
        // The default's type chooses the reader, and the stored value must have that type or
        // SharedPreferences throws ClassCastException. A default of any other type, or null, reads
        // a string with null as the fallback.
        if (defValue instanceof String)
            return prefs.getString(name, (String) defValue);
        else if (defValue instanceof Integer)
            return prefs.getInt(name, (Integer) defValue);
        else if (defValue instanceof Boolean)
            return prefs.getBoolean(name, (Boolean) defValue);
        else if (defValue instanceof Float)
            return prefs.getFloat(name, (Float) defValue);
        else if (defValue instanceof Long)
            return prefs.getLong(name, (Long) defValue);
        else
            return prefs.getString(name, null);
    }

}
