/*
 * Fetches a page of the my-like list through an ApiCaller made on the first call, with page and
 * limit written as decimal text into a map this object keeps.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged users I like; only page and limit are sent.
 */
public class MyLikeListRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public MyLikeListRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadPage(int page, int limit) {
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        // Later calls reuse this caller, so the tag and view given to the constructor stay fixed.
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getMyLikeList(params));
    }
}
