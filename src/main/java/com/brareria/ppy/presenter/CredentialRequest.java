package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends two values for verification.
 */
public class CredentialRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;
  /**
   * Never filled; the values go as direct arguments.
   */
  Map<String, String> params = new HashMap<>();

  public CredentialRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void verifyCredential(String first, String second) {
    // The ApiCaller is created once and reused.
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().unbindPhone(first, second));
  }
}
