/*
 * Lets the user pick a head photo by camera or gallery, then either submits it with the
 * registration details passed in the Intent or, in change-head mode, uploads it on its own.
 * Clicking the head area opens UploadPhotoDialog, whose choice arrives in takeResult on RxBus code
 * 16. takeResult starts the photo helper, and its outcome arrives in getPhotoSuc or getPhotoFaile
 * on code 15. getPhotoSuc stores headFile and refreshes the button. begin_tv then sends headFile
 * through one of two lazily built requests, and onSuccess tells their results apart by tag. These
 * callbacks depend on the RxBus registration made in initData and dropped in onDestroy.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.HeadBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.presenter.PerfectDataRequest;
import com.brareria.ppy.presenter.UploadImageRequest;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.GradientUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.GlideImageLoader;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.util.PreferenceUtil;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.UploadPhotoDialog;
import com.brareria.ppy.ui.dialog.ResultDialog;
import com.brareria.ppy.ui.photo.PhotoPickerHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.devio.takephoto.model.TResult;

/**
 * 编辑头像
 */
public class EditUserHeadActivity extends BaseActivity {
    ImageView backButton;
    TextView titleHint;
    ImageView headImage;
    RelativeLayout headLayout;
    TextView beginButton;
    TextView hintText;
    /**
     * Receives the activity's saved state, activity results and permission results through the
     * overrides below.
     */
    PhotoPickerHelper photoHelper;
    String imagePath;

    /**
     * Stays null until getPhotoSuc runs; both the begin_tv handler and updateSubmitState refuse to
     * go on without it.
     */
    File headFile = null;
    PerfectDataRequest userInfoPresenter;
    String phone = "";
    String code = "";

    //用户传递过来的信息
    int sex;
    String nickname;
    String birthday;
    String perfectInfoTag = "PrefectInfoPresenter";

    /**
     * Read from the isChangeHead extra; true picks the upload-only flow and false, the default,
     * picks the registration flow in initView, onClick and getPhotoSuc.
     */
    boolean changeHead = false;
    UploadImageRequest uploadPresenter;
    String uploadImageTag = "UploadImagePresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_head;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
    }

    @Override
    public void setListeners() {
        ClickUtils.setOnClick(headLayout, this);
        ClickUtils.setOnClick(beginButton, this);
        ClickUtils.setOnClick(backButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkFont(this, false);
        backButton = findViewById(R.id.back_iv);
        titleHint = findViewById(R.id.head_title_hint);
        headImage = findViewById(R.id.head_iv);
        headLayout = findViewById(R.id.head_rl);
        beginButton = findViewById(R.id.begin_tv);
        hintText = findViewById(R.id.hint_tv);

        photoHelper = new PhotoPickerHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // 15 matches the code on the two @RxSubscribe photo-result methods below.
        photoHelper.setRequestCode(15);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");

        // Defaults to 1 when the extra is missing; updateSubmitState accepts only 1 or 2.
        sex = intent.getIntExtra("sex", 1);
        nickname = intent.getStringExtra("name");
        birthday = intent.getStringExtra("birthday");

        changeHead = intent.getBooleanExtra("isChangeHead",false);
        // In change-head mode the current head image is shown, and the button starts disabled with
        // the same faded gradient that updateSubmitState uses, until getPhotoSuc enables it.
        if(changeHead){
            titleHint.setText("更换头像");
            beginButton.setEnabled(false);
            beginButton.setText("更换头像");
            GlideImageLoader.getInstance().loadRoundedImage(headImage, AMTApplication.getUserInfo().getHeadImg(), R.mipmap.register_head_moren, 12);
            GradientUtils.setGradient(beginButton, 0, 0, 10, 0,
                    R.color.color_50ff1bc7, R.color.color_509418f4,
                    R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }else{
            GlideImageLoader.getInstance().loadRoundedImage(headImage, 0, R.mipmap.register_head_moren, 12);
            titleHint.setText("上传本人真实照片");
            beginButton.setText("开始体验");
            // headFile is still null at this point, so this call always leaves the button disabled
            // on first display.
            updateSubmitState();
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        // Sizes the head area from the screen width less 22dp on each side; for example, a 1080px
        // screen where dpToPx(22) is 66 gives 1080 - 132 = 948px.
        lp.height = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(22.0F) * 2;
        headLayout.setLayoutParams(lp);

        String hintStr = AppUtils.formatString(R.string.register_head_hint);
        Spannable word = new SpannableString(hintStr);
        // Colours characters 3 to 10 of the hint, because end index 11 is exclusive; setSpan
        // throws if the formatted string is shorter than 11 characters.
        word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ea2c2c)), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(word);
    }

    @Override
    public void onClick(View view, Object entity) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.head_rl:
                photoHelper.setAspectCrop(false);
                showPhotoPicker();
                break;
            case R.id.begin_tv:
                // Checks that the file exists on disk as well, so a picked photo whose compressed
                // file has since gone is rejected with a toast.
                if (headFile == null || !headFile.exists()) {
                    showToast(R.string.edit_userinfo_headimg);
                    return;
                }
                if(changeHead){
                    // Both requests are built on the first submit and then reused; their tag
                    // strings are what onSuccess compares to route each result.
                    if (uploadPresenter == null) {
                        uploadPresenter = new UploadImageRequest(uploadImageTag, this);
                    }
                    LinkedHashMap<String, File> files = new LinkedHashMap<>();
                    files.put("head_img", headFile);
                    uploadPresenter.uploadImage(false,files);
                }else{
                    if (TextUtils.isEmpty(nickname)) {
                        showToast(R.string.edit_userinfo_nickname);
                        return;
                    }
                    if (userInfoPresenter == null) {
                        userInfoPresenter = new PerfectDataRequest(perfectInfoTag, this);
                    }

                    // The registration request sends the photo under image and the details as form
                    // fields; sex is turned into a string, so 2 becomes "2".
                    Map<String, File> files = new HashMap<>();
                    Map<String, String> params = new HashMap<>();
                    params.put("nickname", nickname);
                    params.put("sex", sex + "");
                    params.put("date_birth", birthday);
                    files.put("image", headFile);
                    userInfoPresenter.perfectData(files, params);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so RxBus stops delivering to this activity as it is
        // torn down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        imagePath = result.getImage().getCompressPath();
        headFile = new File(result.getImage().getCompressPath());
        GlideImageLoader.getInstance().loadRoundedImage(headImage, headFile, R.mipmap.register_head_moren, 12);
        // Change-head mode needs only a photo, so the button is enabled directly; registration
        // mode re-checks every field.
        if(changeHead){
            beginButton.setEnabled(true);
            GradientUtils.setGradient(beginButton, 0, 0, 10, 0, R.color.color_ff1bc7,
                    R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);

        }else{
            updateSubmitState();
        }



    }
    private void updateSubmitState(){
        // Enables the button only when there is a photo, a non-empty birthday and nickname, and
        // sex 1 or 2; for example, sex 0 keeps it disabled even with a photo.
        if(headFile != null && birthday.length() > 0 && !TextUtils.isEmpty(nickname) && (sex == 1 || sex == 2)){
            beginButton.setEnabled(true);
            GradientUtils.setGradient(beginButton, 0, 0, 10, 0, R.color.color_ff1bc7,
                    R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }else{
            beginButton.setEnabled(false);
            GradientUtils.setGradient(beginButton, 0, 0, 10, 0,
                    R.color.color_50ff1bc7, R.color.color_509418f4,
                    R.color.color_500d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        }
    }

    /**
     * Registered under the same code 15 as getPhotoSuc; the two differ only in parameter type,
     * TResult versus String.
     */
    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 显示选择上传头像方式
     */
    private void showPhotoPicker() {
        new UploadPhotoDialog(this, 16).show();
    }

    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // Each shot gets its own timestamp-named file under temp on external storage, and the
        // parent directory is created if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoHelper.enableCompress(200);
        photoHelper.configureOptions();
        // Type 0 crops from a camera capture written to imageUri, and type 1 picks one gallery
        // image with crop. Any other value starts nothing, although the directory may already have
        // been created.
        if (type == 0) {
            photoHelper.cropFromCamera(imageUri);
        } else if (type == 1) {
            photoHelper.pickMultipleCrop(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results to the photo helper before super, so camera and gallery returns reach it.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the helper's state here pairs with photoHelper.onCreate(savedInstanceState) in
        // initView.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showLoading(String tag) {
        showLoadingDialog(R.string.loading_hint,true);
    }

    @Override
    public void hideLoading(String tag) {
        dismissLoadingDialog();
    }

    @Override
    public void onError(String tag, String error_code, String error_msg) {
        ToastUtils.show(error_msg);
    }

    @Override
    public void onSuccess(String tag, Object object) {
        // Results that arrive after finish() has started are ignored.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(perfectInfoTag, tag)) {
            UserInfo userInfo = (UserInfo) object;
            // Falls back to the mobile number from the server when no phone extra was passed; the
            // phone is saved and written into userInfo only if one was found either way.
            if (TextUtils.isEmpty(phone)) {
                phone = userInfo.getMobile();
            }
            if (!TextUtils.isEmpty(phone)) {
                PreferenceUtil.put("KEY_MOBILE", phone);
                userInfo.setMobile(phone);
            }
            userInfo.setIs_perfect(1);
            AMTApplication.setUserInfo(userInfo);
            UserInfoStore.getInstance().saveUserInfo(userInfo);
            // The push alias is set only once: when a KEY_ALIAS value already exists, the user id
            // is neither stored nor sent to JPush.
            String oldAlias = (String) PreferenceUtil.get("KEY_ALIAS", "");
            if (TextUtils.isEmpty(oldAlias)) {
                PreferenceUtil.put("KEY_ALIAS", userInfo.getUserId());
                JPushInterface.setAlias(this, 1, userInfo.getUserId());
            }
            // Marks the session as logged in, then shows a result dialog that cannot be cancelled.
            PreferenceUtil.put("KEY_IS_LOGIN", true);
            ResultDialog resultDialog = new ResultDialog(this, 0, false);
            resultDialog.disableCancel();
            resultDialog.show();
        }else if(TextUtils.equals(uploadImageTag,tag)){
            // This branch updates only the in-memory user's head image, not UserInfoStore; posting
            // code 17 with an empty payload tells other subscribers about the change.
            HeadBean headBean = (HeadBean) object;
            UserInfo userInfo = AMTApplication.getUserInfo();
            userInfo.setHeadImg(headBean.getImage());
            RxBus.getDefault().post(17,"");

            ResultDialog resultDialog = new ResultDialog(this, 0, true);
            resultDialog.disableCancel();
            resultDialog.show();
        }
    }
}
