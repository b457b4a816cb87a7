/*
 * Exercises the my-orders screen: its per-status tabs, cancelling an unpaid order, and the detail
 * of a paid one. The list helper finds a tab's fragment by the tag f plus the tab index and
 * returns that fragment's order RecyclerView. myOrders opens the screen from a caller; each test
 * signs in first so the store's orders belong to the user.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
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

    /** The order list of the given tab of my orders. */
    private static RecyclerView list(MyOrderActivity a, int tab) {
        // A tab's fragment may not exist right after the screen opens or the tab changes, so the
        // lookup waits for it before reading its view.
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("f" + tab) != null);
        return a.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView().findViewById(R.id.rvOrder);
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
        RecyclerView all = list(a, 0);
        rowShowing(all, "2026国考行测系统班");
        RecyclerView unpaid = list(a, 1);
        rowShowing(unpaid, "教师招聘教综全程班");
        // The unpaid tab lists only that one order, which is also the one cancelled below.
        assertEquals(1, unpaid.getAdapter().getItemCount());

        // Cancelling goes through a confirmation dialog; afterwards the row shows the cancelled
        // state and no longer offers the cancel button.
        tap(rowShowing(all, "教师招聘教综全程班"), "取消订单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> texts(rowShowing(all, "教师招聘教综全程班")).contains("已取消"));
        assertFalse(texts(rowShowing(all, "教师招聘教综全程班")).contains("取消订单"));
        // payStatus 5 is what the store records for the cancelled order 1962.
        assertEquals("5", f(server.store().find("orders", "orderId", "1962"), "payStatus"));
    }

    @Test
    public void aPaidOrderOpensItsDetail() {
        signIn();
        MyOrderActivity a = myOrders();
        // Tapping the course name inside the row opens the order's detail.
        tap(rowShowing(list(a, 0), "2026国考行测系统班"), "2026国考行测系统班"); // the order's row
        OrderDetailActivity detail = opened(a);
        idleUntil(() -> texts(detail).contains("DD1961"));
        assertTrue(texts(detail), texts(detail).contains("SF1000001"));
        assertTrue(texts(detail), texts(detail).contains("¥1980")); // the goods' price
        // The refund-amount label appears only for refunded orders, so its absence is checked
        // here.
        assertFalse(texts(detail), texts(detail).contains("退款金额")); // nothing was refunded
    }
}
