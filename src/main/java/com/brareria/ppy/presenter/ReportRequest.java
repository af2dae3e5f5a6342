/*
 * Posts a user report with a parameter map built by the caller, through an ApiCaller made on the
 * first call.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.Map;

/**
 * Sends a report on a user; the parameter map goes as given.
 */
public class ReportRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public ReportRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }

	public void sendReport(boolean showLoading, Map<String, String> paramMap) {
    if (call == null)
      call = new ApiCaller<String>(tag, callback);
		// Set before each request, because the same ApiCaller instance serves every call.
		call.setShowLoading(showLoading);
    call.subscribeRequest(ApiService.get().sendReport(paramMap));
  }
}
