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

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Goods detail: what it shows, the favourite, the goods' coupon, the spec choice. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailTest extends GoodsTest {

    private GoodDetailActivity open(String goodsId) {
        Activity from = caller();
        GoodDetailActivity.start(from, goodsId);
        GoodDetailActivity a = opened(from);
        idleUntil(() -> ((TextView) a.findViewById(R.id.tvGoodName)).getText().length() > 0);
        return a;
    }

    @Test
    public void detailShowsTheGoodsAndItsTabsAndKeepsTheFavourite() {
        signIn();
        GoodDetailActivity a = open("1403");
        String shown = texts(a);
        assertTrue(shown, shown.contains("事业单位职测速成班"));
        assertTrue(shown, shown.contains("¥399"));
        assertTrue(shown, shown.contains("立即购买"));
        assertTrue(shown, shown.contains("老师介绍"));
        assertTrue(shown, shown.contains("李老师老师"));

        a.findViewById(R.id.rlCollection).performClick();
        idleUntil(() -> a.findViewById(R.id.ivCollection).isSelected());
        assertTrue(server.store().has("fav1", USER_ID, "1403"));
        idleUntil(() -> toast().equals("收藏成功"));
        a.findViewById(R.id.rlCollection).performClick();
        idleUntil(() -> !a.findViewById(R.id.ivCollection).isSelected());
        assertFalse(server.store().has("fav1", USER_ID, "1403"));
    }

    @Test
    public void theGoodsCouponIsReceivedOnce() {
        signIn();
        GoodDetailActivity a = open("1403");
        withText(a.getWindow().getDecorView(), "领取").performClick();
        idleUntil(() -> texts(a).contains("已领取"));
        assertEquals(1, rows("userCoupons", c -> f(c, "discountId").equals("1501") && f(c, "userId").equals(USER_ID)).size());
    }

    @Test
    public void aSpecIsChosenBeforeTheOrder() {
        signInAs("10004"); // the seed's own user has bought this class
        GoodDetailActivity a = open("1406");
        assertTrue(texts(a), texts(a).contains("¥2980-4980"));
        a.findViewById(R.id.tvConfirm).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ((View) withText(root, "协议班").getParent()).performClick();
        assertTrue(texts(root), texts(root).contains("¥4980"));
        d.findViewById(R.id.tv_pay).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14062", next.getStringExtra("goodsSpecsId"));
        assertEquals("4980", next.getStringExtra("price"));
        assertEquals("1", next.getStringExtra("agreementId"));
        assertFalse(d.isShowing());
    }
}
