/*
 * Sends one user id to the remove-from-blacklist call through an ApiCaller created on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Takes users off the blacklist.
 */
public class UnblockRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;

    public UnblockRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void unblock(boolean showLoading, String user_id) {
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        // Applied to the shared ApiCaller before each request, as every call goes through that one
        // instance.
        call.setShowLoading(showLoading);
        call.subscribeRequest(ApiService.get().removeFromBlacklist(user_id));
    }
}
