package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.R;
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
        server.store().find("orders", "orderId", "1961").addProperty("isPayFlag", "1"); // the school asks for a top-up
        Activity from = caller();
        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = opened(from);
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null
                && texts(orders.getSupportFragmentManager().findFragmentByTag("f0").requireView()).contains("补缴"));
        withText(orders.getSupportFragmentManager().findFragmentByTag("f0").requireView(), "补缴").performClick();
        OrderPayFeesActivity fees = opened(orders);
        idleUntil(() -> texts(fees).contains("课程升级"));

        fees.findViewById(R.id.tv_code).performClick();
        idleUntil(() -> toast().equals("请填写转账金额"));

        ((View) withText(fees.getWindow().getDecorView(), "课程升级").getParent()).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(texts(upgrade.getWindow().getDecorView()), texts(upgrade.getWindow().getDecorView()).contains("基础班"));
        ((View) withText(upgrade.getWindow().getDecorView(), "协议班").getParent()).performClick();
        upgrade.findViewById(R.id.tv_pay).performClick();
        // the upgrade from 1980 to the 3980 spec
        assertEquals("2000", ((EditText) fees.findViewById(R.id.etMoney)).getText().toString());

        ((EditText) fees.findViewById(R.id.etTitle)).setText("升级协议班");
        tapGuard();
        fees.findViewById(R.id.tv_code).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llAliPay).performClick();
        idleUntil(() -> !rows("bills", b -> !f(b, "orderPayId").isEmpty()).isEmpty()); // the top-up's bill is issued
        JsonObject pay = rows("orderPays", p -> true).get(0);
        assertEquals("2000", f(pay, "amount"));
        assertEquals("14012", f(pay, "goodsSpecsId"));
        assertEquals("1", f(pay, "payStatus"));
        List<JsonObject> bills = rows("bills", b -> f(b, "orderPayId").equals(f(pay, "orderPayId")));
        assertEquals(1, bills.size());
        assertFalse(fees.isFinishing());

        // the test's own payment answer says paid: the screen closes
        PayTask.setTestAnswer("9000");
        tapGuard();
        fees.findViewById(R.id.tv_code).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llAliPay).performClick();
        idleUntil(fees::isFinishing);
        assertEquals("补缴成功", toast());
    }
}
