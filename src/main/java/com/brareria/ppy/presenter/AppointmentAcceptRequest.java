/*
 * Accepts an appointment by posting its id under the appointment_id key, through an ApiCaller made
 * on the first call and reused afterwards.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class AppointmentAcceptRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    /**
     * Holds only the appointment_id key, which each call rewrites.
     */
    Map<String, String> params = new HashMap<>();

    public AppointmentAcceptRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void acceptAppointment(String appointment_id) {
        params.put("appointment_id", appointment_id);
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().acceptAppointment(params));
    }
}
