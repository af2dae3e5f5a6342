/*
 * Creates an appointment from the place, date, time, target and message, plus the logged-in user's
 * sex. All of it goes into one field map, and the create call is passed to an ApiCaller built on
 * first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class AppointmentCreateRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    Map<String, String> params = new HashMap<>();

    public AppointmentCreateRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * All eight arguments go into the map unchanged, with no checks here, so an empty or null
     * value is passed on as it is.
     */
    public void submit(String city_id, String longitude, String latitude,
                       String appointment_address, String appointment_date,
                       String appointment_time, String appointment_obj, String appointment_message) {
        params.put("city_id", city_id);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("appointment_address", appointment_address);
        params.put("appointment_date", appointment_date);
        params.put("appointment_time", appointment_time);
        params.put("appointment_obj", appointment_obj);
        params.put("appointment_message", appointment_message);
        // Needs AMTApplication.getUserInfo() to return a user, or this line throws before any
        // request; concatenating with "" turns whatever getSex() returns into text, so 1 becomes
        // "1".
        params.put("sex", AMTApplication.getUserInfo().getSex() + "");
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().createAppointment(params));
    }
}
