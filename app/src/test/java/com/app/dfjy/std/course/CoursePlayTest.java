/*
 * Tests playing courses under Robolectric: an open video with danmaku, likes, collecting and
 * comments, bought course videos, a question video, watch history, the course detail's continue
 * entry, the player's list of lessons and the video feeds. Most tests sign in, open a screen, let
 * the player run with watch, then leave the screen and read what was reported from the server
 * store. Activities are built with an ActivityController where the test has to pause or destroy
 * them itself. lastTime and count read the store's lists directly, so the checks see exactly what
 * the app sent.
 */
package com.app.dfjy.std.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CourseDetailActivity;
import com.app.dfjy.std.activity.CoursePalyActivity;
import com.app.dfjy.std.activity.DFVideoPlayActivity;
import com.app.dfjy.std.activity.GroupActivity;
import com.app.dfjy.std.activity.HistoryVideoActivity;
import com.app.dfjy.std.activity.LookVideoActivity;
import com.app.dfjy.std.activity.OfflineCacheVideoActivity;
import com.app.dfjy.std.activity.SimplePlayerActivity;
import com.app.dfjy.std.activity.TodayCourseActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.VideoRecordBean;
import com.app.dfjy.std.player.DFJYVideoPlayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Playing courses: open content, bought course videos, single files, history, course detail, related courses, the feeds. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest extends CourseTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A record matches when its key is the user id, a bar and the object id, as in USER_ID|1601.
     * The first match is returned, and null means nothing was reported for that object yet.
     */
    private static JsonObject lastTime(String objectId) {
        for (JsonElement e : server.store().list("lastTimes")) {
            JsonObject o = e.getAsJsonObject();
            if ((USER_ID + "|" + objectId).equals(o.get("key").getAsString())) return o;
        }
        return null;
    }

    /**
     * Entries without the field are skipped, and only exact string matches are counted; the tests
     * compare the count to a value read earlier or check that it is above zero.
     */
    private static int count(String list, String field, String value) {
        int n = 0;
        for (JsonElement e : server.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) n++;
        }
        return n;
    }

    /** Lets the stand-in player run for a while (its clock is the looper's). */
    private static void watch(Duration time) throws InterruptedException {
        // Advancing the main looper moves the player's clock, so its position after the call is at
        // least the given time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // The sleep lets more than one wall-clock second pass, so the study time counted in whole
        // seconds is never zero.
        Thread.sleep(1100); // the study time is counted on the wall clock, in whole seconds
    }

    @Test
    public void anOpenVideoPlaysWithDanmakuLikesCollectAndReportsWhereItStopped() throws Exception {
        signIn();
        ActivityController<CoursePalyActivity> controller = Robolectric.buildActivity(CoursePalyActivity.class,
                new Intent(app(), CoursePalyActivity.class).putExtra("id", "1301")).setup();
        CoursePalyActivity play = controller.get();
        awaitShows(play, "言语理解高分技巧");
        // the seed's two danmaku and two comments are counted
        TextView danmakuCount = play.findViewById(R.id.tv_course_pl_num);
        // The count of the content's two danmaku is shown once loaded, and the later comment steps
        // depend on that load.
        idleUntil(() -> danmakuCount.getText().toString().equals("2"));
        GSYBaseVideoPlayer player = play.findViewById(R.id.dfDetailPlayer);
        tap(player.findViewById(R.id.start));
        // The later 90-second watch only counts if the player is actually playing, so the state is
        // awaited here.
        idleUntil(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);

        tap(play.findViewById(R.id.tv_zan));
        // The tap must record a like for this user and content in the store, and the wait ends
        // only when it does.
        idleUntil(() -> server.store().has("ctnLike", USER_ID, "1301"));
        tap(play.findViewById(R.id.tv_collect));
        idleUntil(() -> server.store().has("ctnCollect", USER_ID, "1301"));

        // the comments, once the danmaku have come (the comments tab shows their number)
        awaitShows(play.findViewById(R.id.bank_tab), "评论2");
        tap(play.findViewById(R.id.bank_tab), "评论");
        awaitShows(play, "全部评论(2)");
        tap(play.getWindow().getDecorView(), "写评论");
        ((EditText) play.findViewById(R.id.etCommentsContent)).setText("收获很大");
        tap(play.findViewById(R.id.tvSend));
        awaitShows(play, "全部评论(3)");

        // The danmaku count is taken before sending, so the check is relative and exactly one new
        // entry is expected.
        int danmaku = count("screenComments", "openCtnId", "1301");
        tap(play.getWindow().getDecorView(), "点我发弹幕");
        ((EditText) play.findViewById(R.id.etCommentsContentPaly)).setText("讲得真清楚");
        tap(play.findViewById(R.id.tvSendPaly));
        idleUntil(() -> count("screenComments", "openCtnId", "1301") == danmaku + 1);
        // sent once: the input closes with the answer
        idleUntil(() -> !play.findViewById(R.id.etCommentsContentPaly).isShown());

        // The stop is reported only as the screen is left, so the record is awaited after destroy.
        // Because the player ran 90 seconds, the saved last time must be at least 90.
        watch(Duration.ofSeconds(90));
        controller.pause().stop().destroy();
        idleUntil(() -> lastTime("1301") != null && count("learning", "objectId", "1301") > 0);
        assertTrue(lastTime("1301").get("lastTime").getAsLong() >= 90);
    }

    @Test
    public void aBoughtCourseVideoPlaysFromTodaysCoursesAndSavesItsPosition() throws Exception {
        signIn();
        TodayCourseActivity today = open(TodayCourseActivity.class, new Intent(app(), TodayCourseActivity.class));
        awaitShows(today, "第一讲 言语理解导学");
        tapItem(today.findViewById(R.id.rv_coupon), 0, R.id.tvIntoCourse);
        // The started Intent is read directly after the tap, and a controller built from it
        // replaces the real start so the test can pause the player.
        Intent next = shadowOf(today).getNextStartedActivity();
        assertEquals(DFVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DFVideoPlayActivity> controller = Robolectric.buildActivity(DFVideoPlayActivity.class, next).setup();
        DFVideoPlayActivity play = controller.get();
        awaitShows(play, "第一讲 言语理解导学");
        watch(Duration.ofSeconds(120));
        controller.pause();
        // Pausing alone must report both the last time and a learning entry for lesson 1601.
        idleUntil(() -> lastTime("1601") != null && count("learning", "objectId", "1601") > 0);
        assertTrue(lastTime("1601").get("lastTime").getAsLong() >= 120);
        // The record is tied to the goods the lesson belongs to, which is how history and the
        // detail page find it again.
        assertEquals("1401", lastTime("1601").get("topGoodsId").getAsString());
    }

    @Test
    public void aQuestionVideoPlaysFromItsStorageKey() {
        signIn();
        BaseAPP.getInstance().SetInit(); // as after the privacy consent
        SimplePlayerActivity play = open(SimplePlayerActivity.class, new Intent(app(), SimplePlayerActivity.class)
                .putExtra("source", "video/analysis-1101.mp4").putExtra("bucket", "dfwl-static-object").putExtra("isLocal", 1).putExtra("title", "第1题 视频解析"));
        GSYBaseVideoPlayer player = play.findViewById(R.id.video_player);
        idleUntil(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("第1题 视频解析", player.getTitleTextView().getText().toString());
    }

    @Test
    public void watchHistoryListsWhatWasWatchedAndClearsTheChosenRecords() throws Exception {
        signIn();
        // a course video watched for two minutes
        TodayCourseActivity today = open(TodayCourseActivity.class, new Intent(app(), TodayCourseActivity.class));
        awaitShows(today, "第一讲 言语理解导学");
        tapItem(today.findViewById(R.id.rv_coupon), 0, R.id.tvIntoCourse);
        // The screen is built from the Intent the list started, so it plays the same lesson with
        // the same extras.
        ActivityController<DFVideoPlayActivity> controller = Robolectric.buildActivity(DFVideoPlayActivity.class, shadowOf(today).getNextStartedActivity()).setup();
        watch(Duration.ofSeconds(120));
        controller.pause().stop().destroy();
        // The course video's record must exist before the earlier record is added, so the order of
        // the two in history comes from their update times.
        idleUntil(() -> lastTime("1601") != null);

        // an open video watched the day before, recorded after it
        JsonObject earlier = new JsonObject();
        // The key follows the same user and object form the lastTime helper matches, so the delete
        // check below also finds this record.
        earlier.addProperty("key", USER_ID + "|1301");
        earlier.addProperty("userId", USER_ID);
        earlier.addProperty("objectId", "1301");
        earlier.addProperty("objectType", "1");
        earlier.addProperty("lastTime", 30);
        // 86,400,000 ms is 24 hours, which puts this record a day before the course video's, so it
        // sorts second.
        earlier.addProperty("updateTime", System.currentTimeMillis() - 86_400_000L);
        server.store().list("lastTimes").add(earlier);

        HistoryVideoActivity history = open(HistoryVideoActivity.class, new Intent(app(), HistoryVideoActivity.class));
        awaitShows(history, "第一讲 言语理解导学");
        // the last watched first; when it was watched, as a date and time; where it stopped of its length
        RecyclerView rv = history.findViewById(R.id.rv_coupon);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(shows(first, "第一讲 言语理解导学"));
        String watched = ((TextView) first.findViewById(R.id.tvName)).getText().toString();
        // The watched time reads as a four-digit year, month and day, then hours and minutes, for
        // example 4+2+2 digits followed by 2+2.
        assertTrue(watched, watched.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // The row's texts are joined so the stop position can be checked against the lesson length
        // of thirty minutes, whichever view holds it.
        assertTrue(String.join(" ", texts(first)), String.join(" ", texts(first)).contains("/30:00"));
        // the course video leads to its class group
        tapItem(rv, 0, 0);
        idleUntil(() -> nextStarted() != null);
        assertEquals(GroupActivity.class.getName(), nextStarted());
        View root = history.getWindow().getDecorView();
        tap(root, "管理");
        // Select all covers both records, so after confirming the dialog neither key may remain in
        // the store.
        tap(root, "全选");
        tap(root, "删除");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        idleUntil(() -> lastTime("1601") == null && lastTime("1301") == null);
    }

    @Test
    public void deletingHistoryWithNothingChosenAsksForAChoice() {
        signIn();
        HistoryVideoActivity history = open(HistoryVideoActivity.class, new Intent(app(), HistoryVideoActivity.class));
        tap(history.getWindow().getDecorView(), "管理");
        tap(history.getWindow().getDecorView(), "删除");
        // Idling lets the toast be posted. With nothing chosen the screen asks for a choice and
        // opens no confirm dialog, so the latest dialog stays null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "请勾选数据"));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCourseDetailGoesOnWhereTheStudentLeftOff() throws Exception {
        signIn();
        CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class)
                .putExtra("keyGoodId", "1401").putExtra("keyCoverUrl", "").putExtra("keyGoodName", "2026国考行测系统班"));
        RecyclerView goods = detail.findViewById(R.id.rvVideo);
        // The lesson list loads later, so the first row is tapped only once the adapter has items.
        idleUntil(() -> goods.getAdapter().getItemCount() > 0);
        // With no record yet there is nothing to go on with, so the continue entry is absent.
        assertFalse(shows(detail, "继续学习"));
        // the goods' lessons open below it, every one of them
        tapItem(goods, 0, R.id.rlVideos);
        awaitShows(detail, "第三讲 直播答疑");
        tapText(detail.getWindow().getDecorView(), "观看学习");
        ActivityController<DFVideoPlayActivity> controller = Robolectric.buildActivity(DFVideoPlayActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        awaitShows(controller.get(), "第一讲 言语理解导学");
        watch(Duration.ofSeconds(100));
        controller.pause().stop().destroy();

        // the detail page opened again offers to go on with the video watched
        detail = open(CourseDetailActivity.class, detail.getIntent());
        awaitShows(detail, "继续学习");
        assertTrue(shows(detail, "上次学到第一讲 言语理解导学"));
        tap(detail.getWindow().getDecorView(), "继续学习");
        DFVideoPlayActivity play = openNext(DFVideoPlayActivity.class);
        awaitShows(play, "第一讲 言语理解导学");
        // The continue entry passes the play record, so the player can start from a last time of
        // at least the 100 seconds watched.
        assertTrue(((VideoRecordBean) play.getIntent().getSerializableExtra("recordBean")).getLastTime() >= 100);
    }

    @Test
    public void thePlayerListsTheCoursesOfItsGoods() {
        signIn();
        TodayCourseActivity today = open(TodayCourseActivity.class, new Intent(app(), TodayCourseActivity.class));
        awaitShows(today, "第二讲 数量关系");
        tapItem(today.findViewById(R.id.rv_coupon), 1, R.id.tvIntoCourse);
        // Row 1 is the second lesson, so the player opens on a lesson other than the first.
        DFVideoPlayActivity play = open(DFVideoPlayActivity.class, shadowOf(today).getNextStartedActivity());
        android.view.View related = play.findViewById(R.id.fl_video_bottom);
        awaitShows(related, "2026国考行测系统班");
        // every lesson of the bought goods, the list right below the player
        awaitShows(related, "第一讲 言语理解导学");
        assertTrue(shows(related, "第二讲 数量关系"));
        assertTrue(shows(related, "第四讲 直播串讲回放"));
        // A top of 0 means the related list sits first in its container, right below the player.
        assertEquals(0, play.findViewById(R.id.fl_related).getTop());
        // the playing lesson is marked, not the one the play record names (the first), whichever answer came first
        idleUntil(() -> texts(rowOf(related, "第二讲 数量关系")).contains("观看中…"));
        assertFalse(texts(rowOf(related, "第一讲 言语理解导学")).contains("观看中…"));
        // the playing goods' lessons, opened by the list, close at the first tap on its title
        tap(rowOf(related, "2026国考行测系统班").findViewById(R.id.rlVideos));
        // The collapse runs as posted work, so the looper is idled before checking that the
        // lessons are hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(related, "第二讲 数量关系"));
    }

    /** The list row (the RecyclerView's child) that shows the text. */
    private static View rowOf(View root, String text) {
        // The text must sit inside a RecyclerView row, since the climb stops only at the view
        // whose parent is the RecyclerView.
        View v = viewShowing(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void theShortVideoFeedPlaysOneVideoAPageAndTheCachedPlayerGoesThroughTheProxy() {
        // The feed is opened without signing in, and its adapter must hold eight videos right
        // after it opens.
        LookVideoActivity feed = open(LookVideoActivity.class, new Intent(app(), LookVideoActivity.class));
        RecyclerView rv = feed.findViewById(R.id.short_video_rlv);
        assertEquals(8, rv.getAdapter().getItemCount());

        // the device's media player knows the proxied address as a video of a minute
        String proxied = BaseAPP.getInstance().getProxy().getProxyUrl("https://video.example/video/20200702/1593677735074652970.mp4");
        // Robolectric's media player prepares only data sources registered with media info. This
        // one is registered with a 60,000 ms length so the player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(proxied), null), new ShadowMediaPlayer.MediaInfo(60000, 0));
        OfflineCacheVideoActivity cached = open(OfflineCacheVideoActivity.class, new Intent(app(), OfflineCacheVideoActivity.class));
        DFJYVideoPlayer player = cached.findViewById(R.id.video_player);
        // Reaching playing shows the player was given exactly the proxied address registered
        // above.
        idleUntil(player::isPlaying);
    }
}
