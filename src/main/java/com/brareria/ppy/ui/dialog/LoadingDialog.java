/*
 * Builds, but does not show, a small centred loading dialog with its message taken from the string
 * resource showId. The caller shows and dismisses the returned Dialog.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.util.SystemUtils;

public class LoadingDialog {

    public static Dialog createLoadingDialog(Activity context,int showId ,boolean cancel) {
        Dialog loadingDialog = new Dialog(context, R.style.dialogTancStyle);// 创建自定义样式dialog
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view
        TextView alertTv = v.findViewById(R.id.dialog_myalert_tv);
        // setText(int) treats showId as a string resource id, so a number that is not a resource
        // throws Resources.NotFoundException.
        alertTv.setText(showId);
        loadingDialog.setContentView(v);
        Window window = loadingDialog.getWindow();
        // The window is a fixed 100 dp square whatever the message length, converted to pixels for
        // the current density.
        window.setLayout(SystemUtils.dpToPx(100.0F),SystemUtils.dpToPx(100.0F));
        window.setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(cancel);// 是否可以用“返回键”取消
        return loadingDialog;
    }
}
