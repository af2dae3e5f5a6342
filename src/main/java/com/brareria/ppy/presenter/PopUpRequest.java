/*
 * Each loadPopUps call starts a new fetch, and the result goes to the constructor's view under its
 * tag.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads the pop-up list with no parameters through a reused ApiCaller.
 */
public class PopUpRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public PopUpRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadPopUps() {
        // The caller is built once, so every fetch shares its tag, view and loading setting.
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getPopUps());
    }
}
