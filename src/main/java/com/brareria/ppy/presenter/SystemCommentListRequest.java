/*
 * Builds the sex, page and limit parameters in one map kept across calls and sends them through an
 * ApiCaller created on the first call, so every page's result goes to the same view and tag.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;

/**
 * Paged system comments filtered by the signed-in user's sex.
 */
public class SystemCommentListRequest {
    String tag;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();
    ApiCaller loader;

    public SystemCommentListRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadPage(int page, int limit) {
        // getUserInfo() is used directly with no null check, so user info must already be set; the
        // sex value is turned into text.
        params.put("sex", AMTApplication.getUserInfo().getSex() + "");
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        // With no braces only the assignment depends on the check; the subscribe runs on every
        // call.
        if(loader == null)
            loader = new ApiCaller(tag, callback);
        loader.subscribeRequest(ApiService.getApi().getSystemCommentList(params));
    }
}
