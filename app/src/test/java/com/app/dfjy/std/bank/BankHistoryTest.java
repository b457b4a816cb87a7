package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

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
        practised("qwm/qwmStudentExercise/knowledgeTopics2?projectId=101&subjectId=201&firstKnowledgeId=404&stuPara=2&exerciseName=数学运算", false);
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
        idleUntil(() -> started(history, ExerciseActivity.class) != null);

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
