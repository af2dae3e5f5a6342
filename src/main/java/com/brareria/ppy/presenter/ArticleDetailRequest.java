/*
 * Loads one article's detail: the id is stored under "artic_id" in a map this object keeps, then
 * sent through an ApiCaller built on the first call, whose tag reaches the view with each result.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public ArticleDetailRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadArticleDetail(String articleId) {
        // The same map is reused, so each call overwrites the previous id.
        params.put("artic_id", articleId);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getArticleDetail(params));
    }
}
