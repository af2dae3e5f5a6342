package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Fetches by an id passed straight to the API call rather than through a params map.
 */
public class SimpleIdRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public SimpleIdRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadById(String id) {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // Each call subscribes a fresh observer; the previous one held by the loader is replaced,
        // not disposed here.
        loader.subscribeRequest(ApiService.getApi().getCarouselMap(id));
    }
}
