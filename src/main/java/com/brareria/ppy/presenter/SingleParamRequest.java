package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Sends one content string.
 */
public class SingleParamRequest {
	String tag;
	ApiCaller call;
	LoadingView callback;

	public SingleParamRequest(String tag, LoadingView callback) {
		this.tag = tag;
		this.callback = callback;
	}

	public void send(boolean showLoading, String content) {
		if (call == null)
			call = new ApiCaller<String>(tag, callback);
		// Set each call because the reused caller keeps the previous value.
		call.setShowLoading(showLoading);
		call.subscribeRequest(ApiService.get().sendContent(content));
	}
}
