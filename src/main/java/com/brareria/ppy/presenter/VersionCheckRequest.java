/*
 * Sends the stored version string and a fixed second argument "2" to the version-check call
 * through an ApiCaller created on the first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

public class VersionCheckRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public VersionCheckRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

	public void checkVersion() {
		// An empty string is sent when no version is stored.
		String version = (String) PreferenceUtil.get("KEY_VERSION", "");
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
		call.subscribeRequest(ApiService.get().checkVersion(version, "2"));
  }
}
