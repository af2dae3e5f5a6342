/*
 * Wraps the TakePhoto library for one Activity, covering camera capture, gallery picking,
 * multi-pick, optional cropping and compression. Every pick call goes through a TakePhoto instance
 * that is built lazily and proxied. Before each call the proxy asks invoke for a permission check,
 * and a call that must wait for permission is stored in invokeParam. The Activity has to forward
 * onCreate, onActivityResult, onSaveInstanceState and onRequestPermissionsResult here. Results are
 * not returned to the caller; they are posted on RxBus under requestCode.
 */
package com.brareria.ppy.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.rxbus.RxBus;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/** 仅用于activity中使用 */
public class PhotoPickerHelper implements TakePhoto.TakeResultListener, InvokeListener {

    Activity activity;

    TakePhoto takePhoto;
    /**
     * Holds the pending call while a permission request is outstanding, so
     * onRequestPermissionsResult can hand it back.
     */
    InvokeParam invokeParam;
    /**
     * Default crop output of 480 by 480, used until setCropSize is called.
     */
    int cropWidth = 480, cropHeight = 480;
    boolean aspectCrop = false;
    /**
     * Code that results are posted under; it stays 0 unless setRequestCode is called.
     */
    int requestCode;

    public PhotoPickerHelper(Activity activity) {
        this.activity = activity;
    }

    /** 设置requestCode，结果通过RxBus以此为code发送 */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Must be forwarded from the Activity's onCreate, together with the onActivityResult,
     * onSaveInstanceState and onRequestPermissionsResult forwards, so TakePhoto can restore its
     * state and receive results.
     */
    public void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
    }

    /** 设置裁剪图片的宽高 */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    /** 是否开启比例裁剪，即按照x/y比例裁剪保存，不开启只按照x,y设置裁剪保存 默认为false，不开启
     */
    public void setAspectCrop(boolean aspect) {
        this.aspectCrop = aspect;
    }

    /** 调用系统相机裁剪 */
    public void cropFromCamera(Uri imageUri) {
        // Crop options are built at call time, so setCropSize and setAspectCrop must be called
        // before any crop method.
        getTakePhoto().onPickFromCaptureWithCrop(imageUri, createCropOptions(cropWidth, cropHeight));
    }

    /** 调用系统相机 */
    public void fromCamera(Uri imageUri) {
        getTakePhoto().onPickFromCapture(imageUri);
    }

    /** 从图库选择 */
    public void fromGallery() {
        getTakePhoto().onPickFromGallery();
    }

    /** 从图库选择并裁剪 */
    public void cropFromGallery(Uri imageUri) {
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, createCropOptions(cropWidth, cropHeight));
    }

    /** 多选并裁剪 */
    public void pickMultipleCrop(int limit) {
        getTakePhoto().onPickMultipleWithCrop(limit, createCropOptions(cropWidth, cropHeight));
    }

    /** 多选 */
    public void pickMultiple(int limit) {
        getTakePhoto().onPickMultiple(limit);
    }

    /** 原有Activity 结果回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /** 原有Activity 状态保存 */
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Turns the system permission result into a TakePhoto permission type, then hands it the
        // stored call to resume or abandon.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(activity, type, invokeParam, this);
    }

    /** 原有Activity 结果回调接口 */
    @Override public void takeSuccess(TResult result) {
        // Success posts the TResult under requestCode, while failure posts the message String
        // under the same code. Subscribers must tell the two apart by the posted object's type.
        RxBus.getDefault().post(requestCode, result);
    }

    @Override public void takeFail(TResult result, String msg) {
        RxBus.getDefault().post(requestCode, msg);
    }

    /**
     * A cancelled pick posts nothing, so subscribers get no event.
     */
    @Override public void takeCancel() {
    }

    /**
     * Called through the proxy before each pick call. Only a WAIT result stores the call, for
     * resumption after the user answers the permission prompt.
     */
    @Override public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(activity), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Binding through TakePhotoInvocationHandler is what routes each pick call through
            // invoke for the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(activity, this));
        }
        return takePhoto;
    }

    /** 获取裁剪参数 */
    public CropOptions createCropOptions(int X, int Y) {
        CropOptions.Builder builder = new CropOptions.Builder();
        if (aspectCrop) {
            builder.setAspectX(X).setAspectY(Y);
            builder.setOutputX(X).setOutputY(Y);
        } else {
            builder.setOutputX(X).setOutputY(Y);
        }
        builder.setCropType(CropOptions.CROP_TYPE_OWN);

        return builder.create();
    }

    public void enableCompress(int maxSizeKB){
        int screenWidth = SystemUtils.getScreenWidth();
        int screenHeight = SystemUtils.getScreenHeight();

        // The size limit is in bytes, so 200 KB gives 204800. The pixel cap is the longer screen
        // side, so 1080 by 1920 gives 1920. The raw image is kept.
        CompressConfig config= new CompressConfig.Builder()
                .setMaxSize(maxSizeKB*1024)
                .setMaxPixel(screenWidth>=screenHeight? screenWidth :screenHeight)
                .enableReserveRaw(true)
                .create();
        getTakePhoto().onEnableCompress(config,false);
    }

    public void configureOptions() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Makes picking use TakePhoto's own gallery.
        builder.setWithOwnGallery(true);
        getTakePhoto().setTakePhotoOptions(builder.create());
    }

}
