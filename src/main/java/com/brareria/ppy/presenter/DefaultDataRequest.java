/*
 * Asks for the default data with no arguments, through an ApiCaller that is built from the tag and
 * LoadingView on the first call and reused after that.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class DefaultDataRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();

    public DefaultDataRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void fetchDefault() {
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().getDefaultData());
    }
}
