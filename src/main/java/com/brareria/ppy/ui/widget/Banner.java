/*
 * Fields hold the image list and display settings until start() turns them into a new page
 * adapter, a dot count, a visibility and a gravity. Autoplay is a single playTask that advances
 * the pager and then reposts itself through schedule(). schedule() removes any pending post first,
 * so at most one is ever queued, while touch, attach and detach pause or resume it. Every page
 * change, from a swipe or from autoplay, reaches the indicator through the page listener, which
 * moves the highlight from the stored selected index to the new one. The inner adapter builds page
 * views on demand, loads each image through imageLoader and sends clicks to both listeners.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.widget.PointIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of images loaded through the given ViewPagerLoad, turning to the
 * next page every delayTime ms while autoPlay is on (paused while touched), with a row of dots.
 * Indicator/banner style 1 shows the dots, 0 hides them; indicator gravity 5, 6, 7 puts them left,
 * centre, right. Setters take effect on start().
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final PointIndicator indicator;
    private List<String> images = new ArrayList<>();
    private ViewPagerLoad imageLoader = new ViewPagerLoad();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int indicatorStyle = 1;
    private int indicatorGravity = 6;
    private BannerClickListener bannerClickListener;
    private BannerClickListener itemClickListener;
    /**
     * Index the indicator currently highlights; start() resets it to 0 so it matches the first
     * page of the new adapter.
     */
    private int selected;
    /**
     * Set by start() and never cleared; schedule() posts nothing before it, so attaching to a
     * window alone does not begin autoplay.
     */
    private boolean started;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                // Wraps after the last page, e.g. with 3 images on page 2 the next item is (2 + 1)
                // % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Reposts even with one page or none; schedule() then posts nothing, so the loop stops
            // until something calls it again.
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PointIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = SystemUtils.dpToPx(10);
        params.leftMargin = params.rightMargin = SystemUtils.dpToPx(10);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a repeat of the current index so the indicator is never asked to move a
                // point onto itself.
                if (position != selected) {
                    indicator.setSelectedPoint(selected, position);
                    selected = position;
                }
            }
        });
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setImageLoader(ViewPagerLoad imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
    }

    public void setBannerStyle(int style) {
        indicatorStyle = style;
    }

    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setOnItemClickListener(BannerClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Builds the pages from the current images and starts playing from the first one.
     */
    public void start() {
        // Cancels any pending advance so a restart waits a full delayTime on page 0.
        removeCallbacks(playTask);
        selected = 0;
        // The new adapter keeps the list held at this moment, so a later setImages shows only
        // after the next start().
        viewPager.setAdapter(new ImagePagerAdapter());
        indicator.setPointCount(images.size());
        // A single image or none gets no dots, whatever the style.
        indicator.setVisibility(indicatorStyle == 1 && images.size() > 1 ? VISIBLE : GONE);
        // Example: gravity 5 gives BOTTOM | LEFT, 7 gives BOTTOM | RIGHT, and any other value,
        // including the default 6, centres the dots.
        int horizontal = indicatorGravity == 5 ? Gravity.LEFT : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
        started = true;
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one playTask queued, however often touch, attach and the
        // task itself call this.
        removeCallbacks(playTask);
        if (started && autoPlay && images.size() > 1) {
            postDelayed(playTask, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pauses autoplay while a finger is down so the page does not turn under a drag; the event
        // still goes on to the pager.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(playTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resumes with a full delay once the gesture ends or is cancelled.
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending advance so the task stops posting while the view is off screen.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Fixed reference to the list current when start() built this adapter; both the count and
         * the URLs come from it.
         */
        private final List<String> pages = images;

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        // Both listeners get the click, the banner one first; position is the page
                        // index captured when the view was built.
                        bannerClickListener.onBannerClick(v, position);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView);
            imageLoader.displayImage(container.getContext(), pages.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
