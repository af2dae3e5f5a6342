/*
 * Wraps one server call for a LoadingView. The HttpResponse stream is mapped by
 * ResponseDataFunction, passed through ResponseTransformer and fed to an observer that forwards
 * start, success and failure to the view under this caller's tag. The showLoading flag decides
 * whether the view's loading indicator is shown and hidden around the call, and cancelRequest
 * disposes the current observer.
 */
package com.brareria.ppy.presenter;

import com.brareria.ppy.bean.HttpResponse;
import com.brareria.ppy.http.ResponseDataFunction;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.http.ResultObserver;
import com.brareria.ppy.ui.view.LoadingView;

import io.reactivex.Observable;

public class ApiCaller<T> {
    String tag;
    /**
     * The observer reads this field when each callback runs, not when it subscribes, so a later
     * setShowLoading call changes how the callbacks of a request already in flight behave.
     */
    boolean showLoading = true;
    LoadingView view;
    ResultObserver<T> observer;
    ResponseDataFunction<T> mapper;
    ResponseTransformer<T> transformer;

    public ApiCaller(String tag, LoadingView loadingView) {
        this.tag = tag;
        view = loadingView;

        // The mapper and transformer are built once here and shared by every later
        // subscribeRequest call.
        mapper = new ResponseDataFunction<>();
        transformer = new ResponseTransformer<>();
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void subscribeRequest(Observable<HttpResponse<T>> observable) {
        // Each call builds a new observer and stores it in this field, so cancelRequest reaches
        // only the most recent subscription.
        observer = new ResultObserver<T>(tag) {

            @Override
            public void onSuccess(String tag, T data) {
                // Loading is hidden before the result is delivered, and only when onStart would
                // have shown it, so show and hide stay paired.
                if(showLoading) {
                    view.hideLoading(tag);
                }
                view.onSuccess(tag, data);
            }

            @Override
            public void onFailure(String tag, String code, String message) {
                if(showLoading) {
                    view.hideLoading(tag);
                }
                view.onFailure(tag, code, message);
            }

            @Override
            public void onStart(String tag) {
                if(showLoading) {
                    view.showLoading(tag);
                }
            }
        };

        observable.map(mapper)
                .compose(transformer)
                .subscribe(observer);
    }
    public void cancelRequest() {
        // The null check makes a cancel before any request, or a second cancel, do nothing;
        // clearing the field drops the reference to the disposed observer.
        if(observer!=null) {
            observer.dispose();
            observer =null;
        }
    }
}
