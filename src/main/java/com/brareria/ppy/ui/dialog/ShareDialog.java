/*
 * Bottom-anchored dialog that offers four share rows plus optional report and block rows, and
 * forwards each choice to a ViewCallback. Callers construct it with a shareType, call init to
 * inflate and wire the views, set a listener, then call show; show and preventCancel depend on
 * what init creates. Every click first dismisses the dialog. Only cancel stops there, and the
 * other rows are passed on with null data.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;

public class ShareDialog implements ViewCallback {
    private Dialog dialog;
    private View contentView;
    private Context context;
    TextView shareTitle;
    private TextView cancelText;
    private RelativeLayout wxButton, pyqButton, qqButton, qqZoneButton, blackButton, reportButton;


    private ViewCallback listener;

    /**
     * A value of 1 shows only jubao_rl, 2 shows only black_rl, and 3 shows both. A value of 0, or
     * any other value, hides the whole opera_ll row.
     */
    int shareType = 0;//是返回几个 0 表示分享功能 1表示只有举报 2 表示只有拉黑 3 表示全有
    View divider;
    private LinearLayout operaLayout;

    /**
     * Must be set before any row other than tv_cancel is clicked, because onViewClick calls it
     * directly.
     */
    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    public ShareDialog(Context context, int shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    public void init() {
        contentView = View.inflate(context, R.layout.dialog_share, null);
        // Built with dialogTancStyle rather than the default dialog theme.
        dialog = new Dialog(context, R.style.dialogTancStyle);
        cancelText = contentView.findViewById(R.id.tv_cancel);
        wxButton = contentView.findViewById(R.id.rl_share_wx);
        pyqButton = contentView.findViewById(R.id.rl_share_pyq);
        qqButton = contentView.findViewById(R.id.rl_share_qq);
        qqZoneButton = contentView.findViewById(R.id.rl_share_qqzone);
        shareTitle = contentView.findViewById(R.id.share_title);
        blackButton = contentView.findViewById(R.id.black_rl);
        reportButton = contentView.findViewById(R.id.jubao_rl);
        operaLayout = contentView.findViewById(R.id.opera_ll);
        divider = contentView.findViewById(R.id.line);

        // Clicks are routed through ClickUtils.bindClick and arrive in onViewClick, not through
        // View.OnClickListener.
        ClickUtils.bindClick(cancelText, this);
        ClickUtils.bindClick(wxButton, this);
        ClickUtils.bindClick(pyqButton, this);
        ClickUtils.bindClick(qqButton, this);
        ClickUtils.bindClick(qqZoneButton, this);
        ClickUtils.bindClick(blackButton, this);
        ClickUtils.bindClick(reportButton, this);

        if (shareType == 1) {
            reportButton.setVisibility(View.VISIBLE);
            blackButton.setVisibility(View.GONE);
            operaLayout.setVisibility(View.VISIBLE);
        } else if (shareType == 2) {
            blackButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.GONE);
            operaLayout.setVisibility(View.VISIBLE);
        } else if (shareType == 3) {
            blackButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);
            operaLayout.setVisibility(View.VISIBLE);
        }else  //都不显示
        {
            operaLayout.setVisibility(View.GONE);
        }


        // Gives the title a color_16112e background with a radius of 10 on two of its corners.
        GradientUtils.setCornersBackground(shareTitle, 0, 0, 10.0f, 10.0f, 0, 0, R.color.color_16112e);

    }

    /**
     * Blocks closing with the back button. Call it after init; before init the dialog is still
     * null and the call does nothing.
     */
    public void preventCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void show() {
        try {
            // The no-title feature must be requested before setContentView, because Android
            // rejects feature requests once content is set. A second show on the same instance
            // therefore throws and ends in the catch below.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            //使dialog横向铺满
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Bottom gravity with content height pins the sheet to the lower edge. The null
            // background removes the default dialog frame.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawable(null);

            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ShareDialog->showDialog()", false);
        }
    }


    /**
     * Kept private because the dialog closes itself on each click; outside code has no way to
     * dismiss it directly.
     */
    private void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ShareDialog->dismissDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }


    @Override
    public void onViewClick(View v, Object object) {
        // Each forwarded row is dismissed first and then handed to the listener with the clicked
        // view. The listener tells the rows apart by v.getId().
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.rl_share_wx:  //微信分享
                dismiss();
                listener.onViewClick(v, null);
                break;
            case R.id.rl_share_pyq: //朋友圈
                dismiss();
                listener.onViewClick(v, null);
                break;
            case R.id.rl_share_qq: //QQ分享
                dismiss();
                listener.onViewClick(v, null);
                break;
            case R.id.rl_share_qqzone: //QQZ
                dismiss();
                listener.onViewClick(v, null);
                break;
            case R.id.jubao_rl:
                dismiss();
                listener.onViewClick(v, null);
                break;
            case R.id.black_rl:
                dismiss();
                listener.onViewClick(v, null);
                break;
        }
    }
}
