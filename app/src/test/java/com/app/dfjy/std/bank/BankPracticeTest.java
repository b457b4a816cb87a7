package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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

import java.time.Duration;

/** Practice by knowledge point: the tree, a set of its questions, answering it and handing it in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankPracticeTest extends BankTest {

    /** The knowledge screen of 行测 as the subject page opens it, a point tapped: the answering screen's intent. */
    private Intent practiseKnowledgePoint(String name) {
        signIn();
        // the seed's questions are of middle difficulty: the level chosen last time
        SPUtil.putInt("Difficult" + USER_ID, 2);
        Intent open = new Intent().putExtra("projectId", "101").putExtra("subjectId", "201").putExtra("type", "0");
        Activity knowledge = Robolectric.buildActivity(KnowledgeActivity.class, open).setup().get();
        View root = knowledge.getWindow().getDecorView();
        Intent[] next = new Intent[1];
        long[] tapped = {0};
        // the tree may be built again once the saved level is read: a tap on the row it replaced is lost, so tap again
        idleUntil(() -> {
            if ((next[0] = started(knowledge, ExerciseActivity.class)) != null) return true;
            View row = withText(root, name);
            if (row != null && System.currentTimeMillis() - tapped[0] > 3000) {
                tap(((View) row.getParent()));
                tapped[0] = System.currentTimeMillis();
            }
            return false;
        });
        return next[0];
    }

    private Intent lastReport;

    @Test
    public void theReportCountsTheSetAndLeadsToItsAnalysisAndANewRound() {
        answeringASetAndHandingItInOpensItsReport();
        String handedIn = StudentsInfo.getInstance().getExerciseBean().getExerciseId();
        Activity report = Robolectric.buildActivity(ExerciseReportNewActivity.class, lastReport).setup().get();
        assertEquals("3", ((TextView) report.findViewById(R.id.tv_item_1)).getText().toString());
        int right = Integer.parseInt(((TextView) report.findViewById(R.id.tv_item_2)).getText().toString());
        int wrong = Integer.parseInt(((TextView) report.findViewById(R.id.tv_item_3)).getText().toString());
        assertEquals(1, right + wrong);
        tap(report.findViewById(R.id.rlAllAna));
        assertNotNull(started(report, ExerciseAnalyseActivity.class));
        tap(report.findViewById(R.id.rl_re_exercise));
        tap(withText(dialogWith("确定重新练习吗？").getWindow().getDecorView(), "确定"));
        idleUntil(() -> started(report, ExerciseActivity.class) != null);
        assertTrue(!handedIn.equals(StudentsInfo.getInstance().getExerciseBean().getExerciseId()));
    }

    public void answeringASetAndHandingItInOpensItsReport() {
        Intent intent = practiseKnowledgePoint("片段阅读");
        String exerciseId = StudentsInfo.getInstance().getExerciseBean().getExerciseId();
        String first = StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId();
        Activity exercise = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        View root = exercise.getWindow().getDecorView();
        idleUntil(() -> root.findViewById(R.id.rvOption) != null && ((RecyclerView) root.findViewById(R.id.rvOption)).getChildCount() > 0);
        RecyclerView rv = root.findViewById(R.id.rvOption);
        // the option list is laid out again on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(rv.getChildAt(0).findViewById(R.id.rlOption));
        tap(exercise.findViewById(R.id.ll_card));
        FragmentManager fm = ((FragmentActivity) exercise).getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag("answerCard") != null && fm.findFragmentByTag("answerCard").getView() != null);
        tap(fm.findFragmentByTag("answerCard").requireView().findViewById(R.id.tvConfirm));
        tap(withText(dialogWith("确定交卷吗？").getWindow().getDecorView(), "确定"));
        Intent[] report = new Intent[1];
        idleUntil(() -> (report[0] = started(exercise, ExerciseReportNewActivity.class)) != null);
        lastReport = report[0];
        // the set is handed in with the chosen option of its first question
        JsonObject attempt = server.store().find("attempts", "exerciseId", exerciseId);
        assertEquals("2", attempt.get("status").getAsString());
        assertEquals(1, attempt.getAsJsonObject("answers").getAsJsonObject(first).getAsJsonArray("selected").size());
        assertTrue(server.store().has("done", USER_ID, first));
    }
}
