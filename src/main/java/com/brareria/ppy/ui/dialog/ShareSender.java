/*
 * Sends share content through ShareSDK to several platforms and reports the outcome as one of
 * three result codes. Each share method fills a Platform.ShareParams, looks up the platform,
 * registers this object as its action listener and starts the share. The SDK then calls
 * onComplete, onCancel or onError, which become SHARE_RESULT_SUCCESS, SHARE_RESULT_CANCEL or
 * SHARE_RESULT_FAIL for the ShareCallback given at construction.
 */
package com.brareria.ppy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSender implements PlatformActionListener {

    private Activity activity;
    private ShareCallback callback;
    Dialog dialog = null;

    //3个分享回调
    public static final int SHARE_RESULT_SUCCESS = 1;
    public static final int SHARE_RESULT_CANCEL = 2;
    public static final int SHARE_RESULT_FAIL = 3;

    public ShareSender(ShareCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Receives one of the three result codes, and its data is always null. ShareHelper turns these
     * codes into toasts.
     */
    public interface ShareCallback {
        void onResult(int resultCode, Object data);
    }

    public void shareToWechat(String title, String intr, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The webpage share type makes the share a link built from the title, text, image and url.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(intr);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(this);
        weChat.share(sp); // 执行分享
    }

    public void shareToMoments(String title, String intr, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The intro is appended to the title here, so title "A" and intro "B" give the Moments
        // title "AB".
        sp.setTitle(title + intr);
        sp.setText(intr);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);

    }

    public void shareToQq(String title, String intr, String url, String imgUrl) {
        // No share type is set for QQ, and titleUrl carries the link target.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(intr);
        sp.setTitleUrl(url);
        sp.setImageUrl(imgUrl);
        Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
        qqPlatform.setPlatformActionListener(this);
        qqPlatform.share(sp);
    }

    public void shareToQzone(String title, String intr, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        // QZone takes the intro as the site name and the url as both the title link and the site
        // link; the Weibo method below fills the same fields.
        sp.setSite(intr);
        sp.setSiteUrl(url);
        sp.setImageUrl(imgUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    public void shareToWeibo(String title, String intr, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setSite(intr);
        sp.setSiteUrl(url);
        sp.setImageUrl(imgUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
    }


    @Override
    public void onCancel(Platform platform, int i) {
        // With a null callback the outcome is dropped. The platform and the SDK's code argument
        // are never forwarded.
        if (callback != null) {
            callback.onResult(SHARE_RESULT_CANCEL, null);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (callback != null) {
            callback.onResult(SHARE_RESULT_SUCCESS, null);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (callback != null) {
            callback.onResult(SHARE_RESULT_FAIL, null);
        }
    }

}
