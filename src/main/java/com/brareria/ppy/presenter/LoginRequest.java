/*
 * Logs in while fetching the system config. Both server calls are merged into one stream, mapped
 * by RawDataFunction and passed through ResponseTransformer to a single observer. The observer
 * tells the two results apart by type: it stores a SystemConfig, and for a UserInfo it saves the
 * token, hides loading and passes the user to the view. Loading is shown at the start and hidden
 * on the user result or on a failure, and both of those dispose the observer.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.SystemConfigStore;
import com.brareria.ppy.http.RawDataFunction;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.http.ResultObserver;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.PreferenceUtil;

import io.reactivex.Observable;

import java.util.Map;

public class LoginRequest {
    String tag;
    LoadingView callback;
    ResultObserver subscriber;
    ApiCaller loader;

    public LoginRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void login(Map<String, String> params) {
        subscriber = new ResultObserver<Object>(tag) {
            @Override
            public void onSuccess(String tag, Object data) {
                // A config result neither ends the call nor touches the view; only the UserInfo or
                // a failure does that.
                if(data instanceof UserInfo) {
                    callback.hideLoading(tag);
                    // The token is stored under KEY_TOKEN before the view hears of success, so
                    // code run from onSuccess can already read it.
                    PreferenceUtil.put("KEY_TOKEN", ((UserInfo) data).getToken());
                    callback.onSuccess(tag, data);
                    // Disposal ends the merged subscription once the user result has been handled.
                    dispose();
                } else if(data instanceof SystemConfig) {
                    SystemConfigStore.getInstance().saveConfig((SystemConfig) data);
                }
            }

            @Override
            public void onFailure(String tag, String code, String message) {
                callback.hideLoading(tag);
                callback.onFailure(tag, code, message);
                // A failure from either call hides loading, reports to the view and disposes the
                // observer, ending the whole login.
                dispose();
            }

            @Override
            public void onStart(String tag) {
                callback.showLoading(tag);
            }
        };
        // Two responses arrive (system config and login), so the observer is disposed manually
        subscriber.setAutoDispose(false);
        Observable.merge(ApiService.getApi().getSystemConfig(), ApiService.getApi().login(params))
                .map(new RawDataFunction())
                .compose(new ResponseTransformer<>())
                .subscribe(subscriber);
    }
}
