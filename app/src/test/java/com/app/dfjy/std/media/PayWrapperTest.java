/*
 * Registers the test on the default EventBus and collects the type of each PayEvent posted, then
 * pays three bills in turn and waits for each new event. The Alipay path posts PAY_FAIL until
 * PayTask is given the test answer "9000", then PAY_SUCCESS; the WeChat path posts PAY_FAIL. Both
 * the answer and the subscription are undone after the test.
 */
package com.app.dfjy.std.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.bean.WxpayInfo;
import com.app.dfjy.std.event.PayEvent;
import com.app.dfjy.std.pay.weixin.WxPayUtils;
import com.app.dfjy.std.pay.zhifubao.AlipayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying an order: Alipay here answers unpaid, only the test's own answer makes it paid; WeChat,
 * absent here, fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWrapperTest extends ServerTest {

    /**
     * Event types in posting order; each pay call is expected to add exactly one.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Subscribe
    public void onEvent(PayEvent event) {
        codes.add(event.type);
    }

    @After
    public void reset() {
        PayTask.setTestAnswer(null);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheTestPaysAndWechatFailsAtOnce() {
        // Registered here and unregistered in reset, so onEvent sees only this test's events.
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlipayUtils.getInstance(activity).pay("bill-1");
        // With no test answer set, the payment ends in PAY_FAIL.
        idleUntil(() -> !codes.isEmpty());
        assertEquals(List.of(PayEvent.PAY_FAIL), codes);

        // With the answer set to "9000", the next payment posts PAY_SUCCESS.
        PayTask.setTestAnswer("9000");
        AlipayUtils.getInstance(activity).pay("bill-2");
        idleUntil(() -> codes.size() == 2);
        assertEquals(List.of(PayEvent.PAY_FAIL, PayEvent.PAY_SUCCESS), codes);

        WxpayInfo info = new WxpayInfo();
        info.setPrepayid("bill-3");
        // Only the prepay id is set; the WeChat payment still ends in PAY_FAIL.
        WxPayUtils.getInstance(activity).pay(info);
        idleUntil(() -> codes.size() == 3);
        assertEquals(PayEvent.PAY_FAIL, (int) codes.get(2));
    }
}
