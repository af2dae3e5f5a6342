/*
 * Shows a version-update prompt that lists the new version and the hint lines, with an update-now
 * button and a later button. When forceFlag equals "2" the update is forced: the dialog cannot be
 * cancelled, the later button is hidden, and update-now does not close the dialog. Each button
 * click is forwarded to the optional listener with the view and null data, so the caller decides
 * what updating means.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

/**
 * 更新提示弹框
 */
public class UpdateDialog implements ViewCallback{
    private Dialog dialog;
    private Context context;

    ViewCallback listener;
    public void setListener(ViewCallback l){
        listener = l;
    }

    private View contentView;
    private TextView versionTv,hintTv,nowBtn,noBtn;
    private String version,hints,forceFlag;

    private ImageView newIcon;

    /**
     * hints must be non-null because initViews splits it at once; forceFlag may be null, and then
     * the update counts as not forced.
     */
    public UpdateDialog(Context context, String version, String hints, String forceFlag) {
        this.context = context;
        this.version = version;
        this.hints = hints;
        this.forceFlag = forceFlag;
        initViews();
    }

    /**
     * Has the same effect as the setCancelable(false) in the forced branch, for callers that want
     * an optional prompt which still cannot be cancelled.
     */
    public void disableCancel(){
        if(dialog != null){
            dialog.setCancelable(false);
        }
    }

    private void initViews(){
        dialog = new Dialog(context,R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_update, null);
        versionTv = contentView.findViewById(R.id.dialog_update_version);
        hintTv = contentView.findViewById(R.id.dialog_update_hint);
        nowBtn = contentView.findViewById(R.id.dialog_update_now);
        noBtn = contentView.findViewById(R.id.dialog_update_no);
        newIcon = contentView.findViewById(R.id.dialog_update_new_iv);
        versionTv.setText(context.getString(R.string.new_version_hint,version));
        // Segments are separated by "|", escaped because split takes a regex, and each one goes on
        // its own line: "fix A|fix B" becomes "fix A\nfix B\n". split drops trailing empty
        // segments, so "a|b|" gives two lines.
        String [] hintArray = hints.split("\\|");
        String hint = "";
        for(String s : hintArray){
            hint = hint + s + "\n";
        }
        hintTv.setText(hint);

        nowBtn.setTextColor(AppUtils.getColor(R.color.color_ffffff));
        GradientUtils.setGradientBackground(nowBtn,0,0,23,0,R.color.color_ff1bc7,R.color.color_9418f4,R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        noBtn.setTextColor(AppUtils.getColor(R.color.color_6f6c80));
        GradientUtils.setStrokeBackground(noBtn,1f,R.color.color_a8a5b8,23,R.color.color_ffffff);

        // TextUtils.equals accepts null, so any value other than "2", null included, takes the
        // optional branch.
        if(TextUtils.equals("2", forceFlag)){
            dialog.setCancelable(false);
            nowBtn.setText(R.string.now_update_hint);
            noBtn.setVisibility(View.GONE);
        }else{
            nowBtn.setText(R.string.now_update_hint);
            noBtn.setText(R.string.no_update_hint);
        }
        ClickUtils.bindClick(nowBtn,this);
        ClickUtils.bindClick(noBtn,this);
    }

    public void show(){
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "UpdateDialog->showDialog()", false);
        }
    }
    public void dismiss(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "UpdateDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onViewClick(View v, Object obj) {
        switch (v.getId()){
            case R.id.dialog_update_no:
                if(listener != null){
                    listener.onViewClick(v,null);
                }
                dismiss();
                break;
            case R.id.dialog_update_now:
                if(listener != null){
                    listener.onViewClick(v,null);
                }
                // In forced mode the dialog stays up after update-now, so the user cannot get past
                // it through this class.
                if(!TextUtils.equals(forceFlag, "2")){
                    dismiss();
                }
                break;
        }
    }
}
