package com.brareria.ppy.presenter;

import android.text.TextUtils;

import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.ui.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a private letter.
 */
public class SendLetterRequest {
    String tag;
    ApiCaller call;
    LoadingView callback;
    /**
     * Shared by every sendLetter call on this object; each call clears it first and then refills
     * it.
     */
    Map<String, String> params = new HashMap<>();

    public SendLetterRequest(String tag, LoadingView callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Content, user_id and phone are always put, even when null or empty; only qq and wx can be
     * left out.
     */
    public void sendLetter(String content, String user_id, String phone, String qq, String wxin) {
        params.clear();
        params.put("content", content);
        params.put("user_id", user_id);
        params.put("phone", phone);
        // Empty qq or wx values are left out; the reused params map is cleared first, so no value
        // from an earlier call stays.
        if (!TextUtils.isEmpty(qq))
            params.put("qq", qq);
        if (!TextUtils.isEmpty(wxin))
            params.put("wx", wxin);
        // The ApiCaller is created once and reused.
        if (call == null)
            call = new ApiCaller<String>(tag, callback);
        call.subscribeRequest(ApiService.get().sendLetter(params));
    }
}
