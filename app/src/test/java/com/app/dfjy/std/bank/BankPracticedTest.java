/*
 * Seeds practised sets through practised(): one handed in and one left going on of the screen's
 * kind, plus one handed-in set of the other kind. It then opens the practised list and checks the
 * rows. A handed-in row shows 练习报告 and opens the report; an open row shows 继续练习 and reopens
 * answering; each tap leaves the tapped set's id in StudentsInfo. practise() must run before
 * reopens(), because it fills the two ids that reopens() compares against.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewActivity;
import com.app.dfjy.std.activity.KwgPracticedActivity;
import com.app.dfjy.std.activity.ModulePracticedActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The practised knowledge-point and module sets: each set goes on, or opens its report once handed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankPracticedTest extends BankJobTest {

    /**
     * The ids practised() returned for the set handed in (called with true) and the set left open
     * (called with false).
     */
    private String handedIn, goingOn;

    /**
     * The request path is joined with each suffix in turn, so both sets share project, subject and
     * stuPara and differ only in name and id.
     */
    private void practise(String path, String first, String second) {
        signIn();
        handedIn = practised(path + first, true);
        goingOn = practised(path + second, false);
    }

    /** The row's tap: the report of a handed-in set, the answering screen with the set of one going on. */
    private void reopens(Activity practised, String done, String open) {
        View root = practised.getWindow().getDecorView();
        // Waits until both rows are shown, since the list fills after its request answers.
        idleUntil(() -> withText(root, done) != null && withText(root, open) != null);
        assertNotNull(withText(row(withText(root, done)), "练习报告"));
        assertNotNull(withText(row(withText(root, open)), "继续练习"));
        tap(row(withText(root, done)));
        idleUntil(() -> started(practised, ExerciseReportNewActivity.class) != null);
        // Opening the report puts the handed-in set into the exercise bean.
        assertEquals(handedIn, StudentsInfo.getInstance().getExerciseBean().getExerciseId());
        tap(row(withText(root, open)));
        idleUntil(() -> started(practised, ExerciseActivity.class) != null);
        // The open set is the one answering goes on with, not a new set.
        assertEquals(goingOn, StudentsInfo.getInstance().getExerciseBean().getExerciseId());
    }

    @Test
    public void practisedKnowledgePointSetsGoOnOrOpenTheirReport() {
        practise("qwm/qwmStudentExercise/knowledgeTopics2?projectId=101&subjectId=201&stuPara=2&exerciseName=",
                "片段阅读&firstKnowledgeId=401", "数学运算&firstKnowledgeId=404");
        // A module set handed in here must not show on the knowledge-point screen, which is
        // checked at the end.
        practised("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&moduleId=303&stuPara=2&exerciseName=判断推理", true);
        Activity practised = Robolectric.buildActivity(KwgPracticedActivity.class,
                startedBy(caller -> KwgPracticedActivity.start(caller, "101", "201"))).setup().get();
        reopens(practised, "片段阅读", "数学运算");
        assertNull(withText(practised.getWindow().getDecorView(), "判断推理"));
    }

    @Test
    public void practisedModuleSetsGoOnOrOpenTheirReport() {
        practise("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&stuPara=2&exerciseName=",
                "言语理解与表达&moduleId=301", "数量关系&moduleId=302");
        // A knowledge-point set, which the module screen must leave out.
        practised("qwm/qwmStudentExercise/knowledgeTopics2?projectId=101&subjectId=201&firstKnowledgeId=407&stuPara=2&exerciseName=逻辑判断", true);
        // nothing starts this screen; it reads the project and subject extras as its sibling's start() gives them
        Intent open = new Intent().putExtra("projectId", "101").putExtra("subjectId", "201");
        Activity practised = Robolectric.buildActivity(ModulePracticedActivity.class, open).setup().get();
        reopens(practised, "言语理解与表达", "数量关系");
        // Only module sets are listed, so the knowledge point's name is absent.
        assertNull(withText(practised.getWindow().getDecorView(), "逻辑判断"));
    }
}
