/*
 * Builds a multipart form from an optional map of files plus a content text, then sends it through
 * an ApiCaller created on first use. Each file becomes a form part, and the text goes last under
 * the field name content.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends a feedback text with optional photos in one multipart form.
 */
public class FeedBackPresenter {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public FeedBackPresenter(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void submitFeedback(Map<String, File> fileIds, String content) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // A null or empty file map sends the text only.
    if (fileIds != null && fileIds.size() > 0) {
      // Parts follow the map's iteration order. Each key serves as both the field name and the
      // file name with .png appended. For example, key "img1" uploads as img1.png typed image/png,
      // whatever the file's real format.
      for (String key : fileIds.keySet()) {
        File file = fileIds.get(key);
        builder.addFormDataPart(key, key + ".png", RequestBody.create(MediaType.parse("image/png"), file));
      }
    }
    builder.addFormDataPart("content", content);
    MultipartBody body = builder.build();
    if (call == null)
      call = new ApiCaller<Object>(tag, callback);
    call.subscribeRequest(ApiService.get().sendFeedback(body));
  }
}
