/*
 * Posts an appointment id with a longitude and latitude to the sign call, using one field map and
 * an ApiCaller that the first call builds.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in at an appointment from the given position.
 */
public class SignAppointmentRequest {
  String tag;
  ApiCaller call;
  LoadingView callback;
  /**
   * All three keys are rewritten on each call, so the map holds only the latest position.
   */
  Map<String, String> params = new HashMap<>();

  public SignAppointmentRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void signAppointment(String appointment_id, String longitude, String latitude) {
    params.put("appointment_id", appointment_id);
    params.put("longitude", longitude);
    params.put("latitude", latitude);
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().signAppointment(params));
  }
}
