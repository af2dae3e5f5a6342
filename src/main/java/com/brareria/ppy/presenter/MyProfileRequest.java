/*
 * Fetches the profile through one ApiCaller built on first use and reports the outcome to the view
 * under the constructor's tag.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;

/**
 * Loads the current user's profile; the map is always sent with no entries.
 */
public class MyProfileRequest {
    String tag;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();
    ApiCaller loader;


    public MyProfileRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadMyProfile() {
        // Each call starts a new subscription on the same caller and passes the same map object
        // every time.
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getMyProfile(params));
    }
}
