package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankHistoryActivity;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Practice history: the knowledge sets done and going on, each reopened, and a batch delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankHistoryTest extends BankJobTest {

    @Test
    public void theHistoryReopensItsSetsAndDeletesTheCheckedOnes() {
        signIn();
        // the subject page keeps the chosen subject; the history reads it from there
        SPUtil.putString("SubjectFragment_mSubjectId", "201");
        String done = practised("qwm/qwmStudentExercise/knowledgeTopics2?projectId=101&subjectId=201&firstKnowledgeId=401&stuPara=2&exerciseName=片段阅读", true);
        String goingOn = practised("qwm/qwmStudentExercise/knowledgeTopics2?projectId=101&subjectId=201&firstKnowledgeId=404&stuPara=2&exerciseName=数学运算", false);
        // its first question answered with the second option before the set was left
        String first = server.store().find("attempts", "exerciseId", goingOn).getAsJsonArray("questionIds").get(0).getAsString();
        String chosen = server.store().find("questions", "questionId", first).getAsJsonArray("qwmQuestionOptions").get(1).getAsJsonObject().get("questionOptionId").getAsString();
        send("qwm/qwmStudentQuestion", com.google.gson.JsonParser.parseString("{\"exerciseId\":\"" + goingOn + "\",\"questionId\":\"" + first
                + "\",\"qwmStudentQuestionOptionList\":[{\"questionOptionId\":\"" + chosen + "\",\"isSelected\":\"1\"}]}").getAsJsonObject());
        // a module set is listed on the module tab, not here
        practised("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&moduleId=303&stuPara=2&exerciseName=判断推理", true);

        Activity history = Robolectric.buildActivity(BankHistoryActivity.class,
                startedBy(caller -> BankHistoryActivity.Companion.open(caller, "101", "201"))).setup().get();
        View root = history.getWindow().getDecorView();
        idleUntil(() -> withText(root, "知识点专项练习(数学运算)") != null && withText(root, "知识点专项练习(片段阅读)") != null);
        assertNull(withText(root, "知识点专项练习(判断推理)"));

        // the handed-in set opens its report, the other one goes on
        tap(withText(root, "知识点专项练习(片段阅读)"));
        idleUntil(() -> started(history, ExerciseReportNewActivity.class) != null);
        tap(withText(root, "知识点专项练习(数学运算)"));
        android.content.Intent[] goesOn = new android.content.Intent[1];
        idleUntil(() -> (goesOn[0] = started(history, ExerciseActivity.class)) != null);
        // it goes on with its answer chosen and no option struck out
        View exercise = Robolectric.buildActivity(ExerciseActivity.class, goesOn[0]).setup().get().getWindow().getDecorView();
        idleUntil(() -> exercise.findViewById(R.id.rvOption) != null && ((RecyclerView) exercise.findViewById(R.id.rvOption)).getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            View option = ((RecyclerView) exercise.findViewById(R.id.rvOption)).getChildAt(i);
            assertEquals(i == 1, option.findViewById(R.id.tvOptionIcon).isSelected());
            assertEquals(View.GONE, option.findViewById(R.id.imgDetele).getVisibility());
        }

        // manage: check the handed-in set, delete it
        tap(((HeadView) history.findViewById(R.id.rl_head)).getRightTextView());
        idleUntil(() -> row(withText(root, "知识点专项练习(片段阅读)")).findViewById(R.id.cacheCheck).getVisibility() == View.VISIBLE);
        View doneRow = row(withText(root, "知识点专项练习(片段阅读)"));
        // the tab's page: the list's refresh layout's parent
        View page = (View) doneRow.getParent().getParent().getParent();
        // nothing checked: nothing to delete
        tap(page, "删除");
        assertEquals("请勾选数据", lastToast());
        // the button takes one tap in 1.5 s
        sleep(1600);
        ((CheckBox) doneRow.findViewById(R.id.cacheCheck)).setChecked(true);
        assertNotNull(withText(page, "删除(1)"));
        tap(page, "删除");
        tap(withText(dialogWith("确认删除已做试题").getWindow().getDecorView(), "删除"));
        idleUntil(() -> withText(root, "知识点专项练习(片段阅读)") == null);
        assertNull(server.store().find("attempts", "exerciseId", done));
        assertNotNull(withText(root, "知识点专项练习(数学运算)"));
        assertNotNull(withText(page, "删除"));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
