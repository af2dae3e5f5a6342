/*
 * Shows the user's photo album in a three-column grid, and lets the user add photos from the
 * camera or gallery, delete one, or open one full screen. The album comes from the bar-separated
 * photo string in the cached user info. photoPaths holds those URLs plus, below 18 photos, a
 * trailing empty entry that works as the add slot: tapping it opens the upload dialog. Uploads and
 * deletes both finish by reloading the profile through MyProfileRequest, and that reply rebuilds
 * photoPaths and the cached user info. Dialogs and the photo picker report back through RxBus
 * events: code 19 carries the camera-or-gallery choice, 73 confirms a delete, and 18 carries the
 * picked images or an error.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.presenter.MyProfileRequest;
import com.brareria.ppy.presenter.UploadImageRequest;
import com.brareria.ppy.presenter.DelPhotoPresenter;
import com.brareria.ppy.util.StatusBarUtils;
import com.brareria.ppy.util.ToastUtils;
import com.brareria.ppy.util.ClickUtils;
import com.brareria.ppy.util.SystemUtils;
import com.brareria.ppy.util.LogUtils;
import com.brareria.ppy.rxbus.EventThread;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.rxbus.RxSubscribe;
import com.brareria.ppy.ui.adapter.PhotoAdapter;
import com.brareria.ppy.ui.base.BaseActivity;
import com.brareria.ppy.ui.dialog.UploadPhotoDialog;
import com.brareria.ppy.ui.dialog.BaseHintDialog;
import com.brareria.ppy.ui.photo.PhotoPickerHelper;
import com.brareria.ppy.ui.widget.PublicTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TResult;

public class MyPhotoActivity extends BaseActivity {

    /**
     * RxBus code the upload dialog is created with; takeResult receives the user's
     * camera-or-gallery choice on it.
     */
    private static final int TAKE_PHOTO = 19;

    PublicTitle titleBar;
    RecyclerView photoRecyclerView;

    PhotoAdapter photoAdapter;

    PhotoPickerHelper takePhotoHelper;

    DelPhotoPresenter delPhotoPresenter;

    UploadImageRequest uploadPresenter;

    MyProfileRequest myDetailPresenter;

    /**
     * Bar-separated URLs of the saved photos, as last read from the user info.
     */
    String photoUrls;

    /**
     * Extras from the viewer on return, used once by the exit shared-element callback.
     */
    private Bundle reenterBundle;
    private int position;
    private View clickedView;

    private int clickedPosition;

    String delPhotoTag="DelPhotoPresenter";
    String uploadImageTag="UploadImagePresenter";
    String myDetailTag="MyDetailPresenter";

    private BaseHintDialog confirmDialog;

    /**
     * Grid items: the photo URLs plus, below 18 photos, one empty string for the add slot.
     */
    List<String> photoPaths=new ArrayList<String>();

    private List<File> selectedFiles;

    @Override
    public void bindViews(Bundle savedInstanceState) {
        // Registered first so the RxBus handlers below are active; onDestroy unregisters before
        // the base class tears down.
        RxBus.getDefault().register(MyPhotoActivity.this);
        uploadPresenter = new UploadImageRequest(uploadImageTag, this);
        delPhotoPresenter = new DelPhotoPresenter(delPhotoTag,this);
        myDetailPresenter=new MyProfileRequest(myDetailTag,this);
        titleBar=findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("我的相册");
        photoRecyclerView = findViewById(R.id.my_photo_rv);
        photoRecyclerView.setNestedScrollingEnabled(false);

        takePhotoHelper=new PhotoPickerHelper(this);
        // The helper is restored from saved state and given request code 18, the same code as the
        // getPhotoSuc and getPhotoFaile subscriptions.
        takePhotoHelper.onCreate(savedInstanceState);
        takePhotoHelper.setRequestCode(18);

        photoRecyclerView.setPadding(SystemUtils.dpToPx(7.0F),SystemUtils.dpToPx(7.0F),SystemUtils.dpToPx(7.0F),SystemUtils.dpToPx(7.0F));
        GridLayoutManager manager = new GridLayoutManager(MyPhotoActivity.this, 3);
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(manager);

        photoAdapter = new PhotoAdapter(MyPhotoActivity.this, this, 4, 3,0,false);
        photoRecyclerView.setAdapter(photoAdapter);

        photoUrls=AMTApplication.getUserInfo().getPhoto();
        if(!TextUtils.isEmpty(photoUrls)) {
            // Installed only when there are photos. On return from the viewer it maps the URL at
            // the returned index to the last tapped grid view, then clears the extras so later
            // exits use the default mapping.
            ActivityCompat.setExitSharedElementCallback(MyPhotoActivity.this,new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names,
                                                Map<String, View> sharedElements) {
                    if (reenterBundle != null) {
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(photoUrls.split("\\|")[index], clickedView);
                        reenterBundle=null;
                    }
                }
            });

            // With 5 URLs the grid gets 6 items, the last being the add slot; with 18 it gets only
            // the 18 photos.
            String[] urls=photoUrls.split("\\|");
            if(urls!=null && urls.length>0) {
                List<String> urlList=Arrays.asList(urls);
                photoPaths = new ArrayList<String>(urlList);
                if(photoPaths.size()<18) {
                    photoPaths.add("");
                }
                photoAdapter.setPhotos(photoPaths);
            }else {
                photoPaths.add("");
                photoAdapter.setPhotos(photoPaths);
            }
        }else {
            photoPaths.add("");
            photoAdapter.setPhotos(photoPaths);
        }
    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkMode(this, false);
    }

    @Override
    protected int getTopBarStyle() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_photo;
    }

    @Override
    protected void bindListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(),this);
    }

    @RxSubscribe(code = TAKE_PHOTO, observeOnThread = EventThread.MAIN)
    public void takeResult(int addOrChangePic) {
        // The camera photo goes to a time-stamped PNG in a temp folder on external storage, and
        // the folder is created if missing.
        File file=new File(Environment.getExternalStorageDirectory(), "/temp/"+System.currentTimeMillis() + ".png");
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        takePhotoHelper.enableCompress(200);
        takePhotoHelper.configureOptions();
        // 0 means take a photo and crop it, and 1 means pick several from the gallery. The gallery
        // limit works out to the free slots, because the grid size includes the add slot: with 5
        // photos the grid has 6 items, so up to 13 can be picked, bringing the album to 18.
        if (addOrChangePic == 0) {
            takePhotoHelper.cropFromCamera(imageUri);
        } else if (addOrChangePic == 1) {
            takePhotoHelper.pickMultipleCrop(19-photoPaths.size());
        }
    }

    @Override
    public void onViewClick(View v, Object o) {
        int viewId=v.getId();
        if(viewId==R.id.public_title_left){
            finish();
        }else if(viewId==R.id.public_title_right){

        }else if(viewId==R.id.public_image_view){
            // The click result is the grid index. The last item with an empty path is the add slot
            // and opens the upload dialog; any other item opens the viewer at that index, with its
            // photo URL as the transition name.
            position =(int)o;
            clickedView=v;
            clickedPosition=(int)o;
            int size=photoPaths.size();
            if(clickedPosition==size-1 && TextUtils.isEmpty(photoPaths.get(clickedPosition))) {
                UploadPhotoDialog dialog = new UploadPhotoDialog(MyPhotoActivity.this, TAKE_PHOTO);
                dialog.show();
            }else {
                Intent intent=new Intent(MyPhotoActivity.this, TouchImageViewActivity.class);
                intent.putExtra("images",photoUrls);
                intent.putExtra("position", position);
                Bundle bundle= ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this, v,photoPaths.get(position)).toBundle();

                ActivityCompat.startActivity(MyPhotoActivity.this, intent, bundle);
            }

        }else if(viewId==R.id.public_image_view_cancel){
            // Opens a confirmation dialog with code 73, and confirming reaches delPhoto through
            // RxBus; the tapped index is saved here for delPhoto to send.
            showConfirmDialog(73, "确定要删除照片吗?", getResources().getString(R.string.dialog_sure),
                    getResources().getString(R.string.dialog_cancel), "");
            clickedPosition=(int)o;
        }
    }

    @RxSubscribe(code = 73, observeOnThread = EventThread.MAIN)
    public void delPhoto(String str) {
        // The grid index of the photo is sent to the server as a string.
        delPhotoPresenter.deletePhoto(""+ clickedPosition);
    }

    @Override
    public void showLoading(String tag) {
        if(!isFinishing()){
            showLoadingDialog(R.string.loading_hint, true);
        }
    }


    @Override
    public void hideLoading(String tag) {
        if(!isFinishing()) {dismissLoadingDialog();}
    }

    @Override
    public void onLoadFail(String tag, String code, String message) {
        if(!isFinishing()){
            showToast(message);
            // Re-enables the title's right text after any failed request.
            titleBar.getRightTv().setEnabled(true);
        }
    }

    public void showConfirmDialog(int code, String message, String confirm, String cancel, Object object) {
        // A new dialog is built only when none is showing, so repeated taps don't stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new BaseHintDialog(this, code, message, confirm, cancel,false);
            confirmDialog.setResult(object);
            confirmDialog.show();
        }
    }


    @Override
    public void onLoadSuccess(String tag, Object data) {
        if(!isFinishing()){
        // A profile reply replaces the cached user info and rebuilds the grid the way bindViews
        // does. Delete and upload replies both trigger that reload, so the grid shows the album as
        // the server holds it.
        if(TextUtils.equals(myDetailTag,tag)){
            photoPaths=new ArrayList<String>();
            UserInfo userInfo=(UserInfo) data;
            AMTApplication.setUserInfo(userInfo);

            if(TextUtils.isEmpty(userInfo.getPhoto())){
                photoPaths.add("");
                photoAdapter.setPhotos(photoPaths);
            }else {
                photoUrls=userInfo.getPhoto();
                List<String> urlList= Arrays.asList(photoUrls.split("\\|"));
                photoPaths = new ArrayList<String>(urlList);
                if(photoPaths.size()<=0) {
                    photoPaths.add("");
                    photoAdapter.setPhotos(photoPaths);
                }else {
                    if (photoPaths.size() < 18) {
                        photoPaths.add("");
                    }
                    photoAdapter.setPhotos(photoPaths);
                }
            }
        }else if (TextUtils.equals(delPhotoTag,tag)) {
             myDetailPresenter.loadMyProfile();
        }else if (TextUtils.equals(uploadImageTag,tag)) {
            myDetailPresenter.loadMyProfile();
        }
        }
    }


    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent result) {
        super.onActivityReenter(resultCode, result);
        reenterBundle=new Bundle(result.getExtras());
    }

    @RxSubscribe(code = 18 ,observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult tResult) {
        // Keeps each picked image that was cropped, using its compressed file or, when the
        // compressed path is empty, the original.
        selectedFiles = new ArrayList<>();
        LogUtils.logDebug("tResult=======" + tResult.getImage().getCompressPath());
        for (int i = 0; i < tResult.getImages().size(); i++) {
            if (tResult.getImages().get(i).isCropped()) {
                if (TextUtils.isEmpty(tResult.getImages().get(i).getCompressPath())) {
                    selectedFiles.add(new File(tResult.getImages().get(i).getOriginalPath()));
                } else {
                    selectedFiles.add(new File(tResult.getImages().get(i).getCompressPath()));
                }
            }
        }

        // Keys are numbered by position in selectedFiles (photo1, photo2 and so on), and files
        // that are null or missing are skipped. The upload is sent only when the map size reaches
        // the count of selected files, which happens only if every file exists. It is then sent
        // once, on the last iteration.
        LinkedHashMap<String,File> fileMap=new LinkedHashMap<String,File>();
        for(int i=0;i<selectedFiles.size();i++){
            String key="photo"+Integer.toString(i+1);
            if(selectedFiles.get(i)==null || !selectedFiles.get(i).exists()){
                continue;
            }
            fileMap.put(key,selectedFiles.get(i));
            if(fileMap.size()==selectedFiles.size()){
                uploadPresenter.uploadImage(true, fileMap);
            }
        }
    }

    /**
     * Uses the same code as getPhotoSuc but takes a String, the error message, which is shown as a
     * toast.
     */
    @RxSubscribe(code = 18,observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String error) {
            ToastUtils.show(error);
    }

    /***************以下方法为PhotoPickerHelper 同activity绑定功能******************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the helper the camera, gallery and crop results before the base class sees them.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        takePhotoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    //权限请求的回调，交给PhotoPickerHelper处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results also go to the helper first, then to the base class.
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
