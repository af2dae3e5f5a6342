/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, with only the members the app calls: one
 * sign-in and share platform, whose work is done by the platform's own app. Without that app
 * installed the listener gets onError with the platform's "client does not exist" throwable, as
 * the service answers. With it, a share is handed to the app through ACTION_SEND, and sign-in
 * authorises the account signed in on the app (set by setClientAccount, standing for the app on
 * the device): its profile and a new token go into the PlatformDb and onComplete follows; with no
 * account signed in there the user came back without signing in, answered with onCancel. Answers
 * arrive on the main thread.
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
import java.util.Map;
import java.util.UUID;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** The account signed in on each platform app (by package): unionid, nickname, icon, gender ... */
    private static final Map<String, Map<String, String>> clientAccounts = new HashMap<>();

    private PlatformActionListener listener;
    private PlatformDb db;

    public abstract String getName();

    /** Signs the account in on the app of that package, or out with null. */
    public static void setClientAccount(String clientPackage, Map<String, String> account) {
        clientAccounts.put(clientPackage, account);
    }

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

    /**
     * removeCookie is ignored here. ShareSDK also clears the web sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        getDb().removeAccount();
    }

    /**
     * Chooses the platform's app (false) or its web page (true) for sign-in. Sign-in here is always
     * through the app (see showUser), so there is nothing to switch.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and fetches the user's profile (null account = the signed-in user). */
    public void showUser(String account) {
        // The account argument is ignored here. ShareSDK fetches the profile of the named account
        // when it is not null.
        if (!isClientValid()) {
            answer(ACTION_USER_INFOR, clientNotExist());
            return;
        }
        Map<String, String> signedIn = clientAccounts.get(getClientPackage());
        if (signedIn == null) {
            cancel(ACTION_USER_INFOR);
            return;
        }
        Map<String, String> authorised = new HashMap<>(signedIn);
        authorised.put("token", UUID.randomUUID().toString());
        getDb().putAccount(authorised);
        answer(ACTION_USER_INFOR, null);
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
                    // res is always empty here, while ShareSDK passes the fetched profile for
                    // ACTION_USER_INFOR.
                    listener.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    private void cancel(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel(Platform.this, action);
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
