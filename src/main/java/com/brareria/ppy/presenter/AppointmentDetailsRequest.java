/*
 * Fetches one appointment's details by passing its id straight to the detail endpoint. The
 * ApiCaller is built from the tag and LoadingView on the first call and reused after that.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class AppointmentDetailsRequest {
  String tag;
  ApiCaller call;
  LoadingView callback;
  Map<String, String> params = new HashMap<>();

  public AppointmentDetailsRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void fetchAppointment(String appointment_id) {
    params.put("appointment_id", appointment_id);
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().getAppointmentDetail(appointment_id));
  }
}
