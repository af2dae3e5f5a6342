package com.brareria.ppy.testing;

import android.content.Intent;
import android.os.Bundle;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.HttpResponse;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.SystemConfigStore;
import com.brareria.ppy.cache.UserInfoStore;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ReplacementServer;
import okhttp3.MultipartBody;

/**
 * Users for tests of jobs with two sides: sign-up with a profile, and VIP or coins bought with an
 * order that the test confirms as the billing service would. Calls act as the logged-in user.
 */
public final class TestUsers {

    private TestUsers() {
    }

    /**
     * Logs in a new user, keeps the system config as the app's login does, and fills the wizard
     * profile (sex 1 man, 2 woman) as perfectData does.
     */
    public static UserInfo signUp(String phone, String nickname, int sex, String birthday) {
        TestBackend.loginAs(phone);
        // Fetched again so the config is also set on AMTApplication, which loginAs does not do.
        SystemConfig config = ok(ApiService.getApi().getSystemConfig().blockingFirst());
        SystemConfigStore.getInstance().saveConfig(config);
        AMTApplication.setSystemConfig(config);
        // sex is sent as "1" or "2" and the birthday as given, e.g. "1995-05-01".
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("nickname", nickname)
                .addFormDataPart("sex", String.valueOf(sex))
                .addFormDataPart("date_birth", birthday)
                .build();
        ok(ApiService.getApi().perfectData(body).blockingFirst());
        return reload();
    }

    /** Orders one month of VIP, confirms the payment and reloads the profile. */
    public static UserInfo payVip(ReplacementServer server) {
        Map<String, String> params = new HashMap<>();
        params.put("money", "60");
        params.put("pay_type", "1");
        params.put("vip_type", "vip_month");
        ok(ApiService.getApi().vipPay(params).blockingFirst());
        return confirmLastOrder(server);
    }

    /** Buys the coin package of this price (6 yuan = 60 coins), confirms it and reloads. */
    public static UserInfo payCoins(ReplacementServer server, String money) {
        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        params.put("pay_type", "1");
        params.put("platform", "2");
        ok(ApiService.getApi().pay(params).blockingFirst());
        return confirmLastOrder(server);
    }

    private static UserInfo confirmLastOrder(ReplacementServer server) {
        // The latest order of the logged-in user, so this must follow the order it confirms; with
        // no order, get(-1) throws.
        List<String> orders = server.orderNos(AMTApplication.getUserInfo().getUserId());
        server.confirmPayment(orders.get(orders.size() - 1));
        return reload();
    }

    /** Reads the profile again (meDetail) and keeps it as the app does. */
    public static UserInfo reload() {
        // Reloaded after confirming, so the kept profile has the VIP or coins just paid.
        UserInfo user = ok(ApiService.getApi().getMyProfile(new HashMap<String, String>()).blockingFirst());
        // Kept in memory and in the store, as the app keeps it.
        AMTApplication.setUserInfo(user);
        UserInfoStore.getInstance().saveUserInfo(user);
        return user;
    }

    /** The intent WeChat starts the app's pay entry with, carrying its pay result and the checksum the SDK checks. */
    public static Intent weChatPayResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // Writes the response's fields into the extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /** The data of a successful answer; any other answer fails the test. */
    public static <T> T ok(HttpResponse<T> response) {
        // Compared as the string "0"; a null code fails the test too.
        if (!"0".equals(response.getCode())) {
            throw new AssertionError("server answered " + response.getCode() + ": " + response.getMessage());
        }
        return response.getData();
    }
}
