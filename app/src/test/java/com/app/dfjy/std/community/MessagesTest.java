package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.QuestionsMsgPJActivity;
import com.app.dfjy.std.application.BaseAPP;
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
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.dynamic_group).performClick();
        waitFor(() -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        return follow(main, QuestionsMsgPJActivity.class);
    }

    @Test
    public void aReceivedCommentIsLikedAndRepliedFromTheList() {
        QuestionsMsgPJActivity a = messages(R.id.rl_item_3);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "赞同"));
        rowWith(a, list, "赞同").findViewById(R.id.img_Num).performClick();
        waitFor(() -> related("clike", USER_ID, "2402"));
        rowWith(a, list, "赞同").findViewById(R.id.img_repaly).performClick();
        EditText input = a.findViewById(R.id.etCommentsContent);
        assertEquals("回复:赵助教", input.getHint().toString());
        a.findViewById(R.id.tvSend).performClick();
        assertEquals("请勿发布空内容", lastToast());

        input.setText("谢谢助教");
        tapAgain(a.findViewById(R.id.tvSend));
        waitFor(() -> DetailTest.comment("谢谢助教") != null);
        JsonObject reply = DetailTest.comment("谢谢助教");
        assertEquals("2402", reply.get("pid").getAsString());
        assertEquals("10004", reply.get("toUserId").getAsString());
        assertEquals("2201", reply.get("messageId").getAsString());
        waitFor(() -> "回复评论成功".equals(lastToast()));
        assertFalse(a.findViewById(R.id.rl_bottom).isShown());
    }

    @Test
    public void aPostMentioningMeIsAnsweredWithACommentOnIt() {
        JsonObject mention = new JsonObject();
        mention.addProperty("objectId", USER_ID);
        mention.addProperty("nickFormat", "@小张同学");
        server.store().find("messages", "messageId", "2202").getAsJsonArray("mentionUsers").add(mention);
        QuestionsMsgPJActivity a = messages(R.id.rl_item_3);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "分享三个常用的秒杀技巧，欢迎讨论。"));
        rowWith(a, list, "分享三个常用的秒杀技巧，欢迎讨论。").findViewById(R.id.img_repaly).performClick();
        ((EditText) a.findViewById(R.id.etCommentsContent)).setText("收到，谢谢");
        a.findViewById(R.id.tvSend).performClick();
        waitFor(() -> DetailTest.comment("收到，谢谢") != null);
        JsonObject comment = DetailTest.comment("收到，谢谢");
        assertEquals("2202", comment.get("messageId").getAsString());
        assertEquals("", comment.get("pid").getAsString()); // on the post itself
        waitFor(() -> "评论成功".equals(lastToast()));
    }

    @Test
    public void evaluationsListTheCommentsAnsweringMeWithoutReplying() {
        QuestionsMsgPJActivity a = messages(R.id.rl_item_1);
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "赞同"));
        assertFalse(rowWith(a, list, "赞同").findViewById(R.id.img_repaly).isShown());
        assertTrue(shows(a, list, "赵助教"));
    }
}
