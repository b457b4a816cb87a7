/*
 * Covers the group page reached by a group bill id: joining a group, paying, and sharing it. The
 * open helper starts the group page from a caller and waits for the group-price label, so every
 * test begins on a loaded page. The joining test submits the confirm-order form with an Alipay
 * answer set in advance. It then checks the stored order, the group's member list and the
 * pay-success screen. The sharing test opens the share sheet from the header, picks the short-link
 * item and follows the share code back to the stored long URL.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailGroupingActivity;
import com.app.dfjy.std.activity.PaySuccessGroupActivity;
import com.app.dfjy.std.activity.ShareContactActivity;
import com.app.dfjy.std.utils.HeadView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Group buying: the group page, joining a group and paying, sharing the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest extends GoodsTest {

    /** The group page as a shared link or the goods detail opens it. */
    private GoodDetailGroupingActivity open(String groupBillId) {
        Activity from = caller();
        GoodDetailGroupingActivity.start(from, groupBillId);
        GoodDetailGroupingActivity a = opened(from);
        // Waiting on the group-price label keeps callers from reading the page before its data
        // shows.
        idleUntil(() -> texts(a).contains("拼团价"));
        return a;
    }

    @Test
    public void aMemberJoinsTheGroupPaysAndSeesTheGroupWaitForOneMore() {
        signIn();
        GoodDetailGroupingActivity group = open("1801");
        assertTrue(texts(group), texts(group).contains("申论写作精品课"));
        assertTrue(texts(group), texts(group).contains("还差 2名 成团，快加入呀"));

        tap(group, "立即参团");
        ConfirmOrderActivity order = opened(group);
        idleUntil(() -> ((RecyclerView) order.findViewById(R.id.rv_property)).getChildCount() > 0);
        RecyclerView rv = order.findViewById(R.id.rv_property);
        ((EditText) rv.getChildAt(0).findViewById(R.id.ed_info)).setText("张三");
        // The answer the Alipay pay task gives is set before the submit; 9000 is the answer the
        // confirm screen takes as paid, which lets it finish.
        PayTask.setTestAnswer("9000");
        tap(order, "提交订单");
        Dialog payType = ShadowDialog.getLatestDialog();
        tap(payType.getWindow().getDecorView(), "支付宝支付");
        // The confirm screen finishing is the sign that the payment answer was taken as paid and
        // the order stored.
        idleUntil(order::isFinishing);

        JsonObject joined = rows("orders", o -> f(o, "userId").equals(USER_ID) && f(o, "groupBillId").equals("1801")).get(0);
        // orderType 4 is the value a group-join order carries in the store.
        assertEquals("4", f(joined, "orderType"));
        // the member price 599, less the best coupon that every price of the group reaches (30 off)
        assertEquals("599", f(joined, "price"));
        assertEquals("569", f(joined, "payAmount"));
        // memberIds is one comma-joined string, and the signed-in user is appended after the
        // existing member 10003, so member order matters to this equality.
        assertEquals("10003," + USER_ID, f(server.store().find("groupBills", "groupBillId", "1801"), "memberIds"));

        PaySuccessGroupActivity success = opened(order);
        idleUntil(() -> texts(success).contains("申论写作精品课"));
        // Line breaks are stripped so the phrase still matches if the success screen splits it
        // across lines.
        assertTrue(texts(success), texts(success).replace("\n", "").contains("还差1"));
    }

    @Test
    public void theGroupIsSharedToAContactAsAShortLink() {
        signIn();
        GoodDetailGroupingActivity group = open("1802");
        // The header's right view opens the share sheet as a dialog, which ShadowDialog hands back
        // next.
        tap(((HeadView) group.findViewById(R.id.headView)).getRightView());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微博"); // the sheet's short-link item (platform 11)
        // peekNextStartedActivity polls without taking the intent, so getNextStartedActivity below
        // still returns it.
        idleUntil(() -> shadowOf(group).peekNextStartedActivity() != null);

        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(ShareContactActivity.class.getName(), next.getComponent().getClassName());
        JsonObject msg = JsonParser.parseString(next.getStringExtra("msgStr")).getAsJsonObject();
        assertEquals("申论写作精品课", f(msg, "title"));
        // The short code is everything after the last slash of the shared URL; a URL ending in
        // /abc gives code abc, which is then looked up in the store's shares.
        String code = f(msg, "url").substring(f(msg, "url").lastIndexOf('/') + 1);
        assertTrue(f(server.store().find("shares", "code", code), "longUrl").contains("1802"));
        // toast() gives the latest toast text, here the share-success message shown after the
        // contact screen is started.
        assertEquals("分享成功", toast());
    }
}
