package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages one user's records of a given type.
 */
public class TypedPagedRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public TypedPagedRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Four keys are overwritten on each call; stype is sent under the key "type".
     */
    public void loadTypedPaged(int page, int limit, String id, String stype) {
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        params.put("user_id", id);
        params.put("type", stype);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getMyAppointmentList(params));
    }
}
