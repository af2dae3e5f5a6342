/*
 * Wraps every given field as a text part of a multipart form and sends the form to the edit-data
 * call through an ApiCaller made on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Edits the profile data: string fields posted as a multipart form rather than url-encoded.
 */
public class EditDataRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public EditDataRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void editData(Map<String, String> contentIds) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // A null map adds no parts, and okhttp's build() refuses a form with no parts, so at least one
    // field must be given.
    if (contentIds != null) {
      for (String key : contentIds.keySet()) {
        // Each value becomes a plain form field named by its key, in the map's iteration order.
        builder.addFormDataPart(key, contentIds.get(key));
      }
    }
    MultipartBody body = builder.build();
    if (call == null)
      call = new ApiCaller<>(tag, callback);
    call.subscribeRequest(ApiService.get().editData(body));
  }
}
