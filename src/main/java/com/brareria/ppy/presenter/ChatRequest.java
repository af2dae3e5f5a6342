package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

/**
 * Sends a chat message.
 */
public class ChatRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public ChatRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void sendChat(String message) {
    // The ApiCaller is created once and reused.
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().sendChat(message));
  }
}
