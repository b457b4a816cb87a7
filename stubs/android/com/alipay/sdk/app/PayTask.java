package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). There is no Alipay here:
 * every order is answered unpaid ("4000"), unless a test has set another answer with
 * {@link #setTestAnswer(String)}.
 */
public class PayTask {

    private static volatile String testAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next orders get ("9000" paid, "6001" cancelled); null for unpaid. */
    public static void setTestAnswer(String resultStatus) {
        testAnswer = resultStatus;
    }

    /** Pays {@code orderInfo}; the answer map holds resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testAnswer == null ? "4000" : testAnswer;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "支付宝不可用，订单未支付");
        return result;
    }
}
