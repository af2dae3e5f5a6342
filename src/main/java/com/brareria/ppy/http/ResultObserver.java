/*
 * Base RxJava observer for HTTP calls that turns every error into a code and a localized message
 * before calling onFailure, passing the caller's tag to each callback. Subclasses implement
 * onStart, onSuccess and onFailure. The subscription is disposed after the first value or error
 * unless auto-dispose is turned off, and always on completion. Errors other than ApiException also
 * go to the crash handler, and code "-2" is posted on the RxBus.
 */
package com.brareria.ppy.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/**
 * HTTP响应的订阅回调
 *
 */
public abstract class ResultObserver<T> implements Observer<T> {

	private Disposable disposable;

	private String tag;

	/**
	 * When true, the first onNext or onError ends the subscription, so a stream emitting several
	 * values is cut after one; set it to false to keep receiving.
	 */
	private boolean autoDispose = true;

	public ResultObserver(String tag) {
		this.tag = tag;
	}

	public void setAutoDispose(boolean autoDispose) {
		this.autoDispose = autoDispose;
	}

	@Override
	public final void onSubscribe(Disposable d) {
		disposable = d;
		onStart(tag);
	}

	@Override
	public final void onNext(T t) {

		onSuccess(tag, t);

		if (autoDispose){
			dispose();
		}
	}

	@Override
	public final void onError(Throwable e) {
		// Defaults, kept for any error that no branch below matches.
		String errorCode = "-100";
		String errorMsg = AMTApplication.getInstance().getString(R.string.getdata_failed);

		if (e instanceof JsonMappingException) {
			errorCode = "0";
			errorMsg = AMTApplication.getInstance().getString(R.string.json_failed);
		} else if (e instanceof ApiException) {
			errorCode = ((ApiException) e).getCode();
			errorMsg = e.getMessage();
		} else if (e instanceof HttpException) {
			errorMsg = e.getMessage();
		} else if (e instanceof SocketTimeoutException) {
			errorMsg = AMTApplication.getInstance().getString(R.string.sockettimeoutexception);
		} else if (e instanceof ConnectException) {
			errorMsg = AMTApplication.getInstance().getString(R.string.connectexception);
		} else if (e instanceof RuntimeException) {
			errorMsg = AMTApplication.getInstance().getString(R.string.runtimeexception);
		} else if (e instanceof UnknownHostException) {
			errorMsg = AMTApplication.getInstance().getString(R.string.unknownhostexception);
		} else if (e instanceof UnknownServiceException) {
			errorMsg = AMTApplication.getInstance().getString(R.string.unknownserviceexception);
		}

		// Only errors other than ApiException go to the crash handler, with the localized text and
		// the raw message joined by ":::".
		if (!(e instanceof ApiException)) {
			Throwable throwable = new Throwable(errorMsg + ":::" + e.getMessage());
			CrashHandler.getInstance().handleException((throwable), tag, false);
		}

		// 错误码为-2时通过RxBus发送错误信息
		if (TextUtils.equals("-2", errorCode)){
			// Event id 4 carries the message to RxBus listeners; only the ApiException branch can
			// set code "-2" here.
			RxBus.getDefault().post(4,errorMsg);
		}

		onFailure(tag, errorCode, errorMsg);

		if (autoDispose) {
			dispose();
		}
	}

	@Override
	public final void onComplete() {
		// Completion disposes whatever autoDispose says.
		dispose();
	}

	public void dispose() {
		// Nulling the reference makes any later dispose call a no-op.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
			disposable = null;
		}
	}

	public abstract void onStart(String tag);

	public abstract void onSuccess(String tag, T data);

	public abstract void onFailure(String tag,String code, String message);
}
