/*
 * Fetches the account balance, with no parameters, through one ApiCaller that is created on the
 * first call and kept for later ones.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

public class BalanceRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public BalanceRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadBalance(boolean showLoading) {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // This is set on every call because the reused ApiCaller keeps the last value it was
        // given.
        loader.setShowLoading(showLoading);
        loader.subscribeRequest(ApiService.getApi().getBalance());
    }
}
