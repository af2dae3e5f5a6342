/*
 * Sends a parameter map built by the caller to the change-password endpoint through a lazily
 * created ApiCaller, so the keys sent are whatever the caller supplied.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.Map;

public class ChangePasswordRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public ChangePasswordRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * The map is passed on as given; this class adds nothing to it and checks nothing.
     */
    public void changePassword(Map<String, String> params) {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().changePassword(params));
    }
}
