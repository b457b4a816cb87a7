/*
 * Tests the class group screens of a bought goods under Robolectric: the list of my groups, the
 * group's tabs, search inside the group, asking a question and the group notices. Each test signs
 * in first, then opens a screen with an Intent built on the application context. It then interacts
 * by tapping visible text or views. It checks either the Intent of the next started activity or
 * what the shared server store holds afterwards. openMyGroup goes through myGroups and a tap on
 * the list row, so every group test reaches GroupActivity the way the app does rather than with a
 * hand-built Intent.
 */
package com.app.dfjy.std.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodsListActivity;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.GroupActivity;
import com.app.dfjy.std.activity.GroupNoticeActivity;
import com.app.dfjy.std.activity.GroupNoticeDetailActivity;
import com.app.dfjy.std.activity.GroupSearchActivity;
import com.app.dfjy.std.activity.MessageGroupToActivity;
import com.app.dfjy.std.activity.QuestionsActivity;
import com.app.dfjy.std.download.DownloadFactory2;
import com.app.dfjy.std.utils.HeadView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The class group of a bought goods: its tabs, search, questions, notices, and the list of my groups. */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupTest extends CourseTestBase {

    /**
     * Every Intent in this class is built on the Robolectric application, not on an activity, so
     * screens can be opened before any activity exists.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** My groups (我的社群), once the bought class's group shows. */
    private MessageGroupToActivity myGroups() {
        // The returned list has already shown the bought goods' group, so callers can tap that row
        // at once without waiting again.
        MessageGroupToActivity groups = open(MessageGroupToActivity.class, new Intent(app(), MessageGroupToActivity.class)
                .putExtra("type", 1).putExtra("title", "我的社群").putExtra("id", ""));
        awaitShows(groups, "2026国考行测系统班");
        return groups;
    }

    /** My groups, and the class group of one, opened as the list opens it. */
    private GroupActivity openMyGroup() {
        MessageGroupToActivity groups = myGroups();
        tap(groups.getWindow().getDecorView(), "2026国考行测系统班");
        // The start can come only after queued main-thread work runs, so this idles until a start
        // is recorded before openNext builds the group screen from it.
        idleUntil(() -> nextStarted() != null);
        return openNext(GroupActivity.class);
    }

    @Test
    public void myGroupsListTheBoughtGoodsGroupsAndOpenOne() {
        signIn();
        MessageGroupToActivity groups = myGroups();
        // The other goods was not bought by the signed-in student, so its group must not be listed
        // beside the bought one.
        assertFalse(shows(groups, "申论写作精品课"));
        tap(groups.getWindow().getDecorView(), "2026国考行测系统班");
        idleUntil(() -> nextStarted() != null);
        Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        // The list passes the goods id, not a group id, so the group screen can load that goods'
        // lessons, exams and files; 1401 is the same goods id the notice test uses.
        assertEquals("1401", group.getStringExtra("goodId"));
    }

    @Test
    public void clearingASearchThatFoundNoGroupShowsTheGroupsAgain() {
        signIn();
        MessageGroupToActivity groups = myGroups();
        EditText field = groups.findViewById(R.id.et_search);
        // A name that matches no group must lead to the empty-state text rather than to an
        // unchanged list.
        field.setText("没有这个群");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShows(groups, "暂无数据");
        // Clearing with the icon must run the list load again; the assertions below fail if the
        // empty state stays or the groups do not return.
        tap(groups.findViewById(R.id.img_et_search_clear));
        awaitShows(groups, "2026国考行测系统班");
        assertFalse(shows(groups, "暂无数据"));
        // Rows shown after the clear must still be tappable and open the group, not just be drawn.
        tap(groups.getWindow().getDecorView(), "2026国考行测系统班");
        idleUntil(() -> nextStarted() != null);
        assertEquals(GroupActivity.class.getName(), nextStarted());
    }

    @Test
    public void theClassGroupShowsItsVideosExamsAndFiles() {
        signIn();
        GroupActivity group = openMyGroup();
        TabLayout tabs = group.findViewById(R.id.tabGroup);
        // The group screen is expected to build exactly five tabs; the later taps on the exam and
        // file tabs depend on those labels being there.
        assertEquals(5, tabs.getTabCount());
        View root = group.getWindow().getDecorView();
        // the goods' lessons, every one of them, below the player
        awaitShows(group, "第一讲 言语理解导学");
        assertTrue(shows(group, "第三讲 直播答疑"));
        tap(root, "考试");
        awaitShows(group, "2025年广东省公务员考试行测真题");
        // an exam not yet taken is started from its button
        tapText(root, "开始考试");
        idleUntil(() -> nextStarted() != null);
        // Only the first unstarted exam is tapped, and it must start the exercise screen.
        assertEquals(ExerciseActivity.class.getName(), nextStarted());
        tap(root, "文件");
        awaitShows(group, "行测讲义");
    }

    @Test
    public void searchInsideTheGroupFindsItsFiles() {
        signIn();
        GroupActivity group = openMyGroup();
        TabLayout tabs = group.findViewById(R.id.tabGroup);
        tap(group.getWindow().getDecorView(), "文件");
        // The search is reached through the header's right-hand view, which needs the cast to
        // HeadView to get.
        tap(((HeadView) group.findViewById(R.id.head)).getRightView());
        GroupSearchActivity search = openNext(GroupSearchActivity.class);
        tap(search.getWindow().getDecorView(), "文件");
        EditText field = find(search.getWindow().getDecorView(), EditText.class);
        field.setText("讲义");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShows(search, "行测讲义");
        // A second search in the same field must replace the first results, not add to them, which
        // the check that the first file is gone proves.
        field.setText("公式");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShows(search, "数量关系公式");
        assertFalse(shows(search, "行测讲义"));
        // the row that the second search brought downloads its own file
        plainFileDownloader();
        tap(search.getWindow().getDecorView(), "下载");
        File docs = app().getExternalFilesDir("document");
        // The file name is the row title plus .pdf under the app's document folder; the loop ends
        // only when bytes were written and DownloadFactory2 holds no running task.
        idleUntil(() -> new File(docs, "数量关系公式.pdf").length() > 0 && DownloadFactory2.getTaskMap().isEmpty());
        // The file from the first search must not be fetched, so the tap reached the row of the
        // current results.
        assertFalse(new File(docs, "行测讲义.pdf").exists());
    }

    @Test
    public void askingInTheGroupOpensTheQuestionEditorForTheGoods() {
        signIn();
        GroupActivity group = openMyGroup();
        tap(group.getWindow().getDecorView(), "答疑");
        // The questions tab builds its layout only after it is chosen, so the loop waits for that
        // layout before tapping the ask button inside it.
        idleUntil(() -> group.findViewById(R.id.ll_Question) != null);
        tap(group.getWindow().getDecorView(), "我要提问");
        // The Intent is taken without idling, so the ask button must start the question editor
        // directly on the tap.
        Intent ask = shadowOf(group).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), ask.getComponent().getClassName());
    }

    @Test
    public void groupNoticesListAndOpenOneWhichCountsAsRead() {
        signIn();
        GroupNoticeActivity notices = open(GroupNoticeActivity.class, new Intent(app(), GroupNoticeActivity.class).putExtra("goodsNoticeGroupId", "1401"));
        awaitShows(notices, "开课通知");
        assertTrue(shows(notices, "资料下载"));
        tap(notices.getWindow().getDecorView(), "开课通知");
        GroupNoticeDetailActivity detail = openNext(GroupNoticeDetailActivity.class);
        awaitShows(detail, "第一讲将于2月1日19:00开课。");
        // Opening the detail must record notice 2001 as read for this user and not merely show it.
        assertTrue(server.store().has("noticeRead", USER_ID, "2001"));
    }
}
