/*
 * Stand-in for TakePhoto's org.devio.takephoto.permission.PermissionManager: the camera calls need
 * CAMERA and WRITE_EXTERNAL_STORAGE, the gallery calls WRITE_EXTERNAL_STORAGE; missing ones are
 * requested from Android and the call waits for the answer, which the activity forwards.
 */
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    private static final int REQUEST_CODE = 2000;

    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        String[] needed = name.startsWith("onPickFromCapture") ? CAMERA : name.startsWith("onPick") ? STORAGE : null;
        if (needed == null) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /** NOT_NEED for answers to other requests. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /** Granted: makes the waiting call. Denied: reports the failure to the listener. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (TPermissionType.DENIED.equals(type)) {
            listener.takeFail(TResult.of(new ArrayList<TImage>()), "没有相机或存储权限，请在设置中开启");
        } else if (TPermissionType.GRANTED.equals(type) && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
