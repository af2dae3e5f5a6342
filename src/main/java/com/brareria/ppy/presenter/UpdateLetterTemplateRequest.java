/*
 * Updates an existing letter template by id with new content and a default flag. These are sent as
 * one field map through an ApiCaller that the first call builds and later calls reuse.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class UpdateLetterTemplateRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    /**
     * All three keys are set on every call, so only the latest values are held.
     */
    Map<String, String> params = new HashMap<>();

    public UpdateLetterTemplateRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void updateLetterTemplate(String id, String content, String is_default) {
        params.put("id", id);
        params.put("content", content);
        params.put("default", is_default);
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().updateLetterTemplate(params));
    }
}
