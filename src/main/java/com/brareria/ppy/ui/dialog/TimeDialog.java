/*
 * A bottom wheel picker of the 24 whole hours that posts the chosen hour as text on rxCode. The
 * constructor builds the views, fills the wheel, and passes this as the ViewCallback for both
 * buttons. onViewClick then either only dismisses, or dismisses and posts. The wheel's current
 * position indexes timeItems, which is the same list handed to the wheel, so the two must stay in
 * the same order.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.widget.weelview.WheelAdapter;
import com.brareria.ppy.ui.widget.weelview.WheelView;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeDialog implements ViewCallback {

    private Dialog dialog;
    private View dialogView;
    private Context context;

    /**
     * Empty until setupWheel replaces it with the 24 hour strings. A confirm reads it by wheel
     * position.
     */
    List<String> timeItems = new ArrayList<>();
    /**
     * Event code for the post. PublishAppointmentDialog uses 39, which its selectTime method
     * subscribes to.
     */
    int rxCode;

    LinearLayout root;
    WheelView wheelView;
    TextView confirmText;
    ImageView closeImage;

    public TimeDialog(Context context, int rxCode) {
        this.context = context;
        this.rxCode = rxCode;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_select_time, null);

        wheelView = dialogView.findViewById(R.id.wheelView);
        confirmText = dialogView.findViewById(R.id.btn);
        closeImage = dialogView.findViewById(R.id.close_iv);
        root = dialogView.findViewById(R.id.rl);

        // Both views report to onViewClick through this class's ViewCallback implementation.
        ClickUtils.setOnClick(closeImage, this);
        ClickUtils.setOnClick(confirmText, this);

        //设置时间滚动
        setupWheel();

        GradientUtils.setShapeBackground(root, 0, 0, 10.0F, 10.0F, 0.0F, 0.0F, R.color.color_16112e);
        GradientUtils.setGradientBackground(confirmText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
    }


    /**
     * 显示Dialog
     */
    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            // Full width and content height, placed at the bottom by the next gravity call.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleException(ex, "CouponDialog->showDialog()", false);
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleException(ex, "CouponDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onViewClick(View v, Object obj) {
        switch (v.getId()) {
            case R.id.btn:
                dismissDialog();
                // Dismisses first and then looks up the string at the wheel position. For example,
                // position 9 posts "09:00".
                RxBus.getDefault().post(rxCode, timeItems.get(wheelView.getCurrentPosition()));
                break;
            case R.id.close_iv:
                dismissDialog();
                break;
        }
    }

    /**
     * The wheel data and the item list are the same object, so a position maps directly to its
     * string.
     */
    private void setupWheel() {
        wheelView.setWheelAdapter(new WheelAdapter<>(context));
        wheelView.setSkin(WheelView.Skin.None);
        timeItems = buildHours();
        wheelView.setWheelData(timeItems);
        WheelView.WheelStyle style = new WheelView.WheelStyle();
        style.selectedTextColor = context.getResources().getColor(R.color.color_23a3ff);
        style.textColor = context.getResources().getColor(R.color.color_989898);
        style.textSize = 12;
        style.backgroundColor = context.getResources().getColor(R.color.color_16112e);
        style.selectedTextSize = 18;
        style.textBold = true;
        wheelView.setStyle(style);
    }

    private ArrayList<String> buildHours() {
        ArrayList<String> items = new ArrayList<>();
        // Hours below 10 get a leading zero, so each entry has the form "HH:00": 7 becomes "07:00"
        // and 13 becomes "13:00". This matches the "HH:mm" part of the pattern that
        // PublishAppointmentDialog parses.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                items.add("0" + i + ":00");
            } else {
                items.add(i + ":00");
            }
        }
        return items;
    }
}
