package com.brareria.ppy.callback;

/**
 * 权限请求结果回调
 */
public interface PermissionCallback {
    /**
     * state: 1 granted, 2 denied, 3 denied for good (PermissionUtil).
     */
    void onPermissionState(int requestCode, int state);
}
