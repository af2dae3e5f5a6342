/*
 * Asks the server to send a code to a phone: the number and type are stored in a reused map and
 * sent through an ApiCaller created on the first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class PhoneCodeRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public PhoneCodeRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadPhoneCode(String phoneNum, String type) {
        // Both keys are overwritten on each call, so the map holds only the latest number and
        // type.
        params.put("phone", phoneNum);
        params.put("type", type);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().sendPhoneCode(params));
    }
}
