/*
 * Binds one view holder of an adapter to one item and then, without creating a new holder, to
 * another, as a RecyclerView does when it reuses a row. Each test checks that state set for the
 * first item is reset or replaced for the second: an expanded child list, a struck price, a button
 * or a highlighted lesson. Items are built with Gson from small JSON objects. Holders are created
 * under a bare FrameLayout and bound by calling the adapter's methods directly, with no
 * RecyclerView laid out.
 */
package com.app.dfjy.std.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DesignAddAdapter;
import com.app.dfjy.std.adapter.ExtendMoenyAdapter;
import com.app.dfjy.std.adapter.GoodsSearchAdapter;
import com.app.dfjy.std.adapter.HomeHbGoodsAdapter;
import com.app.dfjy.std.adapter.MessageFollowersAdapter;
import com.app.dfjy.std.adapter.SingleVideoFullAdapter;
import com.app.dfjy.std.adapter.VideosFullAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.CourseVideoListBean;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.bean.Knowledge1stBean;
import com.app.dfjy.std.bean.OrderBean;
import com.app.dfjy.std.bean.UserFollowBean;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A row that a list binds again to another item shows that item, not what the row showed before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class RowRecycleTest {

    @Test
    public void aDesignTreeRowOpenedForOneKnowledgeShowsTheNextOneClosed() {
        Context c = RuntimeEnvironment.getApplication();
        DesignAddAdapter tree = new DesignAddAdapter(c, DesignAddAdapter.LEVEL_1);
        // Two top-level knowledge beans, each with one child; the second argument is an empty map.
        tree.setData(List.of(
                new Gson().fromJson("{\"objectName\":\"概括题\",\"children\":[{\"knowledgeName\":\"归纳概括\"}]}", Knowledge1stBean.class),
                new Gson().fromJson("{\"objectName\":\"分析题\",\"children\":[{\"knowledgeName\":\"原因分析\"}]}", Knowledge1stBean.class)), Map.of());
        DesignAddAdapter.KnowledgeHolder row = tree.onCreateViewHolder(new FrameLayout(c), 0);
        tree.onBindViewHolder(row, 0);
        // Sets the expanded state directly instead of tapping, so only the next bind decides the
        // visibility.
        row.getRvKnowledge().setVisibility(View.VISIBLE); // opened, as its arrow's tap opens it
        // Same holder, next item: the bind is expected to close the child list rather than keep it
        // as the previous item left it.
        tree.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.getRvKnowledge().getVisibility());
    }

    @Test
    public void aGoodsRowShowsTheStruckPriceOfASaleAndNoneOfAGoodWithout() {
        Context c = RuntimeEnvironment.getApplication();
        // Three goods: index 0 has an underlined price of 99 and no price; index 1 has a price of
        // 59 under an underlined 99; index 2 has a price of 30 with an underlined price of 0.
        List<GoodsListBean.GoodBean> goods = List.of(
                new Gson().fromJson("{\"singleSaleType\":\"2\",\"underlinedPrice\":99}", GoodsListBean.GoodBean.class),
                new Gson().fromJson("{\"singleSaleType\":\"1\",\"price\":\"59\",\"underlinedPrice\":99}", GoodsListBean.GoodBean.class),
                new Gson().fromJson("{\"singleSaleType\":\"4\",\"price\":\"30\",\"underlinedPrice\":0}", GoodsListBean.GoodBean.class));
        GoodsSearchAdapter search = new GoodsSearchAdapter(c, goods, null);
        assertStruckPriceShownAgain(search, search.onCreateViewHolder(new FrameLayout(c), 0));
        HomeHbGoodsAdapter home = new HomeHbGoodsAdapter(c, goods, null);
        // HomeHbGoodsAdapter's row is created for the view type of its first item, whereas
        // GoodsSearchAdapter's row is created with type 0.
        assertStruckPriceShownAgain(home, home.onCreateViewHolder(new FrameLayout(c), home.getItemViewType(0)));
    }

    /** Binds the row to the free good, then to the sale: the sale's struck price shows; then to a good without one: none shows. */
    private static void assertStruckPriceShownAgain(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder row) {
        rebind(adapter, row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvPriceUnderLine).getVisibility());
        rebind(adapter, row, 1);
        assertEquals(adapter.getClass().getSimpleName(), View.VISIBLE, row.itemView.findViewById(R.id.tvPriceUnderLine).getVisibility());
        rebind(adapter, row, 2);
        // This is checked by text, not visibility, so the row passes only if the previous item's
        // struck price was cleared.
        assertEquals(adapter.getClass().getSimpleName(), "", text(row, R.id.tvPriceUnderLine));
    }

    @Test
    public void aRowBoundToAnotherOrderOrFollowerShowsThatOnesButton() {
        Context c = RuntimeEnvironment.getApplication();
        // The click listener ignores both its arguments; no click happens in this test.
        ExtendMoenyAdapter orders = new ExtendMoenyAdapter(c, 0, (verified, error) -> { });
        orders.setData(new ArrayList<>(List.of(
                new Gson().fromJson("{\"payStatus\":\"3\",\"settlementStatus\":\"3\"}", OrderBean.class),
                new Gson().fromJson("{\"payStatus\":\"1\"}", OrderBean.class))));
        RecyclerView.ViewHolder order = bound(orders, 0);
        assertEquals("佣金退回", text(order, R.id.tvOrderExtendTax));
        // The second order has only a pay status, and its button must be hidden again after the
        // first order showed it.
        rebind(orders, order, 1);
        assertEquals(View.GONE, order.itemView.findViewById(R.id.tvOrderExtendTax).getVisibility());

        MessageFollowersAdapter followers = new MessageFollowersAdapter(c, 0, List.of(
                new Gson().fromJson("{\"status\":\"0\"}", UserFollowBean.FollowBean.class),
                new Gson().fromJson("{}", UserFollowBean.FollowBean.class)), null);
        RecyclerView.ViewHolder follower = bound(followers, 0);
        assertEquals("回粉", text(follower, R.id.tvAttention));
        // The second follower has no status at all, and its button text must come back empty.
        rebind(followers, follower, 1);
        assertEquals("", text(follower, R.id.tvAttention));
    }

    @Test
    public void aCourseRowBoundAgainShowsItsGroupClosedAndNoOtherLessonWatched() {
        Context c = RuntimeEnvironment.getApplication();
        VideosFullAdapter groups = new VideosFullAdapter(c, List.of(
                new Gson().fromJson("{\"goodsName\":\"申论精讲\"}", CourseVideoListBean.class),
                new Gson().fromJson("{\"goodsName\":\"行测精讲\"}", CourseVideoListBean.class)), null);
        RecyclerView.ViewHolder group = bound(groups, 0);
        // Taps the group's header through its click listener, which expands the lesson list that
        // the next assertion expects to see.
        group.itemView.findViewById(R.id.rlVideos).performClick();
        assertEquals(View.VISIBLE, group.itemView.findViewById(R.id.rvSingleVideo).getVisibility());
        rebind(groups, group, 1);
        assertEquals(View.GONE, group.itemView.findViewById(R.id.rvSingleVideo).getVisibility());

        // Stores the first lesson's name under the key built from the current user id, which makes
        // that lesson the one being watched.
        SPUtil.putString("mCurVideoName" + SPUtil.getUserId(), "第一讲");
        SingleVideoFullAdapter lessons = new SingleVideoFullAdapter(c, List.of(
                new Gson().fromJson("{\"couseContent\":\"第一讲\",\"objectType\":\"1\"}", CourseVideoBean.class),
                new Gson().fromJson("{\"couseContent\":\"第二讲\",\"objectType\":\"2\"}", CourseVideoBean.class)), null, 0);
        RecyclerView.ViewHolder lesson = bound(lessons, 0);
        assertEquals("观看中", text(lesson, R.id.tvInfo));
        rebind(lessons, lesson, 1);
        // After the row is rebound to the second lesson, its title is expected to be back in
        // white, showing that the first lesson's marking was not kept.
        assertEquals(c.getColor(R.color.white), ((TextView) lesson.itemView.findViewById(R.id.tvTodayCourseName)).getCurrentTextColor());
    }

    /** A new row of the adapter, bound to the item at position. */
    private static RecyclerView.ViewHolder bound(RecyclerView.Adapter<?> adapter, int position) {
        // Always creates view type 0; callers whose adapter has several view types create their
        // own holder.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        rebind(adapter, row, position);
        return row;
    }

    /**
     * The raw Adapter type lets a holder be bound to an Adapter<?> without a cast; the warnings
     * this raises are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void rebind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder row, int position) {
        adapter.onBindViewHolder(row, position);
    }

    /**
     * A row without that id yields null, and the call on it throws NullPointerException.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
