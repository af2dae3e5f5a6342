/*
 * Submits a payment: money, pay_type and platform go into a map kept by this object and are sent
 * through one ApiCaller made on the first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class PayRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public PayRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void submitPay(String money, String payType, String type) {
        params.put("money", money);
        params.put("pay_type", payType);
        // The type argument is sent under the key "platform", not "type".
        params.put("platform", type);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().pay(params));
    }
}
