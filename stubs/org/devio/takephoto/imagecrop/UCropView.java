/*
 * Stand-in for TakePhoto's org.devio.takephoto.imagecrop.UCropView (its copy of uCrop's view): the
 * crop image view with the overlay above it, filling this layout.
 */
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built in code with attrs unused by both views, unlike uCrop, which inflates a layout and
        // styles them from attrs.
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        cropImageView.overlayView = overlayView;
        addView(cropImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
