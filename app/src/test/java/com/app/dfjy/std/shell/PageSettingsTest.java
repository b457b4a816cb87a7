package com.app.dfjy.std.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home-page privacy switches and the question and chat page settings. */
@RunWith(RobolectricTestRunner.class)
public class PageSettingsTest extends ServerTest {

    private static JsonObject user() {
        return server.store().find("users", "userId", USER_ID);
    }

    @Test
    public void homePagePrivacySwitchesShowTheStoredStateAndSaveEachChange() {
        signIn();
        user().addProperty("showPublish", "0");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Screens.startedBy(SettingActivity::open)).setup().get();
        settings.findViewById(R.id.rl_home_setting).performClick();
        Intent intent = Screens.nextScreen(settings);
        assertEquals(HomePageSettingActivity.class.getName(), intent.getComponent().getClassName());
        HomePageSettingActivity page = Robolectric.buildActivity(HomePageSettingActivity.class, intent).setup().get();
        CompoundButton topic = page.findViewById(R.id.swTopic);
        CompoundButton publish = page.findViewById(R.id.swPublish);
        idleUntil(topic::isChecked);
        assertFalse(publish.isChecked());

        topic.performClick();
        idleUntil(() -> "0".equals(user().has("showTopic") ? user().get("showTopic").getAsString() : ""));
        publish.performClick();
        idleUntil(() -> "1".equals(user().get("showPublish").getAsString()));
        assertFalse(topic.isChecked());
    }

    @Test
    public void questionPageBackgroundAndTransparencyAreSavedAndShown() {
        signIn();
        QueationsSettingActivity setting = Robolectric.buildActivity(QueationsSettingActivity.class,
                Screens.startedBy(QueationsSettingActivity::start)).setup().get();

        setting.findViewById(R.id.rl_idol).performClick();
        Intent bgIntent = Screens.nextScreen(setting);
        assertEquals(QueationsSettingBgActivity.class.getName(), bgIntent.getComponent().getClassName());
        QueationsSettingBgActivity bg = Robolectric.buildActivity(QueationsSettingBgActivity.class, bgIntent).setup().get();
        RecyclerView grid = bg.findViewById(R.id.rvCourse);
        idleUntil(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.llGoods).performClick();
        idleUntil(() -> !user().get("msBackgroudUrl").getAsString().isEmpty());
        assertEquals(user().get("msBackgroudUrl").getAsString(), SPUtil.getString("设置背景"));

        setting.findViewById(R.id.rl_follower).performClick();
        QueationsSettingBgAlphaActivity alpha = Robolectric.buildActivity(QueationsSettingBgAlphaActivity.class,
                Screens.nextScreen(setting)).setup().get();
        SeekBar bar = alpha.findViewById(R.id.progress);
        assertEquals(255, bar.getProgress());
        bar.setProgress(128);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleUntil(() -> "128".equals(SPUtil.getString("设置背景透明")));
        assertEquals("128", user().get("msTransparent").getAsString());
        assertEquals("50%", ((TextView) alpha.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("50%", ((TextView) setting.findViewById(R.id.tv_alpha)).getText().toString());
    }

    @Test
    public void settingsChatBackgroundIsTheImBackground() {
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Screens.startedBy(SettingActivity::open)).setup().get();
        settings.findViewById(R.id.rl_im_bg_setting).performClick();
        QueationsSettingBgActivity bg = Robolectric.buildActivity(QueationsSettingBgActivity.class, Screens.nextScreen(settings)).setup().get();
        RecyclerView grid = bg.findViewById(R.id.rvCourse);
        idleUntil(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.llGoods).performClick();
        idleUntil(() -> !user().get("imBackgroudUrl").getAsString().isEmpty());
        assertEquals(user().get("imBackgroudUrl").getAsString(), SPUtil.getString("设置聊天背景"));
    }
}
