package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads the unread letter count with no parameters through a lazily created ApiCaller.
 */
public class LetterCountRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public LetterCountRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Each call subscribes a new count request; no loading flag is set here, so the loader's
     * existing setting applies.
     */
    public void loadLetterCount() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getLetterCount());
    }
}
