/*
 * Drives the profile screens as a user would: nickname through ChangeInfoActivity's result, sex
 * through its radio group, and avatar through MyHeadImgActivity. A final save then writes to the
 * test server's user record, which the assertions read back. openProfile signs in and waits until
 * the stored nickname is shown, so each test edits data that has finished loading. Further tests
 * cover the real-name form and the cases that block a save: a blank nickname and a missing exam
 * region.
 */
package com.app.dfjy.std.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.activity.AuthenticationActivity;
import com.app.dfjy.std.activity.ChangeInfoActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MyHeadImgActivity;
import com.app.dfjy.std.activity.StudentProfileActivity;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Editing the profile: nickname, sex, avatar and the checks before it is saved. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Signs in, opens the profile and waits for the nickname row to show the nickname stored on
     * the server before returning the screen.
     */
    private StudentProfileActivity openProfile() {
        signIn();
        StudentProfileActivity profile = Screens.open(StudentProfileActivity.class,
                Screens.startedBy(StudentProfileActivity.Companion::open));
        String nickName = server.store().find("users", "userId", USER_ID).get("nickName").getAsString();
        idleUntil(() -> ScreenTest.withText(profile.findViewById(R.id.profile_nickname), nickName) != null);
        return profile;
    }

    @Test
    public void profileChangesNicknameSexAndAvatarAndSavesThem() {
        // Gives the user an exam region on the server, since a profile without one is refused on
        // save.
        server.store().find("users", "userId", USER_ID).addProperty("regProvinceId", "440000");
        server.store().find("users", "userId", USER_ID).addProperty("regCityId", "440100");
        // the Me tab, left for the profile screens
        signIn();
        SPUtil.putRegProvinceId("440000");
        // MainActivity is built directly so that its controller can be paused and resumed later.
        // Screens.opened still registers it, so it is destroyed with the rest.
        ActivityController<MainActivity> me = Robolectric.buildActivity(MainActivity.class,
                Screens.startedBy(from -> MainActivity.start(from, false))).setup();
        MainActivity main = Screens.opened(me);
        Screens.tap(main.findViewById(R.id.llMainBottom), "我的");
        TextView header = main.findViewById(R.id.tv_wode_name);
        idleUntil(() -> header != null && header.getText().toString().equals("小张同学"));
        // Main is paused while the profile screens are in front, the way it would be behind them;
        // resume() below brings it back.
        me.pause();
        StudentProfileActivity profile = openProfile();

        Screens.tapRow(profile.getWindow().getDecorView(), "昵称", R.id.profile_nickname);
        Intent edit = Screens.nextScreen(profile);
        assertEquals(ChangeInfoActivity.class.getName(), edit.getComponent().getClassName());
        ChangeInfoActivity change = Screens.open(ChangeInfoActivity.class, edit);
        ((EditText) change.findViewById(R.id.et_content)).setText(" 新昵称 ");
        Screens.tap(change.getWindow().getDecorView(), "保存");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The result is handed back to the profile by hand, matched to the intent that started the
        // edit screen.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(Screens.texts(profile.findViewById(R.id.profile_nickname)).contains("新昵称"));

        Screens.tap(profile.findViewById(R.id.profile_sex), "女");

        // the avatar from the system's pictures
        Screens.tapRow(profile.getWindow().getDecorView(), "头像", R.id.profile_userhead);
        // The avatar row opens a dialog, and this option leads to the picker of built-in avatars.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择系统头像");
        Intent pick = Screens.nextScreen(profile);
        assertEquals(MyHeadImgActivity.class.getName(), pick.getComponent().getClassName());
        MyHeadImgActivity heads = Screens.open(MyHeadImgActivity.class, pick);
        RecyclerView grid = heads.findViewById(R.id.rvCourse);
        idleUntil(() -> grid.getChildCount() > 0);
        Screens.tap(grid.getChildAt(0).findViewById(R.id.llGoods));
        // Picking a cell finishes the picker.
        idleUntil(heads::isFinishing);
        // The first avatar in the server's list is the one tapped (grid cell 0). Its URL is
        // already stored as the profilePicture, before the profile's own save.
        String picture = server.store().list("avatars").get(0).getAsJsonObject().get("resourceUrl").getAsString();
        assertEquals(picture, server.store().find("users", "userId", USER_ID).get("profilePicture").getAsString());
        idleUntil(() -> Screens.toasts().contains("设置成功"));

        // The profile's save sends the edited nickname and sex, then closes the screen.
        Screens.tap(profile.getWindow().getDecorView(), "保存");
        idleUntil(profile::isFinishing);
        JsonObject user = server.store().find("users", "userId", USER_ID);
        assertEquals("新昵称", user.get("nickName").getAsString());
        assertEquals("女", user.get("sex").getAsString());

        // Resuming Main makes it read the profile again, so its header must change to the new
        // nickname.
        me.resume(); // back on the Me tab: its header reads the new nickname
        idleUntil(() -> header.getText().toString().equals("新昵称"));
    }

    @Test
    public void theStoredSexShowsChosenAndASaveThatLeavesItKeepsIt() {
        StudentProfileActivity profile = openProfile();
        // The user's stored sex is "男", so that option must be the one checked when the screen
        // opens.
        assertTrue(((CompoundButton) ScreenTest.withText(profile.findViewById(R.id.profile_sex), "男")).isChecked());

        Screens.tap(profile.getWindow().getDecorView(), "保存");
        idleUntil(profile::isFinishing);
        // A save that never touched the sex still sends the checked option, so the stored "男" is
        // kept.
        assertEquals("男", server.store().find("users", "userId", USER_ID).get("sex").getAsString());
    }

    @Test
    public void theRealNameFormTakesTheNameAndIdNumberTypedIntoItsRows() {
        signIn();
        AuthenticationActivity form = Screens.open(AuthenticationActivity.class,
                Screens.startedBy(AuthenticationActivity.Companion::start));
        // The two rows are found by their ids; each holds its own label, its hint and an
        // et_profile input.
        View name = form.findViewById(R.id.modify_pwd_old);
        View idCard = form.findViewById(R.id.modify_pwd_sure);
        assertTrue(Screens.texts(name).contains("姓名"));
        TextView hint = name.findViewById(R.id.tv_profile_hint);
        assertTrue(hint.isShown());
        assertEquals("请输入您的姓名", hint.getHint().toString());
        assertTrue(Screens.texts(idCard).contains("身份证号"));
        ((EditText) name.findViewById(R.id.et_profile)).setText("张三丰");
        ((EditText) idCard.findViewById(R.id.et_profile)).setText("110105199003071239");

        // The agreement line is tapped before submitting, so the submit is not held back by an
        // unticked agreement.
        Screens.tap(form.getWindow().getDecorView(), "我已阅读并同意《用户实名认证协议》");
        Screens.tap(form.getWindow().getDecorView(), "提交认证");
        idleUntil(form::isFinishing);
        JsonObject user = server.store().find("users", "userId", USER_ID);
        // The typed ID number and name both reach the server record unchanged.
        assertEquals("110105199003071239", user.get("idCard").getAsString());
        assertEquals("张三丰", user.get("userName").getAsString());
    }

    @Test
    public void aBlankNicknameIsNotTakenAndAProfileWithoutExamRegionIsNotSaved() {
        // Empty region ids make the area row empty and make the later save fail.
        server.store().find("users", "userId", USER_ID).addProperty("regProvinceId", "");
        server.store().find("users", "userId", USER_ID).addProperty("regCityId", "");
        StudentProfileActivity profile = openProfile();
        assertEquals("", ((TextView) profile.findViewById(R.id.save_address_tv_area_b)).getText().toString());

        Screens.tapRow(profile.getWindow().getDecorView(), "昵称", R.id.profile_nickname);
        ChangeInfoActivity change = Screens.open(ChangeInfoActivity.class, Screens.nextScreen(profile));
        ((EditText) change.findViewById(R.id.et_content)).setText("   ");
        Screens.tap(change.getWindow().getDecorView(), "保存");
        assertEquals(false, change.isFinishing());

        Screens.tap(profile.getWindow().getDecorView(), "保存");
        // The save stops at the region prompt and leaves the profile open.
        idleUntil(() -> Screens.toasts().contains("请选择您的报考地区"));
        assertEquals(false, profile.isFinishing());
        // The nickname row still shows the stored nickname, so the refused edit changed nothing.
        assertTrue(Screens.texts(profile.findViewById(R.id.profile_nickname)).contains(
                server.store().find("users", "userId", USER_ID).get("nickName").getAsString()));
        // The region stays empty on the server, which shows nothing was saved.
        assertEquals("", server.store().find("users", "userId", USER_ID).get("regProvinceId").getAsString());
    }
}
