/*
 * Requests one page of the blacklist, turning the page number and size into page and limit strings
 * for an ApiCaller that is created once and reused.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class BlacklistRequest {
	String tag;
	ApiCaller call;
	LoadingView callback;
	Map<String, String> params = new HashMap<>();

	public BlacklistRequest(String tag, LoadingView callback) {
		this.tag = tag;
		this.callback = callback;
	}

	public void fetchPage(boolean showLoading, int page_num, int page_size) {
		// For page 2 with size 20 the map holds page="2" and limit="20"; both keys are rewritten
		// on every call.
		params.put("page", Integer.toString(page_num));
		params.put("limit", Integer.toString(page_size));
		if (call == null)
			call = new ApiCaller<String>(tag, callback);
		// Set on every call, because one ApiCaller instance serves them all.
		call.setShowLoading(showLoading);
		call.subscribeRequest(ApiService.get().getBlacklist(params));
	}
}
