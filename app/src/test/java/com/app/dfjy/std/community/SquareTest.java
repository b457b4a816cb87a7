/*
 * Robolectric tests of the shell's square tab and the screens it opens: the feed tabs, likes, the
 * ranking, search, topics and publishing a post with a topic and a gallery picture. square() signs
 * in, opens the shell, switches to the square and waits for feed rows, so the tests built on it
 * start from a loaded feed. The square and the activity around it can hold views with the same id.
 * visible() therefore searches depth-first from the decor view, skips hidden subtrees and returns
 * the first shown match. Each test then checks the fake server's store for what the screen sent.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.PersonalHomeActivity;
import com.app.dfjy.std.activity.QuestionsSearchActivity;
import com.app.dfjy.std.activity.QuestionsSearchShowActivity;
import com.app.dfjy.std.activity.QuestionsTopicActivity;
import com.app.dfjy.std.activity.QuestionsTopicSearchActivity;
import com.app.dfjy.std.activity.RankingActivity;
import com.app.dfjy.std.adapter.FollowersAdapter;
import com.app.dfjy.std.adapter.GoodsSearchAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.google.android.material.tabs.TabLayout;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.dfjy.std.activity.QuestionsActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The square tab of the shell: its feeds, and the search, topic and ranking screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class SquareTest extends CommunityTest {

    /** The shown view with the id (the square and the screen that holds it may both have one). */
    private static View visible(Activity a, int id) {
        return shownWithId(a.getWindow().getDecorView(), id);
    }

    private static View shownWithId(View v, int id) {
        // A hidden view hides everything under it, so the search stops there and never returns a
        // view inside a hidden parent.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children are searched in order, and the first match wins; null comes back when
                // no shown view has the id.
                View f = shownWithId(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private MainActivity square() {
        signIn();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.dynamic_group));
        // Rows in rvLog mean the feed's first page has arrived.
        waitFor(() -> count(main.findViewById(R.id.rvLog)) > 0);
        return main;
    }

    @Test
    public void theSquareShowsItsFeedsAndALikeIsStored() {
        MainActivity main = square();
        RecyclerView feed = main.findViewById(R.id.rvLog);
        assertEquals("系统班开课啦", text(row(main, feed, 0), R.id.tvQuestionsName));
        TabLayout tabs = main.findViewById(R.id.tabMyQuestion);
        // six fixed tabs in the app's words, then the hot topics
        assertEquals("本地", text(tabs.getTabAt(0).getCustomView(), R.id.tvTabTitle));
        assertEquals("申论备考", text(tabs.getTabAt(6).getCustomView(), R.id.tvTabTitle));

        // The tap looks for the label 关注 inside the third tab's view.
        tap(tabs.getTabAt(2).view, "关注"); // followed: the seed account follows 10002
        waitFor(() -> count(feed) > 0 && "行测数量关系怎么突破？".equals(text(row(main, feed, 0), R.id.tvQuestionsName)));
        tap(row(main, feed, 0).findViewById(R.id.tvNum));
        // After the like, the first row's count reads "31", and the store holds a like relation to
        // post 2202.
        waitFor(() -> "31".equals(text(row(main, feed, 0), R.id.tvNum)));
        assertTrue(related("like", USER_ID, "2202"));
    }

    @Test
    public void theLocalTabListsOnlyThePostsOfTheUsersProvince() {
        signInAs("10003"); // 王同学 of 浙江
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.dynamic_group));
        // the square's head takes the account of the user's province
        waitFor(() -> "之江教育".equals(text(main.getWindow().getDecorView(), R.id.tvProvince)));
        RecyclerView feed = main.findViewById(R.id.rvLog);
        TabLayout tabs = main.findViewById(R.id.tabMyQuestion);
        // More than six tabs means the hot topics have been added after the fixed ones.
        waitFor(() -> tabs.getTabCount() > 6); // the six fixed tabs come with the hot topics
        tap(tabs.getTabAt(1).view, "推荐"); // every province's
        waitFor(() -> feed.isShown() && count(feed) > 0 && "系统班开课啦".equals(text(row(main, feed, 0), R.id.tvQuestionsName)));
        tap(tabs.getTabAt(0).view, "本地"); // the seed's one post of the feed is of 广东
        // No post belongs to the user's province, so the empty view shows.
        waitFor(() -> main.findViewById(R.id.emptyView).isShown());
        assertFalse(shows(main, feed, "系统班开课啦"));
    }

    @Test
    public void theRankingOfTheSquareIsLikedFromItsRow() {
        MainActivity main = square();
        tap(main.getWindow().getDecorView(), "刷题榜");
        RankingActivity ranking = follow(main, RankingActivity.class);
        RecyclerView rows = ranking.findViewById(R.id.rv_coupon);
        // The test waits for at least four ranked rows before tapping the first.
        waitFor(() -> count(rows) >= 4);
        String first = text(row(ranking, rows, 0), R.id.tvItemId);
        tap(row(ranking, rows, 0).findViewById(R.id.rl_zan));
        // Tapping rl_zan makes the first row's tv_item_num read "1".
        waitFor(() -> "1".equals(text(row(ranking, rows, 0), R.id.tv_item_num)));
        // The row shows a nickname, and the store maps it back to the user id for the rlikeq
        // relation check.
        String uid = server.store().find("users", "nickName", first).get("userId").getAsString();
        assertTrue(related("rlikeq", USER_ID, uid));
    }

    /** The square's search icon, 申论 typed and searched: its results. */
    private QuestionsSearchShowActivity searchShenlun() {
        MainActivity main = square();
        // visible() is needed because a hidden view with the same search id may also exist.
        tap(visible(main, R.id.img_search));
        QuestionsSearchActivity search = follow(main, QuestionsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("申论");
        tap(search.findViewById(R.id.tvSearch));
        return follow(search, QuestionsSearchShowActivity.class);
    }

    @Test
    public void aSearchFindsPostsAndPeopleAndCountsTheKeyword() {
        QuestionsSearchShowActivity show = searchShenlun();
        RecyclerView results = show.findViewById(R.id.rv_search);
        waitFor(() -> count(results) > 0);
        assertEquals("申论备考心得", text(row(show, results, 0), R.id.tvQuestionsName));
        // A search also records its keyword, so the store gains a keywords entry for 申论.
        waitFor(() -> server.store().find("keywords", "keyword", "申论") != null);

        tap(show.getWindow().getDecorView(), "商品"); // the goods of every project
        // Checking the adapter type shows that the tab has switched; counting rows alone could
        // pass on the old post list.
        waitFor(() -> results.getAdapter() instanceof GoodsSearchAdapter && count(results) > 0);
        assertEquals("申论写作精品课", text(row(show, results, 0), R.id.tvGoodsName));

        tap(show.getWindow().getDecorView(), "用户");
        ((EditText) show.findViewById(R.id.et_search)).setText("李老师");
        tap(show.findViewById(R.id.tvSearch));
        // The user search with a new query is expected to give exactly one FollowersAdapter row.
        waitFor(() -> results.getAdapter() instanceof FollowersAdapter && count(results) == 1);
        assertEquals("李老师", text(row(show, results, 0), R.id.tvFollowersName));
    }

    @Test
    public void clearingTheSearchBoxListsEveryPostOnce() {
        QuestionsSearchShowActivity show = searchShenlun();
        RecyclerView results = show.findViewById(R.id.rv_search);
        // Exactly one post matches 申论 before the box is cleared.
        waitFor(() -> count(results) == 1);

        tap(show.findViewById(R.id.ivClean)); // every post again, newest first
        waitFor(() -> count(results) > 1);
        // The test waits one second of wall-clock time so that a late reply can still add rows
        // before the titles are read.
        long settled = System.currentTimeMillis() + 1000; // a second answer to the tap has time to land
        waitFor(() -> System.currentTimeMillis() > settled);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count(results); i++) titles.add(text(row(show, results, i), R.id.tvQuestionsName));
        // A list with no repeats equals its LinkedHashSet copy. For example, ["A","B","A"] becomes
        // ["A","B"], and the check fails.
        assertEquals(new ArrayList<>(new LinkedHashSet<>(titles)), titles);
    }

    @Test
    public void aTopicShowsItsPostsAndIsFollowed() {
        signIn();
        QuestionsTopicActivity topic = open(QuestionsTopicActivity.class, intent(QuestionsTopicActivity.class)
                .putExtra("topicId", "2301").putExtra("topicName", server.store().find("topics", "topicId", "2301").get("topicFormat").getAsString()));
        RecyclerView posts = topic.findViewById(R.id.rv_coupon);
        waitFor(() -> count(posts) > 0);
        // the title, as a post's topic link opens it (the topic's text ends with the space that follows it in a post)
        waitFor(() -> texts(topic.findViewById(R.id.TopicHeadView)).stream().anyMatch(t -> "申论备考".equals(t.trim())));
        assertTrue(shows(topic, posts, "申论备考心得"));
        tap(topic.findViewById(R.id.tvConcern));
        waitFor(() -> "已关注".equals(text(topic.getWindow().getDecorView(), R.id.tvConcern)));
        assertTrue(related("topic", USER_ID, "2301"));
    }

    /** The search inside the topic 申论备考, once it lists the topic's posts. */
    private QuestionsTopicSearchActivity topicSearch() {
        signIn();
        QuestionsTopicSearchActivity search = open(QuestionsTopicSearchActivity.class,
                intent(QuestionsTopicSearchActivity.class).putExtra("topicId", "2301").putExtra("topicName", "申论备考"));
        waitFor(() -> count(search.findViewById(R.id.rv_coupon)) > 0);
        return search;
    }

    @Test
    public void aTopicsSearchRefreshedByASwipeStopsItsSpinner() {
        QuestionsTopicSearchActivity search = topicSearch();
        SwipeRefreshLayout swipe = search.findViewById(R.id.sw_coupon);
        // The spinner is set and the private mListener is called directly, which is what a real
        // pull does. Afterwards the layout must be enabled and no longer refreshing.
        swipe.setRefreshing(true); // as the finger that pulls it leaves it
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> swipe.isEnabled() && !swipe.isRefreshing());
        assertTrue(shows(search, search.findViewById(R.id.rv_coupon), "申论备考心得"));
    }

    @Test
    public void aTopicsSearchThatFindsNothingLeavesNoEarlierRowsAndClearingItListsThemAgain() {
        QuestionsTopicSearchActivity search = topicSearch();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("没有这篇");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // ev_questions becomes visible when the search finds nothing, and the earlier rows are
        // gone.
        waitFor(() -> search.findViewById(R.id.ev_questions).getVisibility() == View.VISIBLE);
        assertFalse(shows(search, "申论备考心得"));
        // Emptying the box lists the topic's posts again without any search action, and the empty
        // view is hidden.
        box.setText("");
        waitFor(() -> shows(search, "申论备考心得"));
        assertEquals(View.GONE, search.findViewById(R.id.ev_questions).getVisibility());
    }

    @Test
    public void aPostWithATopicAndAPictureIsPublishedFromTheSquare() throws Exception {
        MainActivity main = square();
        tap(visible(main, R.id.imgLogAddNew));
        QuestionsActivity write = follow(main, QuestionsActivity.class);
        ((EditText) write.findViewById(R.id.etTitle)).setText("今日打卡");
        ((EditText) write.findViewById(R.id.etContent)).setText("背了五十个词");
        // The topics load asynchronously, and the picker needs them before it can offer a row.
        waitFor(() -> !write.getMQTopics().isEmpty());

        // a topic from the picker dialog
        tapShown(write.findViewById(R.id.rl_Topic));
        Dialog topics = dialog();
        RecyclerView rows = topics.findViewById(R.id.rv_func1);
        idle();
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_questions));
        // The topic is read from mQTopics at index 0, matching dialog row 0, which was tapped.
        String topic = write.getMQTopics().get(0).getTopicFormat();
        String box = ((EditText) write.findViewById(R.id.etContent)).getText().toString();
        assertTrue(box.contains(topic));
        // the topic stands apart from the text that follows it, as an @-mention does
        assertEquals(' ', box.charAt(box.indexOf(topic.trim()) + topic.trim().length()));

        // a picture from the gallery, uploaded to the storage
        BaseAPP.getInstance().SetInit(); // as after the privacy consent of the first start
        // With these permissions granted, the add button launches the gallery for a result instead
        // of asking for them first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        tapShown(write.findViewById(R.id.imgAdd1));
        // The gallery launch is captured here, and the test answers it with its own result.
        ShadowActivity.IntentForResult gallery = shadowOf(write).getNextStartedActivityForResult();
        File picture = new File(write.getCacheDir(), "card.png");
        // A small file in the cache directory is enough, since the result only needs a path and a
        // mime type.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        // PictureSelector.putIntentResult packs the media list the way the picker returns it.
        shadowOf(write).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        waitFor(() -> write.getMImagePaths().size() == 1);

        // 给谁看: 自己看
        tapShown(write.findViewById(R.id.rl_read));
        tap(dialog().getWindow().getDecorView(), "自己看");
        assertEquals("自己看", text(write.getWindow().getDecorView(), R.id.tvRead));

        tap(write.findViewById(R.id.questions_head), "发布");
        waitFor(write::isFinishing);
        JsonObject post = server.store().find("messages", "title", "今日打卡");
        // The cover URL starts with the fake server's base URL, which shows the picture was
        // uploaded there.
        assertTrue(post.get("coverUrl").getAsString().startsWith(server.baseUrl()));
        // The stored topic equals the chosen topicFormat exactly, including any trailing space.
        assertEquals(topic, post.getAsJsonArray("topic").get(0).getAsJsonObject().get("topicFormat").getAsString());

        // another user's view of the author's page lists the public post, not this one
        signInAs("10002");
        // Opened with type 9 and the author's userId, the page shows the author's posts to user
        // 10002.
        PersonalHomeActivity author = open(PersonalHomeActivity.class, intent(PersonalHomeActivity.class).putExtra("type", 9).putExtra("userId", USER_ID));
        RecyclerView posts = author.findViewById(R.id.rvQuestions);
        waitFor(() -> shows(author, posts, "求助：判断推理总是错"));
        // The post shown only to its author is left out of another user's view.
        assertFalse(shows(author, posts, "今日打卡"));
    }
}
