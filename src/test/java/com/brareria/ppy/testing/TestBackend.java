package com.brareria.ppy.testing;

import android.os.Looper;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.SystemConfigStore;
import com.brareria.ppy.cache.UserInfoStore;
import com.brareria.ppy.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement backend for tests: one server per test sandbox, with the app's API base URL
 * pointed at it, and helpers to wait for answers and to log a user in as the app does.
 */
public final class TestBackend {

    private static ReplacementServer server;

    private TestBackend() {
    }

    public static synchronized ReplacementServer start() {
        // Started on the first call; later calls return the same server. synchronized so two
        // threads cannot start two.
        if (server == null) {
            // Port 0 takes any free port.
            server = ReplacementServer.start(0);
            System.setProperty("ppy.api.base.url", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; requests answer on io threads. */
    public static void waitFor(Callable<Boolean> condition) {
        // Wall-clock time, not looper time: answers come on real io threads. Ten seconds at most.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idles first, so callbacks of answers already posted run before the condition is
                // checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + condition);
                }
                // Gives the io threads time to answer.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and the condition's own assertion errors pass through unwrapped; any other
            // exception becomes an AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in by SMS code as CodeActivity does and keeps the user and token as the app does. */
    public static UserInfo loginAs(String phone) {
        start();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "1");
        ApiService.getApi().sendPhoneCode(params).blockingFirst();
        params = new HashMap<>();
        params.put("type", "1");
        params.put("phone", phone);
        // Read after sendPhoneCode, which is what leaves the code on the server.
        params.put("code", server.lastSmsCode(phone));
        // LoginRequest asks for the system config along with the login and keeps it
        SystemConfigStore.getInstance().saveConfig(ApiService.getApi().getSystemConfig().blockingFirst().getData());
        UserInfo user = ApiService.getApi().login(params).blockingFirst().getData();
        PreferenceUtil.put("KEY_TOKEN", user.getToken());
        AMTApplication.setUserInfo(user);
        UserInfoStore.getInstance().saveUserInfo(user);
        PreferenceUtil.put("KEY_IS_LOGIN", true);
        return user;
    }
}
