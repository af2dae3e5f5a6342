/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform: one sign-in and share platform, whose
 * work is done by the platform's own app. Without that app installed the listener gets onError
 * with the platform's "client does not exist" throwable, as the service answers. With it, a share
 * is handed to the app through ACTION_SEND; sign-in needs the platform SDK registered with the
 * vendor's keys, which this build does not carry, so it is answered with onError. Answers arrive
 * on the main thread.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private PlatformDb db;

    public abstract String getName();

    /** Package of the platform's own app. */
    protected abstract String getClientPackage();

    /** What the platform reports when its app is not installed. */
    protected Throwable clientNotExist() {
        return new Throwable(getName() + " client is not installed");
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(getName());
        }
        return db;
    }

    /** True while a signed-in account with a token is stored. */
    public boolean isAuthValid() {
        return !TextUtils.isEmpty(getDb().get("token"));
    }

    public void removeAccount(boolean removeCookie) {
        getDb().removeAccount();
    }

    /**
     * Chooses the platform's app (false) or its web page (true) for sign-in. Neither can sign in
     * here (see showUser), so there is nothing to switch.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and fetches the user's profile (null account = the signed-in user). */
    public void showUser(String account) {
        if (!isClientValid()) {
            answer(ACTION_USER_INFOR, clientNotExist());
        } else {
            answer(ACTION_USER_INFOR, new Throwable(getName() + " sign-in needs the platform SDK registered with its app key"));
        }
    }

    public void share(ShareParams params) {
        Context context = MobSDK.getContext();
        if (context == null || !isClientValid()) {
            answer(ACTION_SHARE, clientNotExist());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(getClientPackage())
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.get("title"))
                .putExtra(Intent.EXTRA_TEXT, params.text())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            answer(ACTION_SHARE, null);
        } catch (ActivityNotFoundException e) {
            answer(ACTION_SHARE, e);
        }
    }

    private void answer(final int action, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(Platform.this, action, error);
                } else {
                    listener.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What to share: title, text, links and image, by key. */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        String get(String key) {
            Object value = params.get(key);
            return value == null ? null : String.valueOf(value);
        }

        /** The text followed by the first link given (page, title link, then site link). */
        String text() {
            String url = get("url");
            if (TextUtils.isEmpty(url)) {
                url = get("titleUrl");
            }
            if (TextUtils.isEmpty(url)) {
                url = get("siteUrl");
            }
            String text = get("text");
            if (TextUtils.isEmpty(text)) {
                text = get("title");
            }
            if (TextUtils.isEmpty(url)) {
                return text;
            }
            return TextUtils.isEmpty(text) ? url : text + "\n" + url;
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
