/*
 * Requests runtime permissions through RxPermissions and reports one result per requested
 * permission. Results go out either as an RxBus event under the request code or through a
 * PermissionCallback. Results are coded 1 for granted, 2 for denied while a rationale may still be
 * shown, and 3 for any other denial.
 */
package com.brareria.ppy.util;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brareria.ppy.callback.PermissionCallback;
import com.brareria.ppy.rxbus.RxBus;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class PermissionUtil {
	public static void requestPermissions(Activity context, int requestCode, String... permission) {
		RxPermissions rxPermissions = new RxPermissions(context);
		// requestEach emits once per permission name, so asking for three permissions posts three
		// events under the same requestCode. The events carry only the code and the result, not
		// the permission name.
		rxPermissions.requestEach(permission)
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(@NonNull Permission permission) {
						if (permission.granted) {
							// `permission.name` is granted !
							RxBus.getDefault().post(requestCode, "1");
						} else if (permission.shouldShowRequestPermissionRationale) {
							RxBus.getDefault().post(requestCode, "2");
						} else {
							RxBus.getDefault().post(requestCode, "3");
						}
					}
				});
	}

	/**
	 * Same 1/2/3 results, delivered per permission through PermissionCallback.onPermissionState instead of
	 * RxBus.
	 */
	public static void requestPermissions(RxAppCompatActivity activity, PermissionCallback callback, int requestCode, String... permission) {
		RxPermissions rxPermissions = new RxPermissions(activity);
		rxPermissions.requestEach(permission)
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(@NonNull Permission permission) {
						LogUtils.logDebug("permissioncode==========" + requestCode);
						if (permission.granted) {
							callback.onPermissionState(requestCode, 1);
						} else if (permission.shouldShowRequestPermissionRationale) {
							callback.onPermissionState(requestCode, 2);
						} else {
							callback.onPermissionState(requestCode, 3);
						}
					}
				});
	}
}
