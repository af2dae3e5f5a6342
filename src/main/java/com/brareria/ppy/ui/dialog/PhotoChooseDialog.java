/*
 * Bottom sheet offering camera or gallery. A camera click posts 0 on RxBus under requestCode and a
 * gallery click posts 1, so the caller subscribes with that code and tells the answers apart. A
 * cancel click posts nothing, and every click closes the sheet. The view and its click bindings
 * are built once in the constructor, and showDialog only places and shows them.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.ClickUtils;

/**
 * Bottom sheet for picking a photo source, like UploadPhotoDialog: posts 0 (camera) or 1
 * (gallery) on the RxBus under requestCode; cancel posts nothing.
 */
public class PhotoChooseDialog extends Dialog implements ViewCallback {

    private View contentView;
    private int requestCode;

    public PhotoChooseDialog(Activity activity, int requestCode) {
        super(activity, R.style.dialogTancStyle);
        this.requestCode = requestCode;
        // Inflated once, so every showDialog call reuses this view and the clicks bound to it.
        contentView = LinearLayout.inflate(activity, R.layout.dialog_upload_photo, null);
        ClickUtils.bindClick(contentView.findViewById(R.id.dialog_upload_photo_cancel), this);
        ClickUtils.bindClick(contentView.findViewById(R.id.dialog_upload_photo_camera), this);
        ClickUtils.bindClick(contentView.findViewById(R.id.dialog_upload_photo_picture), this);
    }

    public void showDialog() {
        try {
            setContentView(contentView);
            Window window = getWindow();
            // Full screen width, height of the content and bottom gravity together give the sheet
            // its shape.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            show();
        } catch (Throwable e) {
            // A failure while showing is reported to CrashHandler instead of being thrown to the
            // caller.
            CrashHandler.getInstance().reportError(e, "PhotoChooseDialog->showDialog()", false);
        }
    }

    @Override
    public void onViewClick(View v, Object obj) {
        int id = v.getId();
        if (id == R.id.dialog_upload_photo_camera) {
            RxBus.getDefault().post(requestCode, 0);
        } else if (id == R.id.dialog_upload_photo_picture) {
            RxBus.getDefault().post(requestCode, 1);
        }
        // Runs after any post, so the event is sent before the sheet closes.
        dismiss();
    }
}
