/*
 * Drives the follow-related screens as a signed-in user and checks each outcome twice: on the
 * row's button label and, through related, in the server's store. A test signs in, either with
 * signIn or with signInAs for another seed user. It opens a screen directly or through follow,
 * which reuses the intent the last tap started. It uses waitFor around every load or server round
 * trip, because lists and labels change only after the looper runs their replies. One test removes
 * followers through the API first and then mounts a fragment on its own, to reach the empty state.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MessageAddToActivity;
import com.app.dfjy.std.activity.MessageAddToGroupActivity;
import com.app.dfjy.std.activity.MessageConcernActivity;
import com.app.dfjy.std.activity.ShareContactActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.fragment.MessageConcernFragment;
import com.app.dfjy.std.fragment.ShareContactFragment;
import com.app.dfjy.std.apiurl.QuestionsApi;
import com.app.dfjy.std.net.RetrofitFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The people and contacts of the square: followed users, teachers and tutors to follow, sharing to a contact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class ContactsTest extends CommunityTest {

    /** The button of the confirmation dialog shown last. */
    private static View confirmButton(int id) {
        // dialog() idles the main looper before taking the latest dialog, so this returns the
        // button of the dialog the previous tap just opened; the id picks tv_confirm or tv_cancel.
        return dialog().findViewById(id);
    }

    @Test
    public void theSquaresFollowersAreFollowedBackAndUnfollowedAfterAConfirmation() {
        signIn();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.dynamic_group));
        // The badge is read on the next line, so the wait covers both the loaded list and the
        // badge being shown; reading it earlier could give an empty or stale count.
        waitFor(() -> count(main.findViewById(R.id.rvLog)) > 0 && main.findViewById(R.id.tvGZUnRead).isShown());
        String badge = text(main.findViewById(R.id.rl_item_2), R.id.tvGZUnRead);
        // The entry is tapped by its label; follow then insists that this tap started
        // MessageConcernActivity and opens it with that same intent.
        tap(main.findViewById(R.id.rl_item_2), "关注");
        MessageConcernActivity concern = follow(main, MessageConcernActivity.class);
        RecyclerView rows = concern.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) > 0);
        assertEquals(2, count(rows)); // 王同学 and 赵助教 follow the seed account; its own follow of 李老师 is not listed
        assertEquals(String.valueOf(count(rows)), badge); // the entry's count is of the list behind it
        // The seed account's own outgoing follow must not leak into this list of followers.
        assertFalse(shows(concern, rows, "李老师"));
        View student = rowWith(concern, rows, "王同学");
        assertEquals("回粉", text(student, R.id.tvAttention));

        // The row is looked up again inside the wait rather than reused: after the change the list
        // may rebind or recycle its views, so an old view could show a stale label.
        tap(student.findViewById(R.id.tvAttention));
        waitFor(() -> "相互关注".equals(text(rowWith(concern, rows, "王同学"), R.id.tvAttention)));
        assertTrue(related("follow", USER_ID, "10003"));

        // The button was tapped moments ago, and a second tap on it within 1.5 s is dropped, so
        // tapAgain waits first; now that 10003 is followed, this tap asks for confirmation before
        // unfollowing.
        tapAgain(rowWith(concern, rows, "王同学").findViewById(R.id.tvAttention));
        tap(confirmButton(R.id.tv_confirm)); // 确认
        waitFor(() -> "回粉".equals(text(rowWith(concern, rows, "王同学"), R.id.tvAttention)));
        assertFalse(related("follow", USER_ID, "10003"));
    }

    @Test
    public void theFollowListFragmentShowsItsEmptyViewWhenNobodyFollows() {
        // Body for cancelling a follow of the seed account; each pass sends it under one
        // follower's session, and blockingFirst waits for the reply so the store has changed
        // before any screen loads.
        com.alibaba.fastjson.JSONObject unfollow = new com.alibaba.fastjson.JSONObject();
        unfollow.put("userId", USER_ID);
        for (String follower : new String[] {"10003", "10004"}) { // the seed account's followers leave
            signInAs(follower);
            RetrofitFactory.getServices(QuestionsApi.class).doCancelUserFollow(unfollow).blockingFirst();
        }
        signIn();
        // The fragment is hosted in a bare FragmentActivity; commitNow attaches it synchronously,
        // so its views can be found straight after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MessageConcernFragment.Companion.newInstance("", "")).commitNow();
        // Waiting for the list to go GONE marks the empty result as handled; the empty view and
        // the hidden header are then checked without further waiting.
        waitFor(() -> host.findViewById(R.id.rv_coupon).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ev_empty).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.rl_head).getVisibility());
    }

    @Test
    public void theBanksCorrectionGroupTileListsTutorsToFollowBack() {
        signIn();
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.home_group));
        // The null check comes first because the home tile may not be inflated yet when the wait
        // begins polling.
        waitFor(() -> main.findViewById(R.id.tv_point) != null
                && "申论练习".equals(((TextView) main.findViewById(R.id.tv_point)).getText().toString()));
        // tapShown scrolls the home page first, since the tile may sit below what is on screen.
        tapShown(main.findViewById(R.id.rl_point));
        MessageAddToGroupActivity group = follow(main, MessageAddToGroupActivity.class);
        RecyclerView rows = group.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) > 0);
        // This list uses tvAttention1 for its button; following back must add the follow of 10004
        // to the store.
        View tutor = rowWith(group, rows, "赵助教"); // follows the seed account, not followed back
        assertEquals("回粉", text(tutor, R.id.tvAttention1));
        tap(tutor.findViewById(R.id.tvAttention1));
        waitFor(() -> "相互关注".equals(text(rowWith(group, rows, "赵助教"), R.id.tvAttention1)));
        assertTrue(related("follow", USER_ID, "10004"));
    }

    @Test
    public void aFollowedTeacherIsUnfollowedOnlyAfterTheConfirmation() {
        signIn();
        // Extras type 2, title and id "2" choose the teachers list this test reads.
        MessageAddToActivity teachers = open(MessageAddToActivity.class, intent(MessageAddToActivity.class)
                .putExtra("type", 2).putExtra("title", "老师").putExtra("id", "2"));
        RecyclerView rows = teachers.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) > 0);
        assertEquals(1, count(rows)); // the admin staff only
        assertEquals("已关注", text(row(teachers, rows, 0), R.id.tvAttention1));
        tap(row(teachers, rows, 0).findViewById(R.id.tvAttention1));
        // Cancelling must leave the follow in place; the store is checked at once, since a cancel
        // sends nothing to wait for.
        tap(confirmButton(R.id.tv_cancel)); // 取消
        assertTrue(related("follow", USER_ID, "10002"));

        // The same button was tapped within 1.5 s, so tapAgain is needed or the tap would be
        // dropped.
        tapAgain(row(teachers, rows, 0).findViewById(R.id.tvAttention1));
        tap(confirmButton(R.id.tv_confirm)); // 确认
        waitFor(() -> "关注".equals(text(row(teachers, rows, 0), R.id.tvAttention1)));
        assertFalse(related("follow", USER_ID, "10002"));
    }

    @Test
    public void aListWithoutAnIdShowsItsEmptyViewAndAsksNothing() {
        signIn();
        // An empty id with type 8; the checks below run right after opening, with no wait, so the
        // empty state must already be set.
        MessageAddToActivity friends = open(MessageAddToActivity.class, intent(MessageAddToActivity.class)
                .putExtra("type", 8).putExtra("title", "好友").putExtra("id", ""));
        assertEquals(View.GONE, friends.findViewById(R.id.rv_coupon).getVisibility());
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ev_empty).getVisibility());
        assertEquals(0, count(friends.findViewById(R.id.rv_coupon)));
    }

    @Test
    public void sharingToAContactHandsTheMessageToTheContactPicker() {
        signIn();
        String msg = "{\"title\":\"申论写作精品课\",\"url\":\"http://x/s/1\"}";
        ShareContactActivity share = open(ShareContactActivity.class, intent(ShareContactActivity.class)
                .putExtra("msgStr", msg).putExtra("type", "1"));
        // The picker is found by its tag selContact; the assertions check that both extras reached
        // it unchanged.
        ShareContactFragment picker = (ShareContactFragment) share.getSupportFragmentManager().findFragmentByTag("selContact");
        assertEquals(msg, picker.getMUrlMsg());
        assertEquals("1", picker.getMUrlMsgType());
        assertTrue(picker.isAdded());
    }
}
