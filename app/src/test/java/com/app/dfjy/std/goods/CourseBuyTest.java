/*
 * Opens the coupon list, taps an unused coupon and checks that the shop it starts fills its goods
 * list.
 */
package com.app.dfjy.std.goods;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CouponActivity;
import com.app.dfjy.std.activity.CourseBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The course shop as its own page, as an unused coupon opens it. */
@RunWith(RobolectricTestRunner.class)
public class CourseBuyTest extends GoodsTest {

    @Test
    public void anUnusedCouponOpensTheShopWithItsGoods() {
        signIn();
        Activity from = caller();
        CouponActivity.Companion.start(from);
        CouponActivity coupons = opened(from);
        // The fragment tagged f0 may not exist yet, so the wait checks for it before reading its
        // text.
        idleUntil(() -> coupons.getSupportFragmentManager().findFragmentByTag("f0") != null
                && texts(coupons.getSupportFragmentManager().findFragmentByTag("f0").requireView()).contains("全场通用100元券"));
        View title = withText(coupons.getSupportFragmentManager().findFragmentByTag("f0").requireView(), "全场通用100元券");
        tap(title); // the coupon
        CourseBuyActivity shop = opened(coupons);
        RecyclerView goods = shop.findViewById(R.id.rvGoods); // the course tab's list, in the shop
        // This passes once the adapter holds at least one item; what the items say is not checked.
        idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
    }
}
