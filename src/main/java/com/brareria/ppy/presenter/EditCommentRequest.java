/*
 * Saves an edited comment. editComment overwrites id, content and default in a map that lives as
 * long as this object, so each request carries only the current values. It then sends the map
 * through an ApiCaller made once with the constructor's tag and callback.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a saved appointment comment (留言) by id.
 */
public class EditCommentRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();

    public EditCommentRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void editComment(String id, String content, String is_default) {
        params.put("id", id);
        params.put("content", content);
        // The default flag goes under the key "default".
        params.put("default", is_default);
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().editComment(params));
    }
}
