/*
 * Checks the VIP benefits list against orders edited in the fake server's store. One order was
 * paid ten days ago and shows its days left and expiry date. Another has pay status 2 and was paid
 * 400 days ago; it shows as lapsed, with no group entry. Tapping the group entry on the valid row
 * starts GroupActivity.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GroupActivity;
import com.app.dfjy.std.activity.MyVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** My VIP benefits: the days left since the payment, an expired one without its class group. */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends GoodsTest {

    /**
     * LocalDate prints as yyyy-MM-dd, so this yields a timestamp at 10:00 on the date that many
     * days back.
     */
    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days) + " 10:00:00";
    }

    @Test
    public void theBenefitsShowTheirDaysLeftAndAnExpiredOneHasNoGroup() {
        signIn();
        server.store().find("orders", "orderId", "1961").addProperty("payTime", daysAgo(10));
        com.google.gson.JsonObject old = server.store().find("orders", "orderId", "1962");
        old.addProperty("payStatus", "2");
        old.addProperty("payTime", daysAgo(400));

        Activity from = caller();
        MyVipActivity.Companion.open(from);
        MyVipActivity vip = opened(from);
        RecyclerView list = vip.findViewById(R.id.rvCourse);
        idleUntil(() -> texts(list).contains("2026国考行测系统班") && texts(list).contains("教师招聘教综全程班"));
        // Paid 10 days ago with 355 days left, the valid row implies a 365-day term, and its
        // expiry is today plus 355.
        View valid = row(list, "2026国考行测系统班(355天)");
        assertTrue(texts(valid), texts(valid).contains("有效期至" + LocalDate.now().plusDays(355)));
        View expired = row(list, "教师招聘教综全程班");
        assertTrue(texts(expired), texts(expired).contains("（您的权益已失效）"));
        assertFalse(texts(expired), texts(expired).contains("进入班群"));

        tap(valid, "进入班群");
        idleUntil(() -> shadowOf(vip).peekNextStartedActivity() != null);
        assertEquals(GroupActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches only the rows the list has laid out as children, and fails with every visible text
     * when none matches.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name + " in\n" + texts(list));
    }
}
