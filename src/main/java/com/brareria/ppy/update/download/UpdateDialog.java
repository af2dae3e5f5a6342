/*
 * Shows a non-cancelable progress dialog for an in-app APK download and runs that download. The
 * constructor builds the views and immediately starts a DownloadThread that posts to an inner
 * UpdateHandler, while show only attaches and displays the dialog. Each message either updates the
 * size and percent or, on an error, shows a toast and dismisses. Reaching 100 percent dismisses
 * the dialog, calls UpdateInstaller.install and finishes every activity in ActivityStack.
 */
package com.brareria.ppy.update.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.update.UpdateInstaller;
import com.brareria.ppy.util.ActivityStack;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

import java.io.File;

public class UpdateDialog {
    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView sizeText;
    private TextView rateText;
    private ProgressBar progressBar;
    private Dialog dialog;
    private String url;
    private String filePath;
    private DownloadThread downloadThread;
    private float totalMb = 0;

    private UpdateHandler handler;

    public UpdateDialog(Context context, String url, String filePath) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;

        initView();
        // The download starts here, so messages can arrive before show is called. They update
        // views that already exist because initView ran first.
        startDownload();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialog.setCancelable(false);

        contentView = LinearLayout.inflate(context, R.layout.dialog_client_updateing, null);

        sizeText = contentView.findViewById(R.id.down_size);
        rateText = contentView.findViewById(R.id.down_rate);
        progressBar = contentView.findViewById(R.id.pb);
        titleView = contentView.findViewById(R.id.public_image_popup_title_tv);
        GradientUtils.setRoundBackground(titleView, 0, 0, 10f, 10f, 0f, 0f, R.color.color_f7f7f7);

        sizeText.setText(String.format(context.getResources().getString(R.string.file_size), 0f));
        rateText.setText("0%");
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        handler = new UpdateHandler(this);
        downloadThread = new DownloadThread(context, handler, url, filePath);
        downloadThread.start();
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            // The dialog takes three quarters of SystemUtils.getScreenWidth, for example 810 px on
            // a 1080 px screen, and wraps its content height.
            dialogWindow.setLayout(SystemUtils.getScreenWidth() * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            // Failures while attaching the window, such as when the activity is already finishing,
            // go to CrashHandler instead of propagating.
            CrashHandler.getInstance().handleException(e, "ClientUpdateingDialog->show()", false);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 处理消息
     */
    class UpdateHandler extends Handler {
        UpdateDialog owner;

        UpdateHandler(UpdateDialog owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner != null) {
                String message = msg.getData().getString("message");
                int size = msg.getData().getInt("size");
                int total = msg.getData().getInt("total");
                int error = msg.getData().getInt("iserror");
                // An error with empty text comes from a download stopped through setState and
                // shows the cancel_download string; any other error shows its own text.
                if (error == 1) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.show(owner.context.getResources().getString(R.string.cancel_download));
                        owner.dismiss();
                    } else {
                        ToastUtils.show(message);
                        owner.dismiss();
                    }
                } else {
                    owner.updateProgress(size, total);
                }
            }
        }
    }

    private void updateProgress(int totalSize, int progress) {
        // The MB total is fixed by the first message with a nonzero byte size; for example,
        // 5,242,880 bytes becomes 5.0. Early messages carry size 0, so the label stays at 0 until
        // the server's length is known.
        if (totalMb == 0) {
            totalMb = ((float) totalSize) / 1024 / 1024;
            sizeText.setText(String.format(context.getResources().getString(R.string.file_size),
                    totalMb));
        }
        rateText.setText(progress+"%");
        // Only the last message can carry 100. The bar is not moved then; instead the dialog
        // closes and installation starts.
        if (progress < 100) {
            progressBar.setProgress(progress);
        } else {
            dismiss();
            UpdateInstaller.install(context);
            ActivityStack.getInstance().finishAll();
        }
    }

    /**
     * 退出
     */
    private void dismiss() {
        try {
            // Messages already queued are dropped and the handler reference is cleared, so a
            // second dismiss call skips this step and only closes the dialog.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ClientUpdateingDialog->exit()", false);
        }
    }
}
