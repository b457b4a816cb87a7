/*
 * Drives group buying from a goods detail screen into the list of that goods' open groups, then
 * joins one group. After sign-in the detail for goods 1402 opens, and its more-groups link is
 * tapped once it is visible. The list waits for its four rows, and the row still one member short
 * is chosen and its join button tapped. The dialog that follows must show its join-now label
 * before it is tapped. The started intent is checked to target the order screen with the group's
 * bill id, the goods id and the group flag.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.GoodGroupMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** All open groups of a goods, from its detail: one is chosen, its members shown, and joined. */
@RunWith(RobolectricTestRunner.class)
public class GroupMoreTest extends GoodsTest {

    @Test
    public void anOpenGroupIsChosenFromAllAndJoined() {
        signIn();
        Activity from = caller();
        GoodDetailActivity.start(from, "1402");
        GoodDetailActivity detail = opened(from);
        View more = detail.findViewById(R.id.tv_group_more);
        idleUntil(() -> more.getVisibility() == View.VISIBLE); // four groups are open
        scrollTo(more);
        tap(more);
        GoodGroupMoreActivity groups = opened(detail);
        RecyclerView list = groups.findViewById(R.id.rvGroupMore);
        idleUntil(() -> list.getChildCount() == 4);

        View row = null;
        // The loop keeps the last row whose text holds the one-member-short label; if no row
        // matches, row stays null and the next assertion fails, printing the whole list's text.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains("还差1人成团")) row = list.getChildAt(i);
        assertTrue(texts(list), row != null);
        assertFalse(texts(list), texts(list).contains("时间结束啦")); // every group still runs
        tap(row, "去拼团");
        Dialog group = ShadowDialog.getLatestDialog();
        TextView join = group.findViewById(R.id.tvOpen);
        // The tap waits for both the button's visibility and its join-now label, so it cannot land
        // before the dialog has filled its content.
        idleUntil(() -> join.getVisibility() == View.VISIBLE && join.getText().toString().equals("立即加入"));
        tap(join);
        // getNextStartedActivity reads the intent the group list started without launching the
        // order screen, so its component and extras can be checked directly.
        Intent order = shadowOf(groups).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1804", order.getStringExtra("groupBillId"));
        assertEquals("1402", order.getStringExtra("goodId"));
        assertTrue(order.getBooleanExtra("isGroup", false));
    }
}
