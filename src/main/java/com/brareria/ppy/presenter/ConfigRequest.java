package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads config with no parameters through a lazily created ApiCaller.
 */
public class ConfigRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public ConfigRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadConfig() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getConfig());
    }
}
