/*
 * Hosts the review fragment on a bare FragmentActivity and drives its list, input bar and reply
 * dialog against the server store. reviewsOf attaches the fragment, points it at a goods item and
 * returns its list. rowWith finds a laid-out row by its text. One test posts, likes and replies,
 * and checks both the stored reviews and the refreshed rows. The other uses an object with no
 * reviews and checks that blank input adds nothing.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.fragment.CommentFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Goods reviews (CommentFragment with BottomReplyDialog). Nothing in the app hosts the fragment, so a plain
 * screen hosts it and points it at a goods item through replace, as a host would.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsReviewTest extends GoodsTest {

    private static RecyclerView reviewsOf(String goodsId, String objectId) {
        // setup takes the host through resume, so the fragment added next joins a live screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment reviews = CommentFragment.Companion.newInstance(goodsId, objectId, "1");
        // commitNow adds the fragment synchronously, so its view exists before replace is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reviews).commitNow();
        reviews.replace(goodsId, objectId, "1");
        return host.findViewById(R.id.recyclerView);
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of the list is not found and
        // the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no review shows " + text);
    }

    @Test
    public void reviewsAreListedAddedLikedAndRepliedTo() {
        signIn();
        RecyclerView list = reviewsOf("1401", "1401");
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(rowWith(list, "讲得很清楚！")).contains("谢谢支持")); // the reply stands under its review

        View root = list.getRootView();
        ((EditText) root.findViewById(R.id.etReply)).setText("  讲义也不错  ");
        tap(root.findViewById(R.id.ivReply));
        idleUntil(() -> list.getChildCount() == 3);
        assertTrue(texts(list.getChildAt(0)).contains("讲义也不错")); // the newest first
        assertEquals(1, rows("reviews", r -> "讲义也不错".equals(f(r, "content")) && f(r, "pid").isEmpty()
                && USER_ID.equals(f(r, "userId"))).size());

        tap(rowWith(list, "讲得很清楚！").findViewById(R.id.ivFavor));
        idleUntil(() -> toast().contains("点赞成功"));
        JsonObject liked = rows("reviews", r -> "2051".equals(f(r, "goodsReviewId"))).get(0);
        // The like raises review 2051's stored count to 4, and the row must show the same number
        // once it is rebound.
        assertEquals("4", f(liked, "praiseCount"));
        idleUntil(() -> "4".equals(((TextView) rowWith(list, "讲得很清楚！").findViewById(R.id.tvFavorCount)).getText().toString()));

        tap(rowWith(list, "资料很全。"), "回复");
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.etDialogReply)).setText("同感");
        tap(reply.findViewById(R.id.ivDialogReply));
        idleUntil(() -> !reply.isShowing());
        // A reply from the dialog is stored with pid 2052, linking it to that review, and shows
        // under it in the list.
        assertEquals(1, rows("reviews", r -> "同感".equals(f(r, "content")) && "2052".equals(f(r, "pid"))).size());
        idleUntil(() -> texts(rowWith(list, "资料很全。")).contains("同感"));
    }

    @Test
    public void aGoodsWithoutReviewsShowsTheEmptyViewAndABlankReviewIsNotSent() {
        signIn();
        RecyclerView list = reviewsOf("1401", "9999");
        View root = list.getRootView();
        idleUntil(() -> root.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals("暂无评论", ((TextView) root.findViewById(R.id.tvEmpty)).getText());

        // The count is taken first, so that the blank post, refused with the content toast, can be
        // shown to add no row.
        int before = server.store().list("reviews").size();
        ((EditText) root.findViewById(R.id.etReply)).setText("   ");
        tap(root.findViewById(R.id.ivReply));
        idleUntil(() -> "请输入内容".equals(toast()));
        assertEquals(before, server.store().list("reviews").size());
    }
}
