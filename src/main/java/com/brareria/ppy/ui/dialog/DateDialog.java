/*
 * A calendar picker anchored to the bottom of the screen that reports one chosen date over RxBus.
 * The constructor builds the whole view tree at once. The calendar listener keeps the latest pick
 * in selectedDate. The confirm button dismisses the dialog and posts that string on the caller's
 * rxCode, and the close icon only dismisses. showDialog must follow construction, because only
 * showDialog attaches the inflated view to the dialog window.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.widget.calendar.CalendarDay;
import com.brareria.ppy.ui.widget.calendar.SimpleCalendarView;
import com.brareria.ppy.util.DateUtils;
import com.brareria.ppy.util.GradientUtils;

import java.util.Date;

public class DateDialog implements View.OnClickListener {

    private Dialog dialog;
    private View dialogView;
    private Context context;
    /**
     * Event code given to RxBus.post on confirm; only subscribers for the same code receive the
     * date. PublishAppointmentDialog creates this dialog with 38, and its selectDate method
     * listens on 38.
     */
    private int rxCode;

    LinearLayout root;
    ImageView closeImage;
    TextView confirmText;
    SimpleCalendarView calendarView;

    /**
     * Null until the first pick. After that it holds CalendarDay.toString() of the most recent
     * pick, replaced on every later pick.
     */
    String selectedDate;

    public DateDialog(Context context, int rxCode) {
        this.context = context;
        this.rxCode = rxCode;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context);
        // Inflated with no parent; it becomes the dialog's content only when showDialog calls
        // setContentView.
        dialogView = LinearLayout.inflate(context, R.layout.dialog_choose_date, null);
        calendarView = dialogView.findViewById(R.id.calendarView);
        calendarView.setOnDatePickListener(new SimpleCalendarView.OnDatePickListener() {
            @Override
            public void onDatePick(CalendarDay calendarDay) {
                selectedDate = calendarDay.toString();
            }
        });

        root = dialogView.findViewById(R.id.rl);
        closeImage = dialogView.findViewById(R.id.close_iv);
        confirmText = dialogView.findViewById(R.id.btn);

        GradientUtils.setShapeBackground(root, 0, 0, 10.0F, 10.0F, 0.0F, 0.0F, R.color.color_16112e);
        GradientUtils.setGradientBackground(confirmText, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);

        closeImage.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * Stops the back key from cancelling the dialog. The close icon and the confirm button still
     * dismiss it.
     */
    public void disableCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // With no window background, only the layout's own shaped background set in initView
            // is visible.
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable ex) {
            // A failure while showing goes to CrashHandler instead of reaching the caller.
            CrashHandler.getInstance().handleException(ex, "HintDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleException(ex, "HintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                dismissDialog();
                // If the calendar was never touched, today's date is used, formatted with a
                // year-month-day pattern that has literal characters after each part. A confirm
                // therefore never posts an empty string.
                if (TextUtils.isEmpty(selectedDate)) {
                    selectedDate = DateUtils.format(new Date(), "yyyy年MM月dd日");
                }
                RxBus.getDefault().post(rxCode, selectedDate);
                break;
            case R.id.close_iv:
                dismissDialog();
                break;
        }
    }
}
