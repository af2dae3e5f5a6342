/*
 * Runs OkHttp requests synchronously on one shared client with a 30-second connect timeout.
 * Callers must stay off the main thread and close the returned Response.
 */
package com.brareria.ppy.update.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    private static OkHttpClient client = new OkHttpClient();

    static {
        client = client.newBuilder().connectTimeout(30, TimeUnit.SECONDS).build();
    }

    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
