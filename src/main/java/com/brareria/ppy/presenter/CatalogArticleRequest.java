/*
 * Loads one page of articles in a catalog: limit, page and catalog_id are put into a map this
 * object keeps, then sent through an ApiCaller made on the first call and reused.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class CatalogArticleRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public CatalogArticleRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadCatalogArticles(int page, int limit, String catalogId) {
        // All three keys are overwritten on every call and no others are added, so only the latest
        // values are sent; for example page 1, limit 10 and catalog "5".
        params.put("limit", Integer.toString(limit));
        params.put("page", Integer.toString(page));
        params.put("catalog_id", catalogId);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        loader.subscribeRequest(ApiService.getApi().getCatalogArticles(params));
    }
}
