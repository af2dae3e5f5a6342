/*
 * Runs a ShareSDK user-info login on a named platform and reports the outcome to a
 * ThirdPartyLoginCallback on the main thread. login clears any existing authorization and requests
 * user info. The SDK's listener callbacks are packed into Messages and handled by handleMessage on
 * the main looper, which also shows toasts for cancel and error. setPlatformName must be called
 * before login, or login does nothing.
 */
package com.brareria.ppy.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobSDK;

import java.util.HashMap;

public class ThirdPartyLoginHelper implements Handler.Callback,PlatformActionListener{

	private static final int MSG_CANCEL = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_SUCCESS = 3;

	private ThirdPartyLoginCallback callback;
	private Activity activity;
	private Handler handler;
	private String platformName;

	public ThirdPartyLoginHelper() {
		// Bound to the main looper, so callbacks and toasts run on the UI thread whatever thread
		// the SDK calls from.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public void setCallback(ThirdPartyLoginCallback callback) {
		this.callback = callback;
	}

	public void login(Activity activity) {
		this.activity = activity;
		// A missing platform name, or a platform the SDK does not know, returns silently and no
		// callback fires.
		if (platformName == null) {
			return;
		}

		MobSDK.init(activity);
		Platform platform = ShareSDK.getPlatform(platformName);
		if (platform == null) {
			return;
		}

		// Dropping an authorization that is still valid forces a fresh authorization each time.
		if (platform.isAuthValid()) {
			platform.removeAccount(true);
		}

		platform.SSOSetting(false);
		platform.setPlatformActionListener(this);
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// Only completion of the user-info action is forwarded; other actions are ignored.
		if (i == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_SUCCESS;
			msg.arg2 = i;
			// The Platform object travels in the array, but handleMessage reads only the name and
			// the map.
			msg.obj = new Object[]{platform.getName(), hashMap,platform};
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Errors are forwarded for any action, unlike completion and cancel, which require the
		// user-info action.
		if (platform.isAuthValid()) {
			platform.removeAccount(true);
		}
		Message msg = new Message();
		msg.what = MSG_ERROR;
		msg.arg2 = i;
		msg.obj = throwable;
		handler.sendMessage(msg);
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		if (platform.isAuthValid()) {
			platform.removeAccount(true);
		}
		if (i == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_CANCEL;
			msg.arg2 = i;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_CANCEL: {
				// The toast uses the activity stored by login.
				Toast.makeText(activity, "canceled", Toast.LENGTH_SHORT).show();
				if (callback!=null) {
					callback.onCancel();
				}
			}
			break;
			case MSG_ERROR: {
				Throwable throwable = (Throwable) msg.obj;
				String text = "caught error: " + throwable.getMessage();
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				throwable.printStackTrace();
				if (callback!=null) {
					callback.onError();
				}
			}
			break;
			case MSG_SUCCESS: {
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				if (callback != null) {
					callback.onSuccess(platform, res);
				}
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
}
