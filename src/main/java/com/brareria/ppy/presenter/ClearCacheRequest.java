package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;

/**
 * Clear-cache call; the map is always sent with no entries.
 */
public class ClearCacheRequest {
    String tag;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();
    ApiCaller loader;


    public ClearCacheRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void clearCache() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().clearCache(params));
    }
}
