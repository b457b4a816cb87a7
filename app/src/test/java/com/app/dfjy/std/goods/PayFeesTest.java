/*
 * Walks a top-up for an already paid order from my orders through its payment to its cancellation.
 * Paying with no amount gives the fill-in-amount toast, and choosing the course upgrade in its
 * dialog fills the amount from the server's prices. Once a title is set, the first Alipay payment
 * only issues a bill and leaves the screen open. A second payment with the paid answer closes the
 * screen. My orders is then opened again, and its last tab lists the top-up as still due until it
 * is cancelled.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.R;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.OrderPayFeesActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A top-up for a paid order: a course upgrade priced by the server, paid through the pay-type dialog and left unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayFeesTest extends GoodsTest {

    @Test
    public void aCourseUpgradeIsPricedAndItsTopUpStaysUnpaid() {
        signIn();
        Activity from = caller();
        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = opened(from);
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView all = orders.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rvOrder);
        // The top-up button sits on the paid order's row in the all-orders tab.
        tap(rowShowing(all, "2026国考行测系统班"), "补缴"); // the school asks for a top-up
        OrderPayFeesActivity fees = opened(orders);
        idleUntil(() -> texts(fees).contains("课程升级"));

        tap(fees, "去支付");
        idleUntil(() -> toast().equals("请填写转账金额"));

        tap(fees, "课程升级");
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The upgrade dialog lists the specs, the basic class among them, to pick a target from.
        assertTrue(texts(upgrade.getWindow().getDecorView()), texts(upgrade.getWindow().getDecorView()).contains("基础班"));
        tap(upgrade.getWindow().getDecorView(), "协议班");
        // Confirming the protocol-class spec fills the amount with the difference: 3980 − 1980 =
        // 2000.
        tap(upgrade.findViewById(R.id.tv_pay));
        // the upgrade from 1980 to the 3980 spec
        assertEquals("2000", ((EditText) fees.findViewById(R.id.etMoney)).getText().toString());

        ((EditText) fees.findViewById(R.id.etTitle)).setText("升级协议班");
        // tapGuard lets the second tap on the pay button through instead of it being dropped as a
        // repeat of the first.
        tapGuard();
        tap(fees, "去支付");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝支付");
        // Only bills with a non-empty orderPayId count, so bills without one do not end the wait.
        idleUntil(() -> !rows("bills", b -> !f(b, "orderPayId").isEmpty()).isEmpty()); // the top-up's bill is issued
        // The first orderPays row is the top-up just created; payStatus 1 is its unpaid state,
        // later changed to 5 by the cancel.
        JsonObject pay = rows("orderPays", p -> true).get(0);
        assertEquals("2000", f(pay, "amount"));
        // goodsSpecsId 14012 is the upgrade spec picked in the dialog.
        assertEquals("14012", f(pay, "goodsSpecsId"));
        assertEquals("1", f(pay, "payStatus"));
        List<JsonObject> bills = rows("bills", b -> f(b, "orderPayId").equals(f(pay, "orderPayId")));
        assertEquals(1, bills.size());
        // With no paid answer set, the payment leaves the top-up screen open.
        assertFalse(fees.isFinishing());

        // the test's own payment answer says paid: the screen closes
        PayTask.setTestAnswer("9000");
        // Same repeated-tap guard before paying a second time, now with the paid answer in place.
        tapGuard();
        tap(fees, "去支付");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝支付");
        idleUntil(fees::isFinishing);
        assertEquals("补缴成功", toast());

        // the orders' top-up tab lists the top-up itself (the stand-in's payment left it unpaid), which is cancelled there
        MyOrderActivity.Companion.open(from);
        MyOrderActivity again = opened(from);
        View topUpTab = withText(again.findViewById(R.id.tabOrder), "补缴");
        ScreenTest.bringIntoView(topUpTab); // the last tab, past the screen's edge
        tap(topUpTab);
        // Tab index 5 gives fragment tag f5, the top-up tab.
        idleUntil(() -> again.getSupportFragmentManager().findFragmentByTag("f5") != null);
        RecyclerView topUps = again.getSupportFragmentManager().findFragmentByTag("f5").requireView().findViewById(R.id.rvOrder);
        View row = rowShowing(topUps, "2026国考行测系统班");
        assertEquals(1, topUps.getAdapter().getItemCount());
        // The row shows the top-up's 2000 and its balance-due state, not the order's original
        // 1980.
        assertTrue(texts(row), texts(row).contains("尾款待支付") && texts(row).contains("¥2000") && !texts(row).contains("¥1980"));
        tap(row, "取消补缴");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Cancelling turns the top-up's payStatus to 5, the value a cancelled order also gets in
        // OrdersTest.
        idleUntil(() -> "5".equals(f(rows("orderPays", p -> true).get(0), "payStatus")));
    }
}
