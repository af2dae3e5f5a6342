/*
 * Shows a bottom-sheet-style dialog that offers camera, gallery or cancel. Choosing a source posts
 * an integer on RxBus under the caller's requestCode and closes the dialog, leaving the actual
 * capture or pick to whoever subscribes. The requestCode lets several screens share this dialog
 * and tell their own results apart.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.ClickUtils;

public class UploadPhotoDialog implements ViewCallback{
    private Dialog dialog;
    private Context context;
    private View contentView;
    private TextView cancelTv,cameraTv,pictureTv;
    int requestCode;
    /**
     * requestCode is used as the RxBus key, so it must match the key the caller subscribed to.
     */
    public UploadPhotoDialog(Context context,int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        initViews();
    }

    private void initViews(){
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_upload_photo, null);
        cancelTv = contentView.findViewById(R.id.dialog_upload_photo_cancel);
        cameraTv = contentView.findViewById(R.id.dialog_upload_photo_camera);
        pictureTv = contentView.findViewById(R.id.dialog_upload_photo_picture);
        ClickUtils.bindClick(cancelTv,this);
        ClickUtils.bindClick(cameraTv,this);
        ClickUtils.bindClick(pictureTv,this);
    }

    /**
     * Blocks closing by the back key and by an outside touch, so cancel or a choice becomes the
     * only exit.
     */
    public void disableCancel(){
        if(dialog != null){
            dialog.setCancelable(false);
        }
    }

    public void show(){
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window spans the full screen width and is pinned to the bottom, with its height
            // following the content.
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "UploadPhotoDialog->showDialog()", false);
        }
    }
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }
    public void dismiss(){
        try{
            if(dialog != null){
                dialog.dismiss();
            }
        }catch(Throwable e){
            CrashHandler.getInstance().reportError(e, "UploadPhotoDialog->dismissDialog()", false);
        }
    }
    @Override
    public void onViewClick(View v, Object obj) {
        switch (v.getId()){
            // Cancel only closes the dialog and posts nothing, so subscribers get no event when
            // the user backs out, as is also the case when the back key closes it.
            case R.id.dialog_upload_photo_cancel:
                dismiss();
                break;
            case R.id.dialog_upload_photo_camera:
                // 0: take a photo with the camera
                RxBus.getDefault().post(requestCode, 0);
                dismiss();
                break;
            case R.id.dialog_upload_photo_picture:
                // 1: pick from the gallery
                RxBus.getDefault().post(requestCode, 1);
                dismiss();
                break;
        }
    }
}
