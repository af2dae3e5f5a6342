/*
 * Fetches a page of nearby appointments: the user's sex, the page, the limit and a stored
 * longitude and latitude go into a map kept by this object, then travel through one ApiCaller
 * whose loading display is chosen on each call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages nearby appointments for the signed-in user's sex and the saved location.
 */
public class NearbyAppointmentRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public NearbyAppointmentRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadNearbyAppointments(boolean showLoading, int page, int limit) {
        // getUserInfo() is used directly with no null check, so user info must already be set;
        // appending "" turns the sex value into text.
        params.put("sex", AMTApplication.getUserInfo().getSex() + "");
        params.put("page", Integer.toString(page));
        params.put("limit", Integer.toString(limit));
        // Falls back to "0" when nothing is stored; the cast needs the stored value to be a
        // String, or it throws ClassCastException.
        params.put("longitude", (String) PreferenceUtil.get("SEL_KEY_LON", "0"));
        params.put("latitude", (String) PreferenceUtil.get("SEL_KEY_LAT", "0"));
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // Set on every call because the reused caller keeps the last value.
        loader.setShowLoading(showLoading);
        loader.subscribeRequest(ApiService.getApi().getNearbyAppointments(params));
    }
}
