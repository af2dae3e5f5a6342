/*
 * Loads one article by the "showId" intent extra and shows its title and HTML body in a
 * transparent WebView, after widening its images. Related articles from the response fill a
 * horizontal list, and the list row is hidden when there are none. Tapping a related item opens
 * another instance of this screen for that item's id. "See all" opens the list screen for the
 * article's series, but only once the detail has loaded.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.ChaoWenDetail;
import com.brareria.ppy.presenter.ArticleDetailRequest;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.adapter.ChaoWenDetailAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChaoWenDetailActivity extends BaseActivity {
    ImageView backIv;
    WebView webView;
    TextView seeAllTv;
    private RecyclerView newsRecycler;
    TextView titleTv;
    private LinearLayout newsLayout;

    ArticleDetailRequest detailPresenter;

    ChaoWenDetail chaoWenDetail;

    String showId;

    String detailTag = "GetChaoWenDetailTag";

    /**
     * Related articles from the latest response; replaced wholesale on each successful load.
     */
    private List<ChaoWenDetail.ChaosBean> chaosList = new ArrayList<>();
    private ChaoWenDetailAdapter newsAdapter;

    @Override
    public void init(Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkFont(this, false);
        seeAllTv = findViewById(R.id.see_all_new);
        backIv = findViewById(R.id.back_iv);
        newsRecycler = findViewById(R.id.new_rv);
        newsLayout = findViewById(R.id.news_ll);
        titleTv = findViewById(R.id.chaowen_title);
        webView = findViewById(R.id.webview);
        newsAdapter = new ChaoWenDetailAdapter(this, this);
        newsRecycler.setHasFixedSize(false);
        // Related articles scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
       newsRecycler.setLayoutManager(layoutManager);
       newsRecycler.setAdapter(newsAdapter);
        // Nested scrolling is turned off so the horizontal list does not take vertical scrolls
        // from the page around it.
        newsRecycler.setNestedScrollingEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chaowen_detail;
    }

    @Override
    public void initView() {
        RxBus.getDefault().register(this);
        // The article id comes only from the intent; it is sent to the request object created on
        // the next line.
        showId = getIntent().getStringExtra("showId");
        detailPresenter = new ArticleDetailRequest(detailTag, this);
        detailPresenter.loadArticleDetail(showId);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(seeAllTv, this);
    }

    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()){
            case R.id.public_title_left:
                finish();
                break;
            case R.id.chaowen_detail_rl:
                // The adapter passes the tapped related article as the click data; its id opens a
                // new copy of this screen.
                ChaoWenDetail.ChaosBean chaosBean = (ChaoWenDetail.ChaosBean) data;
                Intent intent = new Intent(this,
                        ChaoWenDetailActivity.class);
                intent.putExtra("showId",chaosBean.getId());
                startActivity(intent);
                break;
            case R.id.see_all_new:
                // Until a detail response arrives there is no series id to pass, so the tap is
                // ignored.
                if (chaoWenDetail == null) {
                    return;
                }
                Intent intent2 = new Intent(this, ChaoWenListActivity.class);
                intent2.putExtra("goodId", chaoWenDetail.getGoods_series_id());
                this.startActivity(intent2);
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void hideLoading(String title) {

    }

    @Override
    public void onError(String tag, String errCode, String errInfo) {
        if (!isFinishing()) {
            showToast(errInfo);
        }
    }

    /**
     * Sets width 100% and height auto on every img tag and returns the whole parsed document;
     * "<img src=a>" becomes a full html, head and body document holding the widened tag. On any
     * exception the input comes back unchanged.
     */
    public static String wrapImages(String html) {
        try {
            Document doc = Jsoup.parse(html);
            Elements es = doc.select("img");
            for(Element e:es){
                e.attr("width","100%")
                .attr("height","auto");
            }
            return doc.toString();
        } catch (Exception ex) {
            return html;
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Results that arrive while the screen is closing are dropped, as in onError.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(detailTag, tag)) {
            chaoWenDetail = (ChaoWenDetail) result;
            titleTv.setText(chaoWenDetail.getTitle());
            String content  = wrapImages(chaoWenDetail.getContent());
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // Loaded as HTML text, not as a data URL, so "#" and "%" in the article stay as written.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            chaosList = chaoWenDetail.getChaos();
            // The related-articles row is shown only when the response carries at least one item.
            if (chaosList == null || chaosList.isEmpty()) {
                newsLayout.setVisibility(View.GONE);
            } else {
                int itemCount = chaosList.size();
                if (itemCount > 0) {
                    newsLayout.setVisibility(View.VISIBLE);
                    newsAdapter.setItems(chaosList);
                } else {
                    newsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
