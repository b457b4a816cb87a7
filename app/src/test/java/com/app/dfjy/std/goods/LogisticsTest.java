/*
 * Opens the signed-in user's order logistics list, checks that the paid course is listed and the
 * unpaid one is not, then opens the shipped order's track. The track must show the courier's
 * pickup entry with its waybill number and the earlier paid-and-waiting entry.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.dfjy.std.activity.OrderLogisticsActivity;
import com.app.dfjy.std.activity.OrderLogisticsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logistics: the orders that ship, and a waybill's track. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest extends GoodsTest {

    @Test
    public void aShippedOrderShowsItsTrack() {
        signIn();
        Activity from = caller();
        OrderLogisticsActivity.start(from);
        OrderLogisticsActivity list = opened(from);
        idleUntil(() -> texts(list).contains("2026国考行测系统班"));
        assertTrue(texts(list), !texts(list).contains("教师招聘教综全程班")); // unpaid: nothing ships

        tap(list, "查看物流");
        OrderLogisticsDetailActivity track = opened(list);
        // Waiting for the pickup line makes sure the track has loaded before the earlier entry is
        // checked.
        idleUntil(() -> texts(track).contains("顺丰速运 已揽收，运单号 SF1000001"));
        assertTrue(texts(track), texts(track).contains("订单已付款，等待发货"));
    }
}
