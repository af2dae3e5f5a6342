/*
 * Posts a comment's content and default flag to the add-comment endpoint through a single
 * ApiCaller, which the first call builds from the tag and LoadingView and later calls reuse.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an appointment comment (留言) with a default flag.
 */
public class AddCommentRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    /**
     * Kept across calls; each call rewrites both of its two keys, so the map only ever holds the
     * latest content and flag.
     */
    Map<String, String> params = new HashMap<>();

    public AddCommentRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void addComment(String content, String is_default) {
        params.put("content", content);
        params.put("default", is_default);
        // Created once and then reused, so every request from this object goes through the same
        // ApiCaller and tag.
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().addComment(params));
    }
}
