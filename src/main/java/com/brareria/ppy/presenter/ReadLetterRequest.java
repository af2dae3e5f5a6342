/*
 * Sends a read request for one letter, passing the id straight to the API through an ApiCaller
 * built on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one letter by id.
 */
public class ReadLetterRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader ;

    public ReadLetterRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void readLetter(String letterId) {
        // Every call subscribes again on the same caller, so the result for each letter reaches
        // the same view under the same tag.
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().readLetter(letterId));

    }
}
