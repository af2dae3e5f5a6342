/*
 * Sends the given signature text to the API in one call. The ApiCaller, bound to the constructor's
 * tag and callback, is made on the first editSign and reused afterwards.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Saves the user's signature (个性签名).
 */
public class EditSignPresenter {
    String tag;
    ApiCaller call;
    LoadingView callback;

    public EditSignPresenter(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void editSign(String sign) {
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().editSign(sign));
    }
}
