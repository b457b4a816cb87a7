package com.app.dfjy.std.pay.weixin;

import android.content.Context;

import com.app.dfjy.std.bean.WxpayInfo;
import com.app.dfjy.std.event.PayEvent;
import com.app.dfjy.std.utils.LogHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands an order to WeChat Pay. When WeChat cannot take it (not installed, or the request is
 * refused) PayEvent PAY_FAIL is posted at once; WeChat's own answer comes back to the app later.
 */
public class WxPayUtils {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    private final Context mContext;

    private WxPayUtils(Context context) {
        mContext = context;
    }

    public static WxPayUtils getInstance(Context context) {
        return new WxPayUtils(context);
    }

    /** Pays the order the server prepared (its prepay id, nonce, time stamp and signature). */
    public void pay(WxpayInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            EventBus.getDefault().post(new PayEvent(PayEvent.PAY_FAIL, "未安装微信"));
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = info.getPrepayid();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = info.getSign();
        boolean sent = api.sendReq(req);
        LogHelper.d("wechat pay request sent=" + sent);
        if (!sent) {
            EventBus.getDefault().post(new PayEvent(PayEvent.PAY_FAIL, "微信支付未能发起"));
        }
    }
}
