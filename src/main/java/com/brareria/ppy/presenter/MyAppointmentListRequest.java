/*
 * Fetches a page of a user's appointments: page, limit, user_id and type go into one map kept by
 * this object and are sent through a single ApiCaller built on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages one user's appointments of a given type (1 published, 2 booked).
 */
public class MyAppointmentListRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public MyAppointmentListRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Four keys are overwritten on each call.
     */
    public void loadPage(int page, int limit, String userId, String type) {
        // For example, loadPage(2, 10, "7", "1") sends page "2", limit "10", user_id "7" and type
        // "1"; the strings are put in as given, with no check.
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        params.put("user_id", userId);
        params.put("type", type);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getMyAppointmentList(params));
    }
}
