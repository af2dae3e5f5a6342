/*
 * Fetches a user's details along with the stored selected longitude and latitude. These are sent
 * in one field map through an ApiCaller built on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import java.util.HashMap;

/**
 * Fetches one user's details, sent with the stored selected position.
 */
public class UserDetailsRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();

    public UserDetailsRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void fetchUserDetails(String user_id) {
        params.put("user_id", user_id);
        // With no stored position both values default to "0"; the stored values must be strings,
        // or the cast throws.
        params.put("longitude", (String) PreferenceUtil.get("SEL_KEY_LON", "0"));
        params.put("latitude", (String) PreferenceUtil.get("SEL_KEY_LAT", "0"));
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().getUserDetails(params));
    }
}
