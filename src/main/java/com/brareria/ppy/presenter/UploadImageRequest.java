/*
 * Sends image files as one multipart form and chooses between two upload calls by whether the map
 * holds a head_img key. The request goes through an ApiCaller made on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadImageRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public UploadImageRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

	public void uploadImage(boolean showLoading, Map<String, File> fileIds) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // Each file is sent as key + ".png" with type image/png; with a null or empty map the form has
    // no parts and okhttp's build() throws.
    if (fileIds != null && fileIds.size() > 0) {
      for (String key : fileIds.keySet()) {
        File file = fileIds.get(key);
        builder.addFormDataPart(key, key + ".png", RequestBody.create(MediaType.parse("image/png"), file));
      }
    }
    MultipartBody body = builder.build();
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
		// Set before each request, because one ApiCaller instance handles every call.
		call.setShowLoading(showLoading);
    // A head_img part is the new avatar; photo1..N parts go to the album.
    call.subscribeRequest(fileIds != null && fileIds.containsKey("head_img") ? ApiService.get().uploadImage(body) : ApiService.get().uploadMyImg(body));
  }
}
