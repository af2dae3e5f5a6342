/*
 * Sends an address edit through an ApiCaller and reports to the LoadingView given at construction.
 * Each call overwrites the same five keys in one reused params map, so no stale key survives
 * between calls. The caller is made on first use, then reused with the constructor's tag.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a saved address by id.
 */
public class AddressEditRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();

    public AddressEditRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void editAddress(String id, String address, String longitude,
                            String latitude, String is_default) {
        params.put("id", id);
        params.put("address", address);
        // The flag goes under the key default, not is_default.
        params.put("default", is_default);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().editAddress(params));
    }
}
