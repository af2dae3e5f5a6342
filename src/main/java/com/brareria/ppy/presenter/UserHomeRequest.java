package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads the current user's home data; loading display is chosen on each call.
 */
public class UserHomeRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public UserHomeRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadUserHome(boolean showLoading) {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // Set before subscribing, so this request uses the flag passed now instead of the previous
        // call's flag.
        loader.setShowLoading(showLoading);
        loader.subscribeRequest(ApiService.getApi().getUserHome());
    }
}
