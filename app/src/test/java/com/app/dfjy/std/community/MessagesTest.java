/*
 * Robolectric tests that reach the square's message screens by tapping an entry in the shell's
 * square tab, then like and reply to rows there and check the comments the fake server stores. The
 * messages helper signs in, then edits seed comment 2402 so that it answers the seed account, and
 * only then opens the shell. That makes the comment show among received comments. Tests that
 * change the store themselves do it before calling the helper. One test reads the screen's private
 * mQUsers list by reflection, to wait until the @ picker has people to offer.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.QuestionsMsgPJActivity;
import com.app.dfjy.std.apiurl.QuestionsApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.net.RetrofitFactory;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The square's message entries: comments and @-mentions I received, answered from their list, and evaluations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class MessagesTest extends CommunityTest {

    /** The square's message screen behind the entry, opened as its tap opens it. */
    private QuestionsMsgPJActivity messages(int entry) {
        signIn();
        // 赵助教's comment 赞同 answers the seed's account
        server.store().find("comments", "commentId", "2402").addProperty("toUserId", USER_ID);
        // The shell is opened only after the store edit, so its first load already sees the
        // changed comment.
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.dynamic_group));
        // The square's views appear only after the tab is switched, so the entry is tapped once it
        // exists and is shown.
        waitFor(() -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        tap(main.findViewById(entry));
        // follow returns the activity that the tap started.
        return follow(main, QuestionsMsgPJActivity.class);
    }

    @Test
    public void aReceivedCommentIsLikedAndRepliedFromTheList() {
        QuestionsMsgPJActivity a = messages(R.id.rl_item_3);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "赞同"));
        // img_Num likes the comment, which stores a clike relation from USER_ID to comment 2402.
        tap(rowWith(a, list, "赞同").findViewById(R.id.img_Num));
        waitFor(() -> related("clike", USER_ID, "2402"));
        // img_repaly aims the input at the comment's author, whose name fills the hint.
        tap(rowWith(a, list, "赞同").findViewById(R.id.img_repaly));
        EditText input = a.findViewById(R.id.etCommentsContent);
        assertEquals("回复:赵助教", input.getHint().toString());
        // An empty send is refused with a toast. The later press of the same button goes through
        // tapAgain.
        tap(a.findViewById(R.id.tvSend));
        assertEquals("请勿发布空内容", lastToast());

        input.setText("谢谢助教");
        tapAgain(a.findViewById(R.id.tvSend));
        waitFor(() -> DetailTest.comment("谢谢助教") != null);
        JsonObject reply = DetailTest.comment("谢谢助教");
        // The reply stores the answered comment as pid, its author 10004 as toUserId and the post
        // 2201 as messageId.
        assertEquals("2402", reply.get("pid").getAsString());
        assertEquals("10004", reply.get("toUserId").getAsString());
        assertEquals("2201", reply.get("messageId").getAsString());
        waitFor(() -> "回复评论成功".equals(lastToast()));
        // After a reply, the input bar rl_bottom is no longer shown.
        assertFalse(a.findViewById(R.id.rl_bottom).isShown());
    }

    @Test
    public void aPostMentioningMeIsAnsweredWithACommentOnIt() {
        // The mention names the seed account by objectId and carries the display text in
        // nickFormat. Adding it to post 2202's mentionUsers makes the post one that mentions the
        // seed account.
        JsonObject mention = new JsonObject();
        mention.addProperty("objectId", USER_ID);
        mention.addProperty("nickFormat", "@小张同学");
        server.store().find("messages", "messageId", "2202").getAsJsonArray("mentionUsers").add(mention);
        QuestionsMsgPJActivity a = messages(R.id.rl_item_3);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "#行测技巧 分享三个常用的秒杀技巧，欢迎讨论。"));
        // Replying from a post row, not a comment row, makes a comment on the post itself.
        tap(rowWith(a, list, "#行测技巧 分享三个常用的秒杀技巧，欢迎讨论。").findViewById(R.id.img_repaly));
        ((EditText) a.findViewById(R.id.etCommentsContent)).setText("收到，谢谢");
        tap(a.findViewById(R.id.tvSend));
        waitFor(() -> DetailTest.comment("收到，谢谢") != null);
        JsonObject comment = DetailTest.comment("收到，谢谢");
        assertEquals("2202", comment.get("messageId").getAsString());
        assertEquals("", comment.get("pid").getAsString()); // on the post itself
        waitFor(() -> "评论成功".equals(lastToast()));
    }

    /**
     * Reads the screen's private mQUsers field. A missing field or refused access fails the test
     * as an AssertionError instead of a checked exception.
     */
    private static java.util.List<?> people(QuestionsMsgPJActivity a) {
        try {
            java.lang.reflect.Field f = QuestionsMsgPJActivity.class.getDeclaredField("mQUsers");
            f.setAccessible(true);
            return (java.util.List<?>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aReplyMentioningSomeoneReachesTheirMessages() {
        QuestionsMsgPJActivity a = messages(R.id.rl_item_3);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "赞同"));
        tap(rowWith(a, list, "赞同").findViewById(R.id.img_repaly));
        EditText input = a.findViewById(R.id.etCommentsContent);
        input.setText("同意");
        // The cursor goes after the two characters of 同意, so the mention is inserted at the end of
        // the text.
        input.setSelection(2);
        // the @ button lists the people the screen loaded when it opened
        waitFor(() -> !people(a).isEmpty());
        tap(a.findViewById(R.id.tvCommentsUser));
        Dialog users = dialog();
        RecyclerView people = users.findViewById(R.id.rv_func);
        idle();
        // The rows are walked by adapter position, and the loop stops at the first row showing
        // 李老师.
        for (int i = 0; i < count(people); i++) {
            android.view.View row = people.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains("李老师")) {
                tap(row);
                break;
            }
        }
        // The pick inserts "@李老师" followed by a space at the cursor.
        assertEquals("同意@李老师 ", input.getText().toString());
        tap(a.findViewById(R.id.tvSend));
        waitFor(() -> DetailTest.comment("同意@李老师 ") != null);

        // 李老师 finds the reply among their messages
        signInAs("10002");
        // Signed in as 10002, the screen opened with type 2 lists the messages that mention that
        // user.
        QuestionsMsgPJActivity mentioned = open(QuestionsMsgPJActivity.class, intent(QuestionsMsgPJActivity.class).putExtra("type", 2));
        RecyclerView theirs = mentioned.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(mentioned, theirs, "同意@李老师 "));
    }

    @Test
    public void evaluationsListTheCommentsAnsweringMeAndTheLikesOfMineWithoutReplying() {
        // the seed account comments on 李老师's question, and 李老师 likes that comment
        signIn();
        // The seed account posts a top-level comment on 2202 through the API, with pid and
        // toUserId both "0".
        com.alibaba.fastjson.JSONObject add = new com.alibaba.fastjson.JSONObject();
        add.put("messageId", "2202");
        add.put("commentContent", "学习了");
        add.put("pid", "0");
        add.put("toUserId", "0");
        RetrofitFactory.getServices(QuestionsApi.class).doCommentAdd(add).blockingFirst();
        signInAs("10002");
        com.alibaba.fastjson.JSONObject like = new com.alibaba.fastjson.JSONObject();
        // User 10002 likes that comment, which is found in the store by its text.
        like.put("commentId", DetailTest.comment("学习了").get("commentId").getAsString());
        RetrofitFactory.getServices(QuestionsApi.class).doCommentLikes(like).blockingFirst();

        // The rl_item_1 entry leads to the evaluations list.
        QuestionsMsgPJActivity a = messages(R.id.rl_item_1);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "赞同") && shows(a, list, "学习了"));
        // Evaluation rows hide the reply icon, so nothing can be answered from this list.
        assertFalse(rowWith(a, list, "赞同").findViewById(R.id.img_repaly).isShown());
        assertTrue(texts(rowWith(a, list, "赞同")).contains("赵助教"));
        // the like shows under the name of who liked it
        View liked = rowWith(a, list, "学习了");
        // A like row names the liker in tvName, and tvTime begins with 赞了你的评论.
        assertEquals("李老师", text(liked, R.id.tvName));
        assertTrue(text(liked, R.id.tvTime).startsWith("赞了你的评论"));
    }
}
