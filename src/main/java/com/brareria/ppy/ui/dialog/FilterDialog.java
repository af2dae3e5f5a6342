/*
 * Bottom sheet where the user picks a sex, an orientation and an age range for a filter. It
 * restores the last saved choices from PreferenceUtil and writes them back on submit. The
 * constructor builds every view at once through initViews, so show() only attaches the view and
 * sizes the window. Taps go through ClickUtils into onViewClick, which calls updateSex or
 * updateOrientation to restyle the buttons and record the choice, while the seek bar listener
 * keeps ageStart and ageEnd current. A valid submit saves the preference keys, posts postCode on
 * RxBus with an empty payload and dismisses.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.widget.seekbar.OnRangeChangedListener;
import com.brareria.ppy.ui.widget.seekbar.RangeSeekBar;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.ToastUtils;

public class FilterDialog implements ViewCallback {

    private Context context;
    private Dialog dialog;
    private View dialogView;
    ImageView closeIv;
    TextView allSexTv;
    TextView manSexTv;
    TextView womanSexTv;
    TextView allOrientationTv;
    TextView sameOrientationTv;
    TextView difOrientationTv;
    RelativeLayout manRl, womanRl;
    /**
     * Event code supplied by the caller and posted on RxBus only after a valid submit, so
     * listeners on that code are told the filter was saved.
     */
    int postCode;
    /**
     * 0 stands for the all_sex button, 1 for man_rl and 2 for woman_rl, following the branches of
     * updateSex; it is only assigned there, and it stays 0 until a branch matches.
     */
    int selectedSex;
    /**
     * Holds one of the three labels handled by updateOrientation: 全部 (all), 异性恋 (opposite-sex) or
     * 同性恋 (same-sex). It stays null if the stored preference matches none of them and no
     * orientation button is tapped.
     */
    String selectedOrientation;
    RelativeLayout container;
    TextView filterTv;
    private RangeSeekBar ageSeekBar;
    TextView ageTitleTv;
    /**
     * The initial values equal the PreferenceUtil defaults. initViews overwrites them from the
     * stored keys, and after that only onRangeChanged changes them.
     */
    int ageStart = 18, ageEnd = 60;

    /**
     * Everything is built here, so the buttons and the age label already reflect the saved
     * preferences before show() is called.
     */
    public FilterDialog(Context context, int postCode) {
        this.context = context;
        this.postCode = postCode;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        // Inflated with a null parent; show() attaches it later with setContentView.
        dialogView = LinearLayout.inflate(context, R.layout.dialog_filter, null);
        closeIv = dialogView.findViewById(R.id.close_iv);
        allSexTv = dialogView.findViewById(R.id.all_sex);
        manSexTv = dialogView.findViewById(R.id.man_sex);
        manRl = dialogView.findViewById(R.id.man_rl);
        womanRl = dialogView.findViewById(R.id.woman_rl);
        womanSexTv = dialogView.findViewById(R.id.woman_sex);
        allOrientationTv = dialogView.findViewById(R.id.all_sex_oritention);
        difOrientationTv = dialogView.findViewById(R.id.dif_sex_oritention);
        sameOrientationTv = dialogView.findViewById(R.id.same_sex_oritention);
        container = dialogView.findViewById(R.id.rl);
        filterTv = dialogView.findViewById(R.id.filter_tv);
        ageSeekBar = dialogView.findViewById(R.id.seekbar);
        ageTitleTv = dialogView.findViewById(R.id.age_title);
        // Each bind passes this as the ViewCallback, so every tap arrives in onViewClick, which
        // tells the views apart by id. The submit button alone uses bindSubmitClick.
        ClickUtils.bindClick(closeIv,this);
        ClickUtils.bindClick(allSexTv,this);
        ClickUtils.bindClick(womanRl,this);
        ClickUtils.bindClick(manRl,this);
        ClickUtils.bindClick(allOrientationTv,this);
        ClickUtils.bindClick(difOrientationTv,this);
        ClickUtils.bindClick(sameOrientationTv,this);
        ClickUtils.bindSubmitClick(filterTv,this);
        GradientUtils.setCornerBackground(container, 0, 0, 10.0F, 10.0F, 0.0F, 0.0F, R.color.color_16112e);
        GradientUtils.setGradientBackground(filterTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);

        // Restores the last submitted range; 18 and 60 are used when the keys were never written.
        // The submit branch of onViewClick writes them.
        ageStart = (int) PreferenceUtil.get("KEY_FILTER_AGE_START", 18);
        ageEnd =  (int) PreferenceUtil.get("KEY_FILTER_AGE_END", 60);
        int sex = (int) PreferenceUtil.get("KEY_FILTER_SEX", 0);
        // A stored value outside 0..2 matches no branch of updateSex. Every sex button then keeps
        // its layout styling and selectedSex stays 0, so submit is refused until one is tapped.
        updateSex(sex);
        // The label is 年龄 (age), two spaces, then start-end. For example, 18 and 60 give "年龄
        // 18-60". The spans cover indexes 0 to 2, exactly the two characters 年龄, so only that word
        // is recoloured and set to normal weight.
        Spannable wordtoSpan = new SpannableString("年龄  " + PreferenceUtil.get("KEY_FILTER_AGE_START", 18) + "-" + PreferenceUtil.get("KEY_FILTER_AGE_END", 60));
        wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_cdcbdf)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ageTitleTv.setText(wordtoSpan);
        // Seeds the thumbs from the same keys so the bar and the label agree on open. The range
        // listener is attached further down, so this setValue cannot reach onRangeChanged.
        ageSeekBar.setValue((int)PreferenceUtil.get("KEY_FILTER_AGE_START",18), (int)PreferenceUtil.get("KEY_FILTER_AGE_END",60));
        // Defaults to 全部 when nothing was saved. updateOrientation calls equals on the argument,
        // so it must not be null.
        String orientation = (String) PreferenceUtil.get("KEY_FILTER_SEX_ORITENTION", "全部");
        updateOrientation(orientation);
        ageSeekBar.setTypeface(Typeface.DEFAULT_BOLD);
        // Pattern "0" shows the thumb indicators as whole numbers, matching the rounding in
        // onRangeChanged.
        ageSeekBar.setIndicatorTextDecimalFormat("0");
        ageSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            // Values arrive as floats, so Math.round turns 24.6 into 25 and 24.4 into 24. The
            // label is rebuilt with the same text and spans as in initViews, so it always shows
            // the ints that submit will save.
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser) {
                ageStart = Math.round(min);
                ageEnd = Math.round(max);
                Spannable wordtoSpan = new SpannableString("年龄  " + ageStart + "-" + ageEnd);
                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_cdcbdf)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ageTitleTv.setText(wordtoSpan);
            }

            // Settle and drag-state events are ignored, because onRangeChanged has already updated
            // the fields.
            @Override
            public void onRangeSettled(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser) {

            }

            @Override
            public void onDragStateChanged(RangeSeekBar rangeSeekBar, boolean nonDragging) {

            }
        });
    }

    /**
     * Gives exactly one orientation button white text and the gradient fill, and puts the other
     * two in the grey outlined style, then stores the matched label. Any other string leaves all
     * styling and selectedOrientation unchanged, and a null argument throws NullPointerException.
     */
    private void updateOrientation(String orientation) {
        if (orientation.equals("全部")) {
            allOrientationTv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            GradientUtils.setGradientBackground(allOrientationTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
            difOrientationTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(difOrientationTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            sameOrientationTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(sameOrientationTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            selectedOrientation = "全部";
        } else if (orientation.equals("异性恋")) {
            allOrientationTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(allOrientationTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            difOrientationTv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            GradientUtils.setGradientBackground(difOrientationTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
            sameOrientationTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(sameOrientationTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            selectedOrientation = "异性恋";
        } else if (orientation.equals("同性恋")){
            allOrientationTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(allOrientationTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            difOrientationTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(difOrientationTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            sameOrientationTv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            GradientUtils.setGradientBackground(sameOrientationTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
            selectedOrientation = "同性恋";
        }
    }

    /**
     * Uses the same highlight scheme as updateOrientation. For the man and woman choices, the text
     * colour goes on the inner TextView but the background goes on the enclosing man_rl or
     * woman_rl layout, which is the view that receives the tap.
     */
    private void updateSex(int sex) {
        if (sex == 0) {
            allSexTv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            GradientUtils.setGradientBackground(allSexTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
            manSexTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(manRl, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            womanSexTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(womanRl, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            selectedSex = 0;
        } else if (sex == 1) {
            allSexTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(allSexTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            manSexTv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            GradientUtils.setGradientBackground(manRl, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
            womanSexTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(womanRl, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            selectedSex = 1;
        } else if (sex == 2) {
            allSexTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(allSexTv, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            manSexTv.setTextColor(context.getResources().getColor(R.color.color_cdcbdf));
            GradientUtils.setStrokeBackground(manRl, 1.0F, R.color.color_888796, 25, R.color.color_00000000);
            womanSexTv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            GradientUtils.setGradientBackground(womanRl, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
            selectedSex = 2;
        }
    }

    /**
     * 是否点击黑色背景关闭
     */
    public void disableCancel() {
        // Blocks only the back key and outside taps. The close icon and a valid submit still
        // dismiss through dismissDialog.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * 显示dialog
     */
    public void show() {
        try {
            // Window setup has to come after setContentView and before dialog.show(). The sheet is
            // full width, as tall as its content, pinned to the bottom and uses the
            // PauseDialogAnimation style.
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "RecycleViewDialog->showDialog()", false);
        }
    }

    /**
     * 判断是否正在显示
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                // Unregisters this from RxBus before dismissing. Both the close icon and a
                // successful submit come through here.
                RxBus.getDefault().unregister(this);
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "RecycleViewDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onViewClick(View v, Object ob) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismissDialog();
                break;
            case R.id.all_sex:
                updateSex(0);
                break;
            case R.id.man_rl:
                updateSex(1);
                break;
            case R.id.woman_rl:
                updateSex(2);
                break;
            case R.id.all_sex_oritention:
                updateOrientation("全部");
                break;
            case R.id.dif_sex_oritention:
                updateOrientation("异性恋");
                break;
            case R.id.same_sex_oritention:
                updateOrientation("同性恋");
                break;
            case R.id.filter_tv:
                // Submit needs a concrete choice. Sex 0 (all) or orientation 全部 shows a toast and
                // returns, leaving the dialog open and nothing saved.
                if (selectedSex == 0) {
                    ToastUtils.show("请选择性别");
                    return;
                }
                if (TextUtils.equals(selectedOrientation, "全部")) {
                    ToastUtils.show("请选择性取向");
                    return;
                }
                // All preference writes happen before postCode is posted in this branch.
                PreferenceUtil.put("KEY_FILTER_SEX", selectedSex);
                PreferenceUtil.put("KEY_FILTER_AGE_START", ageStart);
                PreferenceUtil.put("KEY_FILTER_AGE_END", ageEnd);
                // This guard only matters when selectedOrientation is still null, which happens
                // when the stored label matched nothing and no orientation button was tapped. In
                // that case the previous stored value is left as it is.
                if (!TextUtils.isEmpty(selectedOrientation)) {
                    PreferenceUtil.put("KEY_FILTER_SEX_ORITENTION", selectedOrientation);
                }

                // The payload is an empty string, so receivers learn only that postCode fired and
                // must read the filter values from the preferences.
                RxBus.getDefault().post(postCode, "");
                dismissDialog();
                break;
        }
    }
}
