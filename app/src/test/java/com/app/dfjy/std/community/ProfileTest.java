/*
 * Robolectric tests of profile screens, reached the way a user reaches them: from a post's avatar,
 * from the shell's me tab, and from the user's own post list. Each test checks the page's texts
 * and then the fake server's store. Store edits that a screen must see, such as hiding a user's
 * followed list, are made before that screen opens. sheet() runs the looper before reading the
 * last dialog, so that the bottom sheet is laid out when tap searches it for a label.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.AuthenticationActivity;
import com.app.dfjy.std.activity.HomeIntroductionActivity;
import com.app.dfjy.std.activity.LogMyActivity;
import com.app.dfjy.std.activity.QuestionsActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MyFollowersActivity;
import com.app.dfjy.std.activity.PersonalHomeActivity;
import com.app.dfjy.std.activity.PersonalSelfHomeActivity;
import com.app.dfjy.std.activity.QuestionsDetailActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.ProfileInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Profiles: someone's page reached from their post, their followers, and my own page with my introduction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class ProfileTest extends CommunityTest {

    @Test
    public void anAuthorIsFollowedFromTheirProfileAndTheirListsKeepTheirPrivacy() {
        signIn();
        // 王同学 hides whom they follow
        server.store().find("users", "userId", "10003").addProperty("showIdol", "0");
        QuestionsDetailActivity post = DetailTest.detail("2201");
        tapShown(post.findViewById(R.id.ivUser));
        PersonalHomeActivity profile = follow(post, PersonalHomeActivity.class);
        // The page has loaded once the button reads 关注, meaning the author is not yet followed.
        waitFor(() -> "关注".equals(text(profile.getWindow().getDecorView(), R.id.tvConcern)));
        // 获赞与收藏 counts the likes and collects that the author's posts show
        RecyclerView posts = profile.findViewById(R.id.rvQuestions);
        waitFor(() -> count(posts) > 0);
        int likes = 0;
        // Sums every row's tvNum. For example, rows showing 3 and 5 mean tvZanNum must read "8".
        for (int i = 0; i < count(posts); i++) likes += Integer.parseInt(text(row(profile, posts, i), R.id.tvNum));
        assertEquals(String.valueOf(likes), text(profile.getWindow().getDecorView(), R.id.tvZanNum));
        // The fans count is kept as text before following; the check expects exactly one more
        // afterwards.
        String fans = text(profile.getWindow().getDecorView(), R.id.tvfansNum);
        tap(profile.findViewById(R.id.rlConcern));
        waitFor(() -> "已关注".equals(text(profile.getWindow().getDecorView(), R.id.tvConcern)));
        assertEquals(String.valueOf(Integer.parseInt(fans) + 1), text(profile.getWindow().getDecorView(), R.id.tvfansNum));
        // Following also stores a follow relation from the seed account to 10003.
        assertTrue(related("follow", USER_ID, "10003"));

        tapShown(profile.findViewById(R.id.rl_ConcernNum));
        assertEquals("由于该用户隐私设置，关注列表不可见", lastToast());
        // Unlike the followed count, the fans count opens its list, and the seed account now
        // appears in it.
        tapShown(profile.findViewById(R.id.rl_fansNum));
        MyFollowersActivity followers = follow(profile, MyFollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.rvCourse);
        waitFor(() -> count(list) > 0);
        assertTrue(shows(followers, list, "小张同学"));
    }

    @Test
    public void myIntroductionIsWrittenFromMyOwnProfile() {
        signIn();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.me_group));
        // The me tab's head view exists only once its page is inflated, so the looper runs until
        // it is found.
        idleUntil(() -> main.findViewById(R.id.rl_wode_head) != null);
        tapShown(main.findViewById(R.id.rl_wode_head));
        PersonalSelfHomeActivity mine = follow(main, PersonalSelfHomeActivity.class);
        waitFor(() -> "小张同学".equals(text(mine.getWindow().getDecorView(), R.id.tv_username)));
        tapShown(mine.findViewById(R.id.tv_introduction));
        HomeIntroductionActivity intro = follow(mine, HomeIntroductionActivity.class);
        EditText content = intro.findViewById(R.id.et_content);
        // Text of only spaces counts as empty and is refused.
        content.setText("  ");
        tap(intro.findViewById(R.id.tvSave));
        assertEquals("请输入简介", lastToast());
        // The surrounding spaces are trimmed before saving: " 备考申论中 " is stored as "备考申论中".
        content.setText(" 备考申论中 ");
        tapAgain(intro.findViewById(R.id.tvSave));
        waitFor(intro::isFinishing);
        assertEquals("备考申论中", server.store().find("users", "userId", USER_ID).get("introduction").getAsString());
    }

    /** The bottom sheet shown last, laid out. */
    private static View sheet() {
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void myPostIsOpenedForEditingAndDeletedFromMyPosts() {
        signIn();
        // Opened with type 0 and title 日志, the screen lists the signed-in user's own posts.
        LogMyActivity mine = open(LogMyActivity.class, intent(LogMyActivity.class).putExtra("type", 0).putExtra("title", "日志"));
        RecyclerView posts = mine.findViewById(R.id.rv_coupon);
        waitFor(() -> count(posts) > 0);
        // The count before is kept so the delete can be checked as exactly one row fewer.
        int before = count(posts);
        // The edit icon is kept in a variable and tapped again for the delete after the form
        // closes.
        View edit = rowWith(mine, posts, "求助：判断推理总是错").findViewById(R.id.imgEdit);
        tap(edit);
        tap(sheet(), "编辑");
        QuestionsActivity form = follow(mine, QuestionsActivity.class);
        EditText title = form.findViewById(R.id.etTitle);
        waitFor(() -> "求助：判断推理总是错".equals(title.getText().toString()));
        // the question, its picture and the teacher it asks come back as written, so it is published again as edited
        waitFor(() -> form.getMImagePaths().size() == 1);
        ((EditText) form.findViewById(R.id.etContent)).append("补充：");
        // The publish button is found by its text inside questions_head.
        tap(form.findViewById(R.id.questions_head), "发布");
        waitFor(form::isFinishing);
        // The appended text ends the content of the same record 2204, so the edit updates the post
        // instead of making a new one.
        assertTrue(server.store().find("messages", "messageId", "2204").get("content").getAsString().endsWith("补充："));

        tapAgain(edit);
        tap(sheet(), "删除");
        waitFor(() -> count(posts) == before - 1);
        // Deleting sets the stored post's status to "0", and the record stays in the store.
        assertEquals("0", server.store().find("messages", "messageId", "2204").get("status").getAsString());
    }

    @Test
    public void theRealNameIsVerifiedOnlyFromACompleteForm() {
        signIn();
        // opened as its start() does (the writing screen's verification prompt)
        AuthenticationActivity form = open(AuthenticationActivity.class, intent(AuthenticationActivity.class));
        // The name goes into modify_pwd_old, the ID number into modify_pwd_sure, and
        // btn_unregister submits.
        ProfileInfoItem idCard = form.findViewById(R.id.modify_pwd_sure);
        View submit = form.findViewById(R.id.btn_unregister);
        ((ProfileInfoItem) form.findViewById(R.id.modify_pwd_old)).setEtText("张三");
        // A 17-character number is refused with a toast.
        idCard.setEtText("11010519491231002");
        tap(submit);
        assertEquals("请输入正确的身份证号码", lastToast());
        // The same number made 18 characters, with the read box ticked, is accepted and stored on
        // the user.
        idCard.setEtText("11010519491231002X");
        ((CheckBox) form.findViewById(R.id.check_read)).setChecked(true);
        tapAgain(submit);
        waitFor(form::isFinishing);
        assertEquals("11010519491231002X", server.store().find("users", "userId", USER_ID).get("idCard").getAsString());
    }
}
