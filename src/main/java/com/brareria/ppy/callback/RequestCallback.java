package com.brareria.ppy.callback;

import com.brareria.ppy.ui.view.LoadingView;

/**
 * A screen that receives request results (LoadingView) and permission results: the PermissionCallback
 * that PermissionUtil reports to is handed on to onPermissionResult.
 */
public interface RequestCallback extends LoadingView, PermissionCallback {

    /**
     * state: 1 granted, 2 denied, 3 denied for good (PermissionUtil).
     */
    void onPermissionResult(int requestCode, int state);

    /**
     * Forwarding gives a screen one entry point: it implements onPermissionResult, and
     * PermissionUtil's onPermissionState calls reach it.
     */
    @Override
    default void onPermissionState(int requestCode, int state) {
        onPermissionResult(requestCode, state);
    }
}
