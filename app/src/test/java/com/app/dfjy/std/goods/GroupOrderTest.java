/*
 * Checks that a paid group order shows its group's state on the order detail and links back to the
 * group page. A member joins group 1801 through the confirm-order form and the pay-type dialog.
 * The test waits until a bill row exists in the server's store and marks that bill paid itself. My
 * orders then opens, the order's row in the first tab is tapped, and the detail's group-status and
 * group-id items are checked. Tapping the id reopens the group page, which now lacks one member.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailGroupingActivity;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.OrderDetailActivity;
import com.app.dfjy.std.utils.OrderDetailItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A paid group order's detail shows its group, still filling, and leads to the group's page. */
@RunWith(RobolectricTestRunner.class)
public class GroupOrderTest extends GoodsTest {

    @Test
    public void theOrderShowsItsGroupsStatus() {
        signIn();
        // joining group 1801 from its page; the payment answers unpaid, the bill is then paid
        Activity from = caller();
        GoodDetailGroupingActivity.start(from, "1801");
        GoodDetailGroupingActivity group = opened(from);
        // The group-price label is the sign that the group page has loaded before its join button
        // is tapped.
        idleUntil(() -> texts(group).contains("拼团价"));
        tap(group, "立即参团");
        ConfirmOrderActivity order = opened(group);
        RecyclerView form = order.findViewById(R.id.rv_property);
        idleUntil(() -> form.getChildCount() > 0);
        ((EditText) form.getChildAt(0).findViewById(R.id.ed_info)).setText("张三");
        tap(order, "提交订单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝支付");
        // An always-true filter returns every stored bill, so the wait ends as soon as the submit
        // has created any bill, and get(0) takes the first one.
        idleUntil(() -> !rows("bills", b -> true).isEmpty());
        JsonObject bill = rows("bills", b -> true).get(0);
        server.store().markPaid(f(bill, "payBillNo"));

        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = opened(from);
        // Tag f0 is the first tab's fragment; the wait needs the fragment to exist and its view to
        // show the course name before the row can be tapped.
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null
                && texts(orders.getSupportFragmentManager().findFragmentByTag("f0").requireView()).contains("申论写作精品课"));
        View all = orders.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        tap(all, "申论写作精品课"); // the order's row
        OrderDetailActivity detail = opened(orders);
        OrderDetailItem state = detail.findViewById(R.id.itemGroupStatus);
        // The group-status item is read only after it turns visible, which happens once the detail
        // has loaded.
        idleUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("拼团中", state.getContentTextView().getText().toString());
        OrderDetailItem id = detail.findViewById(R.id.itemGroupId);
        assertTrue(texts(id), texts(id).contains("1801"));
        assertTrue(texts(id), texts(id).contains("拼团编号"));
        scrollTo(id);
        tap(id.getContentTextView());
        GoodDetailGroupingActivity page = opened(detail);
        idleUntil(() -> texts(page).contains("拼团价"));
        // Compare GroupingTest, where the same group 1801 lacks two members before the join; after
        // this member's paid order it lacks one.
        assertTrue(texts(page), texts(page).contains("还差 1名 成团"));
    }
}
