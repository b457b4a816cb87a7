/*
 * Drives MainActivity in Robolectric against the server that ServerTest provides, and checks the
 * shell a signed-in user reaches. Each test first seeds the server store, the SPUtil preferences
 * or the clipboard. It then opens Main with the intent that MainActivity.start produces, and polls
 * with idleUntil until the asynchronous loads settle. Only then does it assert on the visible tab
 * fragment, the home pages, the dialogs shown, the next started intent and the records the server
 * kept. The controller field holds the Main built last, so a later intent can reach the same
 * activity, and the @After hook closes every screen opened so none carries into the next test.
 */
package com.app.dfjy.std.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.activity.CoursePalyActivity;
import com.app.dfjy.std.activity.GroupActivity;
import com.app.dfjy.std.activity.HomeSearchActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MockExamDetailActivity;
import com.app.dfjy.std.fragment.BankFragment;
import com.app.dfjy.std.fragment.CourseFragment;
import com.app.dfjy.std.fragment.DataFragment;
import com.app.dfjy.std.fragment.HomeNewFragment;
import com.app.dfjy.std.fragment.HomeTwoDetailFragment;
import com.app.dfjy.std.fragment.HomeTwoDetailHotFragment;
import com.app.dfjy.std.fragment.HomeTwoDetailLiveFragment;
import com.app.dfjy.std.fragment.HomeTwoFragment;
import com.app.dfjy.std.fragment.WoDeFragment;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.activity.QuestionsDetailActivity;
import com.app.dfjy.std.dialog.NoteAddressDialog;
import com.app.dfjy.std.dialog.UpdataDialog;
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.plv.livescenes.config.PLVLiveChannelType;
import com.plv.livescenes.feature.login.PLVLiveLoginResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The shell a signed-in user lands in: its six tabs, the home feed, its items and the search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainShellTest extends ServerTest {

    /**
     * Runs after every test, passed or failed, so activities and dialogs opened by one test are
     * gone before the next one starts.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }
    /**
     * Set by each openMainAsFirstEntry call; deepLinksOpenTheMeTab needs it to deliver a second
     * intent to the Main that is already running.
     */
    private ActivityController<MainActivity> controller;

    /** Signs in with a stored exam region (no first-entry dialog) and opens Main as the login does. */
    private MainActivity openMain() {
        SPUtil.putRegProvinceId("44");
        SPUtil.putRegProvinceName("广东省");
        SPUtil.putRegCityId("4401");
        SPUtil.putRegCityName("广州市");
        // Null data means no deep link is handled on this start.
        return openMainAsFirstEntry(null);
    }

    /** Opens Main for the signed-in user as the login does, with a deep link's data if given. */
    private MainActivity openMainAsFirstEntry(Uri data) {
        signIn();
        // The intent is captured from MainActivity.start rather than built by hand, so Main
        // receives the same extras the login flow puts on it.
        Intent intent = Screens.startedBy(from -> MainActivity.start(from, false));
        intent.setData(data);
        // setup() takes the activity through create, start and resume, so the tabs and the first
        // server requests are already under way when it returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return Screens.opened(controller);
    }

    /**
     * Looks among the child fragments of the HomeTwoFragment tagged "fragment_home" for one of the
     * given type whose "position" argument equals the tab index. The tests use 0 for recommended,
     * 1 for hot, 2 for live and 5 for a category. It returns null while no such page exists, which
     * is why callers check for null inside idleUntil before reading rows.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type, int position) {
        HomeTwoFragment home = (HomeTwoFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_home");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.requireArguments().getInt("position") == position) return type.cast(f);
        }
        return null;
    }

    /**
     * Row texts come from the page's rvCourse list, so the list must already be laid out; an empty
     * result means it has not loaded yet.
     */
    private static List<String> rows(Fragment page) {
        return Screens.texts(page.requireView().findViewById(R.id.rvCourse));
    }

    private static Rect shownRect(View view) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false for a view that is off screen or hidden, so this
        // fails the test instead of comparing an empty rectangle.
        assertTrue(view.getGlobalVisibleRect(r));
        return r;
    }

    /** The tab fragment on top (the last one shown). */
    private static Fragment shown(MainActivity main) {
        Fragment top = null;
        // Fragments are walked in manager order and every visible one overwrites top, so the last
        // visible one wins. With none visible it stays null, and the instanceof checks simply keep
        // polling.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) top = f;
        return top;
    }

    @Test
    public void mainOpensOnTheHomeFeedAndEachTabShowsItsFragment() {
        MainActivity main = openMain();
        idleUntil(() -> shown(main) instanceof HomeTwoFragment);

        // Each pair is a bottom-bar view id and the fragment class that tap must bring to the top,
        // taken exactly as the app maps them. The list ends on questions_group, so the last tap
        // returns to HomeTwoFragment.
        Object[][] tabs = {{R.id.home_group, BankFragment.class}, {R.id.course_group, CourseFragment.class},
                {R.id.dynamic_group, HomeNewFragment.class}, {R.id.me_group, WoDeFragment.class},
                {R.id.img_home_ask, DataFragment.class}, {R.id.questions_group, HomeTwoFragment.class}};
        for (Object[] tab : tabs) {
            Screens.tap(main.findViewById((Integer) tab[0]));
            // tab[1] is re-read on every poll, so the wait ends only once the matching fragment is
            // the last visible one.
            idleUntil(() -> ((Class<?>) tab[1]).isInstance(shown(main)));
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeFeedShowsRecommendedHotLiveAndCategoryPages() {
        MainActivity main = openMain();
        // Waits for a row that only the server's answer supplies, so the tab headers and the other
        // pages asserted below are built by then.
        idleUntil(() -> page(main, HomeTwoDetailFragment.class, 0) != null
                && rows(page(main, HomeTwoDetailFragment.class, 0)).contains("万人模考：行测"));
        TabLayout tabs = main.findViewById(R.id.bank_tab);
        assertEquals("推荐", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(6, tabs.getTabCount()); // recommended, hot, live (allowLive 1), then the server's three categories
        List<String> recommended = rows(page(main, HomeTwoDetailFragment.class, 0));
        assertTrue(recommended.containsAll(List.of("言语理解高分技巧", "申论大作文立意", "今晚直播：行测冲刺", "行测系统班学员群")));
        // The banner block shows only on the recommended page in this flow.
        assertEquals(View.VISIBLE, page(main, HomeTwoDetailFragment.class, 0).requireView().findViewById(R.id.cl_banner).getVisibility());

        // hot: by popularity, highest first
        Screens.tap(tabs, "热门");
        // Both conditions are needed: the hot page must exist before rows() can read it, and its
        // list must have rows before index 0 can be taken.
        idleUntil(() -> page(main, HomeTwoDetailHotFragment.class, 1) != null && !rows(page(main, HomeTwoDetailHotFragment.class, 1)).isEmpty());
        // Child 0 is the first laid-out row, which the popularity order puts at the top.
        View hotRow = ((RecyclerView) page(main, HomeTwoDetailHotFragment.class, 1).requireView().findViewById(R.id.rvCourse)).getChildAt(0);
        assertEquals("申论大作文立意", ((TextView) hotRow.findViewById(R.id.tvTodayCourseName)).getText().toString());
        // Both views must be on screen for shownRect to pass, and any overlap of the two
        // rectangles fails the test with this message.
        assertFalse("the view count lies over the title", Rect.intersects(shownRect(hotRow.findViewById(R.id.tvTodayCourseName)),
                shownRect(hotRow.findViewById(R.id.tvStartTime))));

        // live: only the running live
        Screens.tap(tabs, "直播");
        idleUntil(() -> page(main, HomeTwoDetailLiveFragment.class, 2) != null && !rows(page(main, HomeTwoDetailLiveFragment.class, 2)).isEmpty());
        List<String> live = rows(page(main, HomeTwoDetailLiveFragment.class, 2));
        assertTrue(live.contains("今晚直播：行测冲刺"));
        assertFalse(live.contains("言语理解高分技巧"));

        // a category: only its own items
        Screens.tap(tabs, "申论");
        // Position 5 is the third server category, after the three fixed tabs at 0, 1 and 2 and
        // the first two categories.
        idleUntil(() -> page(main, HomeTwoDetailFragment.class, 5) != null && !rows(page(main, HomeTwoDetailFragment.class, 5)).isEmpty());
        List<String> essay = rows(page(main, HomeTwoDetailFragment.class, 5));
        // The mock exam belongs to this category too, so a category page is not limited to one
        // kind of item.
        assertTrue(essay.containsAll(List.of("申论大作文立意", "万人模考：行测")));
        assertFalse(essay.contains("言语理解高分技巧"));
    }

    @Test
    public void feedItemsOpenTheVideoTheGroupOrTheMockExam() throws InterruptedException {
        MainActivity main = openMain();
        idleUntil(() -> page(main, HomeTwoDetailFragment.class, 0) != null
                && rows(page(main, HomeTwoDetailFragment.class, 0)).contains("万人模考：行测"));
        View list = page(main, HomeTwoDetailFragment.class, 0).requireView().findViewById(R.id.rvCourse);

        // Taps the llGoods view inside the row showing that title; each kind of item decides which
        // screen the tap starts.
        Screens.tapRow(list, "言语理解高分技巧", R.id.llGoods);
        // nextScreen returns the next started intent, or null when none was started, as the null
        // checks below rely on.
        Intent video = Screens.nextScreen(main);
        assertEquals(CoursePalyActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1301", video.getStringExtra("id"));

        Screens.tapRow(list, "万人模考：行测", R.id.llGoods);
        Intent exam = Screens.nextScreen(main);
        assertEquals(MockExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("801", exam.getStringExtra("id"));

        // a practical item opens its class group once its chat tabs are read
        Screens.tapRow(list, "行测系统班学员群", R.id.llGoods);
        // A one-slot array lets the lambda store the intent it found, since a lambda can capture
        // only effectively final locals. The group screen starts only after a further server read,
        // so a single nextScreen call right after the tap could come back empty.
        Intent[] groupBox = new Intent[1];
        idleUntil(() -> (groupBox[0] = Screens.nextScreen(main)) != null);
        Intent group = groupBox[0];
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("1401", group.getStringExtra("goodId"));

        // a live that has not started opens nothing
        Screens.tapRow(list, "申论大作文立意", R.id.llGoods);
        idleUntil(() -> Screens.toasts().contains("直播未开始"));
        // The toast alone is the answer: no activity may start for a live that has not begun.
        assertNull(Screens.nextScreen(main));

        // a running live: without the live service the user is told so, in the app's words
        Screens.tapRow(list, "今晚直播：行测冲刺", R.id.llGoods);
        // With no login results set on PLVSceneLoginManager, the app shows its own message. The
        // latest toast is checked, so an earlier toast cannot satisfy the wait.
        idleUntil(() -> "直播服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Screens.nextScreen(main));

        // a running live opens the live room once the live service lets the viewer in
        PLVSceneLoginManager.setLoginResults(new PLVLiveLoginResult(PLVLiveChannelType.PPT, "zh"), null);
        try {
            Thread.sleep(1600); // the row takes one tap in 1.5 s, as a user taps again after reading the message

            Screens.tapRow(list, "今晚直播：行测冲刺", R.id.llGoods);
            Intent[] liveBox = new Intent[1];
            idleUntil(() -> (liveBox[0] = Screens.nextScreen(main)) != null);
            assertEquals(PLVLCCloudClassActivity.class.getName(), liveBox[0].getComponent().getClassName());
            // The live room is opened with the item's channel id as its channelId extra.
            assertEquals("1201", liveBox[0].getStringExtra("channelId"));
        } finally {
            PLVSceneLoginManager.setLoginResults(null, null);
        }
    }

    @Test
    public void searchFromTheHomeFeedFindsContentByName() {
        MainActivity main = openMain();
        idleUntil(() -> shown(main) instanceof HomeTwoFragment);
        // The search box is tapped by its shown text, and the resulting intent is read, not
        // launched, before the search screen is opened from it.
        Screens.tap(main.findViewById(R.id.rl_reach_msg), "搜索视频、直播、模考");
        Intent intent = Screens.nextScreen(main);
        assertEquals(HomeSearchActivity.class.getName(), intent.getComponent().getClassName());
        HomeSearchActivity search = Screens.open(HomeSearchActivity.class, intent);
        RecyclerView results = search.findViewById(R.id.rvCourse);

        ((EditText) search.findViewById(R.id.et_notice_search)).setText("申论");
        // First search: the on-screen button, tapped by its label anywhere in the window.
        Screens.tap(search.getWindow().getDecorView(), "搜索");
        idleUntil(() -> !Screens.texts(results).isEmpty());
        assertTrue(Screens.texts(results).contains("申论大作文立意"));
        assertFalse(Screens.texts(results).contains("言语理解高分技巧"));

        // nothing found (searched from the keyboard): the empty view takes the list's place
        EditText field = search.findViewById(R.id.et_notice_search);
        field.setText("没有这门课");
        // Calling onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key, the
        // second way the screen starts a search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty result hides the list with GONE, not INVISIBLE, and shows ev_course in its
        // place.
        idleUntil(() -> results.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ev_course).getVisibility());
    }

    @Test
    public void firstEntryAsksForTheExamTypeRegionAndSexAndSavesThem() {
        // No region is stored here, so Main shows NoteAddressDialog on this start.
        MainActivity main = openMainAsFirstEntry(null);
        Dialog dialog = null;
        // Keeps the last NoteAddressDialog among all shown dialogs; if there were none, dialog
        // stays null and the next line fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NoteAddressDialog) dialog = d;
        assertTrue(dialog.isShowing());
        // The loop reassigns dialog, so the lambda below needs this effectively final copy.
        Dialog finalDialog = dialog;
        View box = dialog.getWindow().getDecorView();
        // the region the server has for the user comes in as the default
        idleUntil(() -> ScreenTest.withText(box, "广东省广州市") != null && ScreenTest.withText(box, "事业单位") != null);

        // Confirming before an exam type is picked must keep the dialog open and show a toast.
        Screens.tap(box, "确定");
        idleUntil(() -> Screens.toasts().contains("请选择报考类型"));
        assertTrue(dialog.isShowing());

        Screens.tap(box, "事业单位");
        Screens.tap(box, "女");
        Screens.tap(box, "确定");
        idleUntil(() -> !finalDialog.isShowing());
        // The saved choices are read back from the server's users record: sex, plus exactly one
        // entry in userProjectVoList naming the chosen type.
        JsonObject user = server.store().find("users", "userId", USER_ID);
        assertEquals("女", user.get("sex").getAsString());
        JsonArray types = user.getAsJsonArray("userProjectVoList");
        assertEquals(1, types.size());
        assertTrue(types.get(0).toString().contains("事业单位"));
        // The region is also written to preferences; the city is read through getBankCityName.
        assertEquals("广东省", SPUtil.getRegProvinceName());
        assertEquals("广州市", SPUtil.getBankCityName());
        assertFalse(main.isFinishing());
    }

    /**
     * Appends one upgrade notice to the store's "upgrades" list. Its id is "u" plus the version,
     * which the forced test later uses to find the upgrade record. isForce "1" marks a forced
     * update and "0" an optional one, and appUrl points at the test server.
     */
    private static JsonObject upgrade(String version, String force) {
        JsonObject u = new JsonObject();
        u.addProperty("appUpgradeNoticeId", "u" + version);
        u.addProperty("appType", "1");
        u.addProperty("publishVersion", version);
        u.addProperty("publishDate", "1767225600000");
        u.addProperty("description", "修复已知问题");
        u.addProperty("appUrl", server.baseUrl() + "/files/app" + version + ".apk");
        u.addProperty("isForce", force);
        server.store().list("upgrades").add(u);
        return u;
    }

    private static UpdataDialog updateDialog() {
        // Polls until some UpdataDialog is among the shown dialogs, then returns the first one
        // found.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdataDialog));
        return (UpdataDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdataDialog).findFirst().get();
    }

    @Test
    public void aNewerForcedVersionIsOfferedOnEveryStartAndUpdatesInTheApp() {
        upgrade("3.4.0", "1");
        Robolectric.setupContentProvider(OkDownloadProvider.class); // as the system does at the app's start
        MainActivity main = openMain();
        UpdataDialog dialog = updateDialog();
        View box = dialog.getWindow().getDecorView();
        assertNotNull(ScreenTest.withText(box, "发现新版本 3.4.0"));
        // A forced update hides the cancel button, so the dialog can only be left by upgrading.
        assertEquals(View.GONE, box.findViewById(R.id.btn_cancel).getVisibility());

        Screens.tap(box, "立即升级");
        // The same dialog switches to its progress text at once after the tap, before any download
        // finishes.
        assertNotNull(ScreenTest.withText(box, "版本更新中，请稍后..."));
        // The server records the upgrade under the notice id, with the signed-in user's id.
        idleUntil(() -> server.store().find("upgradeRecords", "appUpgradeNoticeId", "u3.4.0") != null);
        assertEquals(USER_ID, server.store().find("upgradeRecords", "appUpgradeNoticeId", "u3.4.0").get("userId").getAsString());
        // The offered version is stored as the old version code once the user acts on it.
        assertEquals("3.4.0", SPUtil.getVersionCodeOld());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOptionalVersionIsOfferedOnceAndTheCurrentOneNotAtAll() {
        upgrade("3.4.1", "0");
        openMain();
        UpdataDialog dialog = updateDialog();
        View later = dialog.getWindow().getDecorView().findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, later.getVisibility());
        Screens.tap(later);
        assertFalse(dialog.isShowing());
        // Declining with the cancel button still stores 3.4.1 as the old version, and that is what
        // suppresses the next offer.
        assertEquals("3.4.1", SPUtil.getVersionCodeOld());

        // declined once: the next start asks no more, though the version is still newer
        SPUtil.setVersionCode("");
        MainActivity again = openMain();
        idleUntil(() -> "3.4.1".equals(SPUtil.getVersionCode()));
        // Shown dialogs accumulate across both starts, so a count of one means the second start
        // offered nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdataDialog).count());
        assertFalse(again.isFinishing());
    }

    @Test
    public void deepLinksOpenTheMeTab() {
        // objectType=6 opens the Me tab and stores objectId under "webShareObjectId".
        MainActivity main = openMainAsFirstEntry(Uri.parse("https://m.example/share?objectType=6&objectId=10002"));
        idleUntil(() -> shown(main) instanceof WoDeFragment);
        assertEquals("10002", SPUtil.getString("webShareObjectId"));

        Screens.tap(main.findViewById(R.id.questions_group));
        idleUntil(() -> shown(main) instanceof HomeTwoFragment);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/share?objectType=5"));
        // newIntent hands the link to the running Main through the stored controller; objectType=5
        // with no objectId still switches to the Me tab.
        controller.newIntent(link);
        idleUntil(() -> shown(main) instanceof WoDeFragment);
    }

    @Test
    public void aShareKeyOnTheClipboardOpensTheSharedContentOnce() {
        // A share record is matched by its key against the clipboard text; its content is JSON
        // whose objectType 3 with messageId leads to a question detail.
        JsonObject share = new JsonObject();
        share.addProperty("code", "s1");
        share.addProperty("key", "0D1F2W3Ls1");
        share.addProperty("content", "{\"objectType\":\"3\",\"messageId\":\"1601\"}");
        server.store().list("shares").add(share);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "0D1F2W3Ls1"));

        MainActivity main = openMain();
        Intent[] detailBox = new Intent[1];
        idleUntil(() -> (detailBox[0] = Screens.nextScreen(main)) != null);
        Intent detail = detailBox[0];
        assertEquals(QuestionsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1601", detail.getStringExtra("messageId"));
        // objectType 3 arrives at the detail screen as type 13.
        assertEquals(13, detail.getIntExtra("type", 0));
        // The clipboard is emptied after use, so the same key does not open the content again on
        // the next start.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clipboardTextThatIsNoShareKeyOrAnExpiredKeyOpensNothing() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Text shaped like a share key but with no matching record gets a toast, and the clipboard
        // is left as it was.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "0D1F2W3Lgone"));
        MainActivity main = openMain();
        idleUntil(() -> Screens.toasts().contains("分享内容已失效"));
        assertEquals("0D1F2W3Lgone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "ordinary text"));
        // Plain text produces neither a toast nor a screen, and is also left on the clipboard.
        MainActivity other = openMain();
        idleUntil(() -> shown(other) instanceof HomeTwoFragment);
        assertNull(Screens.nextScreen(other));
        assertEquals("ordinary text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
