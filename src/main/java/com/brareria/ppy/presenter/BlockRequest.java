/*
 * Sends one user id to the add-to-blacklist call through an ApiCaller that the first call builds
 * and later calls reuse.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Puts one user on the blacklist.
 */
public class BlockRequest {
	String tag;
	ApiCaller call;
	LoadingView callback;

	public BlockRequest(String tag, LoadingView callback) {
		this.tag = tag;
		this.callback = callback;
	}

	public void block(boolean showLoading, String userId) {
		if (call == null)
			call = new ApiCaller<String>(tag, callback);
		// Applied before each request, as the same ApiCaller serves every call.
		call.setShowLoading(showLoading);
		call.subscribeRequest(ApiService.get().addToBlacklist(userId));
	}
}
