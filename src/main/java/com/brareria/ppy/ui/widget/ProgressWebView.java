/*
 * Adds a thin horizontal ProgressBar as a child of the WebView and drives it from page-load
 * progress reported to a WebChromeClient that the view installs itself. onScrollChanged moves the
 * bar with the scroll offset so it stays at the top of the visible area. The client hides the bar
 * at 100 and shows it again for any lower value.
 */
package com.brareria.ppy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        initView(context);

    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Absolute params at (0,0), full width and 5 px tall; onScrollChanged later casts to the
        // WebView's LayoutParams, which relies on these being absolute-layout params.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));

        addView(progressBar);
        // Installing a different WebChromeClient later replaces this one, and the bar stops
        // updating.
        setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keep the progress bar pinned to the visible top edge
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        // The bar is offset by the scroll position: after scrolling to (0, 400) it sits at y=400,
        // the top of what is shown.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    static class ProgressChromeClient extends WebChromeClient {
        /**
         * Held weakly so the client does not keep the view alive; once the view is collected,
         * progress calls do nothing beyond super.
         */
        WeakReference<ProgressWebView> viewRef;

        ProgressChromeClient(ProgressWebView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (viewRef == null) return;
            ProgressWebView pwv = viewRef.get();
            if (pwv != null) {
                if (newProgress == 100) {
                    pwv.progressBar.setVisibility(GONE);
                } else {
                    if (pwv.progressBar.getVisibility() == GONE) {
                        pwv.progressBar.setVisibility(VISIBLE);
                    }
                    pwv.progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private static Field browserFrameConfigCallback;

    static {
        try {
            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            browserFrameConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback");
            browserFrameConfigCallback.setAccessible(true);
        } catch (Exception ignored) {
        }
    }
}
