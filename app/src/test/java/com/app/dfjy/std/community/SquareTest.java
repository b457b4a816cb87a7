package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.QuestionsSearchActivity;
import com.app.dfjy.std.activity.QuestionsSearchShowActivity;
import com.app.dfjy.std.activity.QuestionsTopicActivity;
import com.app.dfjy.std.activity.RankingActivity;
import com.app.dfjy.std.adapter.FollowersAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.google.android.material.tabs.TabLayout;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The square tab of the shell: its feeds, and the search, topic and ranking screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class SquareTest extends CommunityTest {

    private MainActivity square() {
        signIn();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.dynamic_group).performClick();
        waitFor(() -> count(main.findViewById(R.id.rvLog)) > 0);
        return main;
    }

    @Test
    public void theSquareShowsItsFeedsAndALikeIsStored() {
        MainActivity main = square();
        RecyclerView feed = main.findViewById(R.id.rvLog);
        assertEquals("系统班开课啦", text(row(main, feed, 0), R.id.tvQuestionsName));
        TabLayout tabs = main.findViewById(R.id.tabMyQuestion);
        // six fixed tabs, then the hot topics
        assertEquals("申论备考", text(tabs.getTabAt(6).getCustomView(), R.id.tvTabTitle));

        tabs.getTabAt(2).select(); // followed: the seed account follows 10002
        waitFor(() -> count(feed) > 0 && "行测数量关系怎么突破？".equals(text(row(main, feed, 0), R.id.tvQuestionsName)));
        row(main, feed, 0).findViewById(R.id.tvNum).performClick();
        waitFor(() -> "31".equals(text(row(main, feed, 0), R.id.tvNum)));
        assertTrue(related("like", USER_ID, "2202"));
    }

    @Test
    public void theRankingOfTheSquareIsLikedFromItsRow() {
        MainActivity main = square();
        main.findViewById(R.id.rl_item_4).performClick();
        RankingActivity ranking = follow(main, RankingActivity.class);
        RecyclerView rows = ranking.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) >= 4);
        String first = text(row(ranking, rows, 0), R.id.tvItemId);
        row(ranking, rows, 0).findViewById(R.id.rl_zan).performClick();
        waitFor(() -> "1".equals(text(row(ranking, rows, 0), R.id.tv_item_num)));
        String uid = server.store().find("users", "nickName", first).get("userId").getAsString();
        assertTrue(related("rlikeq", USER_ID, uid));
    }

    @Test
    public void aSearchFindsPostsAndPeopleAndCountsTheKeyword() {
        MainActivity main = square();
        main.findViewById(R.id.img_search).performClick();
        QuestionsSearchActivity search = follow(main, QuestionsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("申论");
        search.findViewById(R.id.tvSearch).performClick();
        QuestionsSearchShowActivity show = follow(search, QuestionsSearchShowActivity.class);
        RecyclerView results = show.findViewById(R.id.rv_search);
        waitFor(() -> count(results) > 0);
        assertEquals("申论备考心得", text(row(show, results, 0), R.id.tvQuestionsName));
        waitFor(() -> server.store().find("keywords", "keyword", "申论") != null);

        show.findViewById(R.id.tv_tab_5).performClick(); // people
        ((EditText) show.findViewById(R.id.et_search)).setText("李老师");
        show.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> results.getAdapter() instanceof FollowersAdapter && count(results) == 1);
        assertEquals("李老师", text(row(show, results, 0), R.id.tvFollowersName));
    }

    @Test
    public void aTopicShowsItsPostsAndIsFollowed() {
        signIn();
        QuestionsTopicActivity topic = open(QuestionsTopicActivity.class, intent(QuestionsTopicActivity.class)
                .putExtra("topicId", "2301").putExtra("topicName", "#申论备考#"));
        RecyclerView posts = topic.findViewById(R.id.rv_coupon);
        waitFor(() -> count(posts) > 0);
        assertEquals("申论备考心得", text(row(topic, posts, 0), R.id.tvQuestionsName));
        topic.findViewById(R.id.tvConcern).performClick();
        waitFor(() -> "已关注".equals(text(topic.getWindow().getDecorView(), R.id.tvConcern)));
        assertTrue(related("topic", USER_ID, "2301"));
    }
}
