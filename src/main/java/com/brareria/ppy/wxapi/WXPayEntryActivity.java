package com.brareria.ppy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brareria.ppy.rxbus.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns the WeChat Pay result here; its errCode (0 paid, -2 cancelled, else failed) goes
 * to the pay dialogs on RxBus code 5.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the app id the pay request was sent with (WxPayBridge)
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // The activity has no layout. It only hands the result on inside handleIntent's callbacks,
        // so it closes at once.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are posted; other response types are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The errCode goes out as a boxed int, so subscribers on code 5 must take an int or
            // Integer.
            RxBus.getDefault().post(5, resp.errCode);
        }
    }
}
