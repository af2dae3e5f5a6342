/*
 * Downloads the ChaoWen class list and unwraps the response data. On success it records a done
 * flag in preferences, stores the list through ChaoWenDao, and only then hands the list to the
 * LoadingView. Failures go straight to the view with their code and message.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.ChaoWenClass;
import com.brareria.ppy.cache.ChaoWenDao;
import com.brareria.ppy.http.ResponseDataFunction;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.http.ResultObserver;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import java.util.List;

public class ChaoWenClassListRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;

  public ChaoWenClassListRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  public void fetchChaoWenClasses() {
    ApiService.get().getChaoWenClasses()
      .map(new ResponseDataFunction<List<ChaoWenClass>>())
      .compose(new ResponseTransformer<List<ChaoWenClass>>())
      .subscribe(new ResultObserver<List<ChaoWenClass>>(tag) {
        // Empty: nothing is sent to the LoadingView when this request starts.
        @Override
        public void onStart(String tag) {}

        @Override
        public void onSuccess(String tag, List<ChaoWenClass> data) {
          // Flag first, then the cache, then the view, so the callback runs only after the list
          // has been stored.
          PreferenceUtil.put("KEY_GET_CHAOWEN_SUCCESS", true);
          ChaoWenDao.getInstance().saveAll(data);
          callback.onSuccess(tag, data);
        }

        @Override
        public void onFailure(String tag, String code, String msg) {
          callback.onFailure(tag, code, msg);
        }
      });
  }
}
