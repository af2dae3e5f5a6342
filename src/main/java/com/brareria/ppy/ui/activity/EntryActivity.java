/*
 * Entry screen shown before login. On start it requests coarse location permission and loads
 * carousel images for the banner, and on first launch it shows an agreement dialog whose buttons
 * come back through onViewClick. Every server request reports to this activity as its
 * RequestCallback, and onSuccess and onError tell the replies apart by the key string each request
 * was created with. Location fixes arrive over RxBus, are stored in preferences and uploaded. For
 * WeChat login, loginListener collects the platform profile and sends it to the server, whose
 * reply decides between the profile editor, an appointment dialog and the main screen.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.CarouselMap;
import com.brareria.ppy.bean.CityIdBean;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.CityDao;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.callback.RequestCallback;
import com.brareria.ppy.presenter.CityListRequest;
import com.brareria.ppy.presenter.LocationUpdateRequest;
import com.brareria.ppy.presenter.LoginRequest;
import com.brareria.ppy.presenter.CarouselRequest;
import com.brareria.ppy.presenter.SystemConfigRequest;
import com.brareria.ppy.share.ThirdPartyLoginCallback;
import com.brareria.ppy.share.ThirdPartyLoginHelper;
import com.brareria.ppy.util.AppInstallChecker;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.LocationHelper;
import com.brareria.ppy.util.PermissionUtil;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseLoadingActivity;
import com.brareria.ppy.ui.dialog.PublishAppointmentDialog;
import com.brareria.ppy.ui.dialog.TopupAgreementDialog;
import com.brareria.ppy.ui.widget.Banner;
import com.brareria.ppy.ui.widget.BannerClickListener;
import com.brareria.ppy.ui.widget.ViewPagerLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryActivity extends BaseLoadingActivity implements RequestCallback {
    TextView phoneLoginTv;
    TextView accountLoginTv;
    LinearLayout wxLayout;

    Banner banner;
    CarouselRequest carouselPresenter;
    /**
     * Each key tags one request type, and onSuccess compares the incoming tag against these, so
     * two request types must not share a key.
     */
    String locationKey = "location";
    String loginKey = "login";
    String cityKey = "city";
    /**
     * Set from the isLogin extra; it only changes how back is handled.
     */
    boolean fromLogin = false;

    double longitude;
    double latitude;
    String city;
    String district;
    LocationHelper locationHelper;
    LocationUpdateRequest locationPresenter;
    LoginRequest wxLoginPresenter;
    CityListRequest cityPresenter;

    String carouselKey = "GetCarouselMapPresenter";
    String configKey = "config";
    private TextView agreementTv;

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightMode(this, false);
        // Request code 6 is the one onPermissionResult checks for.
        PermissionUtil.requestPermissions(this, this, 6, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        carouselPresenter = new CarouselRequest(carouselKey, this);
        // The reply arrives in onSuccess under carouselKey.
        carouselPresenter.loadCarousel("1");

        Intent intent = getIntent();
        fromLogin = intent.getBooleanExtra("isLogin", false);

        // First launch: the agreement, then the guide with the server's welcome images.
        if ((Boolean) PreferenceUtil.get("KEY_FIRST_INTER", true)) {
            TopupAgreementDialog agreementDialog = new TopupAgreementDialog(this);
            agreementDialog.setListener(this);
            agreementDialog.show();
        }
    }

    @Override
    public void onPermissionResult(int permissionCode, int permissionState) {
        // Locating starts only for request 6 with state 1. The 9 given to LocationHelper matches
        // the RxBus code that locationResult subscribes to.
        if (permissionCode == 6 && permissionState == 1) {
            if (locationHelper == null) {
                locationHelper = new LocationHelper(9);
            }
            locationHelper.startLocating();
        }
    }

    private void uploadLocation() {
        // The cast truncates, so the upload is skipped while the integer part of longitude is 0,
        // which covers the default 0.0 before any fix.
        if ((int) longitude == 0) {
            return;
        }
        if (locationPresenter == null) {
            // Created once and reused for later uploads.
            locationPresenter = new LocationUpdateRequest(locationKey, this);
        }
        locationPresenter.updateLocation(false, Double.toString(latitude), Double.toString(longitude), city, district);
    }

    @RxSubscribe(code = 9, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation aMapLocation) {
        // Only an error text of exactly "success" counts as a fix. The permission error code shows
        // a hint dialog, and any other failure is ignored.
        if (aMapLocation != null && "success".equals(aMapLocation.getErrorInfo())) {
            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
            // Stored as strings in preferences, so they stay readable after this screen is gone.
            PreferenceUtil.put("SEL_KEY_LAT", Double.toString(aMapLocation.getLatitude()));
            PreferenceUtil.put("SEL_KEY_LON", Double.toString(aMapLocation.getLongitude()));
            PreferenceUtil.put("KEY_CITY_NAME", aMapLocation.getCity());
            city = aMapLocation.getCity();
            district = aMapLocation.getDistrict();
            uploadLocation();
            if (locationHelper != null) {
                // The client is stopped after the first good fix, so each locating run uploads at
                // most one location.
                locationHelper.destroyLocationClient();
            }
            // Posts code 13 with an empty payload to RxBus subscribers once the new location is
            // stored.
            RxBus.getDefault().post(13, "");
        } else if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
            showHintDialog(R.string.location_service_hint);
        }
    }

    @RxSubscribe(code = 11, observeOnThread = EventThread.MAIN)
    public void locationFaile(String key) {
        // Only key "2" opens the app settings; other keys are ignored.
        if (TextUtils.equals("2", key)) {
            AppUtils.openAppSettings(this);
        }
    }

    @Override
    public void onDestroy() {
        // The location client and RxBus registration are released before the base teardown, so no
        // later event reaches a destroyed activity.
        if (locationHelper != null) {
            locationHelper.destroyLocationClient();
        }
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setAgreementText(String str) {
        SpannableString spannableString = new SpannableString(str);
        // The spans cover characters 13 to 18 and 20 to 25 of the string resource, so that text
        // must be at least 26 characters long or setSpan throws. The first link opens
        // WebViewActivity with type 1, the second with type 4.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(EntryActivity.this, WebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the link color without the default underline.
                ds.setColor(getResources().getColor(R.color.color_0072ff));
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(EntryActivity.this, WebViewActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0072ff));
                ds.setUnderlineText(false);
            }
        }, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spannableString);
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(phoneLoginTv, this);
        ClickUtils.bindClick(accountLoginTv, this);
        ClickUtils.bindClick(wxLayout, this);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        phoneLoginTv = findViewById(R.id.phone_login);
        accountLoginTv = findViewById(R.id.account_login);
        wxLayout = findViewById(R.id.wx_ll);
        banner = findViewById(R.id.activity_login_viewpager);
        agreementTv = findViewById(R.id.login_agreement_hint);
        // LinkMovementMethod lets taps reach the ClickableSpans, and the transparent highlight
        // hides the pressed background.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementText(getString(R.string.login_registration_agreement));
        GradientUtils.applyStrokeBackground(wxLayout, 0.0F, 0, 50, R.color.color_0ec500);
        // Setting the height to the screen width makes the banner square; the cast requires the
        // banner's layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.height = SystemUtils.getScreenWidth();
        banner.setLayoutParams(params);

    }

    // Loads the city list unless it is cached and a newer version already did so
    private void checkCityLocation() {
        // Worked cases: version code 9 with "0" already in the city table fetches nothing. Version
        // code 8 without the KEY_IS_CITY flag always fetches and sets the flag, so later calls
        // take the first branch.
        int versionCode = SystemUtils.getVersionCode(this);
        boolean isCity = (Boolean) PreferenceUtil.get("KEY_IS_CITY", false);
        if (versionCode > 8 || isCity) {
            if (!CityDao.getInstance().exists(new String[]{"0"})) {
                PreferenceUtil.put("KEY_IS_CITY", true);
                if (cityPresenter == null) {
                    cityPresenter = new CityListRequest(cityKey, this);
                }
                cityPresenter.fetchCities();
            }
        } else {
            PreferenceUtil.put("KEY_IS_CITY", true);
            if (cityPresenter == null) {
                cityPresenter = new CityListRequest(cityKey, this);
            }
            cityPresenter.fetchCities();
        }
    }

    @Override
    public void onViewClick(View v, Object obj) {
        int id = v.getId();
        if (id == R.id.account_login) {
            AppUtils.launchActivity(this, AccountActivity.class, false);

        } else if (id == R.id.phone_login) {
            Intent intent = new Intent(this, PhoneLoginActivity.class);
            intent.putExtra("isBind", false);
            startActivity(intent);

        } else if (id == R.id.wx_ll) {
            // Without WeChat installed only a toast appears. Otherwise the loading dialog stays up
            // until loginListener's cancel or error callback, or hideLoading, dismisses it.
            if (AppInstallChecker.isWechatInstalled(this)) {
                showLoadingDialog(R.string.loading_hint, true);
                startWechatLogin(Wechat.NAME);
            } else {
                ToastUtils.showShort(R.string.install_wx_hint);
            }
        } else if (id == R.id.dialog_topup_agreement_tv) {
            new SystemConfigRequest(configKey, this).fetchConfig();
        } else if (id == R.id.dialog_topup_agreement_tv2) {
            finish();
        }
    }

    @Override
    public void showLoading(String key) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String key) {
        dismissLoadingDialog();
    }

    @Override
    public void onError(String key, String code, String message) {
        // Every failure first shows the server's message.
        ToastUtils.showShort(message);
        // Code 2009 sends the user to phone login in bind mode with the WeChat identity gathered
        // in loginListener, then closes this screen.
        if (TextUtils.equals("2009", code)) {
            Intent intent = new Intent(this, PhoneLoginActivity.class);
            intent.putExtra("isBind", true);
            intent.putExtra("openId", unionId);
            intent.putExtra("headImg", headImg);
            intent.putExtra("nickName", nickname);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Replies that arrive after finish() are dropped, so a closing screen starts no activity.
        if (isFinishing()) {
            return;
        }
        // City list replies need no handling here.
        if (TextUtils.equals(tag, cityKey)) {
            return;
        }
        if (TextUtils.equals(tag, configKey)) {
            String indexImgs = ((SystemConfig) data).getApp_welcome_img();
            // With an empty welcome image value, no guide is shown and this screen stays open.
            if (!TextUtils.isEmpty(indexImgs)) {
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("indexImgs", indexImgs);
                startActivity(intent);
                finish();
            }
            return;
        }
        if (TextUtils.equals(tag, loginKey)) {
            UserInfo userInfo = (UserInfo) data;
            // The user is kept in memory and in the store before deciding which screen to open.
            AMTApplication.setUserInfo(userInfo);
            UserInfoStore.getInstance().saveUserInfo(userInfo);
            // The push alias is set only when no alias was saved before, so later logins keep the
            // first user id.
            String alias = (String) PreferenceUtil.get("KEY_ALIAS", "");
            if (TextUtils.isEmpty(alias)) {
                PreferenceUtil.put("KEY_ALIAS", userInfo.getUserId());
                JPushInterface.setAlias(this, 1, userInfo.getUserId());
            }
            // is_perfect 0 opens the nickname editor without phone or code extras, so those arrive
            // there as null. Otherwise, is_appointment_first 0 shows the appointment dialog. Only
            // when both flags are nonzero is KEY_IS_LOGIN saved and the main screen opened.
            if (userInfo.getIs_perfect() == 0) {
                startActivity(new Intent(this, EditUserNicknameActivity.class));
            } else {
                if (userInfo.getIs_appointment_first() == 0) {
                    PublishAppointmentDialog dialog = new PublishAppointmentDialog(this, 1);
                    dialog.showDialog();
                } else {
                    PreferenceUtil.put("KEY_IS_LOGIN", true);
                    AppUtils.launchActivity(this, MainActivity.class, true);
                }
            }
        } else if (TextUtils.equals(tag, carouselKey)) {
            // Unchecked cast to a list of CarouselMap; an empty list hides the banner.
            final List<CarouselMap> carousels = (List<CarouselMap>) data;
            if (carousels.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> listImg = new ArrayList<>();
                for (int i = 0; i < carousels.size(); i++) {
                    listImg.add(carousels.get(i).getImg_url());
                    banner.setOnItemClickListener(new BannerClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            if (carousels.get(position) != null) {
                                TextUtils.isEmpty(carousels.get(position).getLink());
                            }
                        }
                    });
                }
                banner.setIndicatorStyle(1);
                banner.setImageLoader(new ViewPagerLoad());
                banner.setImages(listImg);
                banner.setAutoPlay(true);
                // With auto-play on, the banner switches images every 3000 ms.
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(6);
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.equals(locationKey, tag)) {
                // The location upload reply carries a city id, which is stored in preferences.
                CityIdBean cityBean = (CityIdBean) data;
                PreferenceUtil.put("KEY_CITY_ID", cityBean.getCity_id());
            }
        }
    }


    private ThirdPartyLoginHelper loginHelper;
    /**
     * gender, nickname, headImg and unionId are filled by loginListener; onError reuses headImg,
     * nickname and unionId when code 2009 sends the user to binding.
     */
    private String gender;//性别
    private String nickname;//昵称
    private String headImg;//头像
    private String unionId;
    ThirdPartyLoginCallback loginListener = new ThirdPartyLoginCallback() {
        @Override
        public boolean onSuccess(String source, HashMap<String, Object> hashMap) {
            Platform plat = ShareSDK.getPlatform(source);
            if (plat != null) {
                gender = plat.getDb().get("gender");
                // Appending "" turns a null value into the text "null", which the mapping below
                // treats like any other unmatched value.
                gender = gender + "";
                // map the platform's gender value to the server's sex code
                String sex = "";
                // Worked cases: QQ with "0" gives "1", and any other QQ value gives "0". Other
                // platforms give "0" for "2", and "1" for anything else, including "null".
                if ("QQ".equals(source)) {
                    if (TextUtils.equals("0", gender)) {
                        sex = "1";
                    } else {
                        sex = "0";
                    }
                } else {
                    if (TextUtils.equals("2", gender)) {
                        sex = "0";
                    } else {
                        sex = "1";
                    }
                }
                gender = sex;
                nickname = plat.getDb().get("nickname");
                nickname = nickname + "";
                headImg = plat.getDb().get("icon");
                headImg = headImg + "";
                // unionId is not concatenated, so it stays null if the platform has no value; it
                // is sent as openid.
                unionId = plat.getDb().get("unionid");
                if (wxLoginPresenter == null) {
                    wxLoginPresenter = new LoginRequest(loginKey, EntryActivity.this);
                }
                Map<String, String> params = new HashMap<>();
                // The reply arrives in onSuccess under loginKey, or in onError, where code 2009
                // leads to binding.
                params.put("type", "3");
                params.put("openid", unionId);
                params.put("wx_nickname", nickname);
                wxLoginPresenter.login(params);
            }
            return false;
        }

        @Override
        public boolean onCancel() {
            // Cancel and error only close the loading dialog opened by the WeChat click.
            dismissLoadingDialog();
            return false;
        }

        @Override
        public boolean onError() {
            dismissLoadingDialog();
            return false;
        }

    };


    private void startWechatLogin(String name) {
        // A fresh helper is built for each attempt, and all of them share the same loginListener.
        loginHelper = new ThirdPartyLoginHelper();
        loginHelper.setPlatformName(name);
        loginHelper.setCallback(loginListener);
        loginHelper.login(this);
    }

    @Override
    public void onBackPressed() {
        // When opened with isLogin true, back closes this screen without a transition animation
        // instead of using the default back handling.
        if (fromLogin) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }
}
