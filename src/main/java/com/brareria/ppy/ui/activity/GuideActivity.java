/*
 * Shows a swipeable series of guide images with dot indicators and reveals the next button only on
 * the last page; that button opens EntryActivity. initData reads the image URLs from the
 * "indexImgs" intent extra, builds one page and one dot per URL, and highlights the first dot. The
 * page listener in initListener keeps the highlighted dot and the button's visibility in step with
 * the selected page. Back presses are ignored, so the next button is the only way forward.
 */
package com.brareria.ppy.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.ShapeUtils;
import com.brareria.ppy.util.DensityUtils;
import com.brareria.ppy.util.ImageLoaderUtils;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.ui.pager.GuidePagerAdapter;
import com.brareria.ppy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页轮播
 */

public class GuideActivity extends BaseActivity {


    private ViewPager viewPager;
    private LinearLayout indicatorLl;
    private List<View> views;

    private TextView nextBtn;
    /**
     * Number of URLs, which is also the number of pages and of indicator dots.
     */
    private int pageCount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        viewPager = findViewById(R.id.activity_guide_viewpager);
        indicatorLl = findViewById(R.id.in_ll);
        nextBtn = findViewById(R.id.bt_next);
        ShapeUtils.setGradientBackground(nextBtn, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    public void initData() {
        //初始化透明状态栏

        StatusBarUtils.setTranslucent(this);
        //设置状态栏文字颜色及图标为深色
        StatusBarUtils.setStatusBarTextDark(this, false);

        // The extra must be present and holds the URLs separated by "|", escaped because split
        // takes a regex. Example: "a|b|c" gives three pages.
        String[] imgs = getIntent().getStringExtra("indexImgs").split("\\|");


        pageCount = imgs.length;

        views = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);

        // Each page inflates the item layout and loads its URL into that layout's ImageView.
        for (int i = 0; i < pageCount; i++) {
            View v = inflater.inflate(R.layout.guide_image_item, null);
            ImageView iv = v.findViewById(R.id.guide_image_item_iv);
            ImageLoaderUtils.getInstance().load(iv, imgs[i],0);

            views.add(iv);
        }

        viewPager.setAdapter(new GuidePagerAdapter(views));
        // Runs after pageCount is set, so there is one dot per page.
        initIndicators();
        //指示器第一个高亮
        ShapeUtils.setOvalBackground(indicatorLl.getChildAt(0), 10, 10, R.color.color_3699ff);

    }

    private void initIndicators() {
        // Every dot starts gray with a 10dp right margin. Child index equals page index, which
        // onPageSelected relies on.
        for (int j = 0; j < pageCount; j++) {

            ImageView iv = new ImageView(this);

            ShapeUtils.setOvalBackground(iv, 10, 10, R.color.color_dcdcdc);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, DensityUtils.dp2px(10.0F), 0);

            indicatorLl.addView(iv, p);
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(nextBtn, this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows the next button on the last page and hides it on any other, so swiping
                // back from the end hides it again.
                if (position == pageCount - 1) {
                    //最后一个了
                    nextBtn.setVisibility(View.VISIBLE);
                }

                if (position != pageCount - 1) {
                    if (nextBtn.getVisibility() == View.VISIBLE) {
                        nextBtn.setVisibility(View.INVISIBLE);
                    }
                }
                // Resets every dot to gray, then highlights only the selected page's dot.
                for (int i = 0; i < pageCount; i++) {
                    ShapeUtils.setOvalBackground(indicatorLl.getChildAt(i), 10, 10, R.color.color_dcdcdc);
                }

                ShapeUtils.setOvalBackground(indicatorLl.getChildAt(position), 10, 10, R.color.color_3699ff);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override//点击监听
    public void onViewClick(View v, Object action) {
        int id = v.getId();
        if (id == R.id.bt_next) {
            // Moves on to EntryActivity; the true flag is passed to AppUtils.launchActivity as it
            // stands.
            AppUtils.launchActivity(this, EntryActivity.class, true);
        }
    }

    /**
     * Empty on purpose: Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
