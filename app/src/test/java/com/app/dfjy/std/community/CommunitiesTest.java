/*
 * Covers the community search screen, opened directly after sign-in, and the bank tab's column
 * tile. The search helper waits until three lists have rows: results (rv_coupon), project tags
 * (rvTopic) and price tags (rvFree). A typed search or a tapped tag opens the results screen,
 * which follow picks up from the launched intent. From there, a row's action button starts goods
 * detail with a goodId. Searched words are kept in the history view, and a blank search only shows
 * a toast. The last test opens the list for the bank's first column from its tile.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.GoodsGroupSearchActivity;
import com.app.dfjy.std.activity.MessageAddToActivity;
import com.app.dfjy.std.application.BaseAPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching communities to join (no screen of the first commit starts the search: it is opened directly). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class CommunitiesTest extends CommunityTest {

    private GoodsGroupSearchActivity search() {
        signIn();
        GoodsGroupSearchActivity a = open(GoodsGroupSearchActivity.class, intent(GoodsGroupSearchActivity.class));
        // All three lists are filled before any test reads or taps them, so a row looked up by
        // index or text already exists.
        waitFor(() -> count(a.findViewById(R.id.rv_coupon)) > 0 && count(a.findViewById(R.id.rvTopic)) > 0
                && count(a.findViewById(R.id.rvFree)) > 0);
        return a;
    }

    @Test
    public void aSearchedNameListsItsCommunitiesAndIsKeptInTheHistory() {
        GoodsGroupSearchActivity a = search();
        RecyclerView found = a.findViewById(R.id.rv_coupon);
        assertEquals("申论写作精品课", text(row(a, found, 0), R.id.tvVipName)); // newest first
        tapShown(a.findViewById(R.id.tv_tab_2)); // 最热
        waitFor(() -> "行测公开课（免费）".equals(text(row(a, found, 0), R.id.tvVipName))); // most members first: its goods' name shows

        EditText field = a.findViewById(R.id.et_search);
        field.setText("申论");
        // Sends the keyboard search action directly, as pressing the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // follow takes the screen the search screen started and opens it, so rows are read from
        // the results screen, not the search screen.
        MessageAddToActivity results = follow(a, MessageAddToActivity.class);
        RecyclerView rows = results.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) > 0);
        assertEquals(1, count(rows));
        View row = row(results, rows, 0);
        assertEquals("申论写作精品课", text(row, R.id.tvVipName));
        // rl_reach stays hidden when the search has matches.
        assertEquals(View.GONE, results.findViewById(R.id.rl_reach).getVisibility());
        // tvAttention1 is the row's action button; for this community it leads to goods 1402.
        tap(row.findViewById(R.id.tvAttention1));
        android.content.Intent goods = shadowOf(results).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1402", goods.getStringExtra("goodId"));

        // The typed word, trimmed or not, must now appear among the history view's texts.
        assertEquals(View.VISIBLE, a.findViewById(R.id.zl_search_history).getVisibility());
        assertEquals(true, texts(a.findViewById(R.id.zl_search_history)).contains("申论"));
    }

    @Test
    public void aProjectOrPriceTagListsTheMatchingCommunities() {
        GoodsGroupSearchActivity a = search();
        RecyclerView projects = a.findViewById(R.id.rvTopic), prices = a.findViewById(R.id.rvFree);
        // Tapping the 免费 price tag lists only the free community.
        tap(rowWith(a, prices, "免费"));
        MessageAddToActivity free = follow(a, MessageAddToActivity.class);
        RecyclerView rows = free.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) > 0);
        assertEquals(1, count(rows));
        assertEquals("行测公开课（免费）", text(row(free, rows, 0), R.id.tvVipName));

        // The project tag is tapped on the same search screen, which is still open after the first
        // results screen.
        tap(rowWith(a, projects, "教师招聘"));
        MessageAddToActivity teach = follow(a, MessageAddToActivity.class);
        // With no match the list is hidden and ev_empty shows instead.
        waitFor(() -> teach.findViewById(R.id.rv_coupon).getVisibility() == View.GONE); // no community of that project
        assertEquals(View.VISIBLE, teach.findViewById(R.id.ev_empty).getVisibility());
    }

    @Test
    public void anEmptySearchOnlyAsks() {
        GoodsGroupSearchActivity a = search();
        EditText field = a.findViewById(R.id.et_search);
        // Only spaces: the search counts as empty, toasts a prompt and starts no results screen.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
    @Test
    public void theBanksFirstColumnTileListsItsColumnsCommunitiesByPrice() {
        signIn();
        com.app.dfjy.std.activity.MainActivity main = open(com.app.dfjy.std.activity.MainActivity.class,
                intent(com.app.dfjy.std.activity.MainActivity.class));
        tap(main.findViewById(R.id.home_group));
        // the tile names the first column once the columns came
        waitFor(() -> main.findViewById(R.id.tv_test) != null && !"真题演练".equals(((android.widget.TextView) main.findViewById(R.id.tv_test)).getText().toString()));
        tapShown(main.findViewById(R.id.rl_test));
        MessageAddToActivity column = follow(main, MessageAddToActivity.class);
        RecyclerView rows = column.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) > 0);
        assertEquals(2, count(rows)); // the 行测 column's: not 申论写作精品课
        // The action button reads 付费 for the paid community and 免费 for the free one.
        assertEquals("付费", text(rowWith(column, rows, "2026国考行测系统班"), R.id.tvAttention1));
        View free = rowWith(column, rows, "行测公开课（免费）");
        assertEquals("免费", text(free, R.id.tvAttention1));
        tap(free.findViewById(R.id.tvAttention1));
        // The free community's button opens goods 1404.
        assertEquals("1404", shadowOf(column).getNextStartedActivity().getStringExtra("goodId"));
    }
}
