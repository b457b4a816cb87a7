package com.app.dfjy.std.pay.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.event.PayEvent;
import com.app.dfjy.std.utils.LogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Hands an order to Alipay and posts the outcome on EventBus: PayEvent PAY_SUCCESS when Alipay
 * answers paid (resultStatus 9000), otherwise PAY_FAIL with Alipay's memo.
 */
public class AlipayUtils {

    private static final String PAID = "9000";

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AlipayUtils(Activity activity) {
        mActivity = activity;
    }

    public static AlipayUtils getInstance(Activity activity) {
        return new AlipayUtils(activity);
    }

    /** Pays the order {@code orderInfo} (the bill the server made); Alipay is asked off the main thread. */
    public void pay(final String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
            final String status = result == null ? null : result.get("resultStatus");
            final String memo = result == null ? null : result.get("memo");
            LogHelper.d("alipay resultStatus=" + status + " memo=" + memo);
            mMainHandler.post(() -> {
                if (TextUtils.equals(status, PAID)) {
                    EventBus.getDefault().post(new PayEvent(PayEvent.PAY_SUCCESS));
                } else {
                    EventBus.getDefault().post(new PayEvent(PayEvent.PAY_FAIL, memo));
                }
            });
        }).start();
    }
}
