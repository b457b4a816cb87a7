package com.app.dfjy.std.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.app.dfjy.std.share.ThirdLoginFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers the app's requests at (the WeChat SDK finds it by this name). An
 * authorisation answer (SendAuth.Resp) goes on to the login that asked for it; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            ThirdLoginFactory.Companion.getInstance().onWxLoginResult((SendAuth.Resp) resp);
        }
    }
}
