/*
 * Drives ordering from the goods detail screen under Robolectric and checks each amount the order
 * screen shows against the orders and bills the test server stores. Each test signs in, loads a
 * detail screen through detail(), reaches ConfirmOrderActivity, fills the required fields and
 * submits through payWithAlipay, then reads the records back with orders() or rows(). The Alipay
 * answer decides whether an order is left unpaid, so one test can pay the same order again from
 * the order list. When a test needs another price, it edits the store's goods row before the
 * screen opens.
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

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.PaySuccessActivity;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Ordering from the goods detail: the order form, the amount the server computes, payment. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GoodsTest {

    /**
     * Starts the detail screen from the current caller, then waits until the goods name is
     * non-empty; that is the sign the detail has loaded, and prices and buttons are read only
     * after it.
     */
    private static GoodDetailActivity detail(String goodsId) {
        Activity from = caller();
        GoodDetailActivity.start(from, goodsId);
        GoodDetailActivity detail = opened(from);
        idleUntil(() -> ((TextView) detail.findViewById(R.id.tvGoodName)).getText().length() > 0);
        return detail;
    }

    /**
     * Writes only into the first row of the property list, and getChildAt(0) is null until that
     * row is laid out, so call this once the order screen has loaded.
     */
    private static void fillProperty(ConfirmOrderActivity order, String value) {
        RecyclerView rv = order.findViewById(R.id.rv_property);
        ((EditText) rv.getChildAt(0).findViewById(R.id.ed_info)).setText(value);
    }

    /** Submit, then the pay-type dialog's Alipay row. */
    private static void payWithAlipay(Activity order) {
        tapGuard();
        tap(order.findViewById(R.id.tvBuy));
        // The pay-type dialog is taken as the dialog ShadowDialog saw last, so no other dialog may
        // open between the submit and this read.
        Dialog payType = ShadowDialog.getLatestDialog();
        assertTrue(payType.isShowing());
        tap(payType.getWindow().getDecorView(), "支付宝支付");
    }

    /**
     * Selects the signed-in USER_ID's orders for one goods id; the tests read index 0 as the
     * single order they created.
     */
    private static List<JsonObject> orders(String goodsId) {
        return rows("orders", o -> f(o, "userId").equals(USER_ID) && f(o, "goodsId").equals(goodsId));
    }

    /**
     * Returns the displayed string with its currency sign, such as ¥349, so assertions compare
     * formatted text.
     */
    private static String bottomPrice(Activity order) {
        return ((TextView) order.findViewById(R.id.tvBottomPrice)).getText().toString();
    }

    @Test
    public void theEventCouponIsTakenOffOnceAndTheUnpaidOrderIsPaidAgainAtTheSameAmount() {
        signIn();
        GoodDetailActivity detail = detail("1403");
        View take = withText(detail.getWindow().getDecorView(), "领取"); // the goods' event coupon, 50 off
        scrollTo(take);
        tap(take);
        // Waits for the taken label before buying, so the order screen loads with the coupon
        // already held.
        idleUntil(() -> texts(detail).contains("已领取"));
        tap(detail.getWindow().getDecorView(), "立即购买");
        ConfirmOrderActivity order = opened(detail);
        idleUntil(() -> texts(order).contains("天河路100号") && texts(order).contains("职测立减50元"));
        // The crossed-out price checked later is 599; less the 50 event coupon, that gives 349.
        assertEquals("¥349", bottomPrice(order));

        // Submitting with the name property empty must stop at a toast before any order is made.
        tap(order.findViewById(R.id.tvBuy));
        idleUntil(() -> toast().equals("请填写姓名"));
        fillProperty(order, "张三");
        payWithAlipay(order); // Alipay here answers unpaid: the order stays unpaid and the screen stays
        // The screen stays open after this payment, so the test waits for a stored bill instead of
        // a screen change.
        idleUntil(() -> !rows("bills", b -> true).isEmpty());
        JsonObject created = orders("1403").get(0);
        assertEquals("349", f(created, "payAmount")); // as shown: the coupon once, no second event discount
        assertEquals("1", f(created, "payStatus"));
        assertEquals("广东省广州市天河区天河路100号", f(created, "receiverAddress"));
        assertFalse(order.isFinishing());

        // my orders, the unpaid order: paid again at the amount it was made for
        Activity from = caller();
        // The unpaid order is reopened from the order list's first tab, the fragment tagged f0.
        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = opened(from);
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView all = orders.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rvOrder);
        tap(rowShowing(all, "事业单位职测速成班"), "事业单位职测速成班");
        ConfirmOrderActivity again = opened(orders);
        idleUntil(() -> bottomPrice(again).equals("¥349"));
        // An order screen rebuilt from a stored order must show no null text and no
        // negative-looking price.
        assertFalse(texts(again), texts(again).contains("null") || texts(again).contains("¥-"));
        assertTrue(texts(again), texts(again).contains("¥599")); // the crossed-out price

        PayTask.setTestAnswer("9000"); // the test's own payment answer: paid
        payWithAlipay(again);
        idleUntil(again::isFinishing);
        PaySuccessActivity success = opened(again);
        assertTrue(texts(success), texts(success).contains("《事业单位职测速成班》"));
        // Paying again must not make a second order for these goods: the count stays 1.
        assertEquals(1, orders("1403").size());
        List<JsonObject> bills = rows("bills", b -> f(b, "orderId").equals(f(created, "orderId")));
        // bills.get(1) is this order's second bill, from paying again, and it must carry the same
        // 349.
        assertEquals("349", f(bills.get(1), "payAmount"));
        // Once the store marks that bill paid, the order's payStatus reads 2 instead of the unpaid
        // 1.
        server.store().markPaid(f(bills.get(1), "payBillNo"));
        assertEquals("2", f(orders("1403").get(0), "payStatus"));
    }

    @Test
    public void aGroupIsStartedAtTheHeadPriceOnlyWithACouponThatPriceReaches() {
        signIn();
        GoodDetailActivity detail = detail("1402");
        View start = detail.findViewById(R.id.tvOpenGroup);
        // The start-group button shows only after the detail loads, so the test waits for it to
        // become visible.
        idleUntil(() -> start.getVisibility() == View.VISIBLE);
        assertTrue(texts(start), texts(start).contains("立即开团"));
        tap(start);
        ConfirmOrderActivity order = opened(detail);
        // the coupon offered is one the head price 499 reaches: 30 off
        idleUntil(() -> texts(order).contains("国考申论立减30元"));
        // Head price 499 less the 30 coupon gives 469.
        assertEquals("¥469", bottomPrice(order));
        fillProperty(order, "张三");

        // the list offers no coupon the head price cannot use: the 100 coupon wants 500
        tap(order.findViewById(R.id.RlCoupon));
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.rv_coupon);
        idleUntil(() -> texts(again).contains("国考申论立减30元"));
        assertFalse(texts(again), texts(again).contains("全场通用100元券"));
        // Four group bills exist before paying; starting the group adds one, giving the five
        // checked at the end.
        assertEquals(4, rows("groupBills", b -> true).size());
        tap(again, "国考申论立减30元");
        payWithAlipay(order);
        idleUntil(() -> !orders("1402").isEmpty());
        JsonObject created = orders("1402").get(0);
        assertEquals("469", f(created, "payAmount"));
        // The stored orderType is 4, and the new group's head user is the buyer.
        assertEquals("4", f(created, "orderType"));
        JsonObject group = server.store().find("groupBills", "groupBillId", f(created, "groupBillId"));
        assertEquals(USER_ID, f(group, "headUserId"));
        assertEquals(5, rows("groupBills", b -> true).size());
    }

    @Test
    public void theInterviewClassIsOrderedWithADepositAndTheStudentsDetails() {
        signInAs("10004"); // the seed's own user has bought this class
        GoodDetailActivity detail = detail("1406");
        tap(detail.findViewById(R.id.tvConfirm)); // the option-price class's buy button
        Dialog spec = ShadowDialog.getLatestDialog();
        View sheet = spec.getWindow().getDecorView();
        tap(sheet, "协议班");
        tap(sheet, "订金支付");
        // Choosing the class option and deposit payment shows 1000 on the sheet, and the order
        // screen must carry that amount over.
        assertTrue(texts(sheet), texts(sheet).contains("¥1000"));
        tap(spec.findViewById(R.id.tv_pay));
        ConfirmOrderActivity order = opened(detail);
        idleUntil(() -> ((EditText) order.findViewById(R.id.et_name)).getText().toString().equals("赵六")); // the student, filled in
        assertEquals("¥1000", bottomPrice(order));

        set(order, R.id.et_wechat, "zl2026");
        scrollTo(order.findViewById(R.id.rb_man));
        tap(order.findViewById(R.id.rb_man));
        tap(order.findViewById(R.id.et_time));
        // The date picker is confirmed at whatever date it opens on.
        tap(((DatePicker) ShadowDialog.getLatestDialog()).getOkView());
        set(order, R.id.et_classaddress, "广州");
        set(order, R.id.et_class_learn, "一般");
        set(order, R.id.et_classfrom, "朋友");
        set(order, R.id.et_mark_num, "82");
        set(order, R.id.et_grade_difference, "3");
        set(order, R.id.et_score_ranking, "1");
        set(order, R.id.et_schedule_teacher, "王老师");
        View post = order.findViewById(R.id.pprCenterPostCodeCheckTv);
        scrollTo(post);
        // The post code is picked through PostCodeTest's helper; it is stored later as the exam
        // info's positionCode.
        PostCodeTest.pick(order, post, "44010001");

        payWithAlipay(order);
        idleUntil(() -> !rows("orders", o -> f(o, "userId").equals("10004")).isEmpty());
        JsonObject created = rows("orders", o -> f(o, "userId").equals("10004")).get(0);
        assertEquals("1000", f(created, "payAmount")); // the deposit, as shown
        // The deposit flag is read from isDposit as 1.
        assertEquals("1", f(created, "isDposit"));
        JsonObject student = created.getAsJsonObject("offlineUserOrderAppVo");
        assertEquals("赵六", f(student, "userName"));
        // Choosing the male radio button is stored as gender 1.
        assertEquals("1", f(student, "gender"));
        // The exam fields are in the first element of lmmOrderCollectInfoApps; the mark entered,
        // 82, is stored as property1.
        JsonObject exam = created.getAsJsonArray("lmmOrderCollectInfoApps").get(0).getAsJsonObject();
        assertEquals("82", f(exam, "property1"));
        assertEquals("44010001", f(exam, "positionCode"));
    }

    @Test
    public void aPriceWithCentsLessTheCouponShowsTheExactAmount() {
        signIn();
        // The goods row is changed before the detail opens, so price and minPrice both carry
        // cents.
        JsonObject goods = server.store().find("goods", "goodsId", "1403");
        goods.addProperty("price", "599.95");
        goods.addProperty("minPrice", "599.95");
        GoodDetailActivity detail = detail("1403");
        // the user's 100 coupon (from 500) is taken off on the goods page and on the order
        assertEquals("¥499.95", ((TextView) detail.findViewById(R.id.tvBuyPrice)).getText().toString());
        tap(detail.getWindow().getDecorView(), "立即购买");
        ConfirmOrderActivity order = opened(detail);
        idleUntil(() -> texts(order).contains("全场通用100元券"));
        assertEquals("¥499.95", bottomPrice(order));
    }

    /**
     * Sets the text directly without a tap, so no focus or click handlers run on the field.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
