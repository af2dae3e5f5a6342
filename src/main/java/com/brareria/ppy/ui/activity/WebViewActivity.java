/*
 * Shows a web page inside the app under a title bar. For types 1, 2, 4 and 5 the intent's type
 * picks a fixed title and a page on the app's site; any other type uses the intent's url and
 * title. Links open in the same WebView, and images are scaled to the page width after each load.
 * Both the title back button and the system back key step back through the WebView history before
 * closing.
 */
package com.brareria.ppy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.widget.ProgressWebView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;

public class WebViewActivity extends BaseActivity implements ViewCallback{

    PublicTitle titleBar;
    private ProgressWebView webView;

    private String url;
    private String title;
    /**
     * Read from the intent's type extra. It is 0 when absent, which takes the url-and-title path.
     */
    private int pageType=0;
    private String currentUrl;
    String homeUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkMode(this,false);
        Intent intent = getIntent();
        pageType = intent.getIntExtra("type", 0);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        homeUrl = "http://www.app-site.example/";
        // currentUrl must start at homeUrl before loadUrl runs, because loadUrl appends the page
        // path to it for the fixed types.
        currentUrl = homeUrl;
        initWebView();
        loadUrl();
    }

    @Override
    public void initListener() {
        ClickUtils.setDebouncedClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onViewClick(View view, Object o) {
        if (view.getId() == R.id.public_title_left) {
            if (canGoBack()) {
                goBack();
            } else {
                finish();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (pageType == 1) {
            titleBar.setTitleTv(getString(R.string.user_agreement));
        } else if(pageType == 2) {
            titleBar.setTitleTv(getString(R.string.about_agreement));
        }else if(pageType == 4) {
            titleBar.setTitleTv(getString(R.string.yinsi_title));
        }else if(pageType == 5) {
            titleBar.setTitleTv(getString(R.string.vip_title));
        }else{
            titleBar.setTitleTv(title);
        }

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // JavaScript is needed for injectImageScaling, which runs a script through loadUrl.
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);//隐藏缩放按钮
            // Always fetches from the network, so pages are not served from the WebView cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including pages reached by links, so images on
                // each page are scaled.
                injectImageScaling();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {



                // Loading the link here and returning true keeps navigation inside this WebView
                // and adds it to the history used by goBack.
                view.loadUrl(url);


                return true;
            }

        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // never runs.
                return true;
            }
        });
    }

    public void loadUrl() {
        if (webView == null)
            return;
        if (pageType == 1) {
            currentUrl = currentUrl + "index/index/detail?id=163";
        } else if (pageType == 2) {
            currentUrl = currentUrl + "index/index/detail?id=167";
        }  else if (pageType == 4) {
            currentUrl = currentUrl + "index/index/detail?id=165";
        } else if (pageType == 5) {
            currentUrl = currentUrl + "index/index/detail?id=166";
        }  else {
            // Other types load the intent's url as given.
            currentUrl=url;
        }
        webView.loadUrl(currentUrl);
    }

    /**
     * 将图片调整到适合webview的大小
     */
    private void injectImageScaling() {
        // Caps every img at the page width and keeps its aspect ratio by setting height to auto.
        webView.loadUrl(
                "javascript:(function(){"
                        + "var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++) " +
                        " {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }"
                        + "})()");
    }

    /**
     * Returns false before the WebView is bound, so back closes the activity.
     */
    public boolean canGoBack() {
        if (webView == null)
            return false;
        return webView.canGoBack();
    }

    public void goBack() {
        if (webView == null)
            return;
        webView.goBack();
    }

    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // The WebView is hidden and destroyed before the activity's own teardown. Any exception is
        // swallowed so super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
