/*
 * Drives the Me tab of MainActivity and the settings and about screens in Robolectric, against the
 * ServerTest server. Most tests sign in, store an exam region, open Main with the intent from
 * MainActivity.start and tap the Me entry in the bottom bar. They then poll with idleUntil for
 * server data before checking profile values, the screens each entry starts and the records the
 * server keeps. Live lessons depend on the results set on PLVSceneLoginManager, and WeChat binding
 * is fed through ThirdLoginFactory as its entry screen would. The @After hook closes every screen
 * opened by a test.
 */
package com.app.dfjy.std.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.activity.AboutActivity;
import com.app.dfjy.std.activity.ExtendSelfActivity;
import com.app.dfjy.std.activity.LoginActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.ModifyPasswordActivity;
import com.app.dfjy.std.activity.MyCollectActivity;
import com.app.dfjy.std.activity.MyMessageActivity;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.activity.SettingActivity;
import com.app.dfjy.std.activity.WebActivity;
import com.app.dfjy.std.dialog.CustomizeDialog;
import com.app.dfjy.std.dialog.UpdataDialog;
import com.app.dfjy.std.share.ThirdLoginFactory;
import com.app.dfjy.std.utils.SPUtil;
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager;
import com.google.gson.JsonObject;
import com.plv.livescenes.config.PLVLiveChannelType;
import com.plv.livescenes.feature.login.PLVLiveLoginResult;
import com.plv.livescenes.feature.login.PLVPlaybackLoginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab, its entries, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTest {

    @After
    public void closeScreens() {
        // Runs after every test, so screens and dialogs left open by one test do not reach the
        // next.
        Screens.closeAll();
    }

    private MainActivity openMeTab() {
        MainActivity main = openMain(null);
        // Taps the text "我的" inside the bottom bar llMainBottom; no wait follows, so callers poll
        // for Me tab views themselves.
        Screens.tap(main.findViewById(R.id.llMainBottom), "我的");
        return main;
    }

    /** Opens Main for the signed-in user with a stored exam region, as the login does. */
    private MainActivity openMain(Uri link) {
        signIn();
        // The region is stored before Main opens, so no first-entry dialog covers the tab. Unlike
        // the main shell tests, no controller is kept here, so no later intent can be delivered.
        SPUtil.putRegProvinceId("44");
        SPUtil.putRegProvinceName("广东省");
        SPUtil.putRegCityId("4401");
        SPUtil.putRegCityName("广州市");
        Intent intent = Screens.startedBy(from -> MainActivity.start(from, false));
        intent.setData(link);
        return Screens.open(MainActivity.class, intent);
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Screens.open(type, intent);
    }

    @Test
    public void meTabShowsTheProfileAndItsEntriesOpenTheirScreens() {
        MainActivity main = openMeTab();
        // The name is filled from the server, so the wait also guarantees the mobile number
        // asserted next is loaded.
        idleUntil(() -> {
            TextView name = main.findViewById(R.id.tv_wode_name);
            return name != null && name.getText().toString().equals("小张同学");
        });
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_wode_mobile)).getText().toString());
        View me = main.findViewById(R.id.rl_wode_head).getRootView();
        // Each label must start exactly its activity; the rows are tapped in order, reading one
        // started intent after each.
        Object[][] entries = {{"我的订单", MyOrderActivity.class}, {"我的收藏", MyCollectActivity.class},
                {"我的消息", MyMessageActivity.class}, {"设置", SettingActivity.class}};
        for (Object[] e : entries) {
            Screens.tapRow(me, (String) e[0], R.id.rlItem);
            Intent next = Screens.nextScreen(main);
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void todaysLiveLessonOnTheMeTabOpensTheLiveRoom() {
        PLVSceneLoginManager.setLoginResults(new PLVLiveLoginResult(PLVLiveChannelType.PPT, "zh"),
                new PLVPlaybackLoginResult(PLVLiveChannelType.PPT, "zh"));
        MainActivity main = openMeTab();
        RecyclerView today = main.findViewById(R.id.rv_wode_today);
        // Index 2 is used below, so at least three rows must be laid out.
        idleUntil(() -> today.getChildCount() > 2);
        View enter = today.getChildAt(2).findViewById(R.id.tvIntoCourse); // the lesson live now
        // The row may lie below the visible area, and a tap only reaches a view on screen.
        ScreenTest.bringIntoView(enter);
        ScreenTest.tap(enter);
        Intent[] room = new Intent[1];
        idleUntil(() -> (room[0] = Screens.nextScreen(main)) != null);
        assertEquals(PLVLCCloudClassActivity.class.getName(), room[0].getComponent().getClassName());
        PLVLCCloudClassActivity live = open(PLVLCCloudClassActivity.class, room[0]);
        // The window's texts serve as the failure message, so a failed check shows what the room
        // did display.
        assertTrue(ScreenTest.texts(live.getWindow().getDecorView()).toString(), ScreenTest.shows(live, "直播 3150001"));
    }

    @Test
    public void promotionFromASharedLinkAppliesWithTheInviter() {
        // This link opens Main straight on the Me tab and keeps objectId 10002 as the inviter.
        MainActivity main = openMain(Uri.parse("https://m.example/share?objectType=6&objectId=10002"));
        idleUntil(() -> main.findViewById(R.id.rl_wode_head) != null && main.findViewById(R.id.rl_wode_head).isShown());

        Screens.tapRow(main.findViewById(R.id.rl_wode_head).getRootView(), "我的推广", R.id.rlItem);
        // The first tap files a promoter application on the server carrying that inviter, then
        // starts ExtendSelfActivity.
        idleUntil(() -> server.store().find("promoters", "userId", USER_ID) != null);
        assertEquals("10002", server.store().find("promoters", "userId", USER_ID).get("inviterId").getAsString());
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = Screens.nextScreen(main)) != null);
        assertEquals(ExtendSelfActivity.class.getName(), next[0].getComponent().getClassName());

        // applied and under review: told so, nothing opens
        server.store().find("promoters", "userId", USER_ID).addProperty("status", "1");
        Screens.tapRow(main.findViewById(R.id.rl_wode_head).getRootView(), "我的推广", R.id.rlItem);
        idleUntil(() -> Screens.toasts().contains("管理员审核中，请耐心等待"));
        assertNull(Screens.nextScreen(main));
    }

    @Test
    public void settingsBindAndUnbindWeChatThenLogOut() {
        signIn();
        // The intent comes from SettingActivity's own open method, so the screen gets the extras
        // it expects.
        SettingActivity settings = open(SettingActivity.class, Screens.startedBy(SettingActivity::open));
        TextView bound = settings.findViewById(R.id.tv_bang);
        // The binding label becomes visible once the server answer arrives, which makes it safe to
        // read.
        idleUntil(() -> bound.getVisibility() == View.VISIBLE);
        assertEquals("（未绑定）", bound.getText().toString());

        // WeChat answers the authorisation with a code, as its entry screen hands it on
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // preformLogin registers the settings screen as the listener; onWxLoginResult then
        // delivers the code, and the screen binds with it.
        ThirdLoginFactory.Companion.getInstance().preformLogin(loginBuilder(settings));
        ThirdLoginFactory.Companion.getInstance().onWxLoginResult(resp);
        idleUntil(() -> bound.getText().toString().equals("（已绑定）"));
        assertEquals("1", server.store().find("users", "userId", USER_ID).get("wxGzBind").getAsString());

        // While bound, the same entry asks for confirmation and unbinds only after "确定".
        Screens.tap(settings.getWindow().getDecorView(), "绑定微信");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomizeDialog && ShadowDialog.getLatestDialog().isShowing());
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(ScreenTest.withText(box, "确定解绑？"));
        Screens.tap(box, "确定");
        idleUntil(() -> bound.getText().toString().equals("（未绑定）"));
        assertEquals("0", server.store().find("users", "userId", USER_ID).get("wxGzBind").getAsString());

        Screens.tap(settings.getWindow().getDecorView(), "修改密码");
        assertEquals(ModifyPasswordActivity.class.getName(), Screens.nextScreen(settings).getComponent().getClassName());

        idleUntil(() -> true); // ButterKnife takes one tap per frame
        Screens.tap(settings.getWindow().getDecorView(), "退出登录");
        // Logging out finishes the settings screen, starts LoginActivity and clears the stored
        // user id to "".
        idleUntil(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), Screens.nextScreen(settings).getComponent().getClassName());
        assertEquals("", SPUtil.getUserId());
    }

    /**
     * The builder carries the WeChat platform and the settings screen as listener, so the
     * authorisation result reaches that screen.
     */
    private static ThirdLoginFactory.LoginBuilder loginBuilder(SettingActivity settings) {
        ThirdLoginFactory.LoginBuilder b = new ThirdLoginFactory.LoginBuilder(settings);
        b.setPlatform(ThirdLoginFactory.PLATFORM_WECHAT);
        b.setOnThirdLoginListener(settings);
        return b;
    }

    @Test
    public void settingsAndAboutOfferANewerVersionAndOpenTheAgreements() {
        signIn();
        JsonObject u = new JsonObject();
        u.addProperty("appUpgradeNoticeId", "u9");
        u.addProperty("appType", "1");
        u.addProperty("publishVersion", "3.9.0");
        u.addProperty("publishDate", "1767225600000");
        u.addProperty("description", "新功能");
        u.addProperty("appUrl", server.baseUrl() + "/files/app.apk");
        u.addProperty("isForce", "0");
        server.store().list("upgrades").add(u);
        SPUtil.setVersionCode("3.9.0"); // as Main's check leaves it
        // The agreement entries read this URL from preferences and pass it to WebActivity as its
        // "url" extra.
        SPUtil.putString("userAgreement", server.baseUrl() + "/files/user.html");

        SettingActivity settings = open(SettingActivity.class, Screens.startedBy(SettingActivity::open));
        Screens.tap(settings.getWindow().getDecorView(), "检查更新");
        // Polling on the latest dialog is enough here, since no other dialog is opened before it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
        assertNotNull(ScreenTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本 3.9.0"));

        Screens.tap(settings.getWindow().getDecorView(), "用户协议");
        Intent web = Screens.nextScreen(settings);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/user.html", web.getStringExtra("url"));
        WebActivity page = open(WebActivity.class, web);
        assertEquals("用户协议", ScreenTest.withText(page.findViewById(R.id.view_top), "用户协议").getText().toString());

        Screens.tap(settings.getWindow().getDecorView(), "关于我们");
        AboutActivity about = open(AboutActivity.class, Screens.nextScreen(settings));
        Screens.tap(about.getWindow().getDecorView(), "检查更新");
        // Shown dialogs accumulate, so the second UpdataDialog comes from About's own check.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdataDialog).count() == 2);
        Screens.tap(about.getWindow().getDecorView(), "用户服务协议");
        // About's agreement entry opens the same stored URL that settings used.
        assertEquals(server.baseUrl() + "/files/user.html", Screens.nextScreen(about).getStringExtra("url"));
    }
}
