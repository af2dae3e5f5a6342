package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks at a user's photos, by user id.
 */
public class LookPhotoRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public LookPhotoRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * The user id goes straight to lookPhoto; the loader is built on the first call and reused
     * with the same tag and callback.
     */
    public void lookPhoto(String userId) {
        // params gets the id, but only userId is passed to lookPhoto(), so the map is not sent.
        params.put("user_id_to", userId);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().lookPhoto(userId));
    }
}
