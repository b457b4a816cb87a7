package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My orders: the list by status, cancelling an unpaid order, the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends GoodsTest {

    /** My orders as the me tab opens it; the page of the given tab once its orders show. */
    private static View page(MyOrderActivity a, int tab, String shows) {
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("f" + tab) != null
                && texts(a.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView()).contains(shows));
        return a.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView();
    }

    private static MyOrderActivity myOrders() {
        Activity from = caller();
        MyOrderActivity.Companion.open(from);
        return opened(from);
    }

    @Test
    public void theOrdersShowByStatusAndAnUnpaidOneIsCancelled() {
        signIn();
        MyOrderActivity a = myOrders();
        View all = page(a, 0, "2026国考行测系统班");
        assertTrue(texts(all), texts(all).contains("教师招聘教综全程班"));
        View unpaid = page(a, 1, "教师招聘教综全程班");
        assertTrue(texts(unpaid), !texts(unpaid).contains("2026国考行测系统班"));

        tap(all, "取消订单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> !texts(all).contains("取消订单"));
        assertTrue(texts(all), texts(all).contains("已取消"));
        assertEquals("5", f(server.store().find("orders", "orderId", "1962"), "payStatus"));
    }

    @Test
    public void aPaidOrderOpensItsDetail() {
        signIn();
        MyOrderActivity a = myOrders();
        View all = page(a, 0, "2026国考行测系统班");
        tap(all, "2026国考行测系统班"); // the order's row
        OrderDetailActivity detail = opened(a);
        idleUntil(() -> texts(detail).contains("DD1961"));
        assertTrue(texts(detail), texts(detail).contains("SF1000001"));
        assertTrue(texts(detail), texts(detail).contains("¥1980")); // the goods' price
        assertFalse(texts(detail), texts(detail).contains("退款金额")); // nothing was refunded
    }
}
