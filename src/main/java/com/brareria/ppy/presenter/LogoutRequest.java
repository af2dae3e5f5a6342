/*
 * Calls the logout endpoint with no parameters through one ApiCaller, created on the first call
 * and reused so that the same tag and view receive each result.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

public class LogoutRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public LogoutRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void logout() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().logout());
    }
}
