/*
 * Downloads the system configuration and unwraps it. On success it stores the config through
 * SystemConfigStore and then passes the same object to the LoadingView; failures go to the view
 * unchanged.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.cache.SystemConfigStore;
import com.brareria.ppy.http.ResponseDataFunction;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.http.ResultObserver;
import com.brareria.ppy.ui.view.LoadingView;

public class SystemConfigRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public SystemConfigRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void fetchConfig() {
    ApiService.get().getSystemConfig()
      .map(new ResponseDataFunction<SystemConfig>())
      .compose(new ResponseTransformer<SystemConfig>())
      .subscribe(new ResultObserver<SystemConfig>(tag) {
        // Empty, so the view is not told when the request starts.
        @Override
        public void onStart(String tag) {}

        @Override
        public void onSuccess(String tag, SystemConfig data) {
          // Stored before the callback, so code run by the view already sees the new config.
          SystemConfigStore.getInstance().saveConfig(data);
          callback.onSuccess(tag, data);
        }

        @Override
        public void onFailure(String tag, String code, String msg) {
          callback.onFailure(tag, code, msg);
        }
      });
  }
}
