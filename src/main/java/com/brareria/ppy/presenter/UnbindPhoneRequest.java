/*
 * Passes the phone number and its SMS code straight to the unbind call, through an ApiCaller that
 * is built from the tag and LoadingView on the first call and reused afterward.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Unbinds the phone number, confirmed by its SMS code.
 */
public class UnbindPhoneRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;
  Map<String, String> params = new HashMap<>();

  public UnbindPhoneRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void unbindPhone(String phone, String code) {
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().unbindPhone(phone, code));
  }
}
