/*
 * Completes the profile by turning the picked files and text fields into one multipart form. The
 * form goes to the perfect-data call through an ApiCaller built on first use.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.util.LogUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Completes the profile (完善资料): picked files and text fields together as one multipart form.
 */
public class PerfectDataRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public PerfectDataRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

  public void perfectData(Map<String, File> fileIds, Map<String, String> contentIds) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // Null or empty file maps skip this loop; any File value must be non-null, because its name is
    // logged first.
    if (fileIds != null && fileIds.size() > 0) {
      for (String key : fileIds.keySet()) {
        File file = fileIds.get(key);
        LogUtils.logDebug("File===============" + key + ":::" + file.getName() + ":::" + file);
        // Named key + ".png" and typed image/png whatever the source format, so a photo1 entry is
        // sent as photo1.png.
        builder.addFormDataPart(key, key + ".png", RequestBody.create(MediaType.parse("image/png"), file));
      }
    }
    if (contentIds != null) {
      for (String key : contentIds.keySet()) {
        builder.addFormDataPart(key, contentIds.get(key));
      }
    }
    // okhttp will not build a form without parts, so at least one file or field must be given.
    MultipartBody body = builder.build();
    if (call == null)
      call = new ApiCaller<>(tag, callback);
    call.subscribeRequest(ApiService.get().perfectData(body));
  }
}
