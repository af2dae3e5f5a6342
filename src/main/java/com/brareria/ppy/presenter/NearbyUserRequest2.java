package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import java.util.HashMap;

/**
 * Fetches users near the stored selected position.
 */
public class NearbyUserRequest2 {
    String tag;
    ApiCaller call;
    LoadingView callback;
    HashMap<String, String> params = new HashMap<>();

    public NearbyUserRequest2(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void fetchNearby(String user_id) {
        params.put("user_id", user_id);
        // Position comes from saved preferences; "0" is used when none is stored.
        params.put("longitude", (String) PreferenceUtil.get("SEL_KEY_LON", "0"));
        params.put("latitude", (String) PreferenceUtil.get("SEL_KEY_LAT", "0"));
        // The ApiCaller is created once and reused.
        if (call == null)
            call = new ApiCaller<Object>(tag, callback);
        call.subscribeRequest(ApiService.get().getNearbyUser(params));
    }
}
