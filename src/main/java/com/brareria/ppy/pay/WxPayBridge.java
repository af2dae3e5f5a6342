/*
 * Exposes to a WebView a JavaScript method that takes a JSON payment string, copies its fields
 * into a WeChat PayReq with the app id fixed at construction, and sends it through the WeChat API.
 * A parse or send failure shows a toast and goes to the crash handler along with the raw payload.
 */
package com.brareria.ppy.pay;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.util.ToastUtils;

import org.json.JSONObject;

public class WxPayBridge {
	private Context context;
	private IWXAPI api;
	private String appId;

	/**
	 * Called from page script, on a WebView background thread rather than the main thread.
	 */
	@JavascriptInterface
	public void subWXPayInfo(String WXPayInfo) {
		LogUtils.logError("WXPayInfo======" + WXPayInfo);
		try {
			JSONObject jsonObject = new JSONObject(WXPayInfo);
			PayReq payReq = new PayReq();
			payReq.appId = appId;
			// optString returns an empty string for a missing key, so an incomplete payload does
			// not throw here; the request is sent with that field empty.
			payReq.partnerId = jsonObject.optString("partnerid");
			payReq.prepayId = jsonObject.optString("prepayid");
			payReq.nonceStr = jsonObject.optString("noncestr");
			payReq.timeStamp = jsonObject.optString("timestamp");
			payReq.packageValue = jsonObject.optString("package");
			payReq.sign = jsonObject.optString("sign");
			api.sendReq(payReq);
		} catch (Throwable e) {
			ToastUtils.show(R.string.pay_info_format_error);
			CrashHandler.getInstance().handleException(e, "WxPayment->" + WXPayInfo, false);
		}
	}

	public WxPayBridge(Context context) {
		this.context = context;
		this.appId = "YOUR_WECHAT_APP_ID";
		this.api = WXAPIFactory.createWXAPI(this.context, appId);
		// Registration happens in the constructor, so the app id is registered before any script
		// call can send a request.
		api.registerApp(appId);
	}
}
