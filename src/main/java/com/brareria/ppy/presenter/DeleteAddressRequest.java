/*
 * Deletes an address by passing its id and default flag straight to the delete call, through an
 * ApiCaller that the first call creates and later calls reuse.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

public class DeleteAddressRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;
  Map<String, String> params = new HashMap<>();

  public DeleteAddressRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void deleteAddress(String id, String isDefault) {
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().deleteAddress(id, isDefault));
  }
}
