/*
 * Robolectric tests that open the rating, collected-message note and notice-filter screens
 * straight from the extras they read, act on their views, and then check both the toast shown and
 * the record the fake server's store holds. Every test signs in first, because the rating helper
 * and the note saves go to the server as the signed-in user. The rating helper creates a service
 * session through the API before the screen opens, and passes the session's id and its JSON form
 * as extras. The filter test hosts the notice fragment in a bare activity and opens its dialog
 * with EventBus posts.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.CollectionMsgNotesActivity;
import com.app.dfjy.std.activity.CommentsCustomerActivity;
import com.app.dfjy.std.apiurl.QuestionsApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.CommentsShareBean;
import com.app.dfjy.std.bean.SucNoteBean;
import com.app.dfjy.std.fragment.MessageNoteFragment;
import com.app.dfjy.std.net.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message screens whose caller (the chat, missing from the first commit) is not there: the service rating,
 * the note on a collected message and the notice filter, each opened as that caller would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class MessageNoticesTest extends CommunityTest {

    /** A service session with the tutor, as the chat opens it: its rating screen. */
    private CommentsCustomerActivity rating(String seq) {
        // The session is requested for user "10004". The bean it returns supplies the
        // servicePollId that both the screen and the later store lookup use.
        com.alibaba.fastjson.JSONObject add = new com.alibaba.fastjson.JSONObject();
        add.put("userId", "10004");
        // blockingFirst waits for the reply on this thread, so the session is in the store before
        // the screen asks for it.
        CommentsShareBean session = RetrofitFactory.getServices(QuestionsApi.class).doLmmServicePollAdd(add).blockingFirst().body().getData();
        return rating(session, seq);
    }

    /**
     * This overload takes an existing session. "seq" picks the screen's mode: the tests pass "1"
     * to rate and "0" to show a given rating read-only.
     */
    private CommentsCustomerActivity rating(CommentsShareBean session, String seq) {
        // The whole session is serialised with Gson under "userInfo", next to its id under
        // "servicePollId".
        return open(CommentsCustomerActivity.class, intent(CommentsCustomerActivity.class)
                .putExtra("servicePollId", session.getServicePollId()).putExtra("seq", seq)
                .putExtra("userInfo", new Gson().toJson(session)));
    }

    @Test
    public void aServiceSessionIsRatedAndTheRatingShowsReadOnly() {
        signIn();
        CommentsCustomerActivity a = rating("1");
        TagFlowLayout tags = a.findViewById(R.id.flowCommentsTag);
        // The tags load asynchronously, and all three must be drawn before one can be tapped by
        // index.
        waitFor(() -> tags.getChildCount() == 3);
        assertEquals("赵助教", text(a.getWindow().getDecorView(), R.id.tvVipName));
        ((RatingBar) a.findViewById(R.id.rbSpeed)).setRating(4f);
        tap(tags.getChildAt(1)); // 解答专业
        ((EditText) a.findViewById(R.id.etCommentsContent)).setText("讲得清楚");
        // A successful submit finishes the screen. Waiting for isFinishing keeps the toast and
        // store checks from running before the reply lands.
        tap(a.findViewById(R.id.tv_send));
        waitFor(a::isFinishing);
        assertEquals("提交评价成功", lastToast());
        String id = a.getIntent().getStringExtra("servicePollId");
        // The poll is looked up by the id the screen was opened with, so the checks cover the very
        // session that was rated.
        JsonObject poll = server.store().find("polls", "servicePollId", id);
        // After rating, the stored poll has status "1", the speed bar's 4 in item1Value and the
        // typed text in pollContent.
        assertEquals("1", poll.get("status").getAsString());
        assertEquals(4f, poll.get("item1Value").getAsFloat(), 0f);
        assertEquals("讲得清楚", poll.get("pollContent").getAsString());
        // The tag at child index 1 is stored as pollItemCode "2" in the first entry of items.
        assertEquals("2", poll.getAsJsonArray("items").get(0).getAsJsonObject().get("pollItemCode").getAsString());

        // The same extras with seq "0" show the saved rating. The score is read back from
        // rbSpeed1, not from the rbSpeed bar that was set.
        CommentsCustomerActivity shown = open(CommentsCustomerActivity.class, intent(CommentsCustomerActivity.class)
                .putExtras(a.getIntent()).putExtra("seq", "0"));
        TagFlowLayout shownTags = shown.findViewById(R.id.flowCommentsTag);
        waitFor(() -> shownTags.getChildCount() == 3);
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.rbSpeed1)).getRating(), 0f);
        assertEquals("讲得清楚", ((EditText) shown.findViewById(R.id.etCommentsContent)).getText().toString());
        assertFalse(shown.findViewById(R.id.etCommentsContent).isEnabled());
        // The selected set holds only index 1, the tag tapped when rating.
        assertEquals(java.util.Collections.singleton(1), shownTags.getSelectedList());
        // The send button is gone in this mode, so a shown rating cannot be submitted again from
        // here.
        assertEquals(View.GONE, shown.findViewById(R.id.tv_send).getVisibility());
    }

    @Test
    public void aRatingNeedsAScoreAndATagAndIsGivenOnce() {
        signIn();
        CommentsCustomerActivity a = rating("1");
        TagFlowLayout tags = a.findViewById(R.id.flowCommentsTag);
        waitFor(() -> tags.getChildCount() == 3);
        // Nothing is scored yet, so the first check to fail is the score.
        tap(a.findViewById(R.id.tv_send));
        assertEquals("请评分", lastToast());
        ((RatingBar) a.findViewById(R.id.rbAttainment)).setRating(5f);
        // A score on rbAttainment alone passes the score check, so the next refusal is for the
        // missing tag.
        tapAgain(a.findViewById(R.id.tv_send));
        assertEquals("请选择评价", lastToast());
        tap(tags.getChildAt(0));
        tapAgain(a.findViewById(R.id.tv_send));
        // With a score and a tag the submit goes through and the screen closes.
        waitFor(a::isFinishing);

        // The same intent keeps the same servicePollId and seq "1". The form opens for rating
        // again, and the second submit is left for the server to judge.
        CommentsCustomerActivity again = open(CommentsCustomerActivity.class, a.getIntent());
        TagFlowLayout tags2 = again.findViewById(R.id.flowCommentsTag);
        waitFor(() -> tags2.getChildCount() == 3);
        ((RatingBar) again.findViewById(R.id.rbSpeed)).setRating(1f);
        tap(tags2.getChildAt(2));
        tap(again.findViewById(R.id.tv_send));
        // The refusal comes back from the server as a toast containing 已评价过了, and the screen stays
        // open.
        waitFor(() -> String.valueOf(lastToast()).contains("已评价过了"));
        assertFalse(again.isFinishing());
    }
    /**
     * An empty id and empty content open a blank note; a collection's id with its text opens that
     * note for editing.
     */
    private static CollectionMsgNotesActivity note(String id, String content) {
        return open(CollectionMsgNotesActivity.class, intent(CollectionMsgNotesActivity.class).putExtra("id", id).putExtra("content", content));
    }

    @Test
    public void aNoteIsAddedToACollectedMessageAndEdited() {
        signIn();
        CollectionMsgNotesActivity add = note("", "");
        ((EditText) add.findViewById(R.id.et_content)).setText("申论第二题要点");
        tap(add.findViewById(R.id.tvSave));
        waitFor(add::isFinishing);
        assertEquals("保存成功", lastToast());
        // The new note is found by its text and belongs to the signed-in USER_ID.
        JsonObject saved = server.store().find("imCollections", "comment", "申论第二题要点");
        assertEquals(USER_ID, saved.get("userId").getAsString());

        // The record's imUserCollectionId is the value the edit path takes as "id".
        String id = saved.get("imUserCollectionId").getAsString();
        CollectionMsgNotesActivity edit = note(id, "申论第二题要点");
        EditText field = edit.findViewById(R.id.et_content);
        // The "content" extra fills the field in advance.
        assertEquals("申论第二题要点", field.getText().toString());
        field.setText("申论第二题要点：对策");
        tap(edit.findViewById(R.id.tvSave));
        waitFor(edit::isFinishing);
        // Saving under an existing id reports 修改成功 rather than 保存成功 and replaces the comment of
        // the same record.
        assertEquals("修改成功", lastToast());
        assertEquals("申论第二题要点：对策", server.store().find("imCollections", "imUserCollectionId", id).get("comment").getAsString());
    }

    @Test
    public void aNoteIsNotSavedEmptyNorLeftUnasked() {
        signIn();
        CollectionMsgNotesActivity a = note("", "");
        // Empty text gets a toast, and nothing is saved.
        tap(a.findViewById(R.id.tvSave));
        assertEquals("请添加笔记内容", lastToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("未保存");
        // With unsaved text, the back arrow asks first instead of leaving.
        tap(a.findViewById(R.id.ivHeadLeft));
        Dialog ask = dialog();
        assertTrue(ask.isShowing());
        assertFalse(a.isFinishing());
        tap(ask.findViewById(R.id.tv_cancel)); // 返回
        // Choosing 返回 in the prompt leaves without saving, so no collection is stored at all.
        assertTrue(a.isFinishing());
        assertEquals(0, server.store().list("imCollections").size());
    }

    @Test
    public void someoneElsesNoteIsNotEdited() {
        // User 10003 writes the note, and the seed account then tries to edit it by its id.
        signInAs("10003");
        CollectionMsgNotesActivity add = note("", "");
        ((EditText) add.findViewById(R.id.et_content)).setText("王同学的笔记");
        tap(add.findViewById(R.id.tvSave));
        waitFor(add::isFinishing);
        String id = server.store().find("imCollections", "comment", "王同学的笔记").get("imUserCollectionId").getAsString();

        signIn();
        CollectionMsgNotesActivity edit = note(id, "王同学的笔记");
        ((EditText) edit.findViewById(R.id.et_content)).setText("改掉");
        tap(edit.findViewById(R.id.tvSave));
        // The server refuses an edit by someone other than the owner. The screen stays open and
        // the stored comment is unchanged.
        waitFor(() -> String.valueOf(lastToast()).contains("只能编辑自己的收藏"));
        assertFalse(edit.isFinishing());
        assertEquals("王同学的笔记", server.store().find("imCollections", "imUserCollectionId", id).get("comment").getAsString());
    }

    @Test
    public void theNoticeFilterKeepsItsChoicesUntilCleared() {
        signIn();
        // A bare FragmentActivity hosts the fragment. commitNow attaches it at once, so its views
        // exist for the lookups that follow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageNoteFragment notices = MessageNoteFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notices).commitNow();
        RecyclerView rows = host.findViewById(R.id.rv_coupon);
        waitFor(() -> count(rows) == 2); // the two users who follow the seed account
        assertEquals(View.VISIBLE, rows.getVisibility());

        // The fragment opens its filter for an event whose first field names this search. The last
        // post of the test shows that another name opens nothing.
        EventBus.getDefault().post(new SucNoteBean("消息通知搜索MessageNoteFragment", ""));
        Dialog filter = dialog();
        assertTrue(filter.isShowing());
        // tv_school opens a popup of states. The wanted row is found by its text, so the test does
        // not depend on the order of the states.
        tap(filter.findViewById(R.id.tv_school));
        PopupWindow menu = menu();
        RecyclerView states = menu.getContentView().findViewById(R.id.rvFunction);
        View reviewed = null;
        for (int i = 0; i < states.getChildCount(); i++) {
            if (texts(states.getChildAt(i)).contains("未批阅")) reviewed = states.getChildAt(i);
        }
        assertNotNull(reviewed);
        tap(reviewed.findViewById(R.id.rl_questions));
        ((EditText) filter.findViewById(R.id.et_content)).setText("申论");
        tap(filter.findViewById(R.id.tv_confirm));
        assertFalse(filter.isShowing());
        // Choosing 未批阅 and confirming leaves account id "1" and the typed content in the fragment.
        assertEquals("1", notices.getMAccountId());
        assertEquals("申论", notices.getMContent());

        // Opening the filter again shows the earlier choice and text, because the fragment still
        // holds them.
        EventBus.getDefault().post(new SucNoteBean("消息通知搜索MessageNoteFragment", ""));
        Dialog again = dialog();
        assertEquals("未批阅", text(again.getWindow().getDecorView(), R.id.tv_school));
        assertEquals("申论", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        // Cancel clears both the chosen name and the content.
        tap(again.findViewById(R.id.tv_cancel));
        assertEquals("", notices.getMAccountName());
        assertEquals("", notices.getMContent());

        EventBus.getDefault().post(new SucNoteBean("其他页面搜索", ""));
        assertEquals(again, ShadowDialog.getLatestDialog()); // another screen's search opens nothing here
    }
}
