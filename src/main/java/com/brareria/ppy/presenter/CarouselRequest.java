package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads the carousel images of one place, by type (1 login page, 2 home, 3 help centre).
 */
public class CarouselRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public CarouselRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * The type string goes through unchanged; the loader is built on the first call and keeps this
     * object's tag and callback.
     */
    public void loadCarousel(String type) {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // Each call subscribes a fresh observer; the previous one held by the loader is replaced,
        // not disposed here.
        loader.subscribeRequest(ApiService.getApi().getCarouselMap(type));
    }
}
