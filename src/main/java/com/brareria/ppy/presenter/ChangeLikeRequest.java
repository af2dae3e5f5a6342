/*
 * Sends one user id to the like-toggle call, reusing the ApiCaller that the first call creates
 * from the tag and LoadingView.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Likes or unlikes a user.
 */
public class ChangeLikeRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public ChangeLikeRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void changeLike(String userId) {
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().changeLike(userId));
  }
}
