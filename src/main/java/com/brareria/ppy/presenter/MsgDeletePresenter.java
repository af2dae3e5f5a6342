/*
 * Deletes one letter by id, passing id and isDefault to the API in that order. The ApiCaller is
 * built on the first call and reused with the constructor's tag and callback.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Deletes a letter template by id, sending its default flag along.
 */
public class MsgDeletePresenter {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public MsgDeletePresenter(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void deleteLetter(String id, String isDefault) {
    if (call == null)
      call = new ApiCaller<Object>(tag, callback);
    call.subscribeRequest(ApiService.get().delLetter(id, isDefault));
  }
}
