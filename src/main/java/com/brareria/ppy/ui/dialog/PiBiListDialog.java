/*
 * Bottom sheet for buying coins. Building it registers the instance on RxBus and starts a
 * coin-price request and a profile request. The price list fills the RecyclerView, and tapping a
 * row opens PibiPayDialog. Its choice, 1 for Alipay and 2 for WeChat, triggers a pay request, and
 * the returned pay string goes to AlipayHelper or WxPayBridge. A success reported on bus code 37
 * or 5 reloads the profile. That second profile response posts requestCode and closes the dialog.
 * The fields money, coinCount, price, payType and firstLoad carry state between these asynchronous
 * steps.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.PayInfo;
import com.brareria.ppy.bean.PiBiListBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.pay.AlipayHelper;
import com.brareria.ppy.pay.WxPayBridge;
import com.brareria.ppy.presenter.CoinPriceRequest;
import com.brareria.ppy.presenter.MyProfileRequest;
import com.brareria.ppy.presenter.PayRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.PiBiListAdapter;
import com.brareria.ppy.ui.view.LoadingView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

import java.util.List;

public class PiBiListDialog implements View.OnClickListener, LoadingView {
    private Context context;
    private Dialog dialog;
    private View contentView;
    CoinPriceRequest coinPricePresenter;
    MyProfileRequest userPresenter;
    PayRequest payPresenter;
    PiBiListAdapter adapter;
    private TextView pNumView;
    private View lineView;
    private RecyclerView recyclerView;
    private RelativeLayout listLayout;
    /**
     * The three tags let the shared onRequestError and onDataLoaded callbacks tell which request
     * answered.
     */
    String coinPriceTag = "getSystemCoinPrice";
    String userTag = "MyDetailPresenter";
    String payTag = "payCoin";
    UserInfo userInfo;
    /**
     * Starts as the balance at construction. After a successful payment it becomes the expected
     * balance, the current balance plus coinCount.
     */
    int money;

    /**
     * coinCount and price come from the most recently tapped row; a later tap overwrites them
     * before payment.
     */
    int coinCount = 0;
    String price;
    /**
     * True until the first profile response or profile error. While true, a profile response only
     * updates the display; after that, a profile response is treated as the result of a payment.
     */
    boolean firstLoad = true;

    public PiBiListDialog(Context context,int code) {
        this.context = context;
        requestCode=code;
        initViews();
    }

    private void initViews() {
        // Registered here and unregistered when the dialog closes, by dismiss(), back press or
        // outside touch.
        RxBus.getDefault().register(this);
        // The starting balance comes from the application-wide user info, not from the profile
        // request started below.
        userInfo = AMTApplication.getUserInfo();
        money = userInfo.getP_money();

        payPresenter=new PayRequest(payTag,this);
        userPresenter=new MyProfileRequest(userTag,this);
        coinPricePresenter = new CoinPriceRequest(coinPriceTag, this);
        // The callbacks for these requests use recyclerView, adapter and pNumView, which are only
        // assigned later in this method. Responses must therefore not be delivered before
        // initViews returns.
        coinPricePresenter.loadCoinPrices();
        userPresenter.loadMyProfile();
        dialog = new Dialog(context);
        // Also covers back-press and outside-touch closes, which never call this class's
        // dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                RxBus.getDefault().unregister(PiBiListDialog.this);
            }
        });
        contentView = LinearLayout.inflate(context, R.layout.dialog_pibi_list, null);
        pNumView = contentView.findViewById(R.id.pnum_tv);
        lineView = contentView.findViewById(R.id.line_view);
        recyclerView = contentView.findViewById(R.id.rv);
        listLayout = contentView.findViewById(R.id.pi_bi_list_rl);

        GradientUtils.setCornerBackground(listLayout, 0, 0, 10, 10, 0, 0, R.color.color_16112e);
        GradientUtils.setBackground(lineView, 0, 0, 3, R.color.color_3d375d);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new PiBiListAdapter(context, new ViewCallback() {
            @Override
            public void onCallback(View view, Object object) {
                switch (view.getId()) {
                    case R.id.rl:
                        PiBiListBean listBean = (PiBiListBean) object;
                        price = listBean.getPrice();
                        // The coin string must be an integer; parseInt throws
                        // NumberFormatException otherwise, and nothing here catches it.
                        coinCount = Integer.parseInt(listBean.getCoin());
                        PibiPayDialog pibiPayDialog = new PibiPayDialog(context, listBean.getPrice(), listBean.getCoin());
                        pibiPayDialog.setPayActionListener(new ViewCallback() {
                            @Override
                            public void onCallback(View view, Object object) {
                                // Stored in a field because the pay response arrives later in
                                // onDataLoaded, which uses it to choose the payment path. Values
                                // other than 1 and 2 send no request.
                                payType = (int) object;
                                if (payType == 1) {
                                    // Without the needed app installed, the user gets only a toast
                                    // and no order is requested.
                                    if (AppInstallChecker.isAlipayInstalled(context)) {
                                        payPresenter.submitPay(price, payType + "", "2");
                                    } else {
                                        ToastUtils.showToast(R.string.install_zfb_hint);
                                    }
                                }

                                if (payType == 2) {
                                    if (AppInstallChecker.isWxInstalled(context)) {
                                        payPresenter.submitPay(price, payType + "", "2");
                                    } else {
                                        ToastUtils.showToast(R.string.install_wx_hint);
                                    }
                                }
                            }
                        });

                        pibiPayDialog.show();
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void refreshMoney(){
        // The text comes from userInfo, which onDataLoaded has already replaced with the fresh
        // profile.
        pNumView.setText(""+userInfo.getP_money());
    }

    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width with bottom gravity makes the dialog sit as a sheet along the bottom
            // edge.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawableResource(R.color.color_5016112e);
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "HintDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        // Unregisters before closing. The dismiss listener set in initViews then runs the
        // unregister a second time.
        RxBus.getDefault().unregister(this);
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "HintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        ToastUtils.showToast(message);
        if (TextUtils.equals(userTag, tag)) {
            firstLoad=false;
        } else if (TextUtils.equals(coinPriceTag, tag)) {
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDataLoaded(String tag, Object object) {
        if (TextUtils.equals(coinPriceTag, tag)) {
            // Unchecked cast: the price request's result is assumed to be a List of PiBiListBean.
            List<PiBiListBean> list = (List<PiBiListBean>) object;
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(list, false, false, false);
        } else if (TextUtils.equals(userTag, tag)) {
            // The fresh profile replaces the application-wide copy and is saved to UserInfoStore
            // before the balance is shown.
            userInfo = (UserInfo) object;
            AMTApplication.setUserInfo(userInfo);
            UserInfoStore.getInstance().updateUserInfo(AMTApplication.getUserInfo());
            refreshMoney();
            if(firstLoad){
                firstLoad=false;
            }else{
                // Covers a server balance that lags the payment. For example, with 100 coins
                // before buying 60, money is 160. If the profile still says 100, the stored copies
                // are raised to 160, although pNumView already shows 100 from refreshMoney.
                if(userInfo.getP_money()<money){
                    AMTApplication.getUserInfo().setP_money(money);
                    UserInfoStore.getInstance().updateUserInfo(AMTApplication.getUserInfo());
                }
                // Tells the opener that a top-up finished; the payload is always "".
                RxBus.getDefault().post(requestCode,"");

                dismiss();
            }
        }else if(TextUtils.equals(payTag, tag)){
            PayInfo payInfo = (PayInfo) object;
            if (payInfo != null) {
                String pay = payInfo.getPayInfo();
                // Both an empty pay string and "{}" count as missing pay data, and no payment is
                // started.
                if(TextUtils.isEmpty(pay)||"{}".equals(pay)){
                    ToastUtils.showToast(R.string.pay_info_null);
                    return;
                }
                //支付宝支付
                if (payType == 1) {
                    // The context must be an RxAppCompatActivity, or this cast throws. The 37
                    // passed here matches the code walletRecharge subscribes to.
                    AlipayHelper.pay((RxAppCompatActivity) context, pay, 37);
                }

                //微信支付
                if (payType == 2) {
                    WxPayBridge wxPayBridge = new WxPayBridge(context);
                    wxPayBridge.subWXPayInfo(pay);
                }
            } else {
                ToastUtils.showToast(R.string.sub_order_failed);
            }
        }
    }

    @Override
    public void onLoadStart(String tag) {
    }

    @Override
    public void onLoadEnd(String tag) {

    }

    /**
     * Stays 0 until the user picks a method in PibiPayDialog.
     */
    private int payType;

    @RxSubscribe(code = 5,observeOnThread = EventThread.MAIN)
    public void wxPay(int errorCode) {
        switch (errorCode) {
            case 0:    //支付成功
                money = AMTApplication.getUserInfo().getP_money() + coinCount;
                ToastUtils.showToast(R.string.pay_result_success);
                userPresenter.loadMyProfile();
                break;
            case -2:  //支付取消
                ToastUtils.showToast(R.string.pay_result_cancel);
                break;
            default:  //支付失败
                ToastUtils.showToast(R.string.pay_result_fail);
                break;
        }
    }

    @RxSubscribe(code = 37, observeOnThread = EventThread.MAIN)
    public void walletRecharge(String result) {
        if (TextUtils.equals(result, "9000")) {
            money = AMTApplication.getUserInfo().getP_money() + coinCount;
            ToastUtils.showToast(R.string.pay_result_success);
            userPresenter.loadMyProfile();
        } else if (TextUtils.equals(result, "8000")) {
            ToastUtils.showToast(R.string.pay_result_loading);
        } else if (TextUtils.equals(result, "6001")) {
            ToastUtils.showToast(R.string.pay_result_cancel);
        } else {
            ToastUtils.showToast(R.string.pay_result_fail);
        }
    }

    /**
     * Event code given by the opener and posted once a post-payment profile reload completes.
     */
    private int requestCode;
}
