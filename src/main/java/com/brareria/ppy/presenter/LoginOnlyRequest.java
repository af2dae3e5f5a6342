package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.http.RawDataFunction;
import com.brareria.ppy.http.ResultObserver;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Login that stores the returned token before handing the user to the view.
 */
public class LoginOnlyRequest {
  String tag;
  LoadingView callback;
  ApiCaller call;
  /**
   * Holds only the latest login's observer; an earlier one stays subscribed until its own result
   * makes it dispose itself.
   */
  ResultObserver observer;

  public LoginOnlyRequest(String tag, LoadingView callback) {
    this.tag = tag;
    this.callback = callback;
  }
  /**
   * Shows loading on start; a UserInfo result or a failure hides loading, reports to the view and
   * stops listening. contentIds goes unchanged to both requests.
   */
  public void login(Map<String, String> contentIds) {

    // A new observer is made on every login call and replaces the field.
    observer = new ResultObserver<Object>(tag) {
      @Override
      public void onSuccess(String tag, Object data) {
        // Results that are not a UserInfo are ignored, so neither loading is hidden nor the view
        // told.
        if (data instanceof UserInfo) {
          callback.hideLoading(tag);
          // The token is saved before the view's onSuccess so code it starts can already read it.
          PreferenceUtil.put("KEY_TOKEN", ((UserInfo) data).getToken());
          callback.onSuccess(tag, data);
          // Disposing after the first result stops the second merged source from reporting again;
          // it disposes this observer, not a newer one a later login put in the field.
          dispose();
        }
      }

      @Override
      public void onFailure(String tag, String code, String msg) {
        // Failure follows the same order as success: hide loading, tell the view, then dispose, so
        // no later result reaches the view.
        callback.hideLoading(tag);
        callback.onFailure(tag, code, msg);
        dispose();
      }

      @Override
      public void onStart(String tag) {
        callback.showLoading(tag);
      }
    };
    // the observer is disposed by hand after the first result
    observer.setAutoDispose(false);
    // Two login requests are merged; the first result to arrive wins and disposes the observer.
    Observable.merge(ApiService.get().login(contentIds), ApiService.get().login(contentIds))
      .map(new RawDataFunction())
      .compose(new ResponseTransformer<>())
      .subscribe(observer);
  }
}
