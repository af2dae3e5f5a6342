package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the breach (违约) of an appointment; the ApiCaller is made on first use and reused, and its
 * tag is passed back to the view with every result.
 */
public class AppointmentViolateRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    /**
     * No request is made until applyViolate. The view given here receives every result.
     */
    public AppointmentViolateRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void applyViolate(String appointmentId) {
        // This is the only key ever put, so the map holds a single entry.
        params.put("appointment_id", appointmentId);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // The same params map is kept across calls, so each call overwrites appointment_id rather
        // than starting from an empty map.
        loader.subscribeRequest(ApiService.getApi().applyViolate(params));
    }
}
