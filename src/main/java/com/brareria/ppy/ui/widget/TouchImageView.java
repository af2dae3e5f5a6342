package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a full-screen photo: the image is fitted to the view, can be pinched up to
 * MAX_SCALE times, double-tapped in and out, and dragged while zoomed. A single tap is a click.
 * While zoomed it reports that it can scroll sideways until an edge is reached, so a ViewPager
 * around it only turns the page from the image's edge.
 */
public class TouchImageView extends ImageView {

    /**
     * Zoom limit relative to the fitted size, where scale is 1.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fit counts as zoomed, so a double tap then returns to the fitted
                // image instead of zooming further.
                if (scale > 1f) {
                    fitImage();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // The scroll distance is the previous position minus the current one, so it is
                    // negated to move the image with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to the whole image centred in the view. Does nothing until there is a size and an
     * image (the super constructor may set a drawable before the fields exist).
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Fitting defines scale 1, so zoom factors are always relative to this fit.
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    private void zoom(float target, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // The target is clamped to 1..MAX_SCALE and the matrix is scaled by the ratio to the
        // current scale. For example, at scale 2 a pinch asking for 5 is clamped to 4, so the
        // factor is 2.
        target = Math.max(1f, Math.min(target, MAX_SCALE));
        float factor = target / scale;
        scale = target;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image centred along an axis where it is smaller than the view and its edges
     * outside the view where it is larger.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        // Runs after every zoom and drag, so the image never drifts out of place.
        imageMatrix.postTranslate(correction(imageRect.left, imageRect.right, getWidth()),
                correction(imageRect.top, imageRect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            // The image fits along this axis, so it is centred. For example, an image 300 wide
            // starting at 100 in a view 1000 wide moves by 250, so it starts at 350.
            return (viewSize - (end - start)) / 2 - start;
        }
        // The image is larger than the view here, so a gap at either edge is pulled back. For
        // example, start 20 gives -20.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        // At fit scale nothing can scroll, so the pager takes the drag at once.
        if (scale <= 1f || drawable == null) {
            return false;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        // One pixel of slack keeps float rounding at an edge from reporting the image as
        // scrollable.
        return direction < 0 ? imageRect.left < -1 : imageRect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the view always consumes the stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
