package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one user's detail by id.
 */
public class UserDetailRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader ;

    public UserDetailRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadUserDetail(String userId) {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // The id goes straight to the call; the params map is not used.
        loader.subscribeRequest(ApiService.getApi().getUserDetail(userId));

    }
}
