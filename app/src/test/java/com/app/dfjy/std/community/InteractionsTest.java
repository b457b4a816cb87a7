/*
 * Opens BeLikedActivity with a type extra that picks which interaction list it shows, and reads
 * rows from the fragment pages inside its tabs. page and pageView look up the first attached
 * fragment of a given class that has a view. Because those pages appear only after loading, each
 * wait checks that the page exists before asking shows about it. Some tests first post a comment
 * through the API under one session, then switch users with signInAs to see it from the other
 * side.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BeLikedActivity;
import com.app.dfjy.std.activity.QuestionsDetailActivity;
import com.app.dfjy.std.apiurl.QuestionsApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.fragment.BeLikedCommentsFragment;
import com.app.dfjy.std.fragment.BeLikedFragment;
import com.app.dfjy.std.net.RetrofitFactory;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Interactions around my posts and comments: liked, to answer, unanswered, answered; a comment rated and answered from its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class InteractionsTest extends CommunityTest {

    /**
     * The type extra picks the list; the tests below use 0 to 3.
     */
    private static BeLikedActivity interactions(int type) {
        return open(BeLikedActivity.class, intent(BeLikedActivity.class).putExtra("type", type));
    }

    /** The list of the tab's page (posts or comments). */
    private static RecyclerView page(BeLikedActivity a, Class<? extends Fragment> kind) {
        View page = pageView(a, kind);
        // Null while the page is not attached, which is why callers test for null before calling
        // shows.
        return page == null ? null : page.findViewById(R.id.rv_coupon);
    }

    private static View pageView(BeLikedActivity a, Class<? extends Fragment> kind) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments without a view yet are skipped, so a page still being created counts as
            // absent.
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void myLikedPostsLeadToThePost() {
        signInAs("10002"); // 王同学 likes 李老师's question
        BeLikedActivity a = interactions(0);
        assertTrue(texts(a.findViewById(R.id.questions_head)).contains("获赞"));
        waitFor(() -> page(a, BeLikedFragment.class) != null && shows(a, page(a, BeLikedFragment.class), "行测数量关系怎么突破？"));
        tap(rowWith(a, page(a, BeLikedFragment.class), "行测数量关系怎么突破？").findViewById(R.id.tvQuestionsName));
        // follow fails unless the tap on the row started QuestionsDetailActivity.
        follow(a, QuestionsDetailActivity.class);
    }

    @Test
    public void aQuestionAndACommentWaitForMyAnswerAndTheCommentIsRated() {
        signInAs("10002");
        BeLikedActivity a = interactions(1);
        waitFor(() -> page(a, BeLikedFragment.class) != null && shows(a, page(a, BeLikedFragment.class), "求助：判断推理总是错"));
        // Tab 1 holds the comments page; its fragment is created only after this tap.
        tap(((TabLayout) a.findViewById(R.id.tab_coupon)).getTabAt(1).view);
        waitFor(() -> page(a, BeLikedCommentsFragment.class) != null && shows(a, page(a, BeLikedCommentsFragment.class), "谢谢老师"));
        tap(rowWith(a, page(a, BeLikedCommentsFragment.class), "谢谢老师").findViewById(R.id.tvNum));
        // rl_1 is the first option of the pop-up opened from tvNum; the store then records it as a
        // copt1 relation from 10002 to comment 2403.
        tap(menu().getContentView().findViewById(R.id.rl_1));
        waitFor(() -> related("copt1", "10002", "2403"));
    }

    @Test
    public void myUnansweredCommentIsAnsweredFromItsList() {
        signInAs("10004");
        BeLikedActivity a = interactions(2);
        tap(((TabLayout) a.findViewById(R.id.tab_coupon)).getTabAt(1).view);
        waitFor(() -> page(a, BeLikedCommentsFragment.class) != null && shows(a, page(a, BeLikedCommentsFragment.class), "赞同"));
        tap(rowWith(a, page(a, BeLikedCommentsFragment.class), "赞同").findViewById(R.id.tvName)); // the text itself takes its @-links' touches
        View page = pageView(a, BeLikedCommentsFragment.class);
        EditText input = page.findViewById(R.id.etCommentsContent);
        // The hint names the writer of the comment being answered.
        assertEquals("回复:赵助教", input.getHint().toString());
        input.setText("补充一点");
        tap(page.findViewById(R.id.tvSend));
        waitFor(() -> DetailTest.comment("补充一点") != null);
        JsonObject reply = DetailTest.comment("补充一点");
        // The reply records pid 2402, the comment answered, and messageId 2201, the post that
        // comment belongs to.
        assertEquals("2402", reply.get("pid").getAsString());
        assertEquals("2201", reply.get("messageId").getAsString());
    }

    /** A comment on a post as the app sends it: on the post itself (pid and toUserId "0"). */
    private static void comment(String messageId, String content) {
        // The body is fastjson's JSONObject, as the API takes it; blockingFirst waits for the
        // reply, so the comment is stored before any screen opens.
        com.alibaba.fastjson.JSONObject add = new com.alibaba.fastjson.JSONObject();
        add.put("messageId", messageId);
        add.put("commentContent", content);
        add.put("pid", "0");
        add.put("toUserId", "0");
        RetrofitFactory.getServices(QuestionsApi.class).doCommentAdd(add).blockingFirst();
    }

    /** The comments tab of the screen, its list once it shows. */
    private static RecyclerView commentsOf(BeLikedActivity a) {
        // The tab is tapped each time this is called; the wait ends once the comments fragment is
        // attached with a view.
        tap(((TabLayout) a.findViewById(R.id.tab_coupon)).getTabAt(1).view);
        waitFor(() -> page(a, BeLikedCommentsFragment.class) != null);
        return page(a, BeLikedCommentsFragment.class);
    }

    @Test
    public void aCommentOnAPostWaitsForItsAuthorAndStaysUnansweredForItsWriter() {
        signIn();
        // Posted under the default account, so it appears in that account's unanswered list and in
        // the post author's list to answer.
        comment("2201", "请问用什么教材");
        // the writer's unanswered comments: this one, not a comment on a course video (学到了)
        BeLikedActivity mine = interactions(2);
        RecyclerView unanswered = commentsOf(mine);
        waitFor(() -> shows(mine, unanswered, "请问用什么教材"));
        assertFalse(shows(mine, unanswered, "学到了"));
        // the post's author has it to answer
        signInAs("10003");
        // Type 1 opens the list of things waiting for this user's answer.
        BeLikedActivity theirs = interactions(1);
        RecyclerView toAnswer = commentsOf(theirs);
        waitFor(() -> shows(theirs, toAnswer, "请问用什么教材"));
    }

    @Test
    public void answeredQuestionsAreTheOnesPutToMe() {
        signInAs("10002"); // 李老师 answers the question put to them; they also commented on 王同学's post
        // A comment by 10002 on another post; the check on the last line shows it does not make
        // that post an answered question.
        comment("2204", "多做真题");
        BeLikedActivity a = interactions(3);
        waitFor(() -> page(a, BeLikedFragment.class) != null && shows(a, page(a, BeLikedFragment.class), "求助：判断推理总是错"));
        assertFalse(shows(a, page(a, BeLikedFragment.class), "申论备考心得"));
    }
}
