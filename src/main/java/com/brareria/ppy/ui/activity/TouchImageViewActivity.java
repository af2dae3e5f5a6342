/*
 * Shows a full-screen, swipeable viewer for a set of images passed as one '|'-separated string,
 * opened with a shared-element transition on the image at a given position. The enter transition
 * is postponed until every bitmap has downloaded; only then are the pager and its adapter set up
 * and the transition started, and a failed download closes the screen. As the user swipes, the
 * title counter and the shared-element mapping follow the current page. Leaving by back or a tap
 * returns the current index as the activity result.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.pager.ImageViewPagerAdapter;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.ui.widget.TouchImageView;
import com.brareria.ppy.ui.widget.TouchImageViewPager;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TouchImageViewActivity extends BaseActivity{

    TouchImageViewPager viewPager;

    List<View> imageViews ;

    PublicTitle titleView;

    /**
     * Counts finished downloads, including ones that fail; reset once all have arrived.
     */
    private int loadedCount = 0;

    private String [] imageUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_imageview;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        StatusBarUtils.initStatusBar(this);

        StatusBarUtils.StatusBarLightMode(this,false);

        // Holds the entry transition until the bitmaps are in place; it is released at
        // supportStartPostponedEnterTransition below.
        supportPostponeEnterTransition();

        viewPager = findViewById(R.id.activity_touch_imageview_pager);

        titleView = findViewById(R.id.public_title_fl);

        Intent intent = getIntent();

        String images = intent.getStringExtra("images");
        int position = intent.getIntExtra("position", 0);
        // For example "a|b|c" gives three URLs; the pipe is escaped because split takes a regex.
        imageUrls = images.split("\\|");
        imageViews = new ArrayList<>();
        for (int i = 0, count = imageUrls.length; i < count; i++) {
            final TouchImageView imageView = new TouchImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The tag records the view's index in imageViews, read back when its bitmap arrives.
            imageView.setTag(i);
            imageViews.add(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping any image leaves the viewer the same way as the back key, returning
                    // the current index.
                    onBackPressed();
                }
            });

            GlideImageLoader.getInstance().downloadBitmap(imageUrls[i], new GlideImageLoader.ImageCallback() {
                @Override
                public void onResult(Object o) {

                    loadedCount ++;

                    if (o != null){
                        imageView.setImageBitmap((Bitmap) o);
                        imageViews.set((Integer) imageView.getTag(),imageView);

                        // 全部图片加载完成后才显示并开始转场动画
                        if (imageViews.size() == count && loadedCount == count){

                            loadedCount = 0;
                            // Downloads finish in any order, so the pager is built only once the
                            // last one has counted in; the starting page comes from the intent's
                            // position.
                            viewPager.setAdapter(new ImageViewPagerAdapter(imageViews, position));
                            viewPager.setCurrentItem(position);
                            updateTitle(position);

                            ActivityCompat.setEnterSharedElementCallback(TouchImageViewActivity.this, new SharedElementCallback() {
                                @Override
                                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                    //将当前图片关联为共享元素
                                    sharedElements.clear();
                                    // Maps the transition name, the image's URL, to the view at
                                    // the starting position so the entry animation lands on it.
                                    sharedElements.put(imageUrls[position], imageViews.get(position));
                                }
                            });

                            supportStartPostponedEnterTransition();
                        }
                    }else {
                        // A failed download closes the viewer rather than showing an incomplete
                        // set.
                        finish();
                    }

                }
            });
        }

    }

    private void updateTitle(int currentIndex){

        // The index is zero-based, so page 0 of 3 images is shown with 1 and 3 in the photos_num
        // string.
        titleView.setTitleTv(AppUtils.formatString(R.string.photos_num,currentIndex + 1,imageUrls.length));

    }

    @Override
    public void initListener() {

        ClickUtils.setClickListener(titleView.getLeftIv(),this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           public void onPageScrollStateChanged(int state) {}
           public void onPageScrolled(int arg0, float arg1, int arg2) {}
           public void onPageSelected(final int position) {

               updateTitle(position);

               // Remaps the shared element to the newly shown page so the return transition
               // animates from the image on screen, not the one first opened.
               ActivityCompat.setEnterSharedElementCallback(TouchImageViewActivity.this, new SharedElementCallback() {
                   public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

                       //将当前图片关联为共享元素
                       sharedElements.clear();
                       sharedElements.put(imageUrls[position], imageViews.get(position));
                   }
               });
           }
        });
    }

    @Override
    public void onClick(View view, Object o) {

        if (view.getId() == 1){
            onBackPressed();
        }else if (view.getId() == R.id.public_title_left){
            onBackPressed();
        }
    }

    @Override
    public void supportFinishAfterTransition() {

        Intent intent = new Intent();
        // The result index lets the caller scroll to the image the user ended on before the return
        // transition runs.
        intent.putExtra("index", viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        {
            Intent intent = new Intent();
            intent.putExtra("index", viewPager.getCurrentItem());
            setResult(RESULT_OK, intent);
        }

        // Calls the superclass directly, so the result is set once in the block above rather than
        // again in this class's override.
        super.supportFinishAfterTransition();
    }
}
