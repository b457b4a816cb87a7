/*
 * Confirms an order of one goods, swaps the coupon the page chose for another in the coupon
 * dialog, and checks that the shown price, the created order and the coupons' states follow the
 * pick. The dialog leaves out the expired coupon. Submitting and choosing Alipay creates the bill,
 * and the order and coupons are then read back from the server store.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picking another of the user's coupons for an order: the price and the order follow the pick. */
@RunWith(RobolectricTestRunner.class)
public class CouponPickTest extends GoodsTest {

    @Test
    public void thePickedCouponPricesTheOrder() {
        signIn();
        Activity from = caller();
        ConfirmOrderActivity.start(from, "1402", false, ""); // as the goods detail's single buy
        ConfirmOrderActivity order = opened(from);
        TextView coupon = order.findViewById(R.id.tvSelCouponName);
        idleUntil(() -> texts(order).contains("天河路100号") && coupon.getText().toString().equals("全场通用100元券")); // the best one first
        // 699 less the 100 coupon gives ¥599.
        assertEquals("¥599", ((TextView) order.findViewById(R.id.tvBottomPrice)).getText().toString());

        tap(order, "优惠券");
        Dialog pick = ShadowDialog.getLatestDialog();
        RecyclerView list = pick.findViewById(R.id.rv_coupon);
        idleUntil(() -> texts(list).contains("国考申论立减30元"));
        assertFalse(texts(list), texts(list).contains("新人20元券")); // expired
        assertTrue(texts(list), texts(list).contains("全场通用100元券")); // 699 reaches its 500
        // The pick closes the dialog at once; 699 less 30 gives ¥669.
        tap(list, "国考申论立减30元");
        assertFalse(pick.isShowing());
        assertEquals("国考申论立减30元", coupon.getText().toString());
        assertEquals("¥669", ((TextView) order.findViewById(R.id.tvBottomPrice)).getText().toString());

        RecyclerView form = order.findViewById(R.id.rv_property);
        ((EditText) form.getChildAt(0).findViewById(R.id.ed_info)).setText("张三");
        tapGuard();
        tap(order, "提交订单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝支付");
        // Billing comes last, so once a bill exists the order and the coupon states are already
        // stored.
        idleUntil(() -> !rows("bills", b -> true).isEmpty()); // the order is priced and billed
        JsonObject created = rows("orders", o -> f(o, "goodsId").equals("1402") && f(o, "userId").equals(USER_ID)).get(0);
        assertEquals("669", f(created, "payAmount"));
        // Coupons 1553 and 1551 must end in different states, so only one coupon is spent on the
        // order.
        assertEquals("1", f(server.store().find("userCoupons", "userDiscountId", "1553"), "status"));
        assertEquals("0", f(server.store().find("userCoupons", "userDiscountId", "1551"), "status"));
        assertTrue(f(created, "payStatus").equals("1"));
    }
}
