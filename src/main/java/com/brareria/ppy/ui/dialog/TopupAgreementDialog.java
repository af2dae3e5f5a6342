/*
 * Shows a non-cancelable agreement dialog with agree and disagree buttons. Its hint text holds two
 * fixed-length ranges near the end that act as links, each opening WebViewActivity with a
 * different type extra. Both buttons forward the click to the optional listener and then dismiss;
 * agreeing first stores false under KEY_FIRST_INTER in PreferenceUtil. The whole view is built in
 * the constructor, and show() only attaches it and sizes the window.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.ui.activity.WebViewActivity;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.SystemUtils;

/**
 * 充值协议弹框
 */
public class TopupAgreementDialog implements ViewCallback {

    private Dialog dialog;
    private Context context;
    private View contentView;
    private TextView agreementTv,disagreeTv,agreementText;
    LinearLayout agreementLayout;

    ViewCallback listener;
    public void setListener(ViewCallback l){
        listener = l;
    }

    public TopupAgreementDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews(){
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_topup_agreement, null);
        agreementTv = contentView.findViewById(R.id.dialog_topup_agreement_tv);
        disagreeTv = contentView.findViewById(R.id.dialog_topup_agreement_tv2);
        agreementLayout = contentView.findViewById(R.id.dialog_topup_agreement_ll);
        agreementText = contentView.findViewById(R.id.dialog_topup_agreement_wv);

        GradientUtils.setGradientBackground(agreementTv,0,0,22,0,R.color.color_ff1bc7,R.color.color_9418f4,R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        GradientUtils.setStrokeBackground(agreementLayout,0f,0,10, R.color.color_ffffff);
        ClickUtils.bindClick(disagreeTv,this);
        ClickUtils.bindClick(agreementTv,this);
        // LinkMovementMethod is what lets the ClickableSpans below receive taps; the transparent
        // highlight hides the tint normally drawn on a pressed link.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        String str = context.getResources().getString(R.string.agreement_hint);
        // Both link ranges are measured back from the end of the string, so they stay on the right
        // words only while the resource keeps the same trailing text. The string must be at least
        // 19 characters long, or setSpan throws.
        int len = str.length();
        SpannableString spannable = new SpannableString(str);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", 4);
                context.startActivity(intent);
            }
        };
        // Covers the 6 characters from len - 12 up to, but not including, len - 6; for a
        // 40-character string that is indices 28 to 33. The colour span below uses the same range,
        // so the link text is drawn in blue.
        spannable.setSpan(clickable, len - 12, len - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new ForegroundColorSpan(
                        AppUtils.getColor(R.color.color_0072ff)),
                len - 12,
                len - 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickablePP = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        };
        // A second 6-character link placed just before the first. For a 40-character string it
        // covers indices 21 to 26, leaving index 27 between the two links unstyled.
        spannable.setSpan(clickablePP, len - 19, len - 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new ForegroundColorSpan(
                        AppUtils.getColor(R.color.color_0072ff)),
                len - 19,
                len - 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannable);

    }

    public void show(){
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // With both flags set, only the two buttons can close this dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "TopupAgreementDialog->showDialog()", false);
        }
    }
    public void dismiss(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "TopupAgreementDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onViewClick(View v, Object obj) {
        // The listener receives the clicked view with null data, so callers tell agree from
        // disagree by the view id.
        switch (v.getId()){
            case R.id.dialog_topup_agreement_tv:
                // The preference is written before the listener runs, so a listener that reads
                // KEY_FIRST_INTER already sees false.
                PreferenceUtil.put("KEY_FIRST_INTER",false);
                if(listener != null){
                    listener.onViewClick(v,null);
                }
                dismiss();
                break;
            case R.id.dialog_topup_agreement_tv2:
                if(listener != null){
                    listener.onViewClick(v,null);
                }
                dismiss();
                break;
        }
    }
}
