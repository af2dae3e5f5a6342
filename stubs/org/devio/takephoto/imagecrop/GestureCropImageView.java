/*
 * Stand-in for TakePhoto's org.devio.takephoto.imagecrop.GestureCropImageView (its copy of uCrop's
 * view): a crop frame of the target aspect ratio (the image's own when 0) centred in the view; the
 * image starts covering it and is moved with one finger, scaled by pinching and rotated with two
 * fingers. On release the image is brought back to cover the frame. cropImage() returns the part
 * of the image inside the frame at the image's resolution, within the maximum result size.
 */
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Lets the user crop a bitmap by gesture. Once the view is laid out, a frame of the target ratio
 * is centred with a 16 dp margin, and the image is scaled to just cover it. Pinching, dragging and
 * two-finger turning then change the shared image matrix. On release, and before each crop,
 * setImageToWrapCropBounds scales and shifts the image back over the frame. cropImage redraws the
 * area under the frame into a new bitmap, shrunk to fit the maximum result size when both limits
 * are set.
 */
public class GestureCropImageView extends TransformImageView {

    private static final float MAX_SCALE_MULTIPLIER = 10f;

    private final RectF cropRect = new RectF();
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float minScale;
    private float maxScale;
    private float lastAngle;
    /** The overlay drawing the frame, set by UCropView. */
    OverlayView overlayView;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float target = Math.max(minScale / 2, Math.min(maxScale, scale * detector.getScaleFactor()));
                postScale(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    /** Width / height of the crop frame; 0 uses the image's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (bitmap != null && getWidth() > 0) {
            onImageLaidOut();
        }
    }

    /** The frame's ratio (the image's once laid out, when 0 was set). */
    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    @Override
    protected void onImageLaidOut() {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (targetAspectRatio <= 0) {
            targetAspectRatio = width / height;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float frameWidth = getWidth() - 2 * margin;
        float frameHeight = frameWidth / targetAspectRatio;
        if (frameHeight > getHeight() - 2 * margin) {
            frameHeight = getHeight() - 2 * margin;
            frameWidth = frameHeight * targetAspectRatio;
        }
        cropRect.set((getWidth() - frameWidth) / 2, (getHeight() - frameHeight) / 2,
                (getWidth() + frameWidth) / 2, (getHeight() + frameHeight) / 2);
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
        minScale = Math.max(frameWidth / width, frameHeight / height);
        maxScale = minScale * MAX_SCALE_MULTIPLIER;
        currentImageMatrix.reset();
        currentImageMatrix.postScale(minScale, minScale);
        currentImageMatrix.postTranslate(cropRect.centerX() - width * minScale / 2, cropRect.centerY() - height * minScale / 2);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (rotateEnabled && event.getPointerCount() >= 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float delta = angle - lastAngle;
                delta = delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta;
                postRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            lastAngle = angle;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        return true;
    }

    /** Scales and moves the image so it covers the whole crop frame. */
    public void setImageToWrapCropBounds() {
        // This stub jumps straight to the covering position, whereas uCrop's view can animate the
        // image there.
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        RectF frame = frameInImage();
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        if (scale > 1f) {
            currentImageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            frame = frameInImage();
        }
        float[] shift = {0, 0};
        if (frame.left < 0) {
            shift[0] = frame.left;
        } else if (frame.right > bitmap.getWidth()) {
            shift[0] = frame.right - bitmap.getWidth();
        }
        if (frame.top < 0) {
            shift[1] = frame.top;
        } else if (frame.bottom > bitmap.getHeight()) {
            shift[1] = frame.bottom - bitmap.getHeight();
        }
        // a shift in image pixels, as a move of the image on screen
        currentImageMatrix.mapVectors(shift);
        currentImageMatrix.postTranslate(shift[0], shift[1]);
        applyMatrix();
        if (scale > 1f && transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    /** The bounds, in image pixels, of the crop frame's corners. */
    private RectF frameInImage() {
        Matrix inverse = new Matrix();
        currentImageMatrix.invert(inverse);
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(corners);
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        return bounds;
    }

    /** The image inside the crop frame, or null before an image is laid out. */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        setImageToWrapCropBounds();
        float scale = getCurrentScale();
        float width = cropRect.width() / scale;
        float height = cropRect.height() / scale;
        float factor = 1f;
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            factor = Math.min(1f, Math.min(maxResultImageSizeX / width, maxResultImageSizeY / height));
        }
        int outWidth = Math.max(1, Math.round(width * factor));
        int outHeight = Math.max(1, Math.round(height * factor));
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix(currentImageMatrix);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(outWidth / cropRect.width(), outHeight / cropRect.height());
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
