/*
 * Saves an address with its coordinates and default flag. It fills a field map and hands the
 * save-address call to an ApiCaller created on the first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class AddressRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();

    public AddressRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Coordinates arrive as strings and go out unchanged; all four keys are set on every call, so
     * the map holds only the latest arguments.
     */
    public void saveAddress(String address, String longitude,
                            String latitude, String is_default) {
        params.put("address", address);
        params.put("default", is_default);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // Built once from the tag and LoadingView, then reused.
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().saveAddress(params));
    }
}
