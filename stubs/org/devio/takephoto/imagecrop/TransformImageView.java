/*
 * Stand-in for TakePhoto's org.devio.takephoto.imagecrop.TransformImageView (its copy of uCrop's
 * view): shows a bitmap through a matrix that can be scaled, moved and rotated, and tells the
 * listener when the image is laid out and when its scale or angle changes.
 */
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransformImageView extends ImageView {

    /** Longest side the image is decoded at. */
    private static final int MAX_BITMAP_SIZE = 2048;

    public interface TransformImageListener {

        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    protected Bitmap bitmap;
    protected TransformImageListener transformImageListener;
    private boolean laidOut;
    private final float[] values = new float[9];

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
    }

    /** Decodes the image; it is placed when the view is laid out. */
    public void setImageUri(Uri imageUri) throws Exception {
        // Decodes on the calling thread and throws on failure, so this stub never calls
        // onLoadFailure; uCrop decodes in the background and reports a failed load through
        // onLoadFailure.
        Bitmap decoded = BitmapLoadUtils.decode(getContext(), imageUri, MAX_BITMAP_SIZE);
        // one drawable pixel per bitmap pixel, so the matrix works in bitmap pixels
        decoded.setDensity(getResources().getDisplayMetrics().densityDpi);
        bitmap = decoded;
        laidOut = false;
        setImageBitmap(decoded);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null && (changed || !laidOut)) {
            boolean first = !laidOut;
            laidOut = true;
            onImageLaidOut();
            if (first && transformImageListener != null) {
                transformImageListener.onLoadComplete();
            }
        }
    }

    /** Places the image in the laid-out view. */
    protected void onImageLaidOut() {
        currentImageMatrix.reset();
        applyMatrix();
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        currentImageMatrix.getValues(values);
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0 && deltaScale != 1) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            applyMatrix();
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            applyMatrix();
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            applyMatrix();
            if (transformImageListener != null) {
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    protected void applyMatrix() {
        setImageMatrix(currentImageMatrix);
    }
}
