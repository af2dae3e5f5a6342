/*
 * Lets the user type feedback, attach up to four photos and send both through FeedBackPresenter.
 * The images list drives the photo grid, and while there is room it ends with one entry that has
 * no path; tapping that entry opens PhotoChooseDialog. The dialog's choice arrives in takeResult
 * on RxBus code 29, which starts the camera or the gallery through PhotoPickerHelper, and the
 * picked images come back to getPhotoSuc on code 28. The helper only works if this activity
 * forwards its creation, result, saved-state and permission callbacks to it. A successful submit
 * posts RxBus code 75, shows a toast and closes the screen.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.presenter.FeedBackPresenter;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.ShapeUtils;
import com.brareria.ppy.util.DensityUtils;
import com.brareria.ppy.util.AppUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.FeedbackPhotoAdapter;
import com.brareria.ppy.ui.base.BaseRequestActivity;
import com.brareria.ppy.ui.dialog.PhotoChooseDialog;
import com.brareria.ppy.ui.photo.PhotoPickerHelper;
import com.brareria.ppy.ui.widget.PublicTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseRequestActivity {

    PublicTitle titleBar;

    EditText feedbackEt;
    TextView submitBtn;
    RecyclerView photoRv;
    TextView hintTv;
    FeedBackPresenter feedBackPresenter;
    /**
     * Tag handed to FeedBackPresenter when it is built in initData.
     */
    String presenterTag = "feedBack";

    PhotoPickerHelper photoHelper;  //拍照回调
    FeedbackPhotoAdapter photoAdapter;
    /**
     * Picked images in grid order, plus the trailing entry with no path that acts as the add tile
     * while fewer than four photos are attached.
     */
    List<TImage> images = new ArrayList<>();
    /**
     * Only set on submit, as the number of entries that really carry a photo.
     */
    int photoCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //初始化透明状态栏

        StatusBarUtils.setTranslucent(this);
        //设置状态栏文字颜色及图标为深色
        StatusBarUtils.setStatusBarTextDark(this, false);
        //注册Rxbus
        RxBus.getDefault().register(this);
        //控件初始化
        titleBar = findViewById(R.id.public_title_fl);
        feedbackEt = findViewById(R.id.activity_feedback_et);
        submitBtn = findViewById(R.id.public_btn_tv);
        photoRv = findViewById(R.id.activity_feedback_photo);
        hintTv = findViewById(R.id.activity_feedback_hint);

        // The helper gets the saved state so a camera or gallery flow can resume after the
        // activity is recreated; its request code 28 is the same number getPhotoSuc subscribes to.
        photoHelper=new PhotoPickerHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setRequestCode(28);

    }

    @Override
    public void initData() {
        //初始化相关数据
        titleBar.setTitleTv("意见反馈");
        // Paints the submit button with a left-to-right gradient of three color resources, the
        // same call GuideActivity uses for its button.
        ShapeUtils.setGradientBackground(submitBtn, 0, 0, 50, 0, R.color.color_ff1bc7, R.color.color_9418f4, R.color.color_0d4ff5, GradientDrawable.Orientation.LEFT_RIGHT);
        feedBackPresenter = new FeedBackPresenter(presenterTag, this);
        int padding7 = DensityUtils.dp2px(7.0F);

        photoRv.setPadding(padding7,padding7,padding7,padding7);
        // Four columns, so the grid shows every photo plus the add tile on one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        photoRv.setHasFixedSize(true);
        photoRv.setLayoutManager(gridLayoutManager);
        photoAdapter =new FeedbackPhotoAdapter(this,this,5,4,0,false);
        photoRv.setAdapter(photoAdapter);
        // Seeds the list with the add tile, so the grid opens with just that tile.
        images.add(TImage.of("", TImage.FromType.OTHER));
        photoAdapter.setImages(images);
        hintTv.setText(AppUtils.formatString(R.string.feedback_feed_hint,"节假日放假期间无法及时回复，给您带来不便敬请谅解！"));
    }

    /**
     * 开始加载数据
     */
    @Override
    public void onRequestStart(String what) {
        showLoading(R.string.loading_hint, true);
    }

    /**
     * 加载完成
     */
    @Override
    public void onRequestFinish(String what) {
        hideLoading();
    }

    /**
     * 请求发生错误
     *
     * @param errorEvent
     * @param message
     */
    @Override
    public void onRequestError(String id, String errorEvent, String message) {
        // No toast once the activity is closing.
        if (!isFinishing()) {
            showToast(message);
        }
    }

    /**
     * 成功回调
     *
     * @param o
     */
    @Override
    public void onRequestSuccess(String url, Object o) {
        if (!isFinishing()) {
            // Posts code 75 before closing, so any subscriber to that code learns that feedback
            // was sent.
            RxBus.getDefault().post(75,"");
            showToastRes(R.string.feedback_suc);
            finish();
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(submitBtn,this);
    }

    @Override //点击监听
    public void onViewClick(View v, Object action) {
        int id = v.getId();
        if(id == R.id.public_title_left){
            finish();
        }else if(id == R.id.public_btn_tv){
            String feed = feedbackEt.getText().toString().trim();
            // Empty or whitespace-only text blocks the submit.
            if(TextUtils.isEmpty(feed)){
                showToast("");
                return;
            }
            // Counts every entry, the add tile included.
            photoCount =  images.size();

            // More than one entry means at least one real photo; the list never becomes empty, so
            // a size of 1 is just the add tile and the text goes out without photos.
            if(photoCount > 1){ //说明有图片
                String originalPath = images.get(photoCount-1).getOriginalPath();
                // Falls back to the compressed path when there is no original path.
                String realPath = TextUtils.isEmpty(originalPath)?images.get(photoCount-1).getCompressPath(): originalPath;
                // Drops the trailing entry from the count when it has no path. Example: two photos
                // plus the add tile give size 3, photoCount 2, and keys photo1 and photo2. With
                // four photos the tile is gone and all four are sent.
                if(TextUtils.isEmpty(realPath)){
                    photoCount--;
                }

                Map<String, File> photos = new HashMap<>();
                // Each key is distinct, so the map grows by one per pass and submitFeedback fires
                // once, on the last pass. The file comes from the compressed path.
                for(int i = 0;i < photoCount;i++){
                    String photo = "photo"+ Integer.toString(i+1);
                    String compressPath = images.get(i).getCompressPath();
                    photos.put(photo,new File(compressPath));
                    if (photos.size() == photoCount){
                        feedBackPresenter.submitFeedback(photos,feed);
                    }
                }
            }else{
                feedBackPresenter.submitFeedback(null,feed);
            }

        }else if(id == R.id.public_image_view){
            // For image taps the action is the adapter position.
            int position = (int) action;

            // Only a tap on the last entry, when it has no compressed path, opens the chooser; a
            // tap on a real photo does nothing.
            if(position == images.size()-1 && TextUtils.isEmpty(images.get(position).getCompressPath())) {
                new PhotoChooseDialog(this,29).showDialog();
            }

        }else if(id == R.id.public_image_view_cancel){
            int position = (int) action;

            images.remove(position);

            // Puts the add tile back after a removal. Example: four photos, one removed, three
            // remain and the last is real, so a tile is appended. If the list is left empty, the
            // else branch adds a tile.
            if(images.size() > 0 && images.size() < 4){
                if(!TextUtils.isEmpty(images.get(images.size()-1).getCompressPath())){
                    images.add(TImage.of("", TImage.FromType.OTHER));
                }
            }else {
                images.add(TImage.of("", TImage.FromType.OTHER));
            }
            photoAdapter.notifyDataSetChanged();

        }
    }


    /**
     * 接收RxBus获取获取图片的结果
     */
    @RxSubscribe(code = 29, observeOnThread = EventThread.MAIN)
    public void takeResult(int result) {

        // Camera output goes to a timestamped PNG in a temp folder on external storage; its parent
        // folder is created first if needed.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        // Compression and the picker options are set up before either source is started.
        photoHelper.enableCompress(200);
        photoHelper.configureOptions();
        // Result 0 starts the camera and 1 the gallery; other values start nothing.
        if (result == 0) {
            photoHelper.fromCamera(imageUri);
        } else if (result == 1) {
            // Caps the gallery pick so the total stays within four photos: with just the add tile
            // 5 - 1 = 4, and with two photos plus the tile 5 - 3 = 2.
            photoHelper.pickMultiple(5-images.size());
        }
    }

    /**
     * 拍照或者相册成功的回调
     * @param result
     */
    @RxSubscribe(code = 28, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        //有图片回来以后
        for (int i = 0; i < result.getImages().size(); i++) {
            // Inserts each new image before the last entry, so the add tile stays at the end.
            images.add(images.size() - 1, result.getImages().get(i));
        }
        int size = images.size();

        // A fifth entry can only be the add tile, so it is dropped once four photos are present.
        // Example: three photos and the tile, plus one new photo, gives five entries, and the tile
        // goes.
        if (size > 4) {
            images.remove(size - 1);
        }
        photoAdapter.setImages(images);
    }

    /**
     * 拍照或者相册失败的回调
     * @param msg
     */
    @RxSubscribe(code = 28, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        // Shows the failure text sent with code 28.
        ToastUtils.show(msg);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees the result first, so a camera or gallery return can finish its flow.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the helper keep its in-progress state across recreation.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets the permission results, since its camera and gallery flows depend on
        // them.
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销Rxbus
        RxBus.getDefault().unregister(this);

    }
}
