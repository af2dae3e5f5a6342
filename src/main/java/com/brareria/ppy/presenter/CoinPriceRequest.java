package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads the coin prices for a fixed platform.
 */
public class CoinPriceRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public CoinPriceRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Takes no arguments; every call sends the same fixed platform value through the loader made
     * on the first call.
     */
    public void loadCoinPrices() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // The platform argument is always "2"; callers cannot choose it.
        loader.subscribeRequest(ApiService.getApi().getCoinPrices("2"));
    }
}
