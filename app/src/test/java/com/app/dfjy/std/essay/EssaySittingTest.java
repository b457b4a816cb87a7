package com.app.dfjy.std.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sitting an essay from the single-question list, handing it in, ordering its correction, reading its report. */
@RunWith(RobolectricTestRunner.class)
public class EssaySittingTest extends EssayTestBase {

    @After
    public void unpaid() {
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
        idleUntil(() -> !exam.getMEssayStudentId().isEmpty());
        return exam;
    }

    private static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        idleUntil(() -> sitting.toString().contains(answer));
        assertFalse(editor.isShown());   // saved, the answer panel closes
        tapLabel(screen, "交卷");
        confirm("确定");
        return openNextWhenStarted(ApprovalCheckActivity.class);
    }

    private JsonObject orderOf(String sitting) {
        for (com.google.gson.JsonElement o : server.store().list("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.has("essayStudentId") && sitting.equals(order.get("essayStudentId").getAsString())) return order;
        }
        return null;
    }

    private static void choose(ApprovalCheckActivity check, String style) {
        RecyclerView styles = check.findViewById(R.id.rv_type);
        idleUntil(() -> rows(styles) > 0);
        tapRowShowing(styles, style, R.id.tv_type_1);
        tapLabel(check.getWindow().getDecorView(), "提交");
    }

    @Test
    public void singleEssaySatHandedInAndCorrectedByTheFreeAi() {
        signIn();
        ExamThesisActivity exam = sit("乡村振兴");
        String id = exam.getMEssayStudentId();
        ApprovalCheckActivity check = answerAndHandIn(exam, "一是发展特色产业，二是完善基础设施。");
        assertEquals("1", server.store().find("essayAnswers", "essayStudentId", id).get("stuExamStatus").getAsString());

        choose(check, "AI批改");
        JsonObject sitting = server.store().find("essayAnswers", "essayStudentId", id);
        idleUntil(check::isFinishing);   // nothing to pay: the screen closes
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
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llAliPay));
        idleUntil(() -> orderOf(id) != null);
        JsonObject order = orderOf(id);
        assertEquals("39", order.get("payAmount").getAsString());   // 老师批改 as priced
        assertEquals("1", order.get("payStatus").getAsString());   // the payment stand-in answers unpaid
        assertEquals("0", server.store().find("essayAnswers", "essayStudentId", id).get("correctStatus").getAsString());
        assertTrue(!check.isFinishing());

        // its report before any correction: no score yet
        ExamThesisReportActivity report = open(ExamThesisReportActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ExamThesisReportActivity.class).putExtra("examId", "1002")
                        .putExtra("goodsId", id).putExtra("status", "3").putExtra("type", "4")
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        idleUntil(() -> shows(report, "材料1"));
        tapLabel(report.getWindow().getDecorView(), "问题");
        idleUntil(() -> shows(report, "居民参与，政府引导。"));   // my answer
        assertTrue(shows(report, "暂未批改"));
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
        assertEquals(2, rows(audio));   // the teacher's two recorded comments
        assertTrue(shows(rowAt(audio, 0), "15\""));
        tap(rowAt(audio, 0).findViewById(R.id.tv_audio_play));
    }

    @Test
    public void handedInEssayOpensItsViewOnlyReportFromTheList() {
        signIn();
        BankSLSingleActivity list = open(BankSLSingleActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), BankSLSingleActivity.class)
                        .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        RecyclerView rows = list.findViewById(R.id.rv_coupon);
        idleUntil(() -> rows(rows) > 0);
        tapRowShowing(rows, "一网通办", R.id.rlItem);
        ExamThesisReportCheckActivity check = openNext(ExamThesisReportCheckActivity.class);
        idleUntil(() -> shows(check, "材料1：某市推行“一网通办”"));
        tapLabel(check.getWindow().getDecorView(), "问题");
        idleUntil(() -> shows(check, "效率提升；群众满意度提高。"));   // the reference answer, once handed in
        assertTrue(shows(check, "概括“一网通办”带来的变化"));
    }
}
