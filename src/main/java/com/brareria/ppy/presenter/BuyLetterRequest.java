/*
 * Sends a buy request for one letter, passing its id straight to the API rather than through a
 * map; the ApiCaller is created on the first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys one letter by id; the params map is left empty.
 */
public class BuyLetterRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public BuyLetterRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void buyLetter(String letterId) {
        // Reusing the loader keeps the tag and view the same for every purchase made through this
        // object.
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().buyLetter(letterId));
    }
}
