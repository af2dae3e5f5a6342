package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Loads the channel list with a fixed argument.
 */
public class ChannelListRequest {
    String tag;
    LoadingView callback;
    ApiCaller loader;

    public ChannelListRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadChannelList() {
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // The channel argument is always "2"; callers cannot choose it.
        loader.subscribeRequest(ApiService.getApi().getCoinPrices("2"));
    }
}
