/*
 * Drives knowledge-point practice end to end under Robolectric. Each test opens the knowledge
 * screen from its extras and taps a point until the answering screen's intent appears. It then
 * answers, reports an error, hands the set in and follows the report, checking what the app put in
 * the server's store and in the StudentsInfo exercise bean. The settings tests drag the sheet's
 * 每次练习 slider with real touch events, finding where its tag is drawn by reflection.
 * answeringASetAndHandingItInOpensItsReport leaves the report intent in lastReport, so the report
 * test must call it before building the report screen.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewActivity;
import com.app.dfjy.std.activity.KnowledgeActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.utils.SPUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Practice by knowledge point: the tree, a set of its questions, answering it and handing it in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankPracticeTest extends BankJobTest {

    /** The knowledge screen of 行测 as the subject page opens it, a point tapped: the answering screen's intent. */
    private Intent practiseKnowledgePoint(String name) {
        // Signs in before the screen is built; the overload below does not, so its other callers
        // sign in themselves, through openBankTab or signIn.
        signIn();
        // Project 101, subject 201, type "0": the same extras the settings and study-mode tests
        // build, while the politics entry opens with type "1".
        return practiseKnowledgePoint(new Intent().putExtra("projectId", "101").putExtra("subjectId", "201").putExtra("type", "0"), name);
    }

    /** The knowledge screen opened so, a point tapped: the answering screen's intent. */
    private Intent practiseKnowledgePoint(Intent open, String name) {
        // the seed's questions are of middle difficulty: the level chosen last time
        SPUtil.putInt("Difficult" + USER_ID, 2);
        // setup() carries the activity through create, start and resume, so the tree's loading has
        // begun when the loop below starts polling.
        Activity knowledge = Robolectric.buildActivity(KnowledgeActivity.class, open).setup().get();
        View root = knowledge.getWindow().getDecorView();
        // One-element arrays, because the lambda may capture only effectively final locals; they
        // carry the found intent and the last tap time out of it.
        Intent[] next = new Intent[1];
        long[] tapped = {0};
        // a tap on a row that a reload of the tree replaced is lost, so tap again
        idleUntil(() -> {
            // started() drains the screen's started-activity queue, so the intent is kept here the
            // moment it matches; a second call would not see it again.
            if ((next[0] = started(knowledge, ExerciseActivity.class)) != null) return true;
            View row = withText(root, name);
            // Tapped at once on the first pass, since tapped starts at 0, then at most once every
            // 3000 ms of wall time while the answering screen has not started.
            if (row != null && System.currentTimeMillis() - tapped[0] > 3000) {
                // The tap goes to the parent of the view showing the name, the row's clickable
                // container rather than the label itself.
                tap(((View) row.getParent()));
                tapped[0] = System.currentTimeMillis();
            }
            return false;
        });
        // Non-null once idleUntil has returned with its condition met, since that condition is
        // true only after next[0] was set.
        return next[0];
    }

    /**
     * Set only by answeringASetAndHandingItInOpensItsReport; JUnit makes a new instance for each
     * test, so it is null in any test that has not called that method first.
     */
    private Intent lastReport;

    /** Where the slider drew its value tag, the part a finger takes hold of. */
    private static android.graphics.RectF tagOf(View slider) {
        // getDeclaredField looks only at the slider's own class, not its superclasses, so the
        // field "rectF" must be declared there; its value is the rectangle kept by the slider's
        // last draw.
        try {
            java.lang.reflect.Field tag = slider.getClass().getDeclaredField("rectF");
            tag.setAccessible(true);
            return (android.graphics.RectF) tag.get(slider);
        } catch (ReflectiveOperationException e) {
            // Turned into an AssertionError so that a missing or unreadable field fails the test
            // instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    /** The knowledge screen opened with these extras, and its settings sheet on the title bar's right. */
    private static View knowledgeSettings(Intent open) {
        Activity knowledge = Robolectric.buildActivity(KnowledgeActivity.class, open).setup().get();
        // The settings sheet opens from the right view of the screen's HeadView, kwgHead.
        tap(((com.app.dfjy.std.utils.HeadView) knowledge.findViewById(R.id.kwgHead)).getRightView());
        // Waits until the newest dialog exists and its rvFunctionBottom list has rows, so the
        // returned window already holds the settings' labels.
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && ((RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rvFunctionBottom)).getChildCount() > 0);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** 行测's settings sheet, its 每次练习 slider's tag dragged from its place to the far end (the largest count offered): that row. */
    private View countDraggedToItsEnd() {
        // The settings screen is built here with the same extras as practiseKnowledgePoint's
        // default, so the sheet edits the values practice later uses.
        signIn();
        View sheet = knowledgeSettings(new Intent().putExtra("projectId", "101").putExtra("subjectId", "201").putExtra("type", "0"));
        // Drawn before the tag is read: Robolectric lays views out but draws none, and the slider
        // fills rectF while drawing.
        drawn(sheet);
        View row = row(withText(sheet, "每次练习"));
        View count = row.findViewById(R.id.sbNum);
        android.graphics.RectF tag = tagOf(count);
        // The finger starts on the tag's centre in the slider's own coordinates and is lifted 4 px
        // short of its right edge; drag() moves it there in four steps and draws again afterwards.
        drag(count, tag.centerX(), tag.centerY(), count.getWidth() - 4);
        return row;
    }

    @Test
    public void theCountSliderSetsTheQuestionsOfASet() {
        // The row's root view is the sheet's window, where the label and the confirm button are
        // found.
        View sheet = countDraggedToItsEnd().getRootView();
        // "15题" is the label at the far end, the largest count the slider offers.
        assertTrue(shows(sheet, "15题"));
        tap(sheet, "确定");
        // Confirming writes the count to the store: the studentParas record whose key is "201|1"
        // must come to hold questionQuantity "15".
        idleUntil(() -> "15".equals(server.store().find("studentParas", "key", "201|1").get("questionQuantity").getAsString()));
    }

    @Test
    public void aDraggedCountStaysWhenTheSheetIsLaidOutAgain() {
        View row = countDraggedToItsEnd();
        // a new layout pass, as when the window changes its size, measures the slider again
        row.findViewById(R.id.sbNum).requestLayout();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drawn again because the label tvNumPercent may be refreshed in the slider's drawing,
        // which Robolectric never does on its own.
        drawn(row.getRootView());
        assertEquals("15题", ((TextView) row.findViewById(R.id.tvNumPercent)).getText().toString());
    }

    @Test
    public void theReportCountsTheSetAndLeadsToItsAnalysisAndANewRound() {
        // Leaves lastReport set and the handed-in set in StudentsInfo, both of which the lines
        // below read.
        answeringASetAndHandingItInOpensItsReport();
        // Taken before the new round, whose id must differ from it in the last check.
        String handedIn = StudentsInfo.getInstance().getExerciseBean().getExerciseId();
        Activity report = Robolectric.buildActivity(ExerciseReportNewActivity.class, lastReport).setup().get();
        assertNotNull(withText(report.getWindow().getDecorView(), "练习报告"));
        assertEquals("知识点专项练习(片段阅读)", ((TextView) report.findViewById(R.id.tvExerciseName)).getText().toString());
        // tv_item_1 must read "3", the question count of the 片段阅读 set handed in.
        assertEquals("3", ((TextView) report.findViewById(R.id.tv_item_1)).getText().toString());
        int right = Integer.parseInt(((TextView) report.findViewById(R.id.tv_item_2)).getText().toString());
        int wrong = Integer.parseInt(((TextView) report.findViewById(R.id.tv_item_3)).getText().toString());
        // Only the first question had an option chosen when the set was handed in (the flow checks
        // a single selection), so exactly one answer is counted, as either right or wrong.
        assertEquals(1, right + wrong);
        tap(report.getWindow().getDecorView(), "全部解析");
        // 全部解析 starts the analysis screen straight away; started() takes that intent off the
        // queue.
        assertNotNull(started(report, ExerciseAnalyseActivity.class));
        tap(report.getWindow().getDecorView(), "重新练习");
        // 重新练习 asks for confirmation first; nothing starts until 确定 in that dialog is tapped.
        tap(withText(dialogWith("确定重新练习吗？").getWindow().getDecorView(), "确定"));
        idleUntil(() -> started(report, ExerciseActivity.class) != null);
        // The new round replaces the bean's exercise with one of a new id.
        assertTrue(!handedIn.equals(StudentsInfo.getInstance().getExerciseBean().getExerciseId()));
    }

    /** The subject page's 政治理论 entry practises the politics bank's knowledge points and questions. */
    @Test
    public void thePoliticsEntryPractisesThePoliticsBank() {
        Activity main = openBankTab();
        View entry = row(withText(main.getWindow().getDecorView(), "政治理论（每月更新）"));
        // The icon is scrolled to the middle of its page first, so the tap lands on a laid-out,
        // visible view.
        tap(reveal(entry.findViewById(R.id.iv_subject_icon)));
        Intent open = started(main, KnowledgeActivity.class);
        // The politics entry opens the knowledge screen with type "1", unlike 行测's "0".
        assertEquals("1", open.getStringExtra("type"));
        // The entry's own intent is passed on, so the practised points come from the politics
        // bank.
        practiseKnowledgePoint(open, "时事政治");
        // Each question of the set must belong to module 309 in the store; an empty set would pass
        // this loop without a check.
        for (com.app.dfjy.std.bean.ExerciseBean.QwmQuestion q : StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList()) {
            assertEquals("309", server.store().find("questions", "questionId", q.getQuestionId()).get("moduleId").getAsString());
        }
    }

    @Test
    public void inStudyModeALongPressKeepsTheOptionChosenAfterItsAnalysisOpened() {
        signIn();
        Intent open = new Intent().putExtra("projectId", "101").putExtra("subjectId", "201").putExtra("type", "0");
        View sheet = knowledgeSettings(open); // 背题模式 (study mode) is chosen there
        // The mode is tapped, then confirmed with 确定, before practice starts, so the set is made
        // in study mode.
        tap(sheet, "背题模式");
        tap(sheet, "确定");
        // The same open intent as the sheet's screen, so the set uses the settings just saved.
        Intent intent = practiseKnowledgePoint(open, "片段阅读");
        String exerciseId = StudentsInfo.getInstance().getExerciseBean().getExerciseId();
        String first = StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId();
        Activity exercise = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        View root = exercise.getWindow().getDecorView();
        // Waits for more than one option row, so that index 1, the second option, exists.
        idleUntil(() -> root.findViewById(R.id.rvOption) != null && ((RecyclerView) root.findViewById(R.id.rvOption)).getChildCount() > 1);
        RecyclerView options = root.findViewById(R.id.rvOption);
        tap(options.getChildAt(1).findViewById(R.id.rlOption));   // B: its analysis opens
        // The analysis text appears once B is tapped, because study mode shows the analysis after
        // a choice.
        idleUntil(() -> shows(root, "文段首句即主旨句"));
        // The long press comes after the analysis opened; the check below is that B stays chosen
        // through it.
        longPress(options.getChildAt(1).findViewById(R.id.rlOption));
        tap(root, "答题卡");
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) exercise).getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag("answerCard") != null && fm.findFragmentByTag("answerCard").getView() != null);
        // Handed in from the answer card fragment, found by its tag once its view exists.
        tap(fm.findFragmentByTag("answerCard").requireView(), "交卷");
        tap(withText(dialogWith("确定交卷吗？").getWindow().getDecorView(), "确定"));
        // Status "2" is what a handed-in attempt holds in the store, as in the answering flow's
        // check.
        idleUntil(() -> "2".equals(server.store().find("attempts", "exerciseId", exerciseId).get("status").getAsString()));
        // B is handed in as the answer
        String b = server.store().find("questions", "questionId", first).getAsJsonArray("qwmQuestionOptions").get(1).getAsJsonObject().get("questionOptionId").getAsString();
        // Compared as JSON text, so the selection must be exactly one id, B's, and nothing else.
        assertEquals("[\"" + b + "\"]", server.store().find("attempts", "exerciseId", exerciseId).getAsJsonObject("answers").getAsJsonObject(first).getAsJsonArray("selected").toString());
    }

    public void answeringASetAndHandingItInOpensItsReport() {
        Intent intent = practiseKnowledgePoint("片段阅读");
        String exerciseId = StudentsInfo.getInstance().getExerciseBean().getExerciseId();
        String first = StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId();
        Activity exercise = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        // an error report on the first question, of a type chosen from the list
        tap(exercise.findViewById(R.id.ll_correct));
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) exercise).getSupportFragmentManager();
        // Waits for the correction fragment's view and for its type list to show 答案有误, so the tap
        // below finds the type.
        idleUntil(() -> fm.findFragmentByTag("correct") != null && fm.findFragmentByTag("correct").getView() != null
                && withText(fm.findFragmentByTag("correct").getView(), "答案有误") != null);
        View correction = fm.findFragmentByTag("correct").requireView();
        tap(correction, "答案有误");
        ((android.widget.EditText) correction.findViewById(R.id.etCorrect)).setText("答案应为B");
        tap(correction.findViewById(R.id.tvConfirm));
        // Polls until the store holds a correction with that description, since it is sent in the
        // background.
        idleUntil(() -> server.store().find("corrections", "description", "答案应为B") != null);
        JsonObject sent = server.store().find("corrections", "description", "答案应为B");
        assertEquals(first, sent.get("questionId").getAsString());
        // Choosing 答案有误 sends correctType "2" together with that name.
        assertEquals("2", sent.get("correctType").getAsString());
        assertEquals("答案有误", sent.get("correctTypeName").getAsString());
        handIn(exercise);
        Intent[] report = new Intent[1];
        // The report intent is kept both for the checks here and, through lastReport, for the
        // report test.
        idleUntil(() -> (report[0] = started(exercise, ExerciseReportNewActivity.class)) != null);
        lastReport = report[0];
        // the set is handed in with the chosen option of its first question
        JsonObject attempt = server.store().find("attempts", "exerciseId", exerciseId);
        assertEquals("2", attempt.get("status").getAsString());
        // Exactly one option id is stored for the first question.
        assertEquals(1, attempt.getAsJsonObject("answers").getAsJsonObject(first).getAsJsonArray("selected").size());
        // The first question is also recorded as done for the user.
        assertTrue(server.store().has("done", USER_ID, first));
    }

    /** 答题卡 → 录入答案 → 提交答案, confirmed, with no option chosen: the set is still handed in. */
    @Test
    public void handingInFromAnswerEntryWithNothingChosenHandsTheSetIn() {
        Intent intent = practiseKnowledgePoint("片段阅读");
        String exerciseId = StudentsInfo.getInstance().getExerciseBean().getExerciseId();
        Activity exercise = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        // The answer card opens from its 答题卡 label; no option is tapped anywhere in this test.
        tap(exercise.getWindow().getDecorView(), "答题卡");
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) exercise).getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag("answerCard") != null && fm.findFragmentByTag("answerCard").getView() != null);
        View card = fm.findFragmentByTag("answerCard").requireView();
        // 录入答案 and then 提交答案 are tapped on the same card view before the confirm dialog shows.
        tap(card, "录入答案");
        tap(card, "提交答案");
        tap(withText(dialogWith("确定交卷吗？").getWindow().getDecorView(), "确定"));
        // Even with nothing chosen, the attempt must reach status "2", handed in.
        idleUntil(() -> "2".equals(server.store().find("attempts", "exerciseId", exerciseId).get("status").getAsString()));
    }
}
