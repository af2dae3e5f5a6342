/*
 * Runs Alipay payment and authorization for an activity and delivers the outcome over RxBus under
 * the caller's request code instead of returning it. Each call wraps the SDK call in an
 * Observable, ties it to the activity so that it stops on DESTROY, applies ResponseTransformer and
 * posts the result from the subscriber. Payment posts only the result status, while authorization
 * posts an AuthResult built from the raw map.
 */
package com.brareria.ppy.pay;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.bean.AuthResult;
import com.brareria.ppy.http.ResponseTransformer;
import com.brareria.ppy.rxbus.RxBus;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class AlipayHelper {

	/**
	 * requestCode becomes the RxBus event id, so a listener must subscribe for that id to receive
	 * the status.
	 */
	public static void pay(final RxAppCompatActivity activity,final String orderInfo,final int requestCode) {

		Observable
				.create(new ObservableOnSubscribe<Map<String,String>>() {
					@Override
					public void subscribe(ObservableEmitter<Map<String,String>> e) throws Exception {
						PayTask alipay = new PayTask(activity);
						// The second argument, true, asks the SDK to show its loading indicator
						// while paying.
						Map<String, String> result = alipay.payV2(orderInfo, true);
						// Only one value is emitted; the stream is not completed here.
						e.onNext(result);
					}
				})
				.compose(activity.<Map<String,String>>bindUntilEvent(ActivityEvent.DESTROY))
				.compose(new ResponseTransformer<Map<String, String>>())
				.subscribe(new Consumer<Map<String, String>>() {
					@Override
					public void accept(Map<String, String> result) throws Exception {
						postPayResult(result, requestCode);
					}
				});
	}

	public static void auth(final RxAppCompatActivity activity,final String authInfo,final int requestCode) {

		Observable
				.create(new ObservableOnSubscribe<Map<String, String>>() {
					@Override
					public void subscribe(ObservableEmitter<Map<String, String>> e) throws Exception {
						AuthTask authTask = new AuthTask(activity);
						Map<String, String> result = authTask.authV2(authInfo, true);
						e.onNext(result);
					}
				})
				.compose(activity.<Map<String, String>>bindUntilEvent(ActivityEvent.DESTROY))
				.compose(new ResponseTransformer<Map<String, String>>())
				.subscribe(new Consumer<Map<String, String>>() {
					@Override
					public void accept(Map<String, String> result) throws Exception {
						postAuthResult(result, requestCode);
					}
				});
	}

	private static void postAuthResult(Map<String, String> result, int requestCode) {

		AuthResult authResult = new AuthResult(result, true);
		RxBus.getDefault().post(requestCode, authResult);
	}

	private static void postPayResult(Map<String, String> result, int requestCode) {

		// PayResult parses the SDK map; only its status is posted to listeners.
		PayResult payResult = new PayResult(result);
		RxBus.getDefault().post(requestCode,payResult.getResultStatus());
	}
}
