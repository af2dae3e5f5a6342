/*
 * Lets the user pick Alipay or WeChat to buy a 皮币 package whose price and amount arrive as
 * strings, then hands the choice to a caller-supplied ViewCallback. initViews builds the views,
 * preselects Alipay and registers all four clickable views with this dialog as their callback. The
 * two payment rows only change payType and their check icons through selectPayType. The pay button
 * validates the type, checks that the matching app is installed, calls the listener with payType
 * as its object, and dismisses. Nothing is charged here; if no listener was set through
 * setPayActionListener, tapping pay just closes the dialog.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

/**
 * 支付选择界面
 */
public class PibiPayDialog implements ViewCallback {
    /**
     * Optional; it receives the pay button view and the boxed payType.
     */
    ViewCallback listener;
    private Context context;
    private Dialog dialog;
    private View contentView;
    private String pibiNum;
    private String money;
    TextView payButton;// 充值按钮
    ImageView closeView;// 关闭按钮
    TextView alipayView;// 支付宝支付按钮
    TextView wxpayView;// 微信支付按钮
    TextView hintText;// 皮币数目
    TextView moneyText;// 皮币金额
    /**
     * Starts at 1 and is set again by selectPayType(1) in initViews, so Alipay shows as chosen on
     * open.
     */
    int payType = 1;// 1支付宝；2微信

    public PibiPayDialog(Context context, String money, String pibiNum) {
        this.context = context;
        this.money = money;
        this.pibiNum = pibiNum;
        initViews();
    }

    /**
     * Can be set at any time before pay is tapped, because the listener is read only at that
     * moment.
     */
    public void setPayActionListener(ViewCallback listener) {
        this.listener = listener;
    }

    /**
     * 初始化dialog中的控件
     */
    private void initViews() {
        // Unlike the look dialogs, this one uses the dialogTancStyle theme and keeps its window
        // background.
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_pibi_pay, null);
        payButton = contentView.findViewById(R.id.dialog_pay_pay_tv);
        closeView = contentView.findViewById(R.id.dialog_pay_close);
        hintText = contentView.findViewById(R.id.dialog_xiabi_tv);
        moneyText = contentView.findViewById(R.id.dialog_money_tv);
        alipayView = contentView.findViewById(R.id.dialog_pay_alipay);
        wxpayView = contentView.findViewById(R.id.dialog_pay_wxpay);
        // Both payment rows get the same 20dp padding on every side so their icons line up.
        wxpayView.setPadding(SystemUtils.dpToPx(20.0F), SystemUtils.dpToPx(20.0F), SystemUtils.dpToPx(20.0F), SystemUtils.dpToPx(20.0F));
        alipayView.setPadding(SystemUtils.dpToPx(20.0F), SystemUtils.dpToPx(20.0F), SystemUtils.dpToPx(20.0F), SystemUtils.dpToPx(20.0F));
        wxpayView.setText("微信");
        alipayView.setText("支付宝");
        // Must run after both payment views are found, because it sets their drawables.
        selectPayType(1);
        // pibiNum and money are inserted unchanged into the pibi_num and pibi_money_unit format
        // strings.
        hintText.setText(AppUtils.formatString(R.string.pibi_num, pibiNum));
        moneyText.setVisibility(View.VISIBLE);
        moneyText.setText(AppUtils.formatString(R.string.pibi_money_unit, money));
        // Taps on these views arrive in onViewClick with this dialog as the callback.
        ClickUtils.addClickListener(payButton, this);
        ClickUtils.addClickListener(closeView, this);
        ClickUtils.addClickListener(alipayView, this);
        ClickUtils.addClickListener(wxpayView, this);
    }

    // 显示dialog
    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // Leaves 40dp per side: if dpToPx(40) returns 120 on a 1080px screen, the width is
            // 1080 - 240 = 840px.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40.0F) * 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "PayDialog->showDialog()", false);
        }
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "PayDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onViewClick(View view, Object object) {
        switch (view.getId()) {
            case R.id.dialog_pay_pay_tv:
                // Any type other than 1 or 2 gets a toast and leaves the dialog open.
                if (payType != 1 && payType != 2) {
                    ToastUtils.show("请选择支付类型");
                    return;
                }
                // Each method needs its app installed; with WeChat chosen and not installed, the
                // install_wx_hint toast shows and the dialog stays open for another choice.
                if (payType == 1&&!AppInstallChecker.isAlipayInstalled(context)) {
                    ToastUtils.show(R.string.install_zfb_hint);
                    return;
                }
                if (payType == 2&&!AppInstallChecker.isWechatInstalled(context)) {
                    ToastUtils.show(R.string.install_wx_hint);
                    return;
                }
                // The listener receives payType boxed as the object, so 1 or 2, and runs while the
                // dialog is still showing; dismiss follows.
                if (null != listener) {// 充值方式回调
                    listener.onViewClick(view, payType);
                }
                dismiss();
                break;
            case R.id.dialog_pay_close:
                dismiss();
                break;
            // Tapping a row only changes the selection; payment starts only from the pay button.
            case R.id.dialog_pay_alipay:// 支付宝充值
                selectPayType(1);
                break;
            case R.id.dialog_pay_wxpay:// 微信充值
                selectPayType(2);
                break;
        }
    }

    /**
     * 选择支付类型
     *
     * @param type 1支付宝，2微信
     */
    private void selectPayType(int type) {
        // Any value is stored, but the icons change only for 1 or 2: the chosen row shows
        // vip_choose on the right, the other shows vip_no_choose, and both keep their own brand
        // icon on the left.
        payType = type;
        if (payType == 2) {
            wxpayView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_wx, 0, R.mipmap.vip_choose, 0);
            alipayView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_zfb, 0, R.mipmap.vip_no_choose, 0);
        } else if (payType == 1) {
            wxpayView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_wx, 0, R.mipmap.vip_no_choose, 0);
            alipayView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_zfb, 0, R.mipmap.vip_choose, 0);
        }
    }

}
