package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CouponActivity;
import com.app.dfjy.std.activity.CourseBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My coupons: unused, used and expired, and using an unused one. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends GoodsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    public void theCouponsShowByStateAndAnUnusedOneLeadsToTheShop() {
        signIn();
        Activity from = caller();
        CouponActivity.Companion.start(from);
        CouponActivity a = opened(from);
        idleUntil(() -> page(a, 0).contains("全场通用100元券"));
        // each coupon's validity reads on one line beside its picture
        RecyclerView coupons = a.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_coupon);
        for (int i = 0; i < coupons.getChildCount(); i++) {
            TextView date = coupons.getChildAt(i).findViewById(R.id.tv_coupon_date);
            assertEquals(date.getText().toString(), 1, date.getLineCount());
        }
        // a page loads when its tab is chosen
        tap(tab(a, "已失效"));
        idleUntil(() -> page(a, 2).contains("新人20元券"));
        assertFalse(page(a, 0), page(a, 0).contains("新人20元券"));

        tap(tab(a, "未使用")); // the page asks for its coupons again as it comes back
        settle();
        View page = a.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        idleUntil(() -> page.findViewById(R.id.sw_coupon).isEnabled()); // that answer has come: its rows are bound anew
        View title = withText(page, "全场通用100元券");
        tap(title); // the coupon
        assertEquals(CourseBuyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tab showing this title (its custom view sits inside the tab's view). */
    private static View tab(CouponActivity a, String title) {
        View v = withText(a.findViewById(com.app.dfjy.std.R.id.tab_coupon), title);
        while (!(v.getParent() instanceof android.widget.LinearLayout && v.getParent().getParent() instanceof com.google.android.material.tabs.TabLayout)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String page(CouponActivity a, int tab) {
        return a.getSupportFragmentManager().findFragmentByTag("f" + tab) == null ? ""
                : texts(a.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView());
    }
}
