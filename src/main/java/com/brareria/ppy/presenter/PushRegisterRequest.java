/*
 * Registers this device for push. It takes the stored JPush registration id, or asks the JPush SDK
 * when none is stored, pairs it with the device id, and posts both through an ApiCaller created on
 * first use.
 */
package com.brareria.ppy.presenter;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class PushRegisterRequest {
	String tag;
	ApiCaller call;
	LoadingView callback;

	public PushRegisterRequest(String tag, LoadingView callback) {
		this.tag = tag;
		this.callback = callback;
	}

	public void registerPush() {
		String jpush_id = (String) PreferenceUtil.get("KEY_JPUSH_ID", "");
		// TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the SDK;
		// the fetched id is not written back to preferences here.
		if (TextUtils.isEmpty(jpush_id))
			jpush_id = JPushInterface.getRegistrationID(AMTApplication.getInstance());
		String device_id = SystemUtils.getDeviceId(AMTApplication.getInstance());
		LogUtils.logDebug("jpush===========" + jpush_id + ":::" + device_id);
		// A new map on each call, so nothing carries over between registrations; the JPush id is
		// sent under the udid key.
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("udid", jpush_id);
		paramMap.put("device_id", device_id);
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
		call.subscribeRequest(ApiService.get().registerPush(paramMap));
	}
}
