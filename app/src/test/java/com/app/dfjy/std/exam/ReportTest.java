/*
 * Tests the exam report screen end to end against the shared test server from ExamTest. Every test
 * goes through the three report helpers, which sign in, fetch a paper through ExamApi, hand it in
 * in a given way, clear the cached report in StudentsInfo, open ExamReportNewActivity for that
 * attempt and wait until its rank has loaded. The tests then check the score, rank and answer
 * card, the wrong-question analysis, redoing the paper, the grading of a fill-in blank, the colour
 * of unanswered questions, and the share dialog.
 */
package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExamReportNewActivity;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.apiurl.ExamApi;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.AnswerQuestionRequest;
import com.app.dfjy.std.request.SubmitRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The exam report: score, rank, answer card, wrong questions, redo, share as an image (job 11). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ExamTest {

    /** Hands in paper 702 with one right answer and opens its report as the papers-done list does. */
    private ExamReportNewActivity report() {
        // Paper 702 with one right answer is the setup that most tests share; the name passed here
        // is only the title the report screen shows.
        return report("702", "2025年浙江省公务员考试行测真题", 1);
    }

    /** Hands in the paper with `right` right answers and opens its report as the papers-done list does. */
    private ExamReportNewActivity report(String examId, String name, int right) {
        // Wraps the count in a Consumer that calls handIn, so every report path runs through the
        // same three-argument helper.
        return report(examId, name, paper -> handIn(paper, right));
    }

    /** Hands in the paper as `handing` does and opens its report as the papers-done list does. */
    private ExamReportNewActivity report(String examId, String name, java.util.function.Consumer<ExerciseBean> handing) {
        signIn();
        ExerciseBean paper = RetrofitFactory.getServices(ExamApi.class).getExamTopics("", "1", examId, USER_ID, "101", "201", null)
                .blockingFirst().body().getData();
        handing.accept(paper);
        // Clearing the singleton's report bean makes the screen load this attempt's report from
        // the server instead of reusing one left over from an earlier open.
        StudentsInfo.getInstance().setExamReportBean(null);
        // The studentExamId the paper got when it was fetched ties the report to this exact
        // hand-in.
        ExamReportNewActivity report = open(c -> ExamReportNewActivity.start(c, name, "历年真题", examId,
                paper.getStudentExamId(), "2", "101", "201"));
        TextView rank = report.findViewById(R.id.tvBeat);
        // The rank text fills only once the report data has arrived, so callers can read any field
        // right after this returns.
        idleUntil(() -> rank.getText().length() > 0);
        return report;
    }

    @Test
    public void reportShowsScoreRankCardAndLeadsToWrongQuestionsAndRedo() {
        ExamReportNewActivity report = report();
        assertNotNull(withText(report, "/8")); // the paper's total beside the score
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_item_2)).getText().toString()); // 答对
        assertEquals("1", ((TextView) report.findViewById(R.id.tvBeat)).getText().toString());
        RecyclerView card = report.findViewById(R.id.rvCard);
        assertNotEquals(0, card.getAdapter().getItemCount());

        tap(report, "错题解析");
        assertEquals(ExerciseAnalyseActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // One right answer on paper 702 leaves three questions in the wrong-question list that the
        // analysis screen reads from StudentsInfo.
        assertEquals(3, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());

        tap(report, "重新练习");
        // Redoing asks for confirmation first; tapping 确定 in the latest dialog accepts it.
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The exercise screen is started only after a fresh attempt comes back from the server, so
        // the test waits for it.
        idleUntil(() -> shadowOf(report).peekNextStartedActivity() != null);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        ExerciseBean again = StudentsInfo.getInstance().getExerciseBean();
        assertEquals("702", attempt(again.getStudentExamId()).get("examId").getAsString());
        // The redo is a new attempt of the same paper, still at status "1", which ScanTest shows
        // as the status of an attempt not yet handed in.
        assertEquals("1", attempt(again.getStudentExamId()).get("status").getAsString());
    }

    @Test
    public void aFillInAnsweredRightIsNoWrongQuestion() {
        // every question of mock paper 703 right, its blank too
        ExamReportNewActivity report = report("703", "行测全真模拟卷（一）", 99);
        tap(report, "错题解析");
        assertEquals("太棒了！没有错题哦！不过你可以查看全部解析，赶紧查看吧！", lastToast());
        // With no wrong question the screen only shows the toast and starts no activity.
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void anUnansweredQuestionIsGreyOnTheAnswerCard() {
        // mock paper 703 handed in as the answering screen hands it in: every question sent, none answered
        ExamReportNewActivity report = report("703", "行测全真模拟卷（一）", paper -> {
            List<AnswerQuestionRequest> answers = new ArrayList<>();
            for (ExerciseBean.QwmQuestion q : paper.getQwmQuestionList()) {
                List<AnswerQuestionRequest.QwmStudentQuestionOptionList> options = new ArrayList<>();
                for (ExerciseBean.QwmQuestion.QwmQuestionOptions o : q.getQwmQuestionOptions()) {
                    // Each option is sent with "0" and an empty answer text, the form this test
                    // treats as unchosen.
                    options.add(new AnswerQuestionRequest.QwmStudentQuestionOptionList("", "0", q.getQuestionId(), o.getQuestionOptionId(), null, null, null));
                }
                answers.add(new AnswerQuestionRequest("", 0, q.getQuestionNo(), null, "user", q.getQuestionId(), q.getQuestionNo(), "", "", USER_ID, null, options));
            }
            // The answers are submitted straight through the API instead of through handIn, so
            // nothing is marked as chosen.
            RetrofitFactory.getServices(ExamApi.class).submitExam(new SubmitRequest("", "", paper.getExerciseType(), USER_ID, answers,
                    paper.getExamId(), paper.getStudentExamId(), "", "")).blockingFirst();
        });
        // its fill-in blank, question 5, is grey like the other unanswered ones, not red like a wrong one
        TextView blank = withText(report.findViewById(R.id.rvCard), "5");
        assertNotNull(blank);
        assertEquals(ContextCompat.getColor(report, R.color.gray7C7E9B), blank.getCurrentTextColor());
        // Question 1, a choice question left unanswered, must have the same grey, which shows the
        // blank is graded like the others.
        assertEquals(ContextCompat.getColor(report, R.color.gray7C7E9B), withText(report.findViewById(R.id.rvCard), "1").getCurrentTextColor());
    }

    @Test
    public void reportIsSharedAsAnImage() {
        ExamReportNewActivity report = report();
        // Storage permissions are granted before the tap so that no permission request comes
        // between the tap and the share dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(report.findViewById(R.id.imgShare)); // 分享
        assertNotNull(ShadowDialog.getLatestDialog());
        // The dialog class is compared by its name as a string, so the test does not need to
        // import the dialog class itself.
        assertEquals("com.app.dfjy.std.dialog.BottomShareDialog", ShadowDialog.getLatestDialog().getClass().getName());
    }
}
