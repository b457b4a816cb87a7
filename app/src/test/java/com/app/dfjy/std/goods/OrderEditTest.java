package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.OrderEditActivity;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The student info a paid interview class asks for after the purchase: filled in and stored with the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderEditTest extends GoodsTest {

    /** My orders, the interview class's "fill in" button: its form once the order's info shows. */
    static OrderEditActivity orderEdit() {
        return orderEdit("事业单位面试协议班");
    }

    /** My orders, the "fill in" button of the goods' order: its form once the order's info shows. */
    static OrderEditActivity orderEdit(String goodsName) {
        Activity from = caller();
        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = opened(from);
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView all = orders.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rvOrder);
        tap(rowShowing(all, goodsName), "补充信息");
        OrderEditActivity edit = opened(orders);
        idleUntil(() -> ((TextView) edit.findViewById(R.id.tvGoodName)).getText().toString().equals(goodsName));
        return edit;
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The student's gender, class date (today, from the picker), address, lodging, basis and source. */
    static void fillStudent(OrderEditActivity edit) {
        scrollTo(edit.findViewById(R.id.radio_btn_female));
        tap(edit.findViewById(R.id.radio_btn_female));
        tap(edit.findViewById(R.id.tvUserTime)); // the class date, from the picker
        tap(((DatePicker) ShadowDialog.getLatestDialog()).getOkView());
        set(edit, R.id.tvUserAddress, "广州");
        tap(edit.findViewById(R.id.radio_btn_Homse_n));
        set(edit, R.id.tvUserLearn, "零基础");
        set(edit, R.id.tvUserFrom, "朋友推荐");
    }

    @Test
    public void theStudentInfoIsCheckedAndStoredWithTheOrder() {
        signIn();
        OrderEditActivity edit = orderEdit();
        assertEquals("13800000001", ((EditText) edit.findViewById(R.id.tvUserPhone)).getText().toString());
        set(edit, R.id.tvUserName, "张三");
        set(edit, R.id.tvUserWX, "zs2026");
        tap(edit.findViewById(R.id.tv_edit));
        idleUntil(() -> toast().equals("请选择性别"));

        fillStudent(edit);
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        assertEquals(today, ((TextView) edit.findViewById(R.id.tvUserTime)).getText().toString());
        // the interview class asks for the written exam's results
        tapGuard();
        tap(edit.findViewById(R.id.tv_edit));
        idleUntil(() -> toast().equals("请填写笔试分数"));
        set(edit, R.id.tvInterviewName, "82");
        set(edit, R.id.tvInterviewScore, "2");
        set(edit, R.id.tvInterviewRanking, "3");
        set(edit, R.id.tvInterviewTeach, "王老师");
        tapGuard();
        tap(edit.findViewById(R.id.tv_edit));
        idleUntil(() -> toast().equals("请选择招收人数")); // the position is picked from the list
        assertFalse(edit.isFinishing());

        View field = edit.findViewById(R.id.tvInterviewCodeCheck);
        scrollTo(field);
        PostCodeTest.pick(edit, field, "44010001");
        tapGuard();
        tap(edit.findViewById(R.id.tv_edit));
        idleUntil(edit::isFinishing);
        JsonObject order = server.store().find("orders", "orderId", "1963");
        assertEquals("0", f(order, "isSupplyFlag"));
        JsonObject student = order.getAsJsonObject("offlineUserOrderAppVo");
        assertEquals("张三", f(student, "userName"));
        assertEquals("0", f(student, "gender"));
        assertEquals(today, f(student, "classTime"));
        JsonObject exam = order.getAsJsonArray("lmmOrderCollectInfoApps").get(0).getAsJsonObject();
        assertEquals("82", f(exam, "property1"));
        assertEquals("44010001", f(exam, "positionCode"));
        assertEquals("综合管理岗", f(exam, "positionName"));
    }

    @Test
    public void theInfoOfABoughtCourseIsSavedToo() {
        signIn();
        // a course bought on the order screen, its name given there: the stand-in stores it with
        // the course's info form to fill in later and no exam list, as any such order
        Activity from = caller();
        ConfirmOrderActivity.start(from, "1402", false, "");
        ConfirmOrderActivity buy = opened(from);
        RecyclerView form = buy.findViewById(R.id.rv_property);
        idleUntil(() -> texts(buy).contains("天河路100号") && form.getChildCount() > 0);
        ((EditText) form.getChildAt(0).findViewById(R.id.ed_info)).setText("张三");
        tapGuard();
        tap(buy, "提交订单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝支付");
        idleUntil(() -> !rows("bills", b -> true).isEmpty());
        server.store().markPaid(f(rows("bills", b -> true).get(0), "payBillNo"));

        OrderEditActivity edit = orderEdit("申论写作精品课");
        set(edit, R.id.tvUserName, "张三");
        set(edit, R.id.tvUserWX, "zs2026");
        set(edit, R.id.tvUserPhone, MOBILE);
        fillStudent(edit);
        tapGuard();
        tap(edit.findViewById(R.id.tv_edit));
        idleUntil(edit::isFinishing);
        JsonObject order = rows("orders", o -> f(o, "goodsId").equals("1402") && f(o, "userId").equals(USER_ID)).get(0);
        assertEquals("0", f(order, "isSupplyFlag"));
    }
}
