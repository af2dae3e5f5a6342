package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Fetches one item for a user.
 */
public class ItemRequest2 {
    String tag;
    ApiCaller call;
    LoadingView callback;

    public ItemRequest2(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void fetchItem(boolean showLoading, String user_id) {
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        // Set each call because the reused caller keeps the previous value.
        call.setShowLoading(showLoading);
        call.subscribeRequest(ApiService.get().getItem(user_id));
    }
}
