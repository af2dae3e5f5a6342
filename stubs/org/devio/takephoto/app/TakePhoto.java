/*
 * Stand-in for TakePhoto's org.devio.takephoto.app.TakePhoto: takes a photo with the camera or
 * picks images from the gallery, optionally crops and compresses them, and reports the files to
 * a TakeResultListener. The activity forwards onCreate, onSaveInstanceState and
 * onActivityResult.
 */
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public interface TakePhoto {

    /** Picks up to limit images. */
    void onPickMultiple(int limit);

    /** Picks up to limit images and crops each in turn. */
    void onPickMultipleWithCrop(int limit, CropOptions options);

    void onPickFromGallery();

    /** Picks one image and crops it into outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** The camera writes the photo to outPutUri (a file Uri). */
    void onPickFromCapture(Uri outPutUri);

    /** Takes a photo and crops it into outPutUri (a file Uri). */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
