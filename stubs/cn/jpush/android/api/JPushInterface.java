/*
 * Stand-in for the JPush SDK's JPushInterface (push service not served by any registry). It
 * behaves as the push service looks to the app: after init it assigns this install a
 * registration id and broadcasts REGISTRATION with it and CONNECTION (connected) to the app's
 * own receivers. No messages arrive from outside; tests send the push actions themselves.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_stand_in";

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id = getRegistrationID(app);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(app).edit().putString("registration_id", id).apply();
        }
        app.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
        app.sendBroadcast(new Intent(ACTION_CONNECTION_CHANGE).setPackage(app.getPackageName())
                .putExtra(EXTRA_CONNECTION_CHANGE, true));
    }

    /** The id assigned by init, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /**
     * Only stored here. JPush also registers the alias on its server and reports the result,
     * tagged with sequence, to the app's receiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        prefs(context).edit().putInt("latest_notification_number", maxNum).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
