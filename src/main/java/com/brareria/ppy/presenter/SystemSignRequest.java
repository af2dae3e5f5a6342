/*
 * Puts the user's sex into a field map and requests a signature through an ApiCaller created on
 * first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;

/**
 * Fetches a signature the system suggests for the logged-in user's sex.
 */
public class SystemSignRequest {
    ApiCaller call;
    String tag;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();

    public SystemSignRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void fetchSystemSign() {
        // Needs AMTApplication.getUserInfo() to return a user, or this line throws before any
        // request; the value is turned into text, so 2 is sent as "2".
        params.put("sex", AMTApplication.getUserInfo().getSex() + "");
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().getSystemSign(params));
    }
}
