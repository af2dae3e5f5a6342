/*
 * Sends the device position and place names to the server: four values go into a map kept by this
 * object and travel through one ApiCaller, whose loading display is chosen on each call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class LocationUpdateRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public LocationUpdateRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void updateLocation(boolean showLoading, String latitude, String longitude, String city, String region) {
        // Every call overwrites all four keys, so no value from an earlier update is sent again.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("city_name", city);
        params.put("area_name", region);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // Set each time because the reused ApiCaller keeps the last value; pass false for updates
        // that should show no loading indicator.
        loader.setShowLoading(showLoading);
        loader.subscribeRequest(ApiService.getApi().updateLocation(params));
    }
}
