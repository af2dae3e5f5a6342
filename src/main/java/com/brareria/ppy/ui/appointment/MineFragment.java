/*
 * Shows the signed-in user's profile page and sends its rows to the related screens. initData
 * takes the app-wide cached UserInfo and draws it through refreshUserInfo. Each onResume starts a
 * fresh profile request, and onDataLoaded writes the result back to AMTApplication and
 * UserInfoStore and redraws. The userInfo field is shared by the drawing code, by the click
 * handler (VIP gating, current sign) and by the RxBus handlers, which either re-read the app-wide
 * user or patch single fields when events are posted. RxBus registration in initData is paired
 * with unregistration in onDestroy.
 */
package com.brareria.ppy.ui.appointment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.presenter.MyProfileRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.activity.EditSignActivity;
import com.brareria.ppy.ui.activity.EditUserHeadActivity;
import com.brareria.ppy.ui.activity.LikeMeActivity;
import com.brareria.ppy.ui.activity.MyFeedBackActivity;
import com.brareria.ppy.ui.activity.MyLikeActivity;
import com.brareria.ppy.ui.activity.MyPhotoActivity;
import com.brareria.ppy.ui.activity.MyPurseActivity;
import com.brareria.ppy.ui.activity.PerfectUserInfoActivity;
import com.brareria.ppy.ui.activity.SeeMeActivity;
import com.brareria.ppy.ui.activity.SettingActivity;
import com.brareria.ppy.ui.activity.VipCenterActivity;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.dialog.VipPayDialog;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.ToastUtils;

public class MineFragment extends BaseFragment {

    RelativeLayout headLayout;
    ImageView headImage;
    ImageView vipIcon;
    TextView editButton;
    ImageView settingIcon;
    TextView nicknameText;
    TextView ageSexText;
    TextView idText;
    TextView signText;
    TextView editSignText;
    TextView locationText;
    TextView myLikeText;
    TextView likeMeText;
    TextView seeMeText;
    RelativeLayout minePictureLayout;
    TextView minePictureRightText;
    RelativeLayout mineVipLayout;
    RelativeLayout minePurseLayout;
    RelativeLayout mineFeedbackLayout;

    /**
     * Profile currently on screen. It is replaced by the app-wide user at start and on several
     * events, and by each successful profile response.
     */
    UserInfo userInfo;

    MyProfileRequest presenter;
    /**
     * Passed to the request and compared in onDataLoaded, so only responses carrying this tag
     * replace the profile.
     */
    String presenterTag = "MyDetailPresenter";

    /**
     * Copies of the three counters, taken from userInfo in refreshUserInfo and then handed to
     * showCounts.
     */
    int loveMeCount = 0;
    int meLoveCount = 0;
    int lookMeCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        headLayout = rootView.findViewById(R.id.head_rl);
        headImage = rootView.findViewById(R.id.head_iv);
        vipIcon = rootView.findViewById(R.id.vip_icon_iv);
        editButton = rootView.findViewById(R.id.edit_tv);
        settingIcon = rootView.findViewById(R.id.setting_iv);
        nicknameText = rootView.findViewById(R.id.nickname_tv);
        ageSexText = rootView.findViewById(R.id.age_sex_tv);
        idText = rootView.findViewById(R.id.id_tv);
        signText = rootView.findViewById(R.id.sign_tv);
        editSignText = rootView.findViewById(R.id.edit_sign_tv);
        locationText = rootView.findViewById(R.id.location_tv);
        myLikeText = rootView.findViewById(R.id.my_like_tv);
        likeMeText = rootView.findViewById(R.id.like_me_tv);
        seeMeText = rootView.findViewById(R.id.see_me_tv);
        minePictureLayout = rootView.findViewById(R.id.mine_picture_rl);
        minePictureRightText = rootView.findViewById(R.id.mine_picture_right_tv);
        mineVipLayout = rootView.findViewById(R.id.mine_vip_rl);
        minePurseLayout = rootView.findViewById(R.id.mine_purse_rl);
        mineFeedbackLayout = rootView.findViewById(R.id.mine_feedback_rl);
        GradientUtils.setSolidBackground(editButton, 0.0F, 0, 2, R.color.color_3c3750);
        GradientUtils.setSolidBackground(editSignText, 0.0F, 0, 2, R.color.color_3c3750);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request object is created on every resume, so coming back from any screen launched
        // here reloads the profile from the server.
        presenter = new MyProfileRequest(presenterTag, this);
        presenter.loadMyProfile();
    }

    @Override
    protected void initData() {
        // Registers the @RxSubscribe methods below for event delivery; onDestroy unregisters them.
        RxBus.getDefault().register(this);
        // Draws the cached user right away, so the page is filled before the network response
        // reaches onDataLoaded.
        userInfo = AMTApplication.getUserInfo();
        refreshUserInfo();
    }

    /**
     * Redraws every profile field from userInfo. It runs on first display, after each profile
     * response and on the code 21 event.
     */
    private void refreshUserInfo() {
        GlideImageLoader.getInstance().loadImageWithListener(headImage, 0, userInfo.getHeadImg(), R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
        nicknameText.setText(userInfo.getNickName());
        // The int is turned into a String first because TextView.setText(int) would treat the age
        // as a string resource id.
        ageSexText.setText(userInfo.getAge() + "");
        // With an empty sign, the text view keeps whatever text it already holds, such as its
        // layout default.
        if (!TextUtils.isEmpty(userInfo.getSign()))
            signText.setText(userInfo.getSign());
        // Only sex 1 gets the blue gradient and the male icon; any other value, including 0, falls
        // to the pink gradient and the female icon.
        if (userInfo.getSex() == 1) {
            GradientUtils.setGradientBackground(ageSexText, 0, 0, 23, 0, R.color.color_40ffdd, R.color.color_40ffdd, R.color.color_07dbf4, GradientDrawable.Orientation.LEFT_RIGHT);
            ageSexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_man, 0, 0, 0);
        } else {
            GradientUtils.setGradientBackground(ageSexText, 0, 0, 23, 0, R.color.color_ed6eef, R.color.color_ed6eef, R.color.color_dc3e87, GradientDrawable.Orientation.LEFT_RIGHT);
            ageSexText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mine_woman, 0, 0, 0);
        }
        // The VIP badge shows only for is_vip 1; the same check gates the like-me and seen-me
        // screens in onViewClick.
        if (userInfo.getIs_vip() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        idText.setText("ID:" + userInfo.getNumber_no());
        // The city name comes from the KEY_CITY_NAME preference, which refreshLocation also reads;
        // an empty value hides the location row.
        if (!TextUtils.isEmpty((String) PreferenceUtil.get("KEY_CITY_NAME", ""))) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText((String) PreferenceUtil.get("KEY_CITY_NAME", ""));
        } else {
            locationText.setVisibility(View.GONE);
            locationText.setText("地区:未知宇宙");
        }
        if (TextUtils.isEmpty(userInfo.getSign()))
            signText.setText(userInfo.getSign());
        // The counters are stored in the fields first; showCounts itself reads only its arguments.
        meLoveCount = userInfo.getMe_love_count();
        loveMeCount = userInfo.getLove_me_count();
        lookMeCount = userInfo.getLook_me_count();
        showCounts(meLoveCount, loveMeCount, lookMeCount);
    }

    /**
     * Builds each counter label from R.string.two_str with a four-character label and a count. The
     * label is drawn small and grey; the count is bold for my-likes and normal for the other two.
     */
    private void showCounts(int meLove, int loveMe, int lookMe) {
        String myLike = AppUtils.formatString(R.string.two_str, "我喜欢的", meLove);
        SpannableString ss = new SpannableString(myLike);
        // Indexes 0 to 4 assume the formatted text starts with the four-character label, e.g. 我喜欢的
        // followed by the count; anything two_str put before the label would shift the size and
        // colour onto other characters.
        ss.setSpan(new AbsoluteSizeSpan(11, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dddddd)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Everything after the label, meaning the count and anything two_str adds, is styled bold
        // here.
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myLikeText.setText(ss);

        String likeMe = AppUtils.formatString(R.string.two_str, "喜欢我的", loveMe);
        SpannableString ss1 = new SpannableString(likeMe);
        ss1.setSpan(new AbsoluteSizeSpan(11, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dddddd)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 4, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        likeMeText.setText(ss1);

        String seeMe = AppUtils.formatString(R.string.two_str, "看过我的", lookMe);
        SpannableString ss2 = new SpannableString(seeMe);
        ss2.setSpan(new AbsoluteSizeSpan(11, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dddddd)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 4, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        seeMeText.setText(ss2);

    }


    @Override
    protected void initListeners() {
        ClickUtils.bindViewClick(headLayout, this);
        ClickUtils.bindViewClick(editButton, this);
        ClickUtils.bindViewClick(settingIcon, this);
        ClickUtils.bindViewClick(editSignText, this);
        ClickUtils.bindViewClick(myLikeText, this);
        ClickUtils.bindViewClick(likeMeText, this);
        ClickUtils.bindViewClick(seeMeText, this);
        ClickUtils.bindViewClick(minePictureLayout, this);
        ClickUtils.bindViewClick(mineVipLayout, this);
        ClickUtils.bindViewClick(minePurseLayout, this);
        ClickUtils.bindViewClick(mineFeedbackLayout, this);
    }

    @Override
    public void onViewClick(View v, Object dataTag) {
        switch (v.getId()) {
            case R.id.head_rl:
                Intent intentHead = new Intent(getActivity(), EditUserHeadActivity.class);
                intentHead.putExtra("isChangeHead", true);
                startActivity(intentHead);
                break;
            case R.id.edit_tv:
                AppUtils.launchActivity(getActivity(), PerfectUserInfoActivity.class, false);
                break;
            case R.id.setting_iv:
                AppUtils.launchActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.edit_sign_tv:
                Intent intentSign = new Intent(getActivity(), EditSignActivity.class);
                // Passes the sign held in userInfo, which refreshSign keeps current, so the editor
                // opens with the latest text.
                intentSign.putExtra("sign", userInfo.getSign());
                startActivity(intentSign);
                break;
            case R.id.my_like_tv:
                AppUtils.launchActivity(getActivity(), MyLikeActivity.class, false);
                break;
            case R.id.like_me_tv:
                // Users who are not VIP get the VIP pay dialog instead of the list; seen-me below
                // follows the same rule.
                if (userInfo.getIs_vip() == 1)
                    AppUtils.launchActivity(getActivity(), LikeMeActivity.class, false);
                else
                    new VipPayDialog(getActivity(), 22).showDialog();
                break;
            case R.id.see_me_tv:
                if (userInfo.getIs_vip() == 1)
                    AppUtils.launchActivity(getActivity(), SeeMeActivity.class, false);
                else
                    new VipPayDialog(getActivity(), 22).showDialog();
                break;
            case R.id.mine_picture_rl:
                AppUtils.launchActivity(getActivity(), MyPhotoActivity.class, false);
                break;
            case R.id.mine_vip_rl:
                AppUtils.launchActivity(getActivity(), VipCenterActivity.class, false);
                break;
            case R.id.mine_purse_rl:
                AppUtils.launchActivity(getActivity(), MyPurseActivity.class, false);
                break;
            case R.id.mine_feedback_rl:
                AppUtils.launchActivity(getActivity(), MyFeedBackActivity.class, false);
                break;
        }
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        // Only the server message is toasted; the page keeps the profile it already shows.
        ToastUtils.show(message);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Responses with any other tag are ignored.
        if (TextUtils.equals(presenterTag, tag)) {
            userInfo = (UserInfo) data;
            // The fresh profile goes to the app-wide holder and the persistent store before the
            // redraw. Other screens, and the handlers here that re-read AMTApplication, then see
            // the same data.
            AMTApplication.setUserInfo(userInfo);
            UserInfoStore.getInstance().saveUserInfo(userInfo);
            refreshUserInfo();
        }
    }

    @RxSubscribe(code = 21, observeOnThread = EventThread.MAIN)
    public void wxPay(String value) {
        userInfo = AMTApplication.getUserInfo();
        refreshUserInfo();
    }

    @RxSubscribe(code = 23, observeOnThread = EventThread.MAIN)
    public void refreshSign(String s) {
        userInfo.setSign(s);
        signText.setText(s);
    }

    @RxSubscribe(code = 17, observeOnThread = EventThread.MAIN)
    public void refreshHead(String s) {
        userInfo = AMTApplication.getUserInfo();
        GlideImageLoader.getInstance().loadImageWithListener(headImage, 0, userInfo.getHeadImg(), R.mipmap.headimg, AppUtils.getColor(R.color.color_ffffff), 4, null);
    }

    @RxSubscribe(code = 13, observeOnThread = EventThread.MAIN)
    public void refreshLocation(String s) {
        if (!TextUtils.isEmpty((String) PreferenceUtil.get("KEY_CITY_NAME", ""))) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText((String) PreferenceUtil.get("KEY_CITY_NAME", ""));
        } else {
            locationText.setVisibility(View.GONE);
        }
    }

    @RxSubscribe(code = 22, observeOnThread = EventThread.MAIN)
    public void vipPaySuc(String s) {
        userInfo = AMTApplication.getUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment once it is destroyed.
        RxBus.getDefault().unregister(this);
    }
}
