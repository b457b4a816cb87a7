/*
 * Opens a post's detail screen through detail, then acts on it as different seed users: the
 * default account likes, collects, follows, comments and records a voice note. Account 10003
 * deletes its reply, and account 10002 uses the admin menus. Each outcome is checked on screen and
 * in the server's store, through comment, find and related. Media durations come from
 * ShadowMediaPlayer entries registered per path, so the recorded and the played sources report
 * known, distinct lengths. Menus and dialogs are fetched with menu() and dialog(), which idle the
 * looper so the one the last tap opened is returned.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GroupComplaintsActivity;
import com.app.dfjy.std.activity.QuestionsDetailActivity;
import com.app.dfjy.std.adapter.QuestionsCommentsAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.audio.AudioPlayer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A post read in full: its counters, comments with voice notes, the author's and the admin's menus, and reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class DetailTest extends CommunityTest {

    /**
     * Type 13 with the message id and an empty commentId opens the post; waiting for a non-empty
     * tvQuestionsName means the post has loaded before any counter is read or tapped.
     */
    static QuestionsDetailActivity detail(String messageId) {
        QuestionsDetailActivity a = open(QuestionsDetailActivity.class, intent(QuestionsDetailActivity.class)
                .putExtra("type", 13).putExtra("messageId", messageId).putExtra("commentId", ""));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvQuestionsName).length() > 0);
        return a;
    }

    /**
     * Returns the stored comment whose commentContent equals the text; the tests treat null as
     * absent, both to wait for a new comment and to wait for a deleted one.
     */
    static JsonObject comment(String content) {
        return server.store().find("comments", "commentContent", content);
    }

    @Test
    public void aPostIsLikedCollectedItsAuthorFollowedAndCommented() {
        signIn();
        QuestionsDetailActivity a = detail("2203");
        View screen = a.getWindow().getDecorView();
        tapShown(a.findViewById(R.id.tvNum));
        // Each counter is awaited after its tap, because the new number appears only once the
        // server's reply has been handled.
        waitFor(() -> "9".equals(text(screen, R.id.tvNum)));
        tapShown(a.findViewById(R.id.tvNum3));
        waitFor(() -> "1".equals(text(screen, R.id.tvNum3)));
        tapShown(a.findViewById(R.id.tvAttention));
        waitFor(() -> "已关注".equals(text(screen, R.id.tvAttention)));
        assertTrue(related("like", USER_ID, "2203"));
        assertTrue(related("collect", USER_ID, "2203"));
        assertTrue(related("follow", USER_ID, "10004"));

        // The comment box is opened by tapping its prompt text.
        tap(screen, "我来说两句");
        ((EditText) a.findViewById(R.id.etCommentsContent)).setText("坚持就是胜利");
        tap(a.findViewById(R.id.tvSend));
        RecyclerView comments = a.findViewById(R.id.rvComment);
        waitFor(() -> count(comments) == 1);
        assertEquals("坚持就是胜利", text(row(a, comments, 0), R.id.tvQuestionsName));
        // The header carries the comment count, one after this first comment.
        assertEquals("全部评论(1)", text(screen, R.id.tvCommentInfo));
        assertEquals(USER_ID, comment("坚持就是胜利").get("userId").getAsString());

        // a reply from the comment's reply button lands under it
        tap(row(a, comments, 0).findViewById(R.id.tvHF));
        ((EditText) a.findViewById(R.id.etCommentsContent)).setText("同意");
        // tvSend was tapped for the first comment moments ago, so tapAgain lets 1.6 s pass or this
        // tap would be dropped.
        tapAgain(a.findViewById(R.id.tvSend));
        waitFor(() -> comment("同意") != null);
        // A reply records its parent's commentId as originId, which ties it to the comment it
        // answers.
        assertEquals(comment("坚持就是胜利").get("commentId").getAsString(), comment("同意").get("originId").getAsString());
    }

    @Test
    public void aVoiceNoteIsRecordedUploadedAndPlayedInAComment() throws Exception {
        signIn();
        BaseAPP.getInstance().SetInit(); // as after the privacy consent of the first start
        // Granting the microphone permission up front means the recorder starts without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        QuestionsDetailActivity a = detail("2202");
        tap(a.getWindow().getDecorView(), "我来说两句");
        tap(a.getWindow().getDecorView(), "语音");
        Dialog recorder = dialog();
        idle();
        // After this tap, AudioPlayer reports the path it is recording to; the file there is then
        // written by the test.
        tap(recorder.findViewById(R.id.img_paly));
        // the microphone's file, as the recorder leaves it: five seconds
        String path = AudioPlayer.getInstance().getPath();
        // These bytes are written to the recorder's path so that a file exists there to upload.
        Files.write(new File(path).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers 5000 ms for the local file, which the screen shows as 5" once the recording is
        // taken.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Thread.sleep(3200); // the dialog takes a recording of more than three seconds
        // The stop tap is repeated on each poll until tv_paly_ok shows, so the test does not
        // depend on the moment the dialog first accepts it.
        waitFor(() -> {
            tap(recorder.findViewById(R.id.img_paly_s));
            return recorder.findViewById(R.id.tv_paly_ok).isShown();
        });
        tap(recorder.getWindow().getDecorView(), "完成");
        waitFor(() -> "5\"".equals(text(a.getWindow().getDecorView(), R.id.tvBtProgressInfo)));
        tap(a.findViewById(R.id.tvSend));
        RecyclerView comments = a.findViewById(R.id.rvComment);
        waitFor(() -> count(comments) == 1);
        // The newest stored comment is the last entry of the store's comments list.
        JsonObject sent = server.store().list("comments").get(server.store().list("comments").size() - 1).getAsJsonObject();
        String url = sent.getAsJsonArray("mmcCommentVoiceVo").get(0).getAsJsonObject().get("voiceUrl").getAsString();
        // A voiceUrl under the server's base URL shows the file was uploaded there, not sent as a
        // local path.
        assertTrue(url, url.startsWith(server.baseUrl()));

        // played from the comment's own player: the uploaded file, seven seconds as stored
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // 7000 ms was registered for the uploaded URL and 5000 ms for the local file, so a
        // duration of 7000 proves the comment plays the uploaded source.
        tap(row(a, comments, 0).findViewById(R.id.imgAudioPaly));
        assertEquals(7000, AudioPlayer.getInstance().getDuration());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    public void aCommentIsReportedForAReasonFromItsMenu() {
        signIn();
        QuestionsDetailActivity a = detail("2201");
        RecyclerView comments = a.findViewById(R.id.rvComment);
        waitFor(() -> shows(a, comments, "赞同"));
        longPress(rowWith(a, comments, "赞同").findViewById(R.id.tvTime)); // the text itself takes its @-links' touches
        PopupWindow menu = menu();
        // The long-press menu's report item leads to the report screen, checked by follow.
        tap(menu.getContentView(), "投诉");
        GroupComplaintsActivity report = follow(a, GroupComplaintsActivity.class);
        TextView title = withText(report.findViewById(R.id.head), "请选择投诉该评论的原因");
        assertEquals(0, title.getLayout().getEllipsisCount(0)); // the whole title reads at phone width
        RecyclerView reasons = report.findViewById(R.id.rvKwgPracticed);
        waitFor(() -> count(reasons) > 0);
        assertFalse(report.findViewById(R.id.emptyView).isShown()); // the reasons, not 暂无数据
        // Picking the first reason opens a dialog for a description before the report is sent.
        tap(row(report, reasons, 0));
        Dialog confirm = dialog();
        idle();
        ((EditText) confirm.findViewById(R.id.et_desc)).setText("广告");
        tap(confirm.findViewById(R.id.tv_confirm));
        // Both conditions must hold: the screen closes and its last toast reads 投诉成功.
        waitFor(() -> report.isFinishing() && "投诉成功".equals(lastToast()));
        JsonObject complaint = server.store().find("complaints", "complaintContent", "广告");
        assertNotNull(complaint);
        // The report is tied to comment 2402, the one showing 赞同 that was long-pressed.
        assertEquals("2402", complaint.get("commentId").getAsString());
    }

    @Test
    public void theAuthorDeletesTheirPostFromItsMenu() {
        signIn();
        QuestionsDetailActivity a = detail("2204");
        // The signed-in user wrote post 2204, so its follow button is not shown.
        assertFalse(a.findViewById(R.id.tvAttention).isShown());
        tapShown(a.findViewById(R.id.imgOpen));
        Dialog edit = dialog();
        idle();
        tap(edit.getWindow().getDecorView(), "删除");
        waitFor(a::isFinishing);
        // Deleting keeps the post in the store with status "0"; find still returns it.
        assertEquals("0", server.store().find("messages", "messageId", "2204").get("status").getAsString());
    }

    @Test
    public void deletingOnesReplyLeavesTheCommentItAnswers() {
        signInAs("10003"); // wrote 谢谢老师, a reply under 写得很好，坚持！
        QuestionsDetailActivity a = detail("2201");
        RecyclerView comments = a.findViewById(R.id.rvComment);
        // Post 2201 has two top-level comments; replies sit in a nested list inside their parent's
        // row.
        waitFor(() -> count(comments) == 2);
        RecyclerView replies = rowWith(a, comments, "写得很好，坚持！").findViewById(R.id.rvCommentItem);
        waitFor(() -> count(replies) == 1);
        longPress(row(a, replies, 0).findViewById(R.id.tvTime)); // the text itself takes its @-links' touches
        tap(menu().getContentView(), "删除");
        // The wait needs both the store and the screen to lose the reply, so the counts below are
        // read after the list has updated.
        waitFor(() -> comment("谢谢老师") == null && !shows(a, comments, "谢谢老师"));
        // only the reply goes: the comment it answered stays, as does the other one
        assertEquals(2, count(comments));
        assertTrue(shows(a, comments, "写得很好，坚持！"));
        assertTrue(shows(a, comments, "赞同"));
    }

    /** The menu button of a comment's row itself (its replies have their own). */
    static View menuOf(RecyclerView comments, View row) {
        // The holder is cast to BeLikedHolder, so the row must be a top-level comment row; a
        // reply's row would fail the cast.
        return ((QuestionsCommentsAdapter.BeLikedHolder) comments.getChildViewHolder(row)).getImgOpen();
    }

    @Test
    public void anAdminHidesACommentAndBarsItsWriter() {
        signInAs("10002"); // an admin
        QuestionsDetailActivity a = detail("2201");
        RecyclerView comments = a.findViewById(R.id.rvComment);
        waitFor(() -> count(comments) == 2);
        // the admin menu of a comment: hide it, then bar its writer from commenting
        tap(menuOf(comments, rowWith(a, comments, "写得很好，坚持！")));
        // Hiding the comment removes it from this list at once, which the count of 1 confirms.
        tap(menu().getContentView(), "屏蔽该条");
        waitFor(() -> count(comments) == 1);
        tap(menuOf(comments, rowWith(a, comments, "赞同")));
        tap(menu().getContentView(), "禁止评论");
        JsonObject writer = server.store().find("users", "userId", "10004");
        // The bar is stored as allowComment "0" on user 10004; the wait rereads the user each poll
        // until it is set.
        waitFor(() -> writer.has("allowComment") && "0".equals(writer.get("allowComment").getAsString()));

        // a reader of the post no longer sees the hidden comment
        signIn();
        QuestionsDetailActivity reader = detail("2201");
        RecyclerView shown = reader.findViewById(R.id.rvComment);
        waitFor(() -> count(shown) == 1);
    }

    @Test
    public void anAdminClosesThePostsCommentsForItsReaders() {
        signInAs("10002"); // an admin
        QuestionsDetailActivity a = detail("2201");
        tapShown(a.findViewById(R.id.imgOpen));
        tap(menu().getContentView(), "关闭评论");
        waitFor(() -> "评论已关闭".equals(text(a.getWindow().getDecorView(), R.id.tvCommentInfo)));
        // Closing is stored on the post as closeComment "1".
        assertEquals("1", server.store().find("messages", "messageId", "2201").get("closeComment").getAsString());

        // a reader finds the comments closed, with no box to write one
        signIn();
        QuestionsDetailActivity reader = detail("2201");
        waitFor(() -> "评论已关闭".equals(text(reader.getWindow().getDecorView(), R.id.tvCommentInfo)));
        assertFalse(reader.findViewById(R.id.rvComment).isShown());
        // For a reader, the comment list is hidden and the input box is disabled.
        assertFalse(reader.findViewById(R.id.etCommentsContent).isEnabled());
    }
}
