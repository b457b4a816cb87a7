/*
 * Sets up a comment of mine on question 601, with a reply from one seed user and a like from
 * another, by calling the server directly. It then drives the comment centre that the bank tab
 * opens. The two jobs are public methods without @Test, so they run only from the subclasses, one
 * job per class. One job answers the reply from the replies tab and checks the stored answer's
 * parent and addressee. The other reads the likes and own-comment tabs, opens the question from my
 * comment, and adds a comment there.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankCommentActivity;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.dialog.BottomCommentDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * (Each job below runs in its own test class, so in a fresh JVM: see the subclasses.)
 * My question comments (the bank tab's comment icon): replies to them, likes of them, my comments, my likes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public abstract class BankCommentsTest extends BankTest {
    /**
     * The ids the server returned for my comment and for the reply to it are set before each job.
     */
    private String mine;
    private String reply;

    /** I commented on question 601; 王同学 (10003) replied to it and 赵助教 (10004) liked it. */
    @Before
    public void commentedRepliedAndLiked() throws Exception {
        // Each call is made as the given user, and the answer's commentId is kept for the comments
        // that follow.
        mine = call(USER_ID, "qwm/comment/doCommentAdd", "{\"questionId\":\"601\",\"commentContent\":\"抓住首句\"}")
                .getAsJsonObject().get("commentId").getAsString();
        // pid makes this comment a reply to mine.
        reply = call("10003", "qwm/comment/doCommentAdd", "{\"questionId\":\"601\",\"commentContent\":\"同意\",\"pid\":\"" + mine + "\"}")
                .getAsJsonObject().get("commentId").getAsString();
        // A like of my comment by the fourth seed user, which the likes tab lists.
        call("10004", "qwm/comment/doCommentLikes", "{\"commentId\":\"" + mine + "\"}");
    }

    /** The comment centre as the bank tab opens it, once the tab has its unread counts (asked for when Main shows the tab again). */
    private Activity openComments() {
        Activity main = openBankTab();
        // Pausing and resuming the main screen makes the bank tab ask for its unread counts again.
        mainScreen.pause().resume();
        TextView unread = main.findViewById(R.id.tv_un_read);
        // The unread count must reach 2, the reply plus the like, before the comment icon is
        // tapped.
        idleUntil(() -> "2".equals(unread.getText().toString()));
        tap(main.findViewById(R.id.img_comment));
        Intent next = started(main, BankCommentActivity.class);
        return Robolectric.buildActivity(BankCommentActivity.class, next).setup().get();
    }

    public void aReplyToMyCommentIsListedAndAnswered() {
        Activity centre = openComments();
        TabLayout tabs = centre.findViewById(R.id.tabMyQuestion);
        // Each tab title carries its count, one reply and one like here.
        assertEquals("回复我的(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("收到的赞(1)", tabs.getTabAt(1).getText().toString());
        View root = page(centre, 0);
        idleUntil(() -> withText(root, "同意") != null);
        assertNotNull(withText(root, "抓住首句"));
        // The reply icon tapped is the one in the row that shows the reply text.
        tap(row(withText(root, "同意")).findViewById(R.id.img_repaly));
        ((EditText) root.findViewById(R.id.etCommentsContent)).setText("谢谢");
        tap(root.findViewById(R.id.tvSend));
        // The looper runs until the success toast appears, which marks the send as finished.
        idleUntil(() -> "回复评论成功".equals(lastToast()));
        // The store's last comment is taken as the one just sent.
        JsonArray comments = server.store().list("comments");
        JsonObject sent = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("谢谢", sent.get("commentContent").getAsString());
        assertEquals(USER_ID, sent.get("userId").getAsString());
        // The answer's parent is the reply, not my comment, and it is addressed to the user who
        // wrote the reply.
        assertEquals(reply, sent.get("pid").getAsString());
        assertEquals("10003", sent.get("toUserId").getAsString());
    }

    public void theLikesOfMyCommentAndMyOwnCommentsAreListedAndOpenTheQuestion() {
        Activity centre = openComments();
        View likes = page(centre, 1);
        // The likes page lists the liker's name along with the text of the liked comment.
        idleUntil(() -> withText(likes, "赵助教") != null);
        assertNotNull(withText(likes, "抓住首句"));
        View own = page(centre, 2);
        idleUntil(() -> withText(own, "抓住首句") != null);
        // Tapping my comment's text opens the analysis screen for its question, 601.
        tap(withText(own, "抓住首句"));
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started(centre, ExerciseAnalyseActivity.class)) != null);
        assertEquals("601", StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId());
        // its comments: the two of the seed and mine; one more written there makes four
        Activity analysis = Robolectric.buildActivity(ExerciseAnalyseActivity.class, next[0]).setup().get();
        View[] page = new View[1];
        // The comment line must both exist and be shown before it can be tapped.
        idleUntil(() -> (page[0] = analysis.findViewById(R.id.tvCommentsContent)) != null && page[0].isShown());
        tap(reveal(page[0]));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomCommentDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog comments = ShadowDialog.getLatestDialog();
        assertEquals("评论(3)", ((TextView) comments.findViewById(R.id.tvTitle)).getText().toString());
        tap(comments.findViewById(R.id.tvContent));
        ((EditText) comments.findViewById(R.id.etCommentsContent)).setText("先看问题");
        tap(comments.findViewById(R.id.tvSend));
        // The dialog's title count rises to 4 after the send, without the dialog being reopened.
        idleUntil(() -> "评论(4)".equals(((TextView) comments.findViewById(R.id.tvTitle)).getText().toString()));
    }
}
