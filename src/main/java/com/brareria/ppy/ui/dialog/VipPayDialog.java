/*
 * Shows a centered modal for buying a VIP membership, with a five-page image carousel with dot
 * indicators, three duration tabs, two payment-method toggles and a buy button. The constructor
 * builds every view, registers the instance on RxBus and preselects Alipay and the season plan,
 * and showDialog then attaches and displays the content. Clicks reach onViewClick, which keeps the
 * chosen price, vipType and payType in fields and on buy submits them through VipPayRequest. The
 * order string that comes back is handed to the Alipay or WeChat helper, and the payment outcome
 * returns as RxBus events on codes 5 and 20. The ViewCallback methods serve both the click handler
 * and the two request objects, which are told apart by tag.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.PayInfo;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.pay.AlipayHelper;
import com.brareria.ppy.pay.WxPayBridge;
import com.brareria.ppy.presenter.MyProfileRequest;
import com.brareria.ppy.presenter.VipPayRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.WebViewActivity;
import com.brareria.ppy.ui.adapter.PageAdapter;
import com.brareria.ppy.ui.view.LoadingView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns one Dialog and one RxBus registration; the constructor registers, and
 * dismissDialog, wxPay and walletRecharge unregister, so after a payment result or a close the
 * instance stops receiving bus events.
 */
public class VipPayDialog implements ViewCallback, LoadingView {
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so null means no spinner
     * currently exists.
     */
    Dialog loadingDialog = null;

    private View contentView;

    private Context context;

    private Dialog dialog;

    /**
     * Stays 0 only until initViews calls selectPayType(1); the buy click refuses any value other
     * than 1 or 2.
     */
    int payType = 0; //1 支付宝  2微信

    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    TextView buyTv;
    TextView titleTv;
    TextView hintTv;
    TextView moneyTv;

    LinearLayout tab1Layout;
    LinearLayout tab2Layout;
    LinearLayout tab3Layout;
    RelativeLayout dialogRl;
    LinearLayout timeLayout;
    TextView tab1TimeTv;
    TextView tab2TimeTv;
    TextView tab3TimeTv;
    TextView tab1MonthTv;
    TextView tab2MonthTv;
    TextView tab3MonthTv;
    TextView tab1TotalTv;
    TextView tab2TotalTv;
    TextView tab3TotalTv;
    TextView tab1ReduceTv;
    TextView tab2ReduceTv;
    TextView tab3ReduceTv;
    TextView ruleTv;
    TextView wxPayTv;
    TextView alipayTv;
    ImageView closeIv;
    LinearLayout timeBgLayout;

    /**
     * An empty value means no plan is chosen, and the buy click refuses it; selectTab fills it
     * with the plan key sent as the third argument of submitVipPay.
     */
    String vipType = "";

    /**
     * Set only by selectTab, from the system config or a fallback constant, and sent as the first
     * argument of submitVipPay.
     */
    private String price;

    ViewCallback listener;

    VipPayRequest payPresenter;
    MyProfileRequest vipPresenter;

    private List<View> pageViews;

    int mode;

    /**
     * The request objects are constructed with these tags and hand them back in the callbacks,
     * where onRequestSuccess compares them to decide how to cast the result object.
     */
    String payTag = "PayVipPresenter";
    /**
     * Drives the page loop, the dot loop and the reset loop in onPageSelected; pageImages,
     * pageTitles and pageHints are indexed from 0 to pageCount - 1, so each needs at least
     * pageCount entries.
     */
    private int pageCount = 5;

    String infoTag = "MyDetailPresenter";

    /**
     * The three arrays are parallel, so entry i of each describes carousel page i, and reordering
     * one without the others mismatches image and text.
     */
    int[] pageImages = {R.mipmap.hy_bg01,R.mipmap.hy_bg03,R.mipmap.hy_bg02,R.mipmap.hy_bg06,R.mipmap.hy_bg04};
    String[] pageTitles = {"约会免费","私密相册","查看谁喜欢我","查看私信","谁看过我"};
    String[] pageHints = {"发约应约免费，每天不限次数","免费不限次查看对方的真实人脸照片","和喜欢我的人一起约会聊天","免费查看私信，告别单身指日可待","TA来看过你，你却不知道"};

    /**
     * All views are built and the bus registration is made right here, so an instance that is
     * created but never closed through dismissDialog stays registered.
     */
    public VipPayDialog(Context context,int mode) {
        this.context = context;
        this.mode = mode;
        initViews();
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }


    /**
     * Order matters in this method: the two payment TextViews must be found before selectPayType
     * sets their drawables, and the indicator dots must exist before the first dot is highlighted.
     */
    private void initViews() {
        vipPresenter = new MyProfileRequest(infoTag, this);
        RxBus.getDefault().register(this);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_vip_open, null);

        viewPager = contentView.findViewById(R.id.open_vip_vp);
        indicatorLayout = contentView.findViewById(R.id.in_ll);
        ruleTv = contentView.findViewById(R.id.dialog_buy_vip_rule);
        wxPayTv = contentView.findViewById(R.id.dialog_pay_wxpay);
        alipayTv = contentView.findViewById(R.id.dialog_pay_alipay);
        moneyTv = contentView.findViewById(R.id.money);
        wxPayTv.setText("微信");
        alipayTv.setText("支付宝");
        // Makes Alipay the initial payment choice, so a user who never touches the toggles pays
        // with type 1.
        selectPayType(1);
        buyTv = contentView.findViewById(R.id.dialog_buy_vip_buy_tv);
        closeIv = contentView.findViewById(R.id.close_iv);
        dialogRl = contentView.findViewById(R.id.dialog_rl);
        timeBgLayout = contentView.findViewById(R.id.time_bg_ll);
        titleTv = contentView.findViewById(R.id.title_tv);
        hintTv = contentView.findViewById(R.id.hint_tv);

        tab1Layout = contentView.findViewById(R.id.tab1_rl);
        tab1TimeTv = contentView.findViewById(R.id.tab1_time);
        tab1MonthTv = contentView.findViewById(R.id.tab1_money_month);
        tab1TotalTv = contentView.findViewById(R.id.tab1_money_total);
        tab1ReduceTv = contentView.findViewById(R.id.tab1_money_reduce);

        tab2Layout = contentView.findViewById(R.id.tab2_rl);
        tab2TimeTv = contentView.findViewById(R.id.tab2_time);
        tab2MonthTv = contentView.findViewById(R.id.tab2_money_month);
        tab2TotalTv = contentView.findViewById(R.id.tab2_money_total);
        tab2ReduceTv = contentView.findViewById(R.id.tab2_money_reduce);

        tab3Layout = contentView.findViewById(R.id.tab3_rl);
        tab3TimeTv = contentView.findViewById(R.id.tab3_time);
        tab3MonthTv = contentView.findViewById(R.id.tab3_money_month);
        tab3TotalTv = contentView.findViewById(R.id.tab3_money_total);
        tab3ReduceTv = contentView.findViewById(R.id.tab3_money_reduce);
        timeLayout = contentView.findViewById(R.id.time_ll);

        // Gives the dialog body a white shape background with radius 10.
        GradientUtils.setShapeBackground(dialogRl, 0.0F, 0, 10, R.color.color_ffffff);

        // Without LinkMovementMethod the ClickableSpan below never receives taps, and the
        // transparent highlight hides the press color on the link.
        ruleTv.setMovementMethod(LinkMovementMethod.getInstance());
        ruleTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        String str = context.getResources().getString(R.string.vip_rule);
        int len = str.length();
        SpannableString spStr = new SpannableString(str);
        // the last 6 characters of the rule text open the rules page
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type", 5);
                context.startActivity(intent);
            }
        };
        // The span covers the last six characters, so the vip_rule string must be at least six
        // characters long or setSpan gets a negative start and throws.
        spStr.setSpan(clickableSpan, len - 6, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_008aff)), len - 6, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleTv.setText(spStr);

        // Uses the configured season price, falling back to 298 when it is empty; with 298 the
        // text is "¥298元", five characters long.
        String money = "¥"+(TextUtils.isEmpty(AMTApplication.getSystemConfig().getVip_season()) ? "298" : AMTApplication.getSystemConfig().getVip_season())+"元";
        int lenMoney = money.length();
        SpannableString spStrMoney = new SpannableString(money);
        // Shrinks the first character (the currency sign) to 12sp and, below, the last character
        // to 10sp, both unbolded; for "¥298元" the spans cover 0..1 and 4..5, leaving the digits at
        // the layout's own size.
        spStrMoney.setSpan(new AbsoluteSizeSpan(12, true),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStrMoney.setSpan(new StyleSpan(Typeface.NORMAL),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStrMoney.setSpan(new AbsoluteSizeSpan(10, true),lenMoney - 1,lenMoney,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStrMoney.setSpan(new StyleSpan(Typeface.NORMAL),lenMoney - 1,lenMoney,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTv.setText(spStrMoney);

        // Left-to-right three-color gradient with radius 50 behind the buy button.
        GradientUtils.setGradientBackground(buyTv, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4,	R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);

        ClickUtils.setOnSingleClick(buyTv, this);

        ClickUtils.setOnClick(closeIv, this);
        ClickUtils.setOnClick(tab3Layout, this);
        ClickUtils.setOnClick(tab2Layout, this);
        ClickUtils.setOnClick(tab1Layout, this);
        ClickUtils.setOnClick(wxPayTv, this);
        ClickUtils.setOnClick(alipayTv, this);

        // An is_vip of 0 shows the open-membership label; any other value shows the renewal label.
        if(AMTApplication.getUserInfo().getIs_vip() == 0){
            buyTv.setText("开通会员");
        }else {
            buyTv.setText("会员续费");
        }

        // Type 4 sets price and vipType for the season plan without highlighting any tab, so the
        // buy button works immediately even though no tab looks selected.
        selectTab(4);

        // Posting defers the measurement until after layout, when getHeight is no longer 0; with
        // timeLayout at 300px and dpToPx(5) returning 15, the background becomes 270px tall.
        timeLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)timeBgLayout.getLayoutParams();
                params.height = timeLayout.getHeight() - SystemUtils.dpToPx(5) * 2;
                timeBgLayout.setLayoutParams(params);
            }
        });

        // Inflates one item layout per page, loads its image with corner radius 10, and feeds the
        // resulting views to the PageAdapter in page order.
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < pageCount; i++) {
            View pageView = inflater.inflate(R.layout.vip_image_item, null);
            ImageView iv = pageView.findViewById(R.id.guide_image_item_iv);
            GlideImageLoader.getInstance().loadWithBorder(iv, pageImages[i], 0, 10);
            pageViews.add(iv);
        }
        PageAdapter pageAdapter = new PageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        addIndicatorDots();
        // Page 0 is shown without an onPageSelected call, so its title, hint and white dot are set
        // by hand here.
        titleTv.setText(pageTitles[0]);
        hintTv.setText(pageHints[0]);
        GradientUtils.setRoundBackground(indicatorLayout.getChildAt(0), 10, 10, R.color.color_ffffff);

        // Every page change first repaints all dots with the translucent color and then paints the
        // selected one white, so exactly one dot is highlighted after any swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                for(int i = 0 ;i<pageCount;i++){
                    GradientUtils.setRoundBackground(indicatorLayout.getChildAt(i), 10, 10, R.color.color_40ffffff);
                }
                GradientUtils.setRoundBackground(indicatorLayout.getChildAt(index), 10, 10, R.color.color_ffffff);
                titleTv.setText(pageTitles[index]);
                hintTv.setText(pageHints[index]);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * Appends pageCount round dots, each with a 10dp right margin; onPageSelected reaches them
     * with getChildAt(0..pageCount - 1), so the indicator layout must start with no children of
     * its own.
     */
    private void addIndicatorDots() {
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            GradientUtils.setRoundBackground(imageView, 10, 10, R.color.color_dcdcdc);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, SystemUtils.dpToPx(10), 0);
            indicatorLayout.addView(imageView, params);
        }
    }

    /**
     * Failures while setting up or showing the window are passed to CrashHandler instead of being
     * thrown to the caller.
     */
    public void showDialog() {
        try {
            dialog.setContentView(contentView);

            Window dialogWindow = dialog.getWindow();
            // Leaves 40dp of margin on each side; with dpToPx(40) returning 120 on a 1080px-wide
            // screen, the dialog is 840px wide and as tall as its content.
            dialogWindow.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dpToPx(40) * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(R.color.color_00000000);

            // Touches outside do not close the dialog, so it closes through the close icon, a buy
            // click or a successful payment event.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "VipPayDialog->showDialog()", false);
        }
    }

    public void dismissDialog() {
        // Unregisters before the try block, so the bus subscription is removed even if dismissing
        // the window throws.
        RxBus.getDefault().unregister(this);
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleException(e, "VipPayDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onViewClick(View v, Object o) {
        // Dispatches on the view id; the buy, close, tab and payment views all route here through
        // ClickUtils.
        int id = v.getId();
        if (id == R.id.dialog_buy_vip_buy_tv) {
            // The plan is checked before the payment type, so with both missing only the plan
            // toast appears.
            if(TextUtils.isEmpty(vipType)){
                ToastUtils.showText("请选择开通时间");
                return;
            }
            if(payType != 1 && payType != 2){
                ToastUtils.showText("请选择支付类型");
                return;
            }

            // Created on the first buy click and reused afterwards, so repeated purchases share
            // one request object and one tag.
            if (payPresenter == null) {
                payPresenter = new VipPayRequest(payTag, this);
            }
            if(payType == 1) {
                if(AppInstallChecker.isAlipayInstalled(context)) {
                    // Calls dialog.dismiss() rather than dismissDialog(), which keeps the RxBus
                    // registration alive so wxPay or walletRecharge can still receive the payment
                    // result after the window closes.
                    dialog.dismiss();
                    // All three values are sent as strings; with the default selection the call is
                    // submitVipPay("298", "1", "vip_season") when the season config is 298.
                    payPresenter.submitVipPay(""+price, ""+payType, ""+vipType);
                }else {
                    // If the app is missing only a toast appears, the dialog stays open and no
                    // order is submitted.
                    ToastUtils.showRes(R.string.install_zfb_hint);
                }
            }
            if(payType == 2) {
                if(AppInstallChecker.isWeixinInstalled(context)) {
                    dialog.dismiss();
                    payPresenter.submitVipPay(""+price, ""+payType, ""+vipType);
                }else {
                    ToastUtils.showRes(R.string.install_wx_hint);
                }
            }
        } else if (id == R.id.close_iv) {
            dismissDialog();

        } else if (id == R.id.tab1_rl) {
            selectTab(1);

        } else if (id == R.id.tab2_rl) {
            selectTab(2);

        } else if (id == R.id.tab3_rl) {
            selectTab(3);
        } else if (id == R.id.dialog_pay_alipay) {
            selectPayType(1);
        } else if (id == R.id.dialog_pay_wxpay) {
            selectPayType(2);
        }
    }

    /**
     * Stores any value, but only 1 and 2 change the icons; the selected method gets the check
     * drawable on its right and the other gets the empty one.
     */
    private void selectPayType(int payType){
        this.payType = payType;
        if(this.payType == 2){
            wxPayTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_wx, 0, R.mipmap.vip_choose, 0);
            alipayTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_zfb, 0, R.mipmap.vip_no_choose, 0);
        }else if(this.payType == 1){
            wxPayTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_wx, 0, R.mipmap.vip_no_choose, 0);
            alipayTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_zfb, 0, R.mipmap.vip_choose, 0);
        }
    }

    /**
     * Types 1 to 3 select the year, season and month tabs, highlighting one and resetting the
     * others; type 0 clears all three and empties vipType; type 4 sets only the season price, and
     * any other value changes nothing.
     */
    private void selectTab(int type){
        if(type == 0){
            price = "0";
            vipType = "";

            tab1Layout.setBackgroundResource(0);
            tab2Layout.setBackgroundResource(0);
            tab3Layout.setBackgroundResource(0);

            tab1ReduceTv.setVisibility(View.INVISIBLE);
            tab2ReduceTv.setVisibility(View.INVISIBLE);
            tab3ReduceTv.setVisibility(View.INVISIBLE);

            tab1TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab1MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));
            tab2TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab2MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));
            tab3TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab3MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));

            // The 24sp bold spans are two characters wide for 12 and one character wide for 3 and
            // 1, matching those numbers' digit counts, so the formatted vip_time text is expected
            // to start with the number.
            String strT1 = AppUtils.formatString(R.string.vip_time, 12);
            Spannable spT1 = new SpannableString(strT1);
            spT1.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new AbsoluteSizeSpan(13, true), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab1TimeTv.setText(spT1);

            String strT2 = AppUtils.formatString(R.string.vip_time, 3);
            Spannable spT2 = new SpannableString(strT2);
            spT2.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new AbsoluteSizeSpan(13, true), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab2TimeTv.setText(spT2);

            String strT3 = AppUtils.formatString(R.string.vip_time, 1);
            Spannable spT3 = new SpannableString(strT3);
            spT3.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new AbsoluteSizeSpan(13, true), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab3TimeTv.setText(spT3);
        }else if(type == 1){
            // Double.parseDouble throws NumberFormatException on an empty or non-numeric value and
            // NullPointerException on null; a value such as "0" or "-1" falls back to "480", while
            // "365" is used as-is.
            if(Double.parseDouble(AMTApplication.getSystemConfig().getVip_year()) <= 0){
                price = "480";
            }else {
                price = ""+AMTApplication.getSystemConfig().getVip_year();
            }
            vipType = "vip_year";
            // The selected tab gets the vip_time_bg image and its reduce label, and its total and
            // monthly amounts turn pink and red; the other two tabs are reset to no background and
            // gray and black text.
            tab1Layout.setBackgroundResource(R.mipmap.vip_time_bg);
            tab2Layout.setBackgroundResource(0);
            tab3Layout.setBackgroundResource(0);

            tab1ReduceTv.setVisibility(View.VISIBLE);
            tab2ReduceTv.setVisibility(View.INVISIBLE);
            tab3ReduceTv.setVisibility(View.INVISIBLE);

            tab1TotalTv.setTextColor(context.getResources().getColor(R.color.color_f89fac));
            tab1MonthTv.setTextColor(context.getResources().getColor(R.color.color_f82342));
            tab2TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab2MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));
            tab3TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab3MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));

            String strT1 = AppUtils.formatString(R.string.vip_time, 12);
            Spannable spT1 = new SpannableString(strT1);
            spT1.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new AbsoluteSizeSpan(13, true), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // On the selected tab the whole time text is red, while unselected tabs keep the
            // number black and the rest gray.
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f82342)), 0, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab1TimeTv.setText(spT1);

            String strT2 = AppUtils.formatString(R.string.vip_time, 3);
            Spannable spT2 = new SpannableString(strT2);
            spT2.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new AbsoluteSizeSpan(13, true), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab2TimeTv.setText(spT2);

            String strT3 = AppUtils.formatString(R.string.vip_time, 1);
            Spannable spT3 = new SpannableString(strT3);
            spT3.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new AbsoluteSizeSpan(13, true), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab3TimeTv.setText(spT3);
        }else if(type == 2){
            // Same parse-and-fallback rule as the year plan, with 150 as the fallback for the
            // season plan.
            if(Double.parseDouble(AMTApplication.getSystemConfig().getVip_season()) <= 0){
                price = "150";
            }else {
                price = ""+AMTApplication.getSystemConfig().getVip_season();
            }
            vipType = "vip_season";
            tab1Layout.setBackgroundResource(0);
            tab2Layout.setBackgroundResource(R.mipmap.vip_time_bg);
            tab3Layout.setBackgroundResource(0);

            tab1ReduceTv.setVisibility(View.INVISIBLE);
            tab2ReduceTv.setVisibility(View.VISIBLE);
            tab3ReduceTv.setVisibility(View.INVISIBLE);

            tab1TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab1MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));
            tab2TotalTv.setTextColor(context.getResources().getColor(R.color.color_f89fac));
            tab2MonthTv.setTextColor(context.getResources().getColor(R.color.color_f82342));
            tab3TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab3MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));

            String strT1 = AppUtils.formatString(R.string.vip_time, 12);
            Spannable spT1 = new SpannableString(strT1);
            spT1.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new AbsoluteSizeSpan(13, true), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab1TimeTv.setText(spT1);

            String strT2 = AppUtils.formatString(R.string.vip_time, 3);
            Spannable spT2 = new SpannableString(strT2);
            spT2.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new AbsoluteSizeSpan(13, true), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f82342)), 0, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab2TimeTv.setText(spT2);

            String strT3 = AppUtils.formatString(R.string.vip_time, 1);
            Spannable spT3 = new SpannableString(strT3);
            spT3.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new AbsoluteSizeSpan(13, true), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab3TimeTv.setText(spT3);
        }else if(type == 3){
            // Same parse-and-fallback rule, with 60 as the fallback for the month plan.
            if(Double.parseDouble(AMTApplication.getSystemConfig().getVip_month()) <= 0){
                price = "60";
            }else {
                price = ""+AMTApplication.getSystemConfig().getVip_month();
            }
            vipType = "vip_month";
            tab1Layout.setBackgroundResource(0);
            tab2Layout.setBackgroundResource(0);
            tab3Layout.setBackgroundResource(R.mipmap.vip_time_bg);

            tab1ReduceTv.setVisibility(View.INVISIBLE);
            tab2ReduceTv.setVisibility(View.INVISIBLE);
            tab3ReduceTv.setVisibility(View.VISIBLE);

            tab1TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab1MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));
            tab2TotalTv.setTextColor(context.getResources().getColor(R.color.color_a3a3a3));
            tab2MonthTv.setTextColor(context.getResources().getColor(R.color.color_000000));
            tab3TotalTv.setTextColor(context.getResources().getColor(R.color.color_f89fac));
            tab3MonthTv.setTextColor(context.getResources().getColor(R.color.color_f82342));

            String strT1 = AppUtils.formatString(R.string.vip_time, 12);
            Spannable spT1 = new SpannableString(strT1);
            spT1.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new AbsoluteSizeSpan(13, true), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 2, strT1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab1TimeTv.setText(spT1);

            String strT2 = AppUtils.formatString(R.string.vip_time, 3);
            Spannable spT2 = new SpannableString(strT2);
            spT2.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new AbsoluteSizeSpan(13, true), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_646464)), 1, strT2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab2TimeTv.setText(spT2);

            String strT3 = AppUtils.formatString(R.string.vip_time, 1);
            Spannable spT3 = new SpannableString(strT3);
            spT3.setSpan(new AbsoluteSizeSpan(24, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new AbsoluteSizeSpan(13, true), 1, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spT3.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f82342)), 0, strT3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab3TimeTv.setText(spT3);
        }else if(type == 4){
            // Reads the same season config as type 2 but falls back to 298 instead of 150,
            // matching the default shown in the money text.
            if(Double.parseDouble(AMTApplication.getSystemConfig().getVip_season()) <= 0){
                price = "298";
            }else {
                price = ""+AMTApplication.getSystemConfig().getVip_season();
            }
            vipType = "vip_season";
        }
    }

    @Override
    public void onRequestStart(String tag) {
        // Called by both request objects, so the spinner also appears while the profile reload
        // after payment runs.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinish(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Shows the server message for any failing request; the spinner is hidden separately by
        // onRequestFinish.
        ToastUtils.showText(msg);
    }

    @Override
    public void onRequestSuccess(String tag, Object object) {
        // A null PayInfo gives the order-failed toast, and an empty or "{}" order string gives the
        // pay-info toast, so neither payment SDK is called without an order.
        if (payTag.equals(tag)) {
            PayInfo payInfo = (PayInfo) object;
            if(payInfo != null){
                String info = payInfo.getPayInfo();
                if(TextUtils.isEmpty(info) || "{}".equals(info)) {
                    ToastUtils.showRes(R.string.pay_info_null);
                    return;
                }
                if (payType == 1) {
                    // Requires the dialog's Context to be an RxAppCompatActivity; 20 is the same
                    // code walletRecharge subscribes on.
                    AlipayHelper.pay((RxAppCompatActivity) context, info, 20);
                } else if (payType == 2) {
                    new WxPayBridge(context).subWXPayInfo(info);
                }
            }else {
                ToastUtils.showRes(R.string.sub_order_failed);
            }
        } else if(TextUtils.equals(infoTag, tag)){
            // This is the result of the profile reload after payment; is_vip is forced to 1 before
            // the user is stored both in the application and in UserInfoStore, so the cached copy
            // shows VIP whatever flag the response carries.
            UserInfo info = (UserInfo) object;
            info.setIs_vip(1);
            AMTApplication.setUserInfo(info);
            UserInfoStore.getInstance().saveUserInfo(info);
        }
    }

    /**
     * Unregisters first, so any later event on code 5 or 20 is ignored by this instance whatever
     * the outcome.
     */
    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void wxPay(int errCode) {
        RxBus.getDefault().unregister(this);
        // Success marks the in-memory user as VIP, posts codes 21 and 22 with empty payloads,
        // reloads the profile, closes the dialog and shows VipPaySuccessDialog; -2 gets the cancel
        // toast and every other code the failure toast.
        if (errCode == 0) {
            AMTApplication.getUserInfo().setIs_vip(1);
            ToastUtils.showRes(R.string.pay_result_success);
            RxBus.getDefault().post(21, "");
            RxBus.getDefault().post(22, "");
            vipPresenter.loadMyProfile();
            dismissDialog();
            new VipPaySuccessDialog(context).show();
        } else if (errCode == -2) {
            ToastUtils.showRes(R.string.pay_result_cancel);
        } else {
            ToastUtils.showRes(R.string.pay_result_fail);
        }
    }

    @RxSubscribe(code = 20, observeOnThread = EventThread.MAIN)
    public void walletRecharge(String resultStatus) {
        RxBus.getDefault().unregister(this);
        if (TextUtils.equals(resultStatus, "9000")) {
            AMTApplication.getUserInfo().setIs_vip(1);
            ToastUtils.showRes(R.string.pay_result_success);
            RxBus.getDefault().post(21, "");
            RxBus.getDefault().post(22, "");
            vipPresenter.loadMyProfile();
            dismissDialog();
            new VipPaySuccessDialog(context).show();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            ToastUtils.showRes(R.string.pay_result_loading);
        } else if (TextUtils.equals(resultStatus, "6001")) {
            ToastUtils.showRes(R.string.pay_result_cancel);
        } else {
            ToastUtils.showRes(R.string.pay_result_fail);
        }
    }

    /**
     * Requires the Context to be an Activity; resId and flag only take effect when the dialog is
     * created, so a second call before hideLoading reuses the first one's text.
     */
    public void showLoading(int resId, boolean flag) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog((Activity) context, resId, flag);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * Any exception from dismiss is swallowed and the field is then left as it was; on success it
     * is set to null so the next showLoading builds a new dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e) {
            }
        }
    }
}
