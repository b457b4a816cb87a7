/*
 * Tests the course shop screens under Robolectric. These cover the course tab of the main screen,
 * more goods of a column, search, goods of a weak point, the live list, today's courses, my
 * courses with pull to refresh, the project picker and the VIP zone. Each test signs in (one test
 * as another student), opens a screen with an Intent on the application context and waits for text
 * before checking. Two @After methods undo static state that single tests change: preset live
 * login results and real draw traversals. The live tests preset those results so joining a live or
 * a playback reaches the live room activity, whose Intent is then checked.
 */
package com.app.dfjy.std.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CourseLiveActivity;
import com.app.dfjy.std.activity.CourseMyActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.GoodsListActivity;
import com.app.dfjy.std.activity.GroupActivity;
import com.app.dfjy.std.activity.HistoryVideoActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.ProjectGoodMoreActivity;
import com.app.dfjy.std.activity.SearchGoodActivity;
import com.app.dfjy.std.activity.TodayCourseActivity;
import com.app.dfjy.std.activity.VIPZoneActivity;
import com.app.dfjy.std.activity.WebActivity;
import com.app.dfjy.std.fragment.CourseFragment;
import com.app.dfjy.std.myflavor.FlaConts;
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager;
import com.google.android.material.tabs.TabLayout;
import com.plv.livescenes.config.PLVLiveChannelType;
import com.plv.livescenes.feature.login.PLVLiveLoginResult;
import com.plv.livescenes.feature.login.PLVPlaybackLoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** The course shop: the course tab, more goods of a column, search, goods of a weak point, lives, today's and my courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogTest extends CourseTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Login results are set on a static manager, so they are cleared after every test to keep one
     * test's live setup from reaching the next.
     */
    @After
    public void noLiveLogin() {
        PLVSceneLoginManager.setLoginResults(null, null);
    }

    /**
     * Only the pull-to-refresh test turns real draw traversals on, and the flag is static, so it
     * is turned off again when real graphics are in use.
     */
    @After
    public void noRealDraws() {
        if (ShadowView.useRealGraphics()) ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void theCourseTabShowsTheAccountsProjectsAndGoodsAndOpensCustomerService() {
        signIn();
        // Page 1 of the main screen is the course tab, which is why the fragment tagged
        // fragment_course is found right after.
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("curpage", 1));
        awaitShows(main, "2026国考行测系统班");
        CourseFragment course = (CourseFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_course");
        View root = course.requireView();
        assertEquals("东方公考", ((TextView) root.findViewById(R.id.tvProvince)).getText().toString());
        TabLayout tabs = root.findViewById(R.id.tabCourse);
        // Two project tabs are built, and the first project is selected when the tab opens.
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // the project's goods under their column
        assertTrue(shows(root, "精品课程"));
        // the shortcut icons follow the columns: history, class groups, downloads, logistics
        RecyclerView goods = root.findViewById(R.id.rvGoods);
        // The shortcut icons are the last rows of the goods list, and a RecyclerView binds only
        // rows near what is on screen. Scrolling to the last adapter position makes those rows
        // exist so the text checks below can find them.
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        awaitShows(root, "观看历史");
        for (String s : new String[] {"班级群", "我的下载", "物流查询"}) assertTrue(s, shows(root, s));
        tapText(root, "观看历史");
        assertEquals(HistoryVideoActivity.class.getName(), nextStarted());
        // Back at the top, the first project's rows are bound again before the project tab is
        // switched.
        goods.scrollToPosition(0);
        // another project's goods
        tap(root, "事业单位");
        awaitShows(root, "事业单位职测速成班");
        // Switching project must replace the goods, not append the second project's goods to the
        // first's.
        assertFalse(shows(root, "2026国考行测系统班"));

        tap(root, "客服");
        // The customer service entry opens the web screen directly on the tap, so the started
        // Intent is read without idling.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives the customer service address from FlaConts unchanged.
        assertEquals(FlaConts.COUSMER_URL, web.getStringExtra("url"));
    }

    @Test
    public void moreGoodsOfAColumnListTheColumnsGoods() {
        signIn();
        // as the practice screen opens the teachers' goods of a subject
        ProjectGoodMoreActivity more = open(ProjectGoodMoreActivity.class, new Intent(app(), ProjectGoodMoreActivity.class)
                .putExtra("appColumnsId", "205").putExtra("appColumnsName", "精选练习").putExtra("type", "2").putExtra("position", 1));
        awaitShows(more, "教师招聘教综全程班");
        assertFalse(shows(more, "申论写作精品课"));

        // as the practice screen's politics entry offers the subject's goods
        ProjectGoodMoreActivity politics = open(ProjectGoodMoreActivity.class, new Intent(app(), ProjectGoodMoreActivity.class)
                .putExtra("appColumnsId", "201").putExtra("appColumnsName", "政治理论").putExtra("type", "3").putExtra("position", 0));
        awaitShows(politics, "2026国考行测系统班");
        assertFalse(shows(politics, "事业单位职测速成班"));
        assertFalse(shows(politics, "教师招聘教综全程班"));
    }

    @Test
    public void moreGoodsOfACourseColumnListTheColumnsGoods() {
        signIn();
        // as the course tab opens more goods of a column
        ProjectGoodMoreActivity more = open(ProjectGoodMoreActivity.class, new Intent(app(), ProjectGoodMoreActivity.class)
                .putExtra("appColumnsId", "611").putExtra("appColumnsName", "精品课程").putExtra("type", "0").putExtra("position", 0));
        awaitShows(more, "2026国考行测系统班");
        assertTrue(shows(more, "行测公开课（免费）"));
        assertFalse(shows(more, "事业单位职测速成班"));
        // the group buy's event window reads from its start to a later end
        String time = ((TextView) viewShowing(more.getWindow().getDecorView(), "活动时间:")).getText().toString();
        // matches() needs the whole label to fit: the prefix, then two month/day pairs of two
        // digits each joined by a hyphen. The assert then fails when the start and end are the
        // same pair, so an event whose end equals its start is caught.
        java.util.regex.Matcher window = java.util.regex.Pattern.compile("活动时间:(\\d\\d/\\d\\d)-(\\d\\d/\\d\\d)").matcher(time);
        assertTrue(time, window.matches() && !window.group(1).equals(window.group(2)));
        tapText(more.getWindow().getDecorView(), "申论写作精品课");
        assertEquals(GoodDetailActivity.class.getName(), nextStarted());
    }

    @Test
    public void searchFindsGoodsByNameInTheChosenProject() {
        signIn();
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("curpage", 1));
        awaitShows(main, "2026国考行测系统班");
        CourseFragment course = (CourseFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_course");
        tap(course.requireView(), "搜索课程");
        SearchGoodActivity search = openNext(SearchGoodActivity.class);
        // The search box is a container, so the EditText is looked up inside it before text is
        // typed.
        EditText field = find(search.findViewById(R.id.searchGood), EditText.class);
        field.setText("申论");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only goods whose name holds the search word should be listed; the bought class lacks it
        // and must be absent.
        awaitShows(search, "申论写作精品课");
        assertFalse(shows(search, "2026国考行测系统班"));
    }

    @Test
    public void goodsOfAWeakPointSplitIntoBoughtAndNotBought() {
        signIn();
        // The project, module and first knowledge point ids choose the weak point; the bought tab
        // shows first, with only the bought goods.
        GoodsListActivity list = open(GoodsListActivity.class, new Intent(app(), GoodsListActivity.class)
                .putExtra("projectId", "101").putExtra("moduleId", "301").putExtra("firstKnowledgeId", "401").putExtra("projectName", "公务员"));
        awaitShows(list, "2026国考行测系统班");
        assertFalse(shows(list, "申论写作精品课"));
        // a bought course opens its class group
        tapItem(list.findViewById(R.id.rv_coupon), 0, R.id.rlIntoCourse);
        // Peeking waits for the start without consuming it, so the next line still gets the same
        // Intent.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent group = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("1401", group.getStringExtra("goodId"));
        // The goods' tab list is handed over in the chatTabs extra, and the course tab must be
        // among them.
        assertTrue(group.getStringArrayListExtra("chatTabs").contains("课程"));

        // The second tab holds the goods not yet bought, and the bought goods must leave the list.
        tap(list.getWindow().getDecorView(), "还未购买课程");
        awaitShows(list, "申论写作精品课");
        assertFalse(shows(list, "2026国考行测系统班"));
    }

    @Test
    public void theLiveListJoinsABoughtLiveAndSellsTheOthers() {
        // a student who has bought none of the goods: the free live is open, the other is for sale
        signInAs("10003");
        // A live login result is preset so joining a live reaches the live room activity. The
        // playback slot stays null because this test joins no playback.
        PLVSceneLoginManager.setLoginResults(new PLVLiveLoginResult(PLVLiveChannelType.PPT, "zh"), null);
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("curpage", 1));
        CourseFragment course = (CourseFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_course");
        View live = course.requireView().findViewById(R.id.rl_live);
        // The live entry of the course tab becomes visible only once live data has arrived, so the
        // tap on it waits for that.
        idleUntil(() -> live.getVisibility() == View.VISIBLE);
        tap(course.requireView(), "直播中");
        CourseLiveActivity lives = openNext(CourseLiveActivity.class);
        awaitShows(lives, "行测公开课（免费）");
        assertTrue(shows(lives, "正在直播"));
        RecyclerView rv = lives.findViewById(R.id.rv_coupon);
        // Two lives are listed, the free one first. Its button reads watch while the unbought one
        // reads buy, and the two checks below depend on that order.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("观看直播", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvIntoCourse)).getText().toString());
        assertEquals("立即购买", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvIntoCourse)).getText().toString());
        tap(rv.findViewHolderForAdapterPosition(0).itemView, "观看直播");
        idleUntil(() -> shadowOf(lives).peekNextStartedActivity() != null);
        Intent room = shadowOf(lives).getNextStartedActivity();
        assertEquals(PLVLCCloudClassActivity.class.getName(), room.getComponent().getClassName());
        // The joined room gets the channel id of the free live.
        assertEquals("3150001", room.getStringExtra("channelId"));

        // Buying opens the goods detail directly on the tap, so no idling is needed before reading
        // the Intent.
        tap(rv.findViewHolderForAdapterPosition(1).itemView, "立即购买");
        Intent detail = shadowOf(lives).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void todaysCoursesListTheBoughtVideos() {
        signIn();
        TodayCourseActivity today = open(TodayCourseActivity.class, new Intent(app(), TodayCourseActivity.class));
        awaitShows(today, "第一讲 言语理解导学");
        assertFalse(shows(today, "申论第一讲 审题"));
        assertTrue(shows(today, "30:00")); // the lesson's length beside the clock
    }

    @Test
    public void todaysLiveLessonsJoinTheLiveRoomOrItsPlayback() {
        signIn();
        // Both a live and a playback login result are set because today's list holds a live row
        // and a playback row, and each is joined.
        PLVSceneLoginManager.setLoginResults(new PLVLiveLoginResult(PLVLiveChannelType.PPT, "zh"),
                new PLVPlaybackLoginResult(PLVLiveChannelType.PPT, "zh"));
        TodayCourseActivity today = open(TodayCourseActivity.class, new Intent(app(), TodayCourseActivity.class));
        awaitShows(today, "第一讲 言语理解导学");
        RecyclerView rv = today.findViewById(R.id.rv_coupon);
        // Row 2 is the live lesson, so its button opens the room with the channel id.
        tapItem(rv, 2, R.id.tvIntoCourse);
        idleUntil(() -> shadowOf(today).peekNextStartedActivity() != null);
        Intent live = shadowOf(today).getNextStartedActivity();
        assertEquals(PLVLCCloudClassActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("3150001", live.getStringExtra("channelId"));

        // Row 3 is the playback lesson, which goes to the same room activity but carries a video
        // id instead of a channel id.
        tapItem(rv, 3, R.id.tvIntoCourse);
        idleUntil(() -> shadowOf(today).peekNextStartedActivity() != null);
        Intent playback = shadowOf(today).getNextStartedActivity();
        assertEquals(PLVLCCloudClassActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("plv1608", playback.getStringExtra("vid"));
    }

    @Test
    public void myCoursesListAndSearchTheBoughtGoods() {
        signIn();
        // Type 0 with this title lists the bought courses, and the title extra is shown as the
        // screen's header.
        CourseMyActivity my = open(CourseMyActivity.class, new Intent(app(), CourseMyActivity.class).putExtra("type", 0).putExtra("title", "我的课程"));
        awaitShows(my, "2026国考行测系统班");
        assertTrue(shows(my, "我的课程"));
        assertFalse(shows(my, "申论写作精品课"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the refresh circle's animation runs as the screen is drawn
    public void pullingMyCoursesDownReloadsThemAndStopsTheSpinner() {
        ShadowView.setUseRealDrawTraversals(true);
        signIn();
        CourseMyActivity my = open(CourseMyActivity.class, new Intent(app(), CourseMyActivity.class).putExtra("type", 0).putExtra("title", "我的课程"));
        awaitShows(my, "2026国考行测系统班");
        // The goods is renamed in the store after the first load, so the new name can only appear
        // if the pull fetched the list again.
        server.store().find("goods", "goodsId", "1401").addProperty("goodsName", "2026国考行测系统班（升级版）");
        SwipeRefreshLayout swipe = my.findViewById(R.id.swCoupon);
        // The gesture goes to the scrolling content inside the refresh layout, where a finger
        // would actually land.
        pullDown(my.findViewById(R.id.ns_content));
        awaitShows(my, "2026国考行测系统班（升级版）");
        // Both flags are read after the reload: the spinner must have stopped, and refresh must
        // stay enabled for the next pull.
        assertFalse("the refresh indicator still turns", swipe.isRefreshing());
        assertTrue("pull to refresh stays off", swipe.isEnabled());
    }

    /** A finger put down near the top of the view, drawn down the screen and lifted. */
    private static void pullDown(View v) {
        // The window location is used because the events are sent to the root view, whose
        // coordinates are window coordinates.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch starts horizontally centred and 20 px below the view's top. For a view whose
        // top is at 100, the down is at 120 and the up is at 420.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 20;
        View window = v.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 20 ms apart, make a 300 px pull over 200 ms, long and slow enough
        // for the refresh layout to treat it as a drag.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 30 * i, 0));
        }
        // The lift comes 20 ms after the last move at the same point, which releases the pull and
        // starts the refresh.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 300, 0));
        // Idling runs the work the release posted, so the reload has begun by the time the caller
        // waits for text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProjectPickerSwitchesTheCourseTab() {
        signIn();
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("curpage", 1));
        awaitShows(main, "2026国考行测系统班");
        View root = main.getSupportFragmentManager().findFragmentByTag("fragment_course").requireView();
        tap(root.findViewById(R.id.imgProjectCheck));
        // The picker is a dialog, so it is taken as the latest one shown and idled so its content
        // is laid out before the tap.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        tap(picker.getWindow().getDecorView(), "事业单位");
        // Choosing the second project in the picker must also select the tab course's second tab,
        // keeping the picker and the tabs in step.
        assertEquals(1, ((TabLayout) root.findViewById(R.id.tabCourse)).getSelectedTabPosition());
        awaitShows(root, "事业单位职测速成班");
    }

    @Test
    public void theVipZoneListsTheProjectsGoodsThatComeWithAClassGroup() {
        signIn();
        VIPZoneActivity vip = open(VIPZoneActivity.class, new Intent(app(), VIPZoneActivity.class).putExtra("projectId", "101"));
        awaitShows(vip, "2026国考行测系统班");
        // Only the project given by projectId is listed, and only goods that come with a class
        // group, so the institution goods is absent.
        assertFalse(shows(vip, "事业单位职测速成班"));
    }

    @Test
    public void leavingTheVipZoneBeforeItsGoodsArriveIsQuiet() throws Exception {
        signIn();
        // what would crash the app: an error thrown while the page's reply is handled
        Throwable[] crash = new Throwable[1];
        // RxJava sends errors that have nowhere to go to this handler. Catching them here turns a
        // late error into a failed assert instead of a crash on another thread.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            // the server answers only once the user has gone back
            synchronized (server.store()) {
                Robolectric.buildActivity(VIPZoneActivity.class, new Intent(app(), VIPZoneActivity.class).putExtra("projectId", "101"))
                        .setup().pause().stop().destroy();
            }
            // Once the lock is released the delayed reply is handled; settling lets that work run
            // before the check.
            settle();
        } finally {
            // The handler is global, so it is reset in finally even when the block throws, and
            // later tests keep RxJava's normal error handling.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
        assertEquals(null, crash[0]);
    }
}
