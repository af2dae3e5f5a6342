/*
 * Hosts the app's three main pages in a pager and runs the startup checks around them. initData
 * copies a style asset and starts a version check, and also starts push registration for a
 * logged-in user. The version result in onDataReceived either shows an update dialog or goes
 * straight on to loading pop-ups, so pop-ups are only requested after that path is resolved.
 * onResume asks for coarse location and may show a notification hint once per stored flag;
 * location fixes arrive over RxBus in locationResult and are uploaded. Other RxBus handlers react
 * to token expiry, a remote logout, dialog confirmations, the storage permission result and tab
 * selection from other screens.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.CityIdBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.bean.VersionInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.callback.PermissionCallback;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.presenter.PopUpRequest;
import com.brareria.ppy.presenter.LocationUpdateRequest;
import com.brareria.ppy.presenter.PushRegisterRequest;
import com.brareria.ppy.presenter.VersionCheckRequest;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.appointment.HomeFragment;
import com.brareria.ppy.ui.appointment.MineFragment;
import com.brareria.ppy.ui.appointment.MyAppointmentContainerFragment;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.ui.dialog.ActivityDialog;
import com.brareria.ppy.ui.dialog.BaseHintDialog;
import com.brareria.ppy.ui.dialog.HintDialog;
import com.brareria.ppy.ui.dialog.LocationNoticeDialog;
import com.brareria.ppy.ui.dialog.UpdateDialog;
import com.brareria.ppy.ui.widget.NoScrollViewPager;
import com.brareria.ppy.update.UpdateHelper;
import com.brareria.ppy.util.ActivityStack;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.FileUtils;
import com.brareria.ppy.util.LocationHelper;
import com.brareria.ppy.util.NotificationPermissionUtil;
import com.brareria.ppy.util.PermissionUtil;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements PermissionCallback, LoadingView {

    private LocationNoticeDialog locationPermissionDialog;
    private LocationNoticeDialog noticePermissionDialog;
    /**
     * Kept so showCommonDialog can refuse to open a second dialog while this one is still showing.
     */
    private BaseHintDialog commonDialog;
    private FragmentPagerAdapter pagerAdapter;
    private UpdateDialog updateDialog;
    NoScrollViewPager viewPager;
    RelativeLayout tab1Layout, tab2Layout;
    TextView tab1Text, tab2Text;
    RelativeLayout addLayout;
    private boolean isLogin;
    PushRegisterRequest bindJpushPresenter;
    PopUpRequest activityListPresenter;
    VersionCheckRequest versionUpdatePresenter;
    /**
     * Set from the version-check response in onDataReceived and read later by writeExternalStorage
     * when the storage permission answer arrives.
     */
    VersionInfo versionInfo;
    LocationHelper locationTracker;
    LocationUpdateRequest locationPresenter;
    /**
     * Last successful fix from locationResult; both stay 0.0 until then, which uploadLocation
     * relies on to skip uploading.
     */
    double longitude, latitude;
    String city, district;
    int currentIndex = 0;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    /**
     * Module tags handed to each request; onDataReceived and showErrorToast compare against them
     * to tell which request a callback belongs to.
     */
    String bindJpushTag = "bindJpush";
    String activityListTag = "activityListTag";
    String versionUpdateTag = "versionUpdate";
    String locationTag = "location";
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * One title per page, indexed by page position in getPageTitle and onPageSelected.
     */
    String[] tabTitles = new String[3];
    /**
     * True after a successful fix and false after a handled failure; onResume uses it to pick
     * request code 79 over 6.
     */
    boolean locationGetted = false;
    boolean needReRegister = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tabTitles[0] = getString(R.string.main_tab1);
        tabTitles[1] = getString(R.string.main_tab2);
        tabTitles[2] = getString(R.string.main_tab3);
        tab1Text = findViewById(R.id.tab1_tv);
        tab2Text = findViewById(R.id.tab2_tv);
        tab1Layout = findViewById(R.id.tab1_rl);
        tab2Layout = findViewById(R.id.tab2_rl);
        addLayout = findViewById(R.id.activity_main_add_rl);
        viewPager = findViewById(R.id.activity_main_vp);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onError(String message) {
    }

    /**
     * Pop-ups are only requested from here, and this runs only once the update check is settled:
     * no newer version, update declined, no dialog needed, or an update started whose type is not
     * "2".
     */
    private void proceedAfterUpdateCheck() {
        activityListPresenter.loadPopUps();
    }

    @Override
    public void initData() {

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarTextDark(this, false);

        // 拷贝 style.data 到外部存储目录
        File externalFilesDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the copy is
        // then skipped.
        if (externalFilesDir != null) {
            FileUtils.copyResourceIfMissing(this, "/assets/style.data",
                    externalFilesDir.getAbsolutePath() + File.separator + "style.data");
        }

        activityListPresenter = new PopUpRequest(activityListTag, this);
        versionUpdatePresenter = new VersionCheckRequest(versionUpdateTag, this);
        // The version check starts first; its answer comes back asynchronously through
        // onDataReceived under versionUpdateTag.
        versionUpdatePresenter.checkVersion();
        UserInfo userInfo = AMTApplication.getUserInfo();
        // Logged in only when a user object with a non-empty id and mobile exists and the stored
        // login flag is true; if any piece is missing, push registration is skipped.
        isLogin = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getMobile())
                && (boolean) PreferenceUtil.get("KEY_IS_LOGIN", false);
        if (isLogin) {
            bindJpushPresenter = new PushRegisterRequest(bindJpushTag, this);
            bindJpushPresenter.registerPush();
        }

        // Activates the @RxSubscribe handlers of this class; onDestroy unregisters them.
        RxBus.getDefault().register(this);

        // The starting page comes from the launching intent's "item" extra and defaults to 0, the
        // HomeFragment page.
        currentIndex = getIntent().getIntExtra("item", 0);
        // The adapter reads the fragments list on demand, so filling the list after creating the
        // adapter but before setAdapter is enough.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // Tab views already exist from initViews, so the labels can be styled before the pager is
        // set up.
        updateTabStyle(currentIndex);
        fragments.add(new HomeFragment());
        fragments.add(new MyAppointmentContainerFragment());
        fragments.add(new MineFragment());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the title follows a page change here; tab styling is changed by onViewClick
                // and selectIndex, which also switch the page themselves.
                setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the starting page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        // With a limit of 3 every one of the three pages stays within range, so their views are
        // kept when switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needReRegister){
            RxBus.getDefault().register(this);
            needReRegister = false;
        }
        // Code 79 is used once a fix was obtained or the location dialog has been shown before;
        // code 6 handles denial by showing that dialog. onPermissionState receives both codes.
        if (locationGetted || (boolean) PreferenceUtil.get("KEY_LOCATION_PERMISSION", false)) {
            PermissionUtil.requestPermissions(this, this, 79, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
        } else {
            PermissionUtil.requestPermissions(this, this, 6, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
        }
        // The notification hint is shown at most while KEY_NOTICE_PERMISSION is still false: both
        // branches check that flag before showing and set it right after. If
        // NotificationPermissionUtil reports enabled, NotificationManagerCompat is asked as well,
        // and the hint still shows when that reports notifications off.
        if ((NotificationPermissionUtil.isNotificationEnabled(this) || (boolean) PreferenceUtil.get("KEY_NOTICE_PERMISSION", false))) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()
                    && !(boolean) PreferenceUtil.get("KEY_NOTICE_PERMISSION", false)) {
                noticePermissionDialog = new LocationNoticeDialog(this, 0, 2);
                noticePermissionDialog.show();
                PreferenceUtil.put("KEY_NOTICE_PERMISSION", true);
            }
        } else {
            noticePermissionDialog = new LocationNoticeDialog(this, 0, 2);
            noticePermissionDialog.show();
            PreferenceUtil.put("KEY_NOTICE_PERMISSION", true);
        }

    }

    /**
     * Restyles the two visible tab labels for a page index. Index 0 gives the first label its
     * pressed icon and gradient text, and index 2 does the same for the second label. Index 1, the
     * page opened by addLayout, resets both labels to normal icons and grey text, and any other
     * value changes nothing.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            int[] colors = new int[]{getResources().getColor(R.color.color_ff1bc7), getResources().getColor(R.color.color_9418f4), getResources().getColor(R.color.color_0d4ff5)};
            float[] positions = new float[]{0.0f, 0.6f, 1.0f};
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_pressed, 0, 0);
            // Gradient width is estimated as text size times character count; e.g. a 14px font
            // with 2 characters gives 28px, and CLAMP paints anything past that in the last color.
            float textWith = tab1Text.getPaint().getTextSize() * tab1Text.getText().length();
            LinearGradient linearGradient = new LinearGradient(0, 0, textWith, 0, colors, positions, Shader.TileMode.CLAMP);
            tab1Text.getPaint().setShader(linearGradient);
            tab1Text.invalidate();
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            // The shader is cleared first because a paint shader overrides the plain text color
            // that setTextColor sets.
            tab2Text.getPaint().setShader(null);
            tab2Text.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        }
        if (position == 1) {
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab1Text.getPaint().setShader(null);
            tab1Text.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab2Text.getPaint().setShader(null);
            tab2Text.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        } else if (position == 2) {
            int[] colors = new int[]{getResources().getColor(R.color.color_ff1bc7), getResources().getColor(R.color.color_9418f4), getResources().getColor(R.color.color_0d4ff5)};
            float[] positions = new float[]{0.0f, 0.5f, 1.0f};
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab1Text.getPaint().setShader(null);
            tab1Text.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_pressed, 0, 0);
            float textWith = tab2Text.getPaint().getTextSize() * tab2Text.getText().length();
            LinearGradient linearGradient = new LinearGradient(0, 0, textWith, 0, colors, positions, Shader.TileMode.CLAMP);
            tab2Text.getPaint().setShader(linearGradient);
            tab2Text.invalidate();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts, so holding the key is not taken as a
        // second press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // A press more than 2000 ms after the last hint, or the very first press, shows the
            // hint and consumes the event; e.g. presses at 10,000 and 11,500 ms exit on the
            // second, while presses at 10,000 and 12,500 ms show the hint twice.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showToast(R.string.double_click_exit_hint);
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                // On exit the stored coordinates are blanked and every activity in the stack is
                // finished; the event then still goes to the default handler.
                PreferenceUtil.put("SEL_KEY_LAT", "");
                PreferenceUtil.put("SEL_KEY_LON", "");
                ActivityStack.getInstance().finishAll();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(tab1Layout, this);
        ClickUtils.bindClick(tab2Layout, this);
        ClickUtils.bindClick(addLayout, this);
    }

    @Override
    public void onViewClick(View v, Object eventData) {
        // tab2_rl opens page 2 (MineFragment) and addLayout opens page 1
        // (MyAppointmentContainerFragment); in each case the style index equals the page index.
        if (R.id.tab1_rl == v.getId()) {
            updateTabStyle(0);
            viewPager.setCurrentItem(0, false);
        } else if (R.id.tab2_rl == v.getId()) {
            updateTabStyle(2);
            viewPager.setCurrentItem(2, false);
        } else if (R.id.activity_main_add_rl == v.getId()) {
            updateTabStyle(1);
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Builds a new BaseHintDialog only if none exists or the last one is closed, so calls made
     * while one is visible are dropped; object is attached as that dialog's result.
     */
    public void showCommonDialog(int dialogFlag, String message, String cancel, String confirm, Object object) {
        if (commonDialog == null || !commonDialog.isShowing()) {
            commonDialog = new BaseHintDialog(this, dialogFlag,
                    message, cancel, confirm, false);
            commonDialog.setResult(object);
            commonDialog.show();
        }
    }


    /**
     * RxBus code 4: clears the stored login flag and user data, shows a hint, opens EntryActivity
     * and finishes every activity in the stack. Nothing happens while this activity is already
     * finishing.
     */
    @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String message) {
        if (!isFinishing()) {
            PreferenceUtil.put("KEY_IS_LOGIN", false);

            showToast(R.string.token_fiale);
            AMTApplication.setUserInfo(null);
            UserInfoStore.getInstance().clearUserInfo();
            AppUtils.launchActivity(this, EntryActivity.class, true);
            ActivityStack.getInstance().finishAll();
        }
    }


    /**
     * RxBus code 3: clears the login the same way but keeps MainActivity open and shows a
     * non-cancellable HintDialog with the received message. That dialog is built with flag 7, the
     * same code dialogSure subscribes to.
     */
    @RxSubscribe(code = 3, observeOnThread = EventThread.MAIN)
    public void downLine(String message) {
        if (!isFinishing()) {
            PreferenceUtil.put("KEY_IS_LOGIN", false);
            AMTApplication.setUserInfo(null);
            UserInfoStore.getInstance().clearUserInfo();
            ActivityStack.getInstance().finishAllExcept(MainActivity.class);
            HintDialog applyDialog = new HintDialog(this,
                    7, message, null, ""
            );
            applyDialog.disableCancel();
            applyDialog.show();
        }
    }

    /**
     * Only tag "2" acts, clearing user data again and launching EntryActivity; other tags are
     * ignored.
     */
    @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
    public void dialogSure(String tag) {
        if (TextUtils.equals("2", tag)) {
            AMTApplication.setUserInfo(null);
            UserInfoStore.getInstance().clearUserInfo();
            AppUtils.launchActivity(this, EntryActivity.class, true);
        }
    }


    /**
     * Forwards the result to every fragment the support manager holds, including nested children
     * through dispatchActivityResult, so a request started from a child fragment still reaches it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            if (fragment != null) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }

    }

    /**
     * 传递onActivityResult事件
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Depth-first: each fragment gets the result before its children, and null entries in a
        // child list are skipped.
        fragment.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment childFragment : fragments) {
                if (childFragment != null) {
                    dispatchActivityResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        RxBus.getDefault().post(8, data);
    }

    @Override
    public void onPermissionState(int requestCode, int result) {
        if (requestCode == 6) {
            if (result == 1) {
                if (null == locationTracker) {
                    // Built with 9, the same code locationResult subscribes to.
                    locationTracker = new LocationHelper(9);
                }
                locationTracker.startLocating();
            } else {
                locationGetted = false;
                locationPermissionDialog = new LocationNoticeDialog(this, 0, 1);
                locationPermissionDialog.show();
                PreferenceUtil.put("KEY_LOCATION_PERMISSION", true);
            }
        } else if (requestCode == 79) {
            if (result == 1) {
                if (null == locationTracker) {
                    locationTracker = new LocationHelper(9);
                }
                locationTracker.startLocating();
            }
        }
    }

    private void uploadLocation() {
        // The cast truncates, so any longitude whose absolute value is below 1, including the
        // initial 0.0, skips the upload; e.g. 0.7 becomes 0 and is skipped, while 116.4 becomes
        // 116 and is sent.
        if ((int) longitude == 0) {
            return;
        }
        if (locationPresenter == null) {
            locationPresenter = new LocationUpdateRequest(locationTag, this);
        }
        // Coordinates are sent as Double.toString text together with city and district from the
        // same fix; the reply arrives in onDataReceived under locationTag.
        locationPresenter.updateLocation(false, Double.toString(latitude), Double.toString(longitude), city, district);
    }

    @RxSubscribe(code = 9, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation location) {
        // A fix counts only when its error info equals "success"; a null location or an error code
        // other than 12 or 2 is ignored without any message.
        if (location != null && "success".equals(location.getErrorInfo())) {
            locationGetted = true;
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            String lat = Double.toString(location.getLatitude());
            String lon = Double.toString(location.getLongitude());
            PreferenceUtil.put("SEL_KEY_LAT", lat);
            PreferenceUtil.put("SEL_KEY_LON", lon);
            PreferenceUtil.put("KEY_CITY_NAME", location.getCity());
            city = location.getCity();
            district = location.getDistrict();
            // The upload runs before the client is destroyed, so locating stops after the first
            // good fix; onResume starts it again through the permission callback.
            uploadLocation();
            //销毁定位
            if (locationTracker != null) {
                locationTracker.destroyLocationClient();
            }
            // Posts an empty RxBus event under code 13 once the coordinates and city have been
            // saved.
            RxBus.getDefault().post(13, "");
        } else if (location != null && location.getErrorCode() == 12) {
            showToast(R.string.location_service_hint);
            locationGetted = false;
            locationPermissionDialog = new LocationNoticeDialog(this, 0, 1);
            locationPermissionDialog.show();
            PreferenceUtil.put("KEY_LOCATION_PERMISSION", true);
        } else if (location != null && location.getErrorCode() == 2) {
            showToast(R.string.location_wifi_hint);
            locationGetted = false;
            locationPermissionDialog = new LocationNoticeDialog(this, 0, 1);
            locationPermissionDialog.show();
            PreferenceUtil.put("KEY_LOCATION_PERMISSION", true);
        }
    }

    @Override
    public void onDestroy() {
        // Location tracking is stopped and the RxBus handlers are unregistered before the base
        // teardown runs.
        if (locationTracker != null) {
            locationTracker.destroyLocationClient();
        }
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showErrorToast(String module, final String code, String message) {
        // Errors from the location upload are not shown; errors from every other module are
        // toasted with the message received.
        if (!TextUtils.equals(locationTag, module)) {
            ToastUtils.showToast(message);
        }
    }

    @RxSubscribe(code = 10, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String message) {
        // On "1" the update starts; for any type other than "2" the update dialog is closed and
        // pop-ups load, while type "2" keeps the dialog up. Any other message opens the common
        // dialog with flag 11 and result "2", which locationFaile turns into opening the app
        // settings.
        if ("1".equals(message)) {
            openUpdateUrl(versionInfo);
            if (!TextUtils.equals("2", versionInfo.getUpdtype())) {
                updateDialog.dismiss();
                proceedAfterUpdateCheck();
            }

        } else {
            showCommonDialog(11,
                    getString(R.string.main_write_fail),
                    getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting),
                    "2");
        }
    }


    @RxSubscribe(code = 11, observeOnThread = EventThread.MAIN)
    public void locationFaile(String tag) {
        if (TextUtils.equals("2", tag)) {
            AppUtils.openAppSettings(this);
        }
    }

    /**
     * Lets other screens switch the main page over RxBus code 12; the index drives both the tab
     * style and the pager, so only 0 to 2 map to pages.
     */
    @RxSubscribe(code = 12, observeOnThread = EventThread.MAIN)
    public void selectIndex(int index) {
        updateTabStyle(index);
        viewPager.setCurrentItem(index, false);
    }

    private void openUpdateUrl(VersionInfo bean) {
        // Type "2" goes through UpdateHelper's download dialog; every other type starts the update
        // directly.
        if (TextUtils.equals("2", bean.getUpdtype())) {
            UpdateHelper.showDownloadDialog(this, bean.getUpdurl());
        } else {
            UpdateHelper.startUpdate(this, bean.getUpdurl());
        }
    }

    @Override
    public void onDataReceived(String module, Object data) {
        if (TextUtils.equals(versionUpdateTag, module)) {
            versionInfo = (VersionInfo) data;
            // 版本号按.分段，逐段转数字比较
            String[] localVersionCode = SystemUtils.getVersionNameOrEmpty(this).split("\\.");
            String[] serverVersionCode = versionInfo.getNewversion().split("\\.");
            if (TextUtils.isEmpty(versionInfo.getNewversion())) {
                return;
            }
            int compare = 0;
            // Segments are compared as numbers from left to right, a missing segment counts as 0,
            // and the loop stops at the first difference. E.g. local 1.2 against server 1.10
            // compares 2 with 10, giving -1, so an update is offered; 1.2 against 1.2.0 stays 0,
            // so there is no update.
            for (int i = 0; compare == 0 && i < Math.max(localVersionCode.length, serverVersionCode.length); i++) {
                compare = Integer.compare(i < localVersionCode.length ? Integer.parseInt(localVersionCode[i]) : 0,
                        i < serverVersionCode.length ? Integer.parseInt(serverVersionCode[i]) : 0);
            }
            if (compare < 0) {
                // An update dialog appears only for a type other than "0" with a URL ending in
                // .apk; otherwise the flow goes straight on to pop-ups.
                if (versionInfo != null && !"0".equals(versionInfo.getUpdtype()) && versionInfo.getUpdurl().endsWith(".apk")) {
                    updateDialog = new UpdateDialog(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                    updateDialog.setListener(new ViewCallback() {
                        @Override
                        public void onViewClick(View v, Object eventData) {
                            if (v.getId() == R.id.dialog_update_now) {
                                // Update now requests storage write permission under code 10,
                                // which writeExternalStorage handles; update later goes on to
                                // pop-ups.
                                PermissionUtil.requestPermissions(MainActivity.this, 10, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                            } else if (v.getId() == R.id.dialog_update_no) {
                                proceedAfterUpdateCheck();
                            }
                        }
                    });
                    // The dialog cannot be cancelled, so one of its two buttons always decides the
                    // next step.
                    updateDialog.disableCancel();
                    updateDialog.show();
                } else {
                    proceedAfterUpdateCheck();
                }
            } else {
                proceedAfterUpdateCheck();
            }
        } else if (TextUtils.equals(activityListTag, module)) {
            List entityList = (List) data;
            // An empty pop-up list shows nothing.
            if (entityList.size() > 0) {
                ActivityDialog activityDialog = new ActivityDialog(this, entityList);
                activityDialog.show();
            }
        } else if (TextUtils.equals(locationTag, module)) {
            // The location upload replies with a CityIdBean, and its city id is stored under
            // KEY_CITY_ID.
            PreferenceUtil.put("KEY_CITY_ID", ((CityIdBean) data).getCity_id());
        }
    }
}
