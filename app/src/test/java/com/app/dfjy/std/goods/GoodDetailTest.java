/*
 * Opens goods detail pages through open and checks their text, the favourite toggle, the catalog
 * tab, coupon receipt, spec choice and the group countdown. Favourite and coupon taps are checked
 * both on the screen and in the server store. The spec test signs in as another seed user and
 * reads the chosen spec from the intent that the dialog's pay button starts. The catalog scroll is
 * timed by stepping the main looper's clock.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ConfirmOrderActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Goods detail: what it shows, the favourite, the goods' coupon, the spec choice. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailTest extends GoodsTest {

    private GoodDetailActivity open(String goodsId) {
        Activity from = caller();
        GoodDetailActivity.start(from, goodsId);
        GoodDetailActivity a = opened(from);
        // A non-empty goods name shows that the detail answer has been bound, so callers read the
        // other fields only after it.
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
        // The teacher's name must show once, without the title added twice.
        assertTrue(shown, shown.contains("李老师") && !shown.contains("李老师老师"));

        tap(a, "收藏");
        idleUntil(() -> a.findViewById(R.id.ivCollection).isSelected());
        assertTrue(server.store().has("fav1", USER_ID, "1403"));
        // The favourite is stored before the selected state and the toast are checked. A second
        // tap must clear both the view state and the stored favourite.
        idleUntil(() -> toast().equals("收藏成功"));
        tap(a, "收藏");
        idleUntil(() -> !a.findViewById(R.id.ivCollection).isSelected());
        assertFalse(server.store().has("fav1", USER_ID, "1403"));
    }

    @Test
    public void theCatalogTabLeadsToTheCatalog() {
        signIn();
        GoodDetailActivity a = open("1403");
        NestedScrollView page = a.findViewById(R.id.mainScrollView);
        View catalog = a.findViewById(R.id.rlCatalog);
        TabLayout tabs = a.findViewById(R.id.tabGoodInfo);
        idleUntil(() -> catalog.getVisibility() == View.VISIBLE && tabs.getTabCount() == 3);

        tap(tabs, "商品目录"); // the tabs switch (each tab's mark is in its view) and the page scrolls
        // Polls in steps of 100 ms, at most 30 times (3 s), until the page starts to scroll. It
        // then gives the smooth scroll one more second to end.
        for (int i = 0; i < 30 && page.getScrollY() == 0; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The catalog shows when its top, less the scroll offset, lies above the page's bottom.
        // For example, a catalog at y 2000 scrolled by 1500 in an 800-high page sits at 500.
        assertTrue(catalog.getY() + " scrolled " + page.getScrollY(), page.getScrollY() > 0
                && catalog.getY() - page.getScrollY() < page.getHeight()); // the catalog shows on the screen
        assertTrue(texts(catalog), texts(catalog).contains("第一讲 导学"));
    }

    @Test
    public void theGoodsCouponIsReceivedOnce() {
        signIn();
        GoodDetailActivity a = open("1403");
        // valid as long as the coupon itself
        assertTrue(texts(a), texts(a).contains("2027/12/31"));
        View take = withText(a.getWindow().getDecorView(), "领取");
        // tap needs the view on the screen, so the page is scrolled to the button first.
        scrollTo(take);
        tap(take);
        idleUntil(() -> texts(a).contains("已领取"));
        // Exactly one user coupon must exist for discount 1501 and this user.
        assertEquals(1, rows("userCoupons", c -> f(c, "discountId").equals("1501") && f(c, "userId").equals(USER_ID)).size());
    }

    @Test
    public void aSpecIsChosenBeforeTheOrder() {
        signInAs("10004"); // the seed's own user has bought this class
        GoodDetailActivity a = open("1406");
        // A class with spec prices shows its lowest to highest price as a range.
        assertTrue(texts(a), texts(a).contains("¥2980-4980"));
        tap(a, "立即购买"); // the option-price class's buy button
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // Choosing this spec moves the dialog's price to ¥4980. Pay then passes the spec's id,
        // price and agreement id to the order screen as string extras.
        tap(root, "协议班");
        assertTrue(texts(root), texts(root).contains("¥4980"));
        tap(d.findViewById(R.id.tv_pay));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14062", next.getStringExtra("goodsSpecsId"));
        assertEquals("4980", next.getStringExtra("price"));
        assertEquals("1", next.getStringExtra("agreementId"));
        assertFalse(d.isShowing());
    }

    @Test
    public void aRunningGroupEventCountsDownToItsEnd() {
        signIn();
        GoodDetailActivity a = open("1402"); // its group event runs until mid 2027
        TextView left = a.findViewById(R.id.tv_regiment_info);
        idleUntil(() -> left.getText().toString().startsWith("距离活动结束:"));
        assertTrue(left.isShown());
        String first = left.getText().toString();
        // A changed text shows that the timer ticks, and the ticked text must keep the days,
        // hours, minutes and seconds format.
        idleUntil(() -> !left.getText().toString().equals(first)); // a second later
        assertTrue(left.getText().toString(), left.getText().toString().matches("距离活动结束:\\d+天\\d+小时\\d+分\\d+秒"));
    }
}
