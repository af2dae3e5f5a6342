/*
 * Binds a phone by building a multipart form of image files and text fields. The form goes to the
 * bind-phone call through an ApiCaller created on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.LogUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Binds a phone number: the avatar file plus text fields in one multipart form.
 */
public class BindPhoneRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public BindPhoneRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void bindPhone(Map<String, File> fileIds, Map<String, String> contentIds) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // A null or empty file map adds no file parts; each file entry needs a non-null File, since
    // getName() is called on it for the debug log.
    if (fileIds != null && fileIds.size() > 0) {
      for (String key : fileIds.keySet()) {
        File file = fileIds.get(key);
        LogUtils.logDebug("File===============" + key + ":::" + file.getName() + ":::" + file);
        // Each part is named by its key, with filename key + ".png" and type image/png whatever
        // the file really holds; for key head_img the filename is head_img.png.
        builder.addFormDataPart(key, key + ".png", RequestBody.create(MediaType.parse("image/png"), file));
      }
    }
    // Text fields are added after the files; a null map adds none, and okhttp's build() throws if
    // the form ends up with no parts at all.
    if (contentIds != null) {
      for (String key : contentIds.keySet()) {
        builder.addFormDataPart(key, contentIds.get(key));
      }
    }
    MultipartBody body = builder.build();
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
    call.subscribeRequest(ApiService.get().bindPhone(body));
  }
}
