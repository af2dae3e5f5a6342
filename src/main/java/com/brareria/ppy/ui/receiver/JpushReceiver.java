/*
 * Receives push-SDK broadcasts and turns them into app actions. A registration broadcast stores
 * the registration id in preferences, and a connection change posts code 1 (connected) or code 2
 * (disconnected) on RxBus. Custom messages, arriving notifications and opened notifications each
 * parse the extras JSON for type, appointment_id and message. For logout and disable_user they
 * post code 3 with a text. For an appointment, received events post codes 62, 81 and 74, and an
 * opened notification launches AppointmentDetailActivity.
 */
package com.brareria.ppy.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brareria.ppy.R;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.activity.AppointmentDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *自定义接收器
 */

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        LogUtils.logDebug("action=============" + action);

        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String registerId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtils.logDebug("JpushReceiver============" + registerId);
            // getInstance is called before the static put, and its return value is not used.
            PreferenceUtil.getInstance();
            PreferenceUtil.put("KEY_JPUSH_ID", registerId);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {    //连接状态发生变化
            // A missing extra counts as connected, which posts code 1.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", true);
            LogUtils.logDebug("connected=============" + connected);
            if (connected) {
                //重新连接
                RxBus.getDefault().post(1, "");
            } else {
                //连接断开
                RxBus.getDefault().post(2, "");
            }
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {//自定义消息
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // With empty or missing extras, type stays "" and no branch matches, so nothing is
            // posted. optString returns "" for an absent key.
            try {
                String type = "";
                String text = "";
                String appointmentId = "";
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(extras)) {
                    jsonObject = new JSONObject(extras);
                    type = jsonObject.optString("type");
                    appointmentId = jsonObject.optString("appointment_id");
                }

                // Uses the pushed message, or the loginout string when it is empty, and posts it
                // under code 3.
                if (TextUtils.equals("logout", type)) {
                    //强制登出
                    text = TextUtils.isEmpty(message) ? context.getString(R.string.loginout) : message;
                    RxBus.getDefault().post(3, text);
                } else if (TextUtils.equals("disable_user", type)) {
                    //封禁
                    if (jsonObject != null) {
                        // For a ban, the text comes from the extras JSON's message key, replacing
                        // the bundle message. If that key is empty, the banned string is used.
                        message = jsonObject.optString("message");
                    }
                    text = TextUtils.isEmpty(message) ? context.getString(R.string.banned) : message;
                    RxBus.getDefault().post(3, text);
                } else if (TextUtils.equals("appointment", type)) {
                    // The appointment id goes out under code 62, followed by two empty posts under
                    // codes 81 and 74.
                    RxBus.getDefault().post(62, appointmentId);
                    RxBus.getDefault().post(81, "");
                    RxBus.getDefault().post(74, "");
                }
            } catch (JSONException e) {
                // 附加数据不是合法JSON时忽略
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {  //通知被用户查看
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            try {
                String type = "";
                String text = "";
                String appointmentId = "";
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(extras)) {
                    jsonObject = new JSONObject(extras);
                    type = jsonObject.optString("type");
                    appointmentId = jsonObject.optString("appointment_id");
                }

                // Logout and ban are handled the same way as for custom messages. Only the
                // appointment case differs: it opens the detail screen instead of posting.
                if (TextUtils.equals("logout", type)) {
                    //强制登出
                    text = TextUtils.isEmpty(message) ? context.getString(R.string.loginout) : message;
                    RxBus.getDefault().post(3, text);
                } else if (TextUtils.equals("disable_user", type)) {
                    //封禁
                    if (jsonObject != null) {
                        message = jsonObject.optString("message");
                    }
                    text = TextUtils.isEmpty(message) ? context.getString(R.string.banned) : message;
                    RxBus.getDefault().post(3, text);
                } else if (TextUtils.equals("appointment", type)) {
                    //约会通知，点击跳转

                    //打开自定义的Activity
                    Intent i = new Intent(context, AppointmentDetailActivity.class);
                    // NEW_TASK is required to start an Activity from a receiver's context.
                    // CLEAR_TASK also removes the existing task, so the detail screen opens as the
                    // only screen in the new task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("appointment_id", appointmentId);
                    context.startActivity(i);
                }

            } catch (JSONException e) {
                // 附加数据不是合法JSON时忽略
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {    //通知到达
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // Parsing and handling match the custom-message branch, including the codes posted for
            // an appointment.
            try {
                String type = "";
                String text = "";
                String appointmentId = "";
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(extras)) {
                    jsonObject = new JSONObject(extras);
                    type = jsonObject.optString("type");
                    appointmentId = jsonObject.optString("appointment_id");
                }

                if (TextUtils.equals("logout", type)) {
                    //强制登出
                    text = TextUtils.isEmpty(message) ? context.getString(R.string.loginout) : message;
                    RxBus.getDefault().post(3, text);
                } else if (TextUtils.equals("disable_user", type)) {
                    //封禁
                    if (jsonObject != null) {
                        message = jsonObject.optString("message");
                    }
                    text = TextUtils.isEmpty(message) ? context.getString(R.string.banned) : message;
                    RxBus.getDefault().post(3, text);
                } else if (TextUtils.equals("appointment", type)) {
                    RxBus.getDefault().post(62, appointmentId);
                    RxBus.getDefault().post(81, "");
                    RxBus.getDefault().post(74, "");
                }

            } catch (JSONException e) {
                // 附加数据不是合法JSON时忽略
            }
        }
    }
}
