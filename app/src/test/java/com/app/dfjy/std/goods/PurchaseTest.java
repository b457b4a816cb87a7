package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.PaySuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Ordering from the goods detail: the order form, the amount the server computes, payment. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GoodsTest {

    /** Goods detail, buy: the order screen with its goods and default address loaded. */
    private ConfirmOrderActivity orderScreen(String goodsId) {
        Activity from = caller();
        GoodDetailActivity.start(from, goodsId);
        GoodDetailActivity detail = opened(from);
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tvConfirm)).getText().toString().equals("立即购买"));
        detail.findViewById(R.id.tvConfirm).performClick();
        ConfirmOrderActivity order = opened(detail);
        idleUntil(() -> texts(order).contains("天河路100号") && texts(order).contains("¥"));
        return order;
    }

    private static void fillProperty(ConfirmOrderActivity order, String value) {
        RecyclerView rv = order.findViewById(R.id.rv_property);
        ((EditText) rv.getChildAt(0).findViewById(R.id.ed_info)).setText(value);
    }

    /** Buy, then the pay-type dialog's Alipay row. */
    private static void payWithAlipay(ConfirmOrderActivity order) {
        order.findViewById(R.id.tvBuy).performClick();
        Dialog payType = ShadowDialog.getLatestDialog();
        assertTrue(payType.isShowing());
        payType.findViewById(R.id.llAliPay).performClick();
    }

    private static List<JsonObject> orders(String goodsId) {
        return rows("orders", o -> f(o, "userId").equals(USER_ID) && f(o, "goodsId").equals(goodsId));
    }

    @Test
    public void theOrderIsCreatedUnpaidWithTheServersAmountAndPaidOnlyByThePayment() {
        signIn();
        ConfirmOrderActivity order = orderScreen("1403");
        assertTrue(texts(order), texts(order).contains("事业单位职测速成班"));

        order.findViewById(R.id.tvBuy).performClick();
        idleUntil(() -> toast().equals("请填写姓名"));
        fillProperty(order, "张三");

        // Alipay here answers unpaid: the order stays unpaid and the screen stays
        payWithAlipay(order);
        idleUntil(() -> !rows("bills", b -> true).isEmpty()); // the order is priced and billed
        JsonObject created = orders("1403").get(0);
        // the goods' discount event takes 50 off
        assertEquals("349", f(created, "payAmount"));
        assertEquals("1", f(created, "payStatus"));
        assertEquals("广东省广州市天河区天河路100号", f(created, "receiverAddress"));
        long answered = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > answered);
        assertFalse(order.isFinishing());

        // paying again re-prices the same kind of order; the test's payment answer makes it paid
        PayTask.setTestAnswer("9000");
        payWithAlipay(order);
        idleUntil(order::isFinishing);
        PaySuccessActivity success = opened(order);
        assertTrue(texts(success), texts(success).contains("《事业单位职测速成班》"));
        JsonObject bill = rows("bills", b -> f(b, "orderId").equals(f(orders("1403").get(1), "orderId"))).get(0);
        server.store().markPaid(f(bill, "payBillNo"));
        assertEquals("2", f(orders("1403").get(1), "payStatus"));
    }
}
