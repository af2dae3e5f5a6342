/*
 * Builds the page, limit and appointment_id parameters in one map kept across calls and sends them
 * through a single ApiCaller, so every page's result goes to the same view under the same tag.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages the users who viewed one appointment; one ApiCaller is reused for every page.
 */
public class BrowseUserListRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public BrowseUserListRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadPage(String appointmentId, int page, int limit) {
        // Numbers become decimal text: page 2 and limit 20 are sent as "2" and "20". No range
        // check is made.
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        params.put("appointment_id", appointmentId);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getBrowseUserList(params));
    }
}
