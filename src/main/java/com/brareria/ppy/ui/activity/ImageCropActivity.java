/*
 * Crops an image taken from the input Uri extra and writes the result as JPEG to the output Uri
 * extra. onCreate runs initViews first, because handleIntent loads the image into the cropView
 * that initViews looks up. handleIntent then applies the optional aspect ratio and maximum size,
 * and the transform listener fades the crop area in once the image has loaded. Finish crops and
 * saves; the activity returns RESULT_OK with the output Uri and ratio, result code 96 with the
 * exception under the Error extra, or RESULT_CANCELED on cancel.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.StatusBarUtils;

import java.io.Closeable;
import java.io.OutputStream;

import org.devio.takephoto.imagecrop.BitmapLoadUtils;
import org.devio.takephoto.imagecrop.GestureCropImageView;
import org.devio.takephoto.imagecrop.OverlayView;
import org.devio.takephoto.imagecrop.TransformImageView;
import org.devio.takephoto.imagecrop.UCropView;

/**
 * 图片裁剪页面
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "ImageCropActivity";

    /**
     * Kept from the intent so cropAndSave knows where to write.
     */
    private Uri outputUri;

    UCropView cropContainer;
    GestureCropImageView cropView;
    OverlayView overlayView;
    /**
     * 取消控件
     */
    TextView cancelBtn;
    /**
     * 完成操作
     */
    TextView finishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        initViews();

        handleIntent(getIntent());
        setListeners();
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarTextDark(this, false);
    }

    private void handleIntent(Intent intent) {
        final Uri inputUri = intent.getParcelableExtra("org.devio.takephoto.InputUri");
        outputUri = intent.getParcelableExtra("org.devio.takephoto.OutputUri");

        // Both Uris are required; a missing one or a failed image load sets the error result and
        // closes the activity.
        if (inputUri != null && outputUri != null) {
            try {
                cropView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        boolean isAspectRatio = intent.getBooleanExtra("org.devio.takephoto.AspectRatioSet", false);
        if (isAspectRatio) {
            float ratioX = intent.getFloatExtra("org.devio.takephoto.AspectRatioX", 0);
            float ratioY = intent.getFloatExtra("org.devio.takephoto.AspectRatioY", 0);

            // Both parts must be positive. Example: 4 and 3 give a target of about 1.333;
            // otherwise 0 is passed.
            if (ratioX > 0 && ratioY > 0) {
                cropView.setTargetAspectRatio(ratioX / ratioY);
            } else {
                cropView.setTargetAspectRatio(0);
            }
        }

        boolean isMaxSize = intent.getBooleanExtra("org.devio.takephoto.MaxSizeSet", false);
        if (isMaxSize) {
            int sizeX = intent.getIntExtra("org.devio.takephoto.MaxSizeX", 0);
            int sizeY = intent.getIntExtra("org.devio.takephoto.MaxSizeY", 0);

            // Both limits must be positive; otherwise a warning is logged and the view keeps its
            // defaults.
            if (sizeX > 0 && sizeY > 0) {
                cropView.setMaxResultImageSizeX(sizeX);
                cropView.setMaxResultImageSizeY(sizeY);
            } else {
                Log.w(LOG_TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void initViews() {
        cropContainer = findViewById(R.id.ip_image_crop);
        cancelBtn = findViewById(R.id.tv_image_crop_cancel);
        finishBtn = findViewById(R.id.tv_image_crop_finish);
        cancelBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);

        // The crop image and the overlay both come from the container view.
        cropView = cropContainer.getCropImageView();
        overlayView = cropContainer.getOverlayView();
        cropView.setScaleEnabled(true);
        cropView.setRotateEnabled(true);
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        // Rectangular dimmed area, crop frame shown, grid hidden.
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
    }

    private void setListeners() {
        cropView.setTransformImageListener(mImageListener);
    }

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            // Once the image loads, the container fades in; at animation start it becomes visible
            // and the image is fitted to the crop bounds.
            Animation targetAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ucrop_fade_in);
            targetAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropContainer.setVisibility(View.VISIBLE);
                    cropView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            cropContainer.startAnimation(targetAnimation);
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A load failure ends the screen with the error result.
            setResultError(e);
            finish();
        }
    };

    private void cropAndSave() {
        Closeable target = null;
        try {
            Bitmap bitmap = cropView.cropImage();
            // A null bitmap sets the error result and returns.
            if (bitmap == null) {
                setResultError(new NullPointerException("CropImageView.cropImage() returned null."));
                return;
            }
            target = getContentResolver().openOutputStream(outputUri);
            // Writes the crop as JPEG at quality 85 to the output Uri and recycles the bitmap
            // afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, (OutputStream) target);
            bitmap.recycle();
            setResultOk(outputUri, cropView.getTargetAspectRatio());
            finish();
        } catch (Exception e) {
            setResultError(e);
            finish();
        } finally {
            // Runs on every path, including when the stream was never opened.
            BitmapLoadUtils.close(target);
        }
    }

    private void setResultOk(Uri uri, float aspectRatio) {
        // The caller reads the output Uri and the aspect ratio from these extras.
        Intent result = new Intent().putExtra("org.devio.takephoto.OutputUri", uri).putExtra("org.devio.takephoto.CropAspectRatio", aspectRatio);
        setResult(RESULT_OK, result);
    }

    private void setResultError(Throwable throwable) {
        // The Throwable travels in the intent as a Serializable extra.
        setResult(96, new Intent().putExtra("org.devio.takephoto.Error", throwable));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_image_crop_cancel:
                // Cancel returns no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_image_crop_finish:
                cropAndSave();
                break;
            default:
                break;
        }
    }
}
