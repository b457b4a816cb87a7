/*
 * Checks that the settings screens show the values stored in the test server's user record and
 * write each change back. For page backgrounds, the change is written both to that record and to
 * SPUtil's local keys. Each screen is reached by tapping its row and opening the intent that
 * nextScreen returns. The user() helper looks up the record afresh on every call, so the idleUntil
 * conditions observe server-side changes as they happen.
 */
package com.app.dfjy.std.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.activity.HomePageSettingActivity;
import com.app.dfjy.std.activity.QueationsSettingActivity;
import com.app.dfjy.std.activity.QueationsSettingBgActivity;
import com.app.dfjy.std.activity.QueationsSettingBgAlphaActivity;
import com.app.dfjy.std.activity.SettingActivity;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home-page privacy switches and the question and chat page settings. */
@RunWith(RobolectricTestRunner.class)
public class PageSettingsTest extends ServerTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Looks up the stored record on each call rather than caching it, so repeated calls inside
     * idleUntil see the latest writes.
     */
    private static JsonObject user() {
        return server.store().find("users", "userId", USER_ID);
    }

    @Test
    public void homePagePrivacySwitchesShowTheStoredStateAndSaveEachChange() {
        signIn();
        // Stores showPublish as "0" before the screen opens, so the publish switch should start
        // off; showTopic is left unset, yet that switch is expected on.
        user().addProperty("showPublish", "0");
        SettingActivity settings = Screens.open(SettingActivity.class, Screens.startedBy(SettingActivity::open));
        Screens.tap(settings.getWindow().getDecorView(), "主页设置");
        // nextScreen skips intents without a component, so this is the first real screen that was
        // started.
        Intent intent = Screens.nextScreen(settings);
        assertEquals(HomePageSettingActivity.class.getName(), intent.getComponent().getClassName());
        HomePageSettingActivity page = Screens.open(HomePageSettingActivity.class, intent);
        CompoundButton topic = page.findViewById(R.id.swTopic);
        CompoundButton publish = page.findViewById(R.id.swPublish);
        // The switch states arrive asynchronously, so the test waits until the topic switch turns
        // on.
        idleUntil(topic::isChecked);
        assertFalse(publish.isChecked());

        Screens.tap(page.getWindow().getDecorView(), "话题");
        // showTopic may be absent until the first save, so has() guards the read, and the empty
        // string keeps the condition false until then.
        idleUntil(() -> "0".equals(user().has("showTopic") ? user().get("showTopic").getAsString() : ""));
        Screens.tap(page.getWindow().getDecorView(), "发布");
        // The publish switch flips its stored value from "0" to "1".
        idleUntil(() -> "1".equals(user().get("showPublish").getAsString()));
        assertFalse(topic.isChecked());
    }

    @Test
    public void questionPageBackgroundAndTransparencyAreSavedAndShown() {
        signIn();
        QueationsSettingActivity setting = Screens.open(QueationsSettingActivity.class,
                Screens.startedBy(QueationsSettingActivity::start));

        Screens.tap(setting.getWindow().getDecorView(), "背景图片");
        Intent bgIntent = Screens.nextScreen(setting);
        assertEquals(QueationsSettingBgActivity.class.getName(), bgIntent.getComponent().getClassName());
        QueationsSettingBgActivity bg = Screens.open(QueationsSettingBgActivity.class, bgIntent);
        RecyclerView grid = bg.findViewById(R.id.rvCourse);
        // At least two cells are needed, because the second cell (index 1) is the one tapped.
        idleUntil(() -> grid.getChildCount() > 1);
        Screens.tap(grid.getChildAt(1).findViewById(R.id.llGoods));
        // A choice is saved under the local key "设置背景", and that same URL must appear as the
        // server's msBackgroudUrl.
        idleUntil(() -> !SPUtil.getString("设置背景").isEmpty());
        assertEquals(SPUtil.getString("设置背景"), user().get("msBackgroudUrl").getAsString());

        Screens.tap(setting.getWindow().getDecorView(), "背景透明度");
        QueationsSettingBgAlphaActivity alpha = Screens.open(QueationsSettingBgAlphaActivity.class,
                Screens.nextScreen(setting));
        SeekBar bar = alpha.findViewById(R.id.progress);
        // The bar starts at 255, the value the percent below treats as 100%.
        assertEquals(255, bar.getProgress());
        Screens.tap(bar); // the middle of the bar
        String chosen = String.valueOf(bar.getProgress());
        // A tap at the middle of a 0–255 bar lands near 127, so anything between 100 and 155 is
        // accepted.
        assertTrue(bar.getProgress() > 100 && bar.getProgress() < 155);
        idleUntil(() -> chosen.equals(SPUtil.getString("设置背景透明")));
        assertEquals(chosen, user().get("msTransparent").getAsString());
        // Integer division, for example 128 * 100 / 255 = 12800 / 255, which gives 50 and so
        // "50%".
        String percent = bar.getProgress() * 100 / 255 + "%";
        assertEquals(percent, ((TextView) alpha.findViewById(R.id.tv_num)).getText().toString());
        // The settings screen also shows the new percent, so it refreshes its own label after the
        // alpha screen saves.
        assertEquals(percent, ((TextView) setting.findViewById(R.id.tv_alpha)).getText().toString());
    }

    @Test
    public void settingsChatBackgroundIsTheImBackground() {
        signIn();
        SettingActivity settings = Screens.open(SettingActivity.class, Screens.startedBy(SettingActivity::open));
        Screens.tap(settings.getWindow().getDecorView(), "聊天背景");
        QueationsSettingBgActivity bg = Screens.open(QueationsSettingBgActivity.class, Screens.nextScreen(settings));
        RecyclerView grid = bg.findViewById(R.id.rvCourse);
        idleUntil(() -> grid.getChildCount() > 1);
        Screens.tap(grid.getChildAt(1).findViewById(R.id.llGoods));
        // The same background screen, opened from the chat row, saves under a separate local key
        // and to imBackgroudUrl instead.
        idleUntil(() -> !SPUtil.getString("设置聊天背景").isEmpty());
        assertEquals(SPUtil.getString("设置聊天背景"), user().get("imBackgroudUrl").getAsString());
    }
}
