/*
 * Connects ShareDialog to ShareSender. showShareDialog maps each dialog row either to a share call
 * or to a bus event, and createSender routes ShareSender results back as toasts. The ShareInfoBean
 * fields title, intr, url and img are passed unchanged to whichever platform is picked. Results
 * travel from the sender's callback through a Handler message to ShareHandler, which shows a toast
 * and, on success only, also posts RxBus event 55.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.ShareInfoBean;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.ToastUtils;

import java.lang.ref.WeakReference;

public class ShareHelper {

    public static void showShareDialog(final Context context, ShareDialog shareDialog, final ShareSender sender, final ShareInfoBean shareInfo, final int messageCode, int type) {
        // If any of these four arguments is null, the call returns silently and no dialog appears.
        if (context == null || shareDialog == null || sender == null || shareInfo == null)
            return;

        final ShareDialog dialog = new ShareDialog(context, type);
        dialog.init();
        dialog.setListener(new ViewCallback() {
            @Override
            public void onViewClick(View v, Object data) {
                int id = v.getId();
                if (id == R.id.rl_share_wx) {
                    // WeChat and Moments are tried only when the com.tencent.mm package is
                    // installed; otherwise a hint toast is shown. The QQ rows skip this check.
                    if (AppInstallChecker.isInstalled(context, "com.tencent.mm")) {
                        sender.shareToWechat(shareInfo.share_title, shareInfo.share_intr, shareInfo.share_url, shareInfo.share_img);
                    } else {
                        ToastUtils.showText(context.getResources().getString(R.string.install_wx_hint));
                    }
                } else if (id == R.id.rl_share_pyq) {
                    if (AppInstallChecker.isInstalled(context, "com.tencent.mm")) {
                        sender.shareToMoments(shareInfo.share_title, shareInfo.share_intr, shareInfo.share_url, shareInfo.share_img);
                    } else {
                        ToastUtils.showText(context.getResources().getString(R.string.install_wx_hint));
                    }
                } else if (id == R.id.rl_share_qq) {
                    sender.shareToQq(shareInfo.share_title, shareInfo.share_intr, shareInfo.share_url, shareInfo.share_img);
                } else if (id == R.id.rl_share_qqzone) {
                    sender.shareToQzone(shareInfo.share_title, shareInfo.share_intr, shareInfo.share_url, shareInfo.share_img);
                }
                else if (id == R.id.jubao_rl)
                {
                    // Report and block are not handled here. They post messageCode with "1" or "2"
                    // respectively, so the subscriber for that code reacts.
                    RxBus.getDefault().post(messageCode,"1");
                }
                else if (id == R.id.black_rl)
                {
                    RxBus.getDefault().post(messageCode,"2");
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static ShareSender createSender(final Activity activity) {
        // Handler's no-argument constructor binds to the calling thread's Looper, so createSender
        // must run on a thread that has one, normally the main thread.
        Handler handler = new ShareHandler(activity);
        return new ShareSender(new ShareSender.ShareCallback() {
            @Override
            public void onResult(int resultCode, Object data) {
                // Only the result code is forwarded and data is dropped. Sending through the
                // handler moves the toast onto the handler's thread, whatever thread the SDK
                // called back on.
                Message msg = new Message();
                msg.what = resultCode;
                handler.sendMessage(msg);
            }
        }, activity);
    }

    static class ShareHandler extends Handler {
        /**
         * Held weakly so a pending share result does not keep a finished activity in memory.
         */
        WeakReference<Activity> activityRef;

        ShareHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Once the activity has been collected, the result is ignored and no toast appears.
            if (activity == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case ShareSender.SHARE_RESULT_SUCCESS:
                        ToastUtils.showRes(R.string.share_suc);
                        RxBus.getDefault().post(55,"");
                        break;
                    case ShareSender.SHARE_RESULT_CANCEL:
                        ToastUtils.showRes(R.string.share_cancel);
                        break;
                    case ShareSender.SHARE_RESULT_FAIL:
                        ToastUtils.showRes(R.string.share_fial);
                        break;
                }
            } catch (Exception e) {
                // Failures from toasts or the bus post are printed rather than rethrown.
                e.printStackTrace();
            }
        }
    }
}
