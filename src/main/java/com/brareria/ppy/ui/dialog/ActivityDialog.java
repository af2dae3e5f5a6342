/*
 * Shows a centred dialog that pages through one rounded image per ActivityBean in a ViewPager,
 * with a row of coloured dots marking the current page. The constructor builds everything at once
 * through initViews: it inflates the layout, makes one page per bean, creates the dots and wires
 * the page-change listener that recolours them. show() then attaches that prebuilt view to the
 * Dialog and sizes its window. The close icon is routed through ClickUtils back to onViewClick,
 * which dismisses; the other callback methods have empty bodies.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.ActivityBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.ui.adapter.PageAdapter;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDialog implements ViewCallback,LoadingView{
    private Dialog dialog;
    private Context context;
    private View contentView;
    private ViewPager pagePager;
    private List<View> pageViews;
    private LinearLayout indicatorLayout;
    private int pageCount;
    private ImageView closeIcon;

    ViewCallback listener;
    public void setListener(ViewCallback l){
        listener = l;
    }

    private List<ActivityBean> activities;
    /**
     * activities must be non-null because initViews reads its size at once; all views are built
     * here, well before show() is called.
     */
    public ActivityDialog(Context context,List<ActivityBean> activities) {
        this.context = context;
        this.activities = activities;
        initViews();
    }

    private void initViews(){
        dialog = new Dialog(context,R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_activity, null);
        pagePager = contentView.findViewById(R.id.dialog_activity_viewpager);
        indicatorLayout = contentView.findViewById(R.id.in_ll);
        closeIcon = contentView.findViewById(R.id.dialog_activity_close_iv);
        ClickUtils.bindClick(closeIcon,this);

        // pageCount fixes the number of pages and dots; an empty list gives an empty pager and no
        // dots.
        pageCount = activities.size();
        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for(int i=0;i<pageCount;i++){
            View v = inflater.inflate(R.layout.guide_image_item, null);
            ImageView imageView = v.findViewById(R.id.guide_image_item_iv);
            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideImageLoader.getInstance().loadRoundedImage(imageView, activities.get(i).getImg_url(),0,10);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Only the ImageView, not its inflated parent v, is handed to the adapter as the page
            // view.
            pageViews.add(imageView);
        }
        pagePager.setAdapter(new PageAdapter(pageViews));
        //初始化指示器
        if(pageViews.size() > 1){
            initIndicators();
            GradientUtils.setDotBackground(indicatorLayout.getChildAt(0),10,10,R.color.color_fd8b7e);
            pagePager.setCurrentItem(0);
        }
        pagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Every dot is reset to the neutral colour first so that only the newly selected
                // one stays highlighted.
                for(int i=0;i<pageCount;i++){
                    GradientUtils.setDotBackground(indicatorLayout.getChildAt(i),10,10,R.color.color_f2f2f2);
                }
                // The selected dot's colour cycles through four colours by position: pages 0 and 4
                // get the first colour, and page 5 gets the second because 5 % 4 = 1.
                int j = pos % 4;
                if(j == 0){
                    GradientUtils.setDotBackground(indicatorLayout.getChildAt(pos),10,10,R.color.color_fd8b7e);
                }else if(j == 1){
                    GradientUtils.setDotBackground(indicatorLayout.getChildAt(pos),10,10,R.color.color_13c6eb);
                }else if(j == 2){
                    GradientUtils.setDotBackground(indicatorLayout.getChildAt(pos),10,10,R.color.color_946ffa);
                }else if(j == 3){
                    GradientUtils.setDotBackground(indicatorLayout.getChildAt(pos),10,10,R.color.color_fdda07);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The pager is 40dp narrower than the screen on each side and 4:3 tall, matching the
        // window width set in show(). If the screen is 1080px and dpToPx(40) returns 120, the
        // width is 840 and the height is 840 / 3 * 4 = 1120. Dividing before multiplying
        // truncates, so a width not divisible by 3 yields a slightly shorter height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2,
                (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2) / 3 * 4);
        // RelativeLayout params mean the pager's parent in dialog_activity must be a
        // RelativeLayout for the BELOW rule to take effect.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.dialog_activity_close_iv);
        pagePager.setLayoutParams(layoutParams);

    }

    /**
     * Adds one neutral-coloured dot per page, each with a 10dp right margin. onPageSelected finds
     * a dot by its child index, so dot i must stay the i-th child of indicatorLayout.
     */
    private void initIndicators(){
        for (int i=0;i<pageCount;i++){
            ImageView imgIndicator = new ImageView(context);
            GradientUtils.setDotBackground(imgIndicator,10,10,R.color.color_f2f2f2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, SystemUtils.dpToPx(10), 0);
            indicatorLayout.addView(imgIndicator,params);
        }
    }


    /**
     * Attaches the prebuilt content view and sizes the window to the screen width minus 40dp per
     * side. Any Throwable is reported to CrashHandler instead of propagating to the caller.
     */
    public void show(){
        try {
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "ActivityDialog->showDialog()", false);
        }
    }
    /**
     * Dismisses only if a dialog exists; any failure is reported to CrashHandler rather than
     * thrown.
     */
    public void dismiss(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "ActivityDialog->dismissDialog()", false);
        }
    }
    @Override
    public void onViewClick(View v, Object obj) {
        // Only the close icon is bound to this callback in this class, so its id is the only case
        // handled.
        switch (v.getId()){
            case R.id.dialog_activity_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onMessageWithData(String key, Object data) {

    }

    @Override
    public void onMessageError(String tag, String code, String message) {

    }

    @Override
    public void onMessageEnd(String tag) {

    }
}
