/*
 * Shows a contact card with an avatar and WeChat and phone values. Each value has a copy button
 * that puts the text on the clipboard and opens a CopyResultDialog. Closing through dismiss(),
 * from the confirm button or either copy button, always posts event 57 with an empty string.
 * Back-press cancelling closes the window without that post.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClipboardUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;

public class ContactDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private View contentView;
    private RelativeLayout rootLayout;
    private TextView confirmButton;
    private ImageView avatarView;
    RelativeLayout wxLayout;
    TextView wxContent;
    TextView wxCopy;
    RelativeLayout phoneLayout;
    TextView phoneContent;
    TextView phoneCopy;

    /**
     * Given once to the constructor and used both for display and as the text copied by the copy
     * buttons.
     */
    private String avatarUrl,wechatText,phoneText;

    public ContactDialog(Context context, String avatarUrl, String wechatText, String phoneText) {
        this.context = context;
        this.avatarUrl=avatarUrl;
        this.wechatText=wechatText;
        this.phoneText=phoneText;

        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_appointment_contact, null);
        rootLayout = contentView.findViewById(R.id.rl);
        confirmButton = contentView.findViewById(R.id.btn);
        avatarView = contentView.findViewById(R.id.iv);
        wxLayout=contentView.findViewById(R.id.wx_rl);
        wxContent=contentView.findViewById(R.id.wx_content);
        wxCopy=contentView.findViewById(R.id.wx_copy);
        phoneLayout=contentView.findViewById(R.id.phone_rl);
        phoneContent=contentView.findViewById(R.id.phone_content);
        phoneCopy=contentView.findViewById(R.id.phone_copy);

        confirmButton.setOnClickListener(this);
        phoneCopy.setOnClickListener(this);
        wxCopy.setOnClickListener(this);

        // The rows and copy buttons get rounded backgrounds in code, not from the layout. The
        // confirm button gets a three-colour left-to-right gradient.
        GradientUtils.setBackground(rootLayout,0,0,10, R.color.color_ffffff);
        GradientUtils.setBackground(phoneLayout,0,0,15, R.color.color_f8f9fd);
        GradientUtils.setBackground(wxCopy,1, R.color.color_a8a5b9,15,0);
        GradientUtils.setBackground(phoneCopy,1, R.color.color_a8a5b9,15,0);
        GradientUtils.setBackground(wxLayout,0,0,15, R.color.color_f8f9fd);
        GradientUtils.setGradientBackground(confirmButton,0,0,50, 0, R.color.color_ff1bc7,R.color.color_9418f4,R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        // Loads the avatar URL into avatarView, with R.mipmap.headimg as the fallback image and
        // white passed as the colour argument.
        GlideImageLoader.getInstance().loadImageWithListener(avatarView,0,avatarUrl,R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff),4,null);

        // An empty WeChat value hides its whole row. The phone row is never hidden, and an empty
        // phone value just leaves the layout's text.
        if(TextUtils.isEmpty(wechatText)){
            wxLayout.setVisibility(View.GONE);
        }else {
            wxContent.setText(wechatText);
            wxLayout.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(phoneText)){
            phoneContent.setText(phoneText);
        }
    }

    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            // Only outside touches are blocked. Back-press still cancels unless disableCancel was
            // called, and that path skips dismiss(), so event 57 is not posted.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // Width is the screen width minus 30 dp on each side; the height follows the content.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
       return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        // Posted before the dialog is closed, and on every call, even if the dialog was never
        // shown or is already closed.
        RxBus.getDefault().post(57, "");
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "ComfirmPhoneDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                dismiss();
                break;
            // Both copy buttons copy their row's text, close this dialog and then open a
            // CopyResultDialog; the second argument differs per row (0 for WeChat, 2 for phone).
            case R.id.wx_copy:
                // Copies the stored string even when the row would be hidden; the hidden row's
                // button cannot be tapped, though.
                ClipboardUtils.copy(context, wechatText);
                dismiss();
                // Because dismiss() runs first, subscribers to event 57 are notified before the
                // CopyResultDialog appears.
                new CopyResultDialog(context,0).show();
                break;
            case R.id.phone_copy:
                ClipboardUtils.copy(context, phoneText);
                dismiss();
                new CopyResultDialog(context,2).show();
                break;
        }
    }
}
