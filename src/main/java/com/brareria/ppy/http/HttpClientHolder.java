/*
 * Builds one shared OkHttpClient, created on the first getInstance call, whose interceptor stamps
 * every outgoing request with the current user id, a random number, the stored token, the
 * platform, the stored version and a signature encrypted over those values. The client retries on
 * connection failure and uses 25-second connect and read timeouts.
 */
package com.brareria.ppy.http;

import android.text.TextUtils;

import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.util.CryptoUtils;
import com.brareria.ppy.util.DateUtils;
import com.brareria.ppy.util.PreferenceUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OKHttpClient
 *
 */
public class HttpClientHolder {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * holder.
     */
    private static volatile HttpClientHolder instance;

    private final static int connectTimeout = 25;

    private final static int readTimeout = 25;

    private OkHttpClient client;

    private HttpClientHolder() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor runs once per request, so the user id, token and version are read fresh
        // each time rather than fixed when the client is built.
        builder.addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Chain chain) throws IOException {

				UserInfo userInfo = AMTApplication.getUserInfo();
                Request original = chain.request();

                String random = Integer.toString(DateUtils.getRandom());
                String version = (String) PreferenceUtil.get("KEY_VERSION","");
                String userId = "";
                String token = "";
                // A token is sent only when a user with a non-empty id is present; otherwise both
                // the id and token headers go out as empty strings.
                if (userInfo!=null&&!TextUtils.isEmpty(userInfo.getUserId())) {
                    userId = userInfo.getUserId();
					token = (String) PreferenceUtil.get("KEY_TOKEN", "");
                }

                // 请求头签名
                String signKey = CryptoUtils.encrypt(userId + random + token + "android" + version, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                // header replaces any existing value of the same name, so these six headers
                // override any the caller set.
                return chain.proceed(original.newBuilder()
                        .header("http-user-id", userId)
                        .header("http-random", random)
                        .header("http-token", token)
                        .header("http-platform", "android")
                        .header("http-version", version)
                        .header("http-total", signKey)
                        .build());
            }
        });

        client = builder
                .retryOnConnectionFailure(true)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientHolder getInstance() {
        // The first null check skips locking once the holder exists; the second, inside the lock,
        // stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }

        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }


}
