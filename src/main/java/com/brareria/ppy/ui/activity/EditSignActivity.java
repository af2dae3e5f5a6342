/*
 * Edits the user's signature. It starts from the "sign" intent extra and offers a suggestion
 * bubble filled by a system-signature request. initView registers on RxBus, looks up views and
 * places the bubble arrow after layout. initData starts the first suggestion fetch, subscribes to
 * text changes until DESTROY and only then sets the starting text. Tapping the suggestion copies
 * it into the field, the change button spins an icon while it fetches another one, and save sends
 * the trimmed text through EditSignPresenter. Callbacks compare the action with editSignTag, and
 * any other action is handled as a suggestion result. Back and the left title icon both open a
 * confirmation dialog with code 34, and exitHint, subscribed to code 34, closes the screen.
 */
package com.brareria.ppy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brareria.ppy.R;
import com.brareria.ppy.bean.SignBean;
import com.brareria.ppy.presenter.EditSignPresenter;
import com.brareria.ppy.presenter.SystemSignRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.BaseHintDialog;
import com.brareria.ppy.ui.dialog.TitleHintDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.ui.widget.bubble.BubbleLinearLayout;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.SystemUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class EditSignActivity extends BaseActivity {
    PublicTitle titleBar;
    EditText signEt;
    TextView numTv;
    TextView systemSignTv;
    TextView likeTv;
    BubbleLinearLayout bubbleLayout;
    RelativeLayout changeLayout;
    ImageView changeIcon;
    TextView changeTv;
    Animation rotateAnim;

    /**
     * Holds the latest suggestion. When it is empty the bubble is hidden and tapping the
     * suggestion does nothing.
     */
    private String systemSignText;

    /**
     * Both requests are created lazily on first use and then reused.
     */
    private SystemSignRequest systemSignPresenter;
    private EditSignPresenter editSignPresenter;
    /**
     * The trimmed text from the last save tap; it is posted with code 23 once the edit succeeds.
     */
    private String newSign;
    String systemSignTag = "systemSign";
    String editSignTag = "EditSignPresenter";

    /**
     * Set from the third text change on. changeCount counts every change that the subscription
     * sees.
     */
    boolean userEdited = false;
    int changeCount = 0;
    String sign;

    @Override
    public void initView(Bundle savedInstanceState) {

        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this,false);
        RxBus.getDefault().register(this);


        titleBar = findViewById(R.id.edit_sign_title);
        signEt = findViewById(R.id.sign_et);
        numTv = findViewById(R.id.num_tv);
        systemSignTv = findViewById(R.id.activity_sign_content_tv);
        changeLayout = findViewById(R.id.activity_sign_change_rl);
        likeTv = findViewById(R.id.activity_sign_like_tv);
        bubbleLayout = findViewById(R.id.activity_sign_bl);
        changeIcon = findViewById(R.id.activity_sign_change_iv);
        changeTv = findViewById(R.id.activity_sign_change_tv);
        GradientUtils.setStrokeBackground(changeLayout,1.0F, R.color.color_91909e, 23,0);
        GradientUtils.setStrokeBackground(likeTv,0.0F, 0, 23, R.color.color_ffffff);
        // Posting defers the work until after layout, so getWidth and getHeight return the
        // measured size. The arrow sits at the width minus dpToPx(36) from the left edge.
        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                bubbleLayout.setArrowPosition(bubbleLayout.getWidth()- SystemUtils.dpToPx(36),bubbleLayout.getWidth(),bubbleLayout.getHeight());
            }
        });
    }


    @Override
    public void initData() {
        sign = getIntent().getStringExtra("sign");
        titleBar.setTitleTv("");
        loadSystemSign();
        // Saving starts disabled and greyed, and the text subscription enables it once there is
        // text.
        titleBar.setRightTvColor(R.color.color_91909e);
        titleBar.getRightTv().setEnabled(false);
        titleBar.setRightText(0, "");
        // The subscription is bound to DESTROY, so it stops with the activity instead of outliving
        // it.
        RxTextView.textChanges(signEt)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        // the first two changes come from setup, later ones are the user's
                        if (changeCount >= 2) {
                            userEdited = true;
                        }
                        changeCount++;
                        numTv.setText(charSequence.length() + "/300");
                        if (charSequence.length() > 0) {
                            titleBar.getRightTv().setEnabled(true);
                            titleBar.setRightTvColor(R.color.color_0096ff);
                        } else {
                            titleBar.getRightTv().setEnabled(false);
                            titleBar.setRightTvColor(R.color.color_91909e);
                        }
                    }
                });
        // This must run after the subscription so that the counter and button state reflect the
        // seeded signature.
        signEt.setText(sign);
        signEt.setSelection(signEt.getText().length());
    }

    @Override
    public void initListener() {

        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(titleBar.getRightTv(), this);
        ClickUtils.bindClick(likeTv,this);
        ClickUtils.bindClick(changeLayout,this);
    }

    @Override
    public void onViewClick(View view, Object result) {
        switch (view.getId()){
            case R.id.public_title_left:
                showTitleHintDialog(34,"确定要放弃编辑？","", "","","",false);
                break;
            case R.id.public_title_right:
                // The trim means text made only of spaces is rejected here, even though the
                // watcher enabled the button based on the untrimmed length.
                newSign = signEt.getText().toString().trim();
                if(TextUtils.isEmpty(newSign)){
                    showToast("");
                    return;
                }
                if(editSignPresenter == null) {
                    editSignPresenter = new EditSignPresenter(editSignTag,this);
                }
                editSignPresenter.editSign(newSign);
                break;
            case R.id.activity_sign_like_tv:
                if(!TextUtils.isEmpty(systemSignText)){
                    signEt.setText(systemSignText);
                    // The cursor goes to the trimmed length, which is never past the end, so a
                    // suggestion with trailing spaces leaves the cursor before them.
                    signEt.setSelection(signEt.getText().toString().trim().length());
                }
                break;
            case R.id.activity_sign_change_rl:
                // The spin starts before the fetch, and the success and failure callbacks stop it.
                changeIcon.startAnimation(getRotateAnimation());
                loadSystemSign();
                break;
        }
    }
    private void loadSystemSign(){
        if(systemSignPresenter == null) {
            systemSignPresenter = new SystemSignRequest(systemSignTag,this);
        }
        systemSignPresenter.fetchSystemSign();
    }

    @Override
    public void onRequestStart(String action) {

    }

    @Override
    public void onFailure(String action, String netcode, String message) {
        // A failed suggestion fetch hides the bubble and stops the spinner. A failed save leaves
        // both as they are, and both kinds of failure show the message.
        if(!TextUtils.equals(action,editSignTag)) {
            bubbleLayout.setVisibility(View.GONE);
            stopRotateAnimation();
        }
        showToast(message);
    }

    @Override
    public void onSuccess(String action, Object result) {
        // Results that arrive after the screen started finishing are ignored, so the views are not
        // updated once the screen is closing.
        if (!isFinishing()) {
            if (TextUtils.equals(action, editSignTag)) {//编辑个性签名
                RxBus.getDefault().post(23, newSign);
                finish();
            } else {//系统签名返回
                // Every non-edit action is assumed to be the suggestion request, so its result is
                // cast to SignBean.
                SignBean signBean = (SignBean) result;
                systemSignText = signBean.getContent();
                if (TextUtils.isEmpty(systemSignText)) {
                    bubbleLayout.setVisibility(View.GONE);
                } else {
                    bubbleLayout.setVisibility(View.VISIBLE);
                    systemSignTv.setText(systemSignText);
                }
                stopRotateAnimation();
            }
        }
    }


    @Override
    public void onRequestFinish(String action) {

    }

    /**
     * Loads the rotation once with a linear interpolator and caches it until stopRotateAnimation
     * clears it.
     */
    private Animation getRotateAnimation(){

        if(rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
            rotateAnim.setInterpolator(new LinearInterpolator());
        }
        return rotateAnim;
    }

    /**
     * Only clears when an animation was created. The fetch from initData has no spinner, so
     * stopping it is a no-op.
     */
    private void stopRotateAnimation(){
        if(rotateAnim != null) {
            changeIcon.clearAnimation();
            rotateAnim = null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sign;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    public void showHintDialog(int code,String title,String content,String sureText,Object result,boolean cancelable){
        BaseHintDialog dialog = new BaseHintDialog(this,code,title,content,sureText,false);
        dialog.setResult(result);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Closes the screen when a code 34 event arrives; the string payload is ignored.
     */
    @RxSubscribe(code = 34, observeOnThread = EventThread.MAIN)
    public void exitHint(String s){
        finish();
    }

    /**
     * Shows a TitleHintDialog that carries the given code and result.
     */
    public void showTitleHintDialog(int code,String title,String content,String sureText,String cancleText,final Object result,boolean cancelable){
        final TitleHintDialog dialog = new TitleHintDialog(this,code,title,content,sureText, cancleText,false);
        dialog.setResult(result);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only leaves through the confirmation dialog.
        showTitleHintDialog(34,"确定要放弃编辑？","", "","","",false);
    }
}
