/*
 * Fetches a page of the user's photos: page and limit become text in a reused map, then the
 * request runs through one ApiCaller that reports start, success and failure to the view.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged album photos of the current user; page and limit are overwritten on each call.
 */
public class MyPhotoListRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public MyPhotoListRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadPage(int page, int limit) {
        // For example, loadPage(1, 9) sends "1" and "9"; there is no range check.
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getMyPhoto(params));
    }
}
