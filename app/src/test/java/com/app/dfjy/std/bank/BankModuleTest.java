/*
 * Tests the 行测 module screen, opened the way the subject page's module entry starts it, for
 * project 101 and subject 201. Tapping a module row leads to ExerciseActivity, and its set is read
 * from the StudentsInfo singleton's exercise bean, which the later checks share. The parameter
 * dialog's choices are checked on screen and in the server store's studentParas records, keyed by
 * subject and module. A saved forced end must carry into the next set's intent. A module whose
 * questions are all done must ask before a new round starts. Sets are handed in either on the
 * answering screen or straight through the server with practised().
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewActivity;
import com.app.dfjy.std.activity.ModuleActivity;
import com.app.dfjy.std.adapter.ModulesAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.dialog.BottomModuleParamDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Practice by module: the modules of 行测 with their counts, a module's set, and the per-module parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankModuleTest extends BankJobTest {

    /** The module screen as the subject page's "模块练习" entry starts it, its list shown. */
    private Activity openModules() {
        // Signing in comes first, so the module list is loaded for the signed-in user.
        signIn();
        Intent open = startedBy(caller -> ModuleActivity.start(caller, "101", "201"));
        Activity modules = Robolectric.buildActivity(ModuleActivity.class, open).setup().get();
        // The list loads from the server, so its 数量关系 row is awaited before any tap.
        idleUntil(() -> withText(modules.getWindow().getDecorView(), "数量关系") != null);
        return modules;
    }

    /** The module screen's parameter dialog, as its head's second icon opens it. */
    private static Dialog openParameters(Activity modules) {
        // The parameter dialog is opened by the second child of the head bar.
        tap(((android.view.ViewGroup) modules.findViewById(R.id.kwgHead)).getChildAt(1));
        // The wait is on the dialog's type as well as its showing state, so an earlier dialog
        // cannot pass for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomModuleParamDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Intent practise(Activity modules, String module) {
        tap(withText(modules.getWindow().getDecorView(), module));
        // The one-element array lets the wait's lambda keep the intent it found.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started(modules, ExerciseActivity.class)) != null);
        return next[0];
    }

    @Test
    public void aModuleRowStartsASetOfThatModulesQuestions() {
        Activity modules = openModules();
        View row = row(withText(modules.getWindow().getDecorView(), "言语理解与表达"));
        // 言语理解与表达 holds three questions of the seed, none done yet
        assertNotNull(withText(row, "3"));
        Intent exercise = practise(modules, "言语理解与表达");
        assertEquals("模块刷题", exercise.getStringExtra("headName"));
        ExerciseBean set = StudentsInfo.getInstance().getExerciseBean();
        assertTrue(set.getQwmQuestionList().size() > 0);
        for (var q : set.getQwmQuestionList()) {
            // Every question of the set must belong to module 301, the module the 言语理解与表达 row
            // stands for.
            assertEquals("301", server.store().find("questions", "questionId", q.getQuestionId()).get("moduleId").getAsString());
        }
    }

    @Test
    public void aModuleSetHandedInOpensItsPracticeReport() {
        Activity modules = openModules();
        Activity exercise = Robolectric.buildActivity(ExerciseActivity.class, practise(modules, "言语理解与表达")).setup().get();
        handIn(exercise);
        Intent[] report = new Intent[1];
        // The report is started from the answering screen after the confirmed hand-in, so it is
        // awaited on that screen.
        idleUntil(() -> (report[0] = started(exercise, ExerciseReportNewActivity.class)) != null);
        assertEquals("模块刷题", report[0].getStringExtra("headName"));
    }

    @Test
    public void inReciteModeAYearChoiceLeavesTheForcedEndHidden() {
        Activity modules = openModules();
        Dialog dialog = openParameters(modules);
        RecyclerView rows = dialog.findViewById(R.id.rv_func);
        tap(withText(dialog.getWindow().getDecorView(), "背题模式"));
        View year = withText(dialog.getWindow().getDecorView(), "近3年");
        // The year option is scrolled into view first, so the tap reaches it in the dialog's list.
        bringIntoView(year);
        tap(year);
        idleUntil(() -> rows.getChildCount() > 0);
        // In recite mode, the forced-end box of the first module row stays INVISIBLE, not GONE,
        // after a year is chosen.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.check_commit).getVisibility());
    }

    @Test
    public void aForcedEndSetInTheParameterDialogIsSavedAndTimesTheModulesNextSet() {
        Activity modules = openModules();
        Dialog dialog = openParameters(modules);
        RecyclerView rows = dialog.findViewById(R.id.rv_func);
        idleUntil(() -> rows.getChildCount() > 0);
        // the first row is 言语理解与表达: its forced end on, then confirmed
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.check_commit)).setChecked(true);
        tap(dialog.findViewById(R.id.tvParaConfirm));
        // The stored key joins the subject and module as "201|module301"; the save is awaited
        // because it goes through the server.
        idleUntil(() -> "1".equals(server.store().find("studentParas", "key", "201|module301").get("isForcedEnd").getAsString()));
        // Only the changed module is switched on; module 302 keeps "0".
        assertEquals("0", server.store().find("studentParas", "key", "201|module302").get("isForcedEnd").getAsString());
        // the list is read again with the saved parameters: the module's set is timed
        ModulesAdapter list = (ModulesAdapter) ((RecyclerView) modules.findViewById(R.id.rvClassification)).getAdapter();
        // The screen reloads its list after saving, and practising before that reload would start
        // an untimed set.
        idleUntil(() -> "1".equals(list.getMList().get(0).getIsForcedEnd()));
        Intent exercise = practise(modules, "言语理解与表达");
        assertTrue(exercise.getBooleanExtra("isForceEnd", false));
        // The timed set carries a limit of 600, written here as 10 * 60.
        assertEquals(10 * 60, exercise.getIntExtra("limitTime", 0));
    }

    @Test
    public void aModuleDoneThroughAsksBeforeANewRound() {
        signIn();
        // both questions of 判断推理 done
        practised("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&moduleId=303&stuPara=2&exerciseName=判断推理", true);
        Activity modules = Robolectric.buildActivity(ModuleActivity.class, startedBy(caller -> ModuleActivity.start(caller, "101", "201"))).setup().get();
        View root = modules.getWindow().getDecorView();
        idleUntil(() -> withText(root, "判断推理") != null
                && ((android.widget.TextView) row(withText(root, "判断推理")).findViewById(R.id.tvCurrent)).getText().toString().equals("2"));
        tap(withText(root, "判断推理"));
        Dialog ask = dialogWith("题库已刷完一遍，是否刷新题目再来一遍");
        assertNotNull(ask);
        // While the question is open, no exercise has been started yet.
        assertNull(started(modules, ExerciseActivity.class));
        tap(withText(ask.getWindow().getDecorView(), "是"));
        idleUntil(() -> started(modules, ExerciseActivity.class) != null);
        // Answering 是 starts the module over, and the new set again holds both of its questions.
        assertEquals(2, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
    }
}
