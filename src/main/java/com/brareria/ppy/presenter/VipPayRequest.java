/*
 * Submits a VIP payment: money, pay_type and vip_type go into a map this object keeps and are sent
 * through one ApiCaller built on the first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;

public class VipPayRequest {
    String tag;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();
    ApiCaller loader;

    public VipPayRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void submitVipPay(String money, String payType, String vipType) {
        params.put("money", money);
        params.put("pay_type", payType);
        // All three keys are overwritten on each call, so no value from an earlier payment is sent
        // again.
        params.put("vip_type", vipType);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().vipPay(params));
    }
}
