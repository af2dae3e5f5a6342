package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Runs a status check with no parameters through a reused ApiCaller.
 */
public class CheckRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public CheckRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void checkStatus() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().checkStatus());
    }
}
