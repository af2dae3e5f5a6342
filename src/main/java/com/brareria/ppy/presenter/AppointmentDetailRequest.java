package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one detail call; the ApiCaller is made on first use and reused, and its tag is passed back
 * to the view with every result.
 */
public class AppointmentDetailRequest {
    String tag;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();
    ApiCaller loader;

    public AppointmentDetailRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void loadAppointmentDetail(String appointmentId) {
        params.put("appointment_id", appointmentId);
        if(loader == null) {
            loader = new ApiCaller(tag, callback);
        }
        // The same params map is kept across calls, so each call overwrites appointment_id rather
        // than starting from an empty map.
        loader.subscribeRequest(ApiService.getApi().getAppointmentDetail(params));
    }
}
