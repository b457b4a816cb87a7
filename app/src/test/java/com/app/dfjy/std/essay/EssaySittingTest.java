/*
 * Sits essays from the single-question list and follows them through answering, handing in,
 * ordering a correction and reading reports, checking the test server's store along the way. sit
 * opens the list and waits for a sitting id. answerAndHandIn types, saves and hands in an answer,
 * then returns the correction screen. choose picks a correction style and submits it, and orderOf
 * finds the order the server recorded for a sitting. filter drives the list's 筛选 dialog and its
 * popup, and the @After method clears PayTask's test answer after each test.
 */
package com.app.dfjy.std.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ApprovalCheckActivity;
import com.app.dfjy.std.activity.BankSLSingleActivity;
import com.app.dfjy.std.activity.ExamThesisActivity;
import com.app.dfjy.std.activity.ExamThesisReportActivity;
import com.app.dfjy.std.activity.ExamThesisReportCheckActivity;
import com.app.dfjy.std.activity.MyOrderActivity;
import com.app.dfjy.std.utils.HeadView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.app.dfjy.std.utils.DrawView;

/** Sitting an essay from the single-question list, handing it in, ordering its correction, reading its report. */
@RunWith(RobolectricTestRunner.class)
public class EssaySittingTest extends EssayTestBase {

    @After
    public void unpaid() {
        // Resetting the answer to null after each test means no test inherits a payment result set
        // by another.
        PayTask.setTestAnswer(null);
    }

    /** Opens the single-question list and sits the never-sat essay that shows {@code text}. */
    private ExamThesisActivity sit(String text) {
        BankSLSingleActivity list = open(BankSLSingleActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), BankSLSingleActivity.class)
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        RecyclerView rows = list.findViewById(R.id.rv_coupon);
        idleUntil(() -> rows(rows) > 0);
        tapRowShowing(rows, text, R.id.rlIntoCourse);
        ExamThesisActivity exam = openNext(ExamThesisActivity.class);
        // The sitting id is filled in after the screen opens, so callers that look the sitting up
        // in the store must wait for it to be non-empty.
        idleUntil(() -> !exam.getMEssayStudentId().isEmpty());
        return exam;
    }

    /** The drag bar's counter, as it reads: current/limit. */
    private static String counter(ExamThesisActivity exam) {
        // Joins every text under tvCurrent's parent into one string, so the counter reads as, for
        // example, "0/200", however its parts are split across views.
        return String.join("", texts((View) exam.findViewById(R.id.tvCurrent).getParent()));
    }

    private static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting here makes a missing dialog fail with a clear message instead of a null
        // pointer inside tapLabel.
        assertNotNull(dialog);
        tapLabel(dialog.getWindow().getDecorView(), button);
    }

    /** Answers the current question, saves it and hands the sitting in; the correction screen follows. */
    private ApprovalCheckActivity answerAndHandIn(ExamThesisActivity exam, String answer) {
        View screen = exam.getWindow().getDecorView();
        EditText editor = exam.findViewById(R.id.etContent);
        tap(editor);
        editor.setText(answer);
        tapLabel(screen, "保存");
        JsonObject sitting = server.store().find("essayAnswers", "essayStudentId", exam.getMEssayStudentId());
        // The wait re-reads the object fetched just above, so it relies on the store updating that
        // record in place.
        idleUntil(() -> sitting.toString().contains(answer));
        assertFalse(editor.isShown());   // saved, the answer panel closes
        tapLabel(screen, "交卷");
        // 交卷 asks for confirmation, and the sitting is handed in only once 确定 is tapped.
        confirm("确定");
        return openNextWhenStarted(ApprovalCheckActivity.class);
    }

    private JsonObject orderOf(String sitting) {
        // Scans every order and returns the first whose essayStudentId matches, or null, which
        // callers poll on. Orders without that field are skipped, so get is never called on a
        // missing key.
        for (com.google.gson.JsonElement o : server.store().list("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.has("essayStudentId") && sitting.equals(order.get("essayStudentId").getAsString())) return order;
        }
        return null;
    }

    private static void choose(ApprovalCheckActivity check, String style) {
        RecyclerView styles = check.findViewById(R.id.rv_type);
        idleUntil(() -> rows(styles) > 0);
        // The style is picked by its text and its tv_type_1 view is tapped, then 提交 is tapped on
        // the screen.
        tapRowShowing(styles, style, R.id.tv_type_1);
        tapLabel(check.getWindow().getDecorView(), "提交");
    }

    @Test
    public void singleEssaySatHandedInAndCorrectedByTheFreeAi() {
        signIn();
        ExamThesisActivity exam = sit("乡村振兴");
        String id = exam.getMEssayStudentId();
        View screen = exam.getWindow().getDecorView();
        // the answer switch names the mode a tap turns to: the box starts as text, counted against the question's limit
        android.widget.TextView type = exam.findViewById(R.id.tvType);
        // Before anything is typed the box is in text mode against a limit of 200, so the counter
        // reads 0/200.
        idleUntil(() -> "0/200".equals(counter(exam)));
        assertEquals("图片", type.getText().toString());
        EditText editor = exam.findViewById(R.id.etContent);
        tap(editor);
        editor.setText("一是发展");
        // "一是发展" is four characters, so the count goes from 0 to 4.
        assertEquals("4/200", counter(exam));
        // The time of the first switch is noted so that the later wait can measure the gap from
        // it.
        long switched = android.os.SystemClock.uptimeMillis();
        tapLabel(screen, "图片");   // to photos: the photo slots, counted of 5
        assertEquals("文字", type.getText().toString());
        assertFalse(editor.isShown());
        assertTrue(exam.findViewById(R.id.ll_question_img).isShown());
        assertEquals("0/5", counter(exam));
        idleUntil(() -> android.os.SystemClock.uptimeMillis() - switched > 1500);   // the switch takes one tap per 1.5 s of the app's clock
        tapLabel(screen, "文字");   // and back to the text
        assertTrue(editor.isShown());
        // The typed text survives the round trip through photo mode, so the count comes back as
        // 4/200 rather than 0.
        assertEquals("4/200", counter(exam));

        // the draft pad over the screen takes the touches where the bars are
        tapLabel(screen, "草稿");
        DrawView pad = exam.findViewById(R.id.drawDraft);
        idleUntil(pad::isShown);
        // The pull bar and the card lie under the shown pad, so these taps become marks on the pad
        // instead of acting on the bars.
        tap(exam.findViewById(R.id.rl_sl_pull));
        tap(exam.findViewById(R.id.ll_card));
        assertEquals(2, pad.getData().size());   // two dots drawn, nothing handed in
        tap(exam.findViewById(R.id.ivBack));
        idleUntil(() -> !pad.isShown());

        // the error form's kinds of error show by name and each takes its tap, though the bars lie under it
        tapLabel(screen, "纠错");
        RecyclerView kinds = exam.findViewById(R.id.rvCorrect);
        // Four kinds are expected, and each row is tapped and checked in turn.
        idleUntil(() -> rows(kinds) == 4);
        for (int i = 0; i < 4; i++) {
            tapRow(kinds, i, R.id.rlCorrect);
            // Only the row just tapped is checked for a selected icon.
            assertTrue(rowAt(kinds, i).findViewById(R.id.ivIcon).isSelected());
        }
        assertTrue(shows(kinds, "解析有误"));
        tap(exam.findViewById(R.id.tvConfirm));   // 提交, nothing described yet
        // The warning is a toast with its own view, so its text is searched for in that view.
        idleUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && shows(ShadowToast.getLatestToast().getView(), "请填写问题描述"));
        EditText description = exam.findViewById(R.id.etCorrect);
        tap(description);
        description.setText("材料2缺了一段");
        tap(exam.findViewById(R.id.tvConfirm));
        idleUntil(() -> !kinds.isShown());   // sent, the form closes
        // The stored correction is found by its description, and after the four taps above its
        // kind must be 其他.
        assertEquals("其他", server.store().find("corrections", "description", "材料2缺了一段").get("correctTypeName").getAsString());

        ApprovalCheckActivity check = answerAndHandIn(exam, "一是发展特色产业，二是完善基础设施。");
        // Handing in sets the sitting's stuExamStatus to 1 in the store.
        assertEquals("1", server.store().find("essayAnswers", "essayStudentId", id).get("stuExamStatus").getAsString());

        choose(check, "AI批改");
        JsonObject sitting = server.store().find("essayAnswers", "essayStudentId", id);
        idleUntil(check::isFinishing);   // nothing to pay: the screen closes
        // After the free AI correction, the sitting's correctStatus must be 3.
        assertEquals("3", sitting.get("correctStatus").getAsString());
        assertEquals("10", sitting.get("score").getAsString());   // 2 of 3 key points of 15
    }

    @Test
    public void teacherCorrectionIsOrderedButStaysUnpaidUntilPaid() {
        signIn();
        ExamThesisActivity exam = sit("微更新");
        String id = exam.getMEssayStudentId();
        ApprovalCheckActivity check = answerAndHandIn(exam, "居民参与，政府引导。");

        choose(check, "老师批改");
        // Choosing 老师批改 opens a payment dialog, and llAliPay is the option that goes through
        // PayTask.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llAliPay));
        idleUntil(() -> orderOf(id) != null);
        JsonObject order = orderOf(id);
        assertEquals("39", order.get("payAmount").getAsString());   // 老师批改 as priced
        assertEquals("1", order.get("payStatus").getAsString());   // the payment stand-in answers unpaid
        // While the order is unpaid, the sitting's correctStatus stays 0 and the correction screen
        // stays open.
        assertEquals("0", server.store().find("essayAnswers", "essayStudentId", id).get("correctStatus").getAsString());
        assertTrue(!check.isFinishing());

        // paid again from my orders: the sitting's correction form with the ordered style's price
        android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MyOrderActivity.Companion.open(from);
        MyOrderActivity orders = openNext(MyOrderActivity.class);
        // The orders list sits in the fragment tagged f0, so the test waits for that fragment
        // before reading its view.
        idleUntil(() -> orders.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView orderRows = orders.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rvOrder);
        idleUntil(() -> shows(orderRows, "微更新"));
        tapRowShowing(orderRows, "微更新", R.id.rlItem);
        ApprovalCheckActivity again = openNext(ApprovalCheckActivity.class);
        RecyclerView styles = again.findViewById(R.id.rv_type);
        idleUntil(() -> rows(styles) > 0);
        tapRowShowing(styles, "老师批改", R.id.tv_type_1);
        assertTrue(shows(again, "批改费用：￥"));
        // tv_price holds only the number, 39, which matches the order's payAmount, while the ￥
        // sign is in the label shown before it.
        assertEquals("39", ((android.widget.TextView) again.findViewById(R.id.tv_price)).getText().toString());

        // its report before any correction: no score yet
        ExamThesisReportActivity report = open(ExamThesisReportActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ExamThesisReportActivity.class).putExtra("examId", "1002")
                        .putExtra("goodsId", id).putExtra("status", "3").putExtra("type", "4")
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        // Here goodsId carries the sitting id, whereas the next test passes 1151.
        idleUntil(() -> shows(report, "材料1"));
        tapLabel(report.getWindow().getDecorView(), "问题");
        idleUntil(() -> shows(report, "居民参与，政府引导。"));   // my answer
        assertTrue(shows(report, "暂未批改"));
        // Before any correction, the report shows 暂未批改 and no 得分 label.
        assertFalse(shows(report, "得分"));
    }

    @Test
    public void reportShowsTheScoreAndPlaysTheTeachersAudioReview() {
        signIn();
        ExamThesisReportActivity report = open(ExamThesisReportActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ExamThesisReportActivity.class).putExtra("examId", "1003")
                        .putExtra("goodsId", "1151").putExtra("status", "3").putExtra("type", "4")
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        idleUntil(() -> shows(report, "总得分：8"));
        tapLabel(report.getWindow().getDecorView(), "问题");
        idleUntil(() -> shows(report, "办事从跑多次到跑一次"));   // my answer
        assertTrue(shows(report, "教师批改"));
        RecyclerView audio = report.findViewById(R.id.rv_teacher_anwser);
        // The audio list is read directly after the score has loaded, with no wait of its own.
        assertEquals(2, rows(audio));   // the teacher's two recorded comments
        assertTrue(shows(rowAt(audio, 0), "15\""));
        // Only the tap on play is made, and no state after it is checked.
        tap(rowAt(audio, 0).findViewById(R.id.tv_audio_play));
    }

    /** Picks {@code choice} for the filter {@code field} (批改状态 or 练习状态) in the list's 筛选 and applies it. */
    private static void filter(BankSLSingleActivity list, int field, String choice) {
        // The 筛选 dialog opens from the HeadView's right view.
        tap(((HeadView) list.findViewById(R.id.rl_head)).getRightView());
        Dialog filters = ShadowDialog.getLatestDialog();
        tap(filters.findViewById(field));
        // Tapping the field opens a popup of choices, and the wait makes sure that the latest
        // popup is showing before its content view is searched.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tapLabel(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
        // The chosen value takes effect only once 确定 is tapped in the dialog's window.
        tapLabel(filters.getWindow().getDecorView(), "确定");
    }

    @Test
    public void handedInEssayIsFoundByItsStatusesAndOpensItsViewOnlyReportFromTheList() {
        signIn();
        // This sitting is left in progress, so the 进行中 filter has a row to show.
        sit("微更新");   // an essay in progress
        BankSLSingleActivity list = open(BankSLSingleActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), BankSLSingleActivity.class)
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        RecyclerView rows = list.findViewById(R.id.rv_coupon);
        // More than one row must be shown before any filtering, so that narrowing to a single row
        // shows the filter took effect.
        idleUntil(() -> rows(rows) > 1);
        filter(list, R.id.tv_school, "已批改");
        idleUntil(() -> rows(rows) == 1 && shows(rows, "一网通办"));
        // 批改状态 is set back to 全部 first, so that its earlier 已批改 choice cannot also narrow the 练习状态
        // results.
        filter(list, R.id.tv_school, "全部");
        filter(list, R.id.tv_isRead, "进行中");
        idleUntil(() -> shows(rows, "微更新") && !shows(rows, "一网通办"));
        filter(list, R.id.tv_isRead, "已完成");
        idleUntil(() -> shows(rows, "一网通办") && !shows(rows, "微更新"));
        tapRowShowing(rows, "一网通办", R.id.rlItem);
        ExamThesisReportCheckActivity check = openNext(ExamThesisReportCheckActivity.class);
        idleUntil(() -> shows(check, "材料1：某市推行“一网通办”"));
        tapLabel(check.getWindow().getDecorView(), "问题");
        idleUntil(() -> shows(check, "效率提升；群众满意度提高。"));   // the reference answer, once handed in
        assertTrue(shows(check, "概括“一网通办”带来的变化"));
    }

    @Test
    public void viewOnlyReportShowsTheSittingsTotalScore() {
        signIn();
        BankSLSingleActivity list = open(BankSLSingleActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), BankSLSingleActivity.class)
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        RecyclerView rows = list.findViewById(R.id.rv_coupon);
        idleUntil(() -> shows(rows, "一网通办"));
        tapRowShowing(rows, "一网通办", R.id.rlItem);
        ExamThesisReportCheckActivity check = openNext(ExamThesisReportCheckActivity.class);
        idleUntil(() -> shows(check, "材料1：某市推行“一网通办”"));   // the sitting has loaded
        // The total score is compared exactly as tvTime shows it, including the space and the 分.
        assertEquals("总得分：8 分", ((android.widget.TextView) check.findViewById(R.id.tvTime)).getText().toString());
    }
}
