/*
 * Signs in before each test and sets the stored user's projectId to 47. Each scenario then starts
 * from openTeacherSubject, which opens Main's bank tab, waits for the tags, confirms them and
 * waits for the knowledge tree. Two server helpers build state without the UI: answeredWrong seeds
 * a wrong question, and openBook opens the wrong or collected screen with the 教育学 module expanded.
 * The public scenario methods carry no @Test; each subclass runs one of them. They share
 * StudentsInfo's exercise beans and the fake server's store to check what a tap produced.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewTchActivity;
import com.app.dfjy.std.activity.ExerciseTchActivity;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MyExamNewTchActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** (Each job below runs in its own test class, so in a fresh JVM: see the subclasses.)
 * The teacher-recruitment bank on the bank tab: stage/type/subject tags, its subject page and the paid-practice gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public abstract class TeachBankTest extends BankTest {

    /**
     * Runs before every test in the subclasses. The projectId edit is made on the stored user
     * record after signIn, so the later screens start from project 47.
     */
    @Before
    public void teacherProjectChosen() {
        signIn();
        server.store().find("users", "userId", USER_ID).addProperty("projectId", "47");
    }

    /** Main's bank tab with the teacher project, the default tags confirmed: its subject page. */
    protected Activity openTeacherSubject() {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        tap(main.findViewById(R.id.home_group));
        View root = main.getWindow().getDecorView();
        // The subject name shows only once the tags have loaded, so the confirm button is tapped
        // after that and not before.
        idleUntil(() -> withText(root, "教育综合知识") != null);
        tap(main.findViewById(R.id.tvTeachTagConfirm));
        // After confirming, the tree loads separately. Callers rely on the 教育学原理 row already being
        // there when this method returns.
        idleUntil(() -> withText(root, "教育学原理") != null);
        return main;
    }

    /** A set of 教育学原理 handed in on the server with question 611 answered wrong. */
    protected static void answeredWrong() throws Exception {
        // Same request shape as a normal practice start: subject 205, first knowledge 411, stuPara
        // 3. The returned exerciseId ties the next two calls to this set.
        String id = call(USER_ID, "tch/tchStudentExercise/getExerciseQuestions?subjectId=205&firstKnowledgeId=411&stuPara=3", null)
                .getAsJsonObject().get("exerciseId").getAsString();
        // Marks option 6111 of question 611 as selected. The answer is sent before the hand-in so
        // that the submitted set records it as the wrong answer.
        call(USER_ID, "tch/tchStudentExercise/doQuestionsAnswer", "{\"exerciseId\":\"" + id + "\",\"questionId\":\"611\","
                + "\"questionOptionAnswersVos\":[{\"questionOptionId\":\"6111\",\"isSelected\":\"1\"}]}");
        call(USER_ID, "tch/tchStudentExercise/doSubmitExercise", "{\"exerciseId\":\"" + id + "\"}");
    }

    /** The wrong-question screen. */
    protected Activity openWrong(int tab, View[] page) {
        return openBook("错题巩固", MyExamNewTchActivity.class, tab, page);
    }

    /** The wrong (错题巩固) or collected (收藏试题) question screen as the subject page's entry opens it, the tab's knowledge point shown under its module. */
    protected Activity openBook(String entry, Class<? extends Activity> screen, int tab, View[] page) {
        Activity main = openTeacherSubject();
        tap(main.getWindow().getDecorView(), entry);
        // started returns the intent Main launched for the screen. Building the screen from it
        // gives it the same extras.
        Intent next = started(main, screen);
        Activity wrong = Robolectric.buildActivity(screen, next).setup().get();
        // tab 0 or 1 selects which of the screen's pages the caller works in; the tests pass both
        // values.
        page[0] = page(wrong, tab);
        idleUntil(() -> withText(page[0], "教育学") != null);
        // Knowledge points are listed under their module, so the module row is tapped and the
        // method waits for 教育学原理 before returning.
        tap(withText(page[0], "教育学"));
        idleUntil(() -> withText(page[0], "教育学原理") != null);
        return wrong;
    }

    public void theDefaultTagsGiveTheSubjectTabAndItsKnowledgeTree() {
        Activity main = openTeacherSubject();
        // Confirming the default tags stores 4730 in SPUtil under "techTag" plus the user id.
        assertEquals("4730", SPUtil.getString("techTag" + USER_ID));
        TabLayout subjects = main.findViewById(R.id.tabSubject);
        assertEquals(1, subjects.getTabCount());
        assertEquals("教育综合知识", subjects.getTabAt(0).getText().toString());
        assertEquals("初中·教育综合·教育综合知识", ((android.widget.TextView) main.findViewById(R.id.tvTagName)).getText().toString());
        // the subject's column tile reads on one line
        android.widget.TextView tile = main.findViewById(R.id.tv_test);
        assertEquals("教育综合知识", tile.getText().toString());
        // A one-line count is meaningful only with measured text, which is why TeachBankTagsTest
        // runs this under native graphics.
        assertEquals(1, tile.getLineCount());
    }

    public void aKnowledgePointOfTheFreeTabOpensItsPractice() {
        Activity main = openTeacherSubject();
        // The tap goes to the parent of the text view, the row, not the label itself.
        tap(reveal((View) withText(main.getWindow().getDecorView(), "教育学原理").getParent()));
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started(main, ExerciseTchActivity.class)) != null);
        assertEquals("教育学原理", next[0].getStringExtra("name"));
        // The free practice of this point carries its two questions in the shared teacher exercise
        // bean.
        assertEquals(2, StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().size());
    }

    public void theSelectedPracticeTabAsksToBuyTheBenefitFirst() {
        Activity main = openTeacherSubject();
        // The free tab's row is kept so the wait below can tell an old row from a new one.
        View free = row(withText(main.getWindow().getDecorView(), "教育学原理"));
        tap(reveal(main.findViewById(R.id.tv_tab_2)));
        // the free tab's rows stay until the selected tab's tree arrives and replaces them
        idleUntil(() -> !free.isShown() && withText(main.getWindow().getDecorView(), "教育学原理") != null);
        tap(reveal((View) withText(main.getWindow().getDecorView(), "教育学原理").getParent()));
        String note = "您还未开通精选练习权益，请点击购买开通哦。";
        idleUntil(() -> dialogWith(note) != null);
        tap(withText(dialogWith(note).getWindow().getDecorView(), "去购买"));
        Intent next = started(main, GoodDetailActivity.class);
        // Only checks that 1405 appears somewhere in the extras' string form, not which extra
        // holds it.
        assertTrue(next.getExtras().toString().contains("1405"));
        // Gated: buying is offered, and the practice screen is never started.
        assertEquals(null, started(main, ExerciseTchActivity.class));
    }

    public void aPastPaperOfTheThirdTabOpensItsAnsweringScreen() {
        Activity main = openTeacherSubject();
        tap(reveal(main.findViewById(R.id.tv_tab_3)));
        idleUntil(() -> withText(main.getWindow().getDecorView(), "2025年教师招聘教育综合真题") != null);
        tap(reveal(row(withText(main.getWindow().getDecorView(), "2025年教师招聘教育综合真题"))));
        idleUntil(() -> started(main, ExerciseActivity.class) != null);
        // Past papers fill the general exercise bean, not the teacher one, here with three
        // questions.
        assertEquals(3, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
    }

    public void answeringATeacherSetAndHandingItInOpensItsReport() {
        Activity main = openTeacherSubject();
        tap(reveal((View) withText(main.getWindow().getDecorView(), "教育学原理").getParent()));
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started(main, ExerciseTchActivity.class)) != null);
        // The id and first question are read before the exercise screen is built, so the server
        // record and answer can be matched later.
        String exerciseId = StudentsInfo.getInstance().getTeachExerciseBean().getExerciseId();
        String first = StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().get(0).getQuestionId();
        Activity exercise = Robolectric.buildActivity(ExerciseTchActivity.class, next[0]).setup().get();
        View root = exercise.getWindow().getDecorView();
        idleUntil(() -> root.findViewById(R.id.rvOption) != null && ((RecyclerView) root.findViewById(R.id.rvOption)).getChildCount() > 0);
        // the option list is laid out again on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Selects the first option of the first question. The check at the end expects exactly one
        // selected option for it.
        tap(((RecyclerView) root.findViewById(R.id.rvOption)).getChildAt(0).findViewById(R.id.rlOption));
        tap(exercise.findViewById(R.id.ll_card));
        FragmentManager fm = ((FragmentActivity) exercise).getSupportFragmentManager();
        // The card is added under the tag answerCard. Its view must exist before its confirm
        // button can be found.
        idleUntil(() -> fm.findFragmentByTag("answerCard") != null && fm.findFragmentByTag("answerCard").getView() != null);
        tap(fm.findFragmentByTag("answerCard").requireView().findViewById(R.id.tvConfirm));
        tap(withText(dialogWith("确定交卷吗？").getWindow().getDecorView(), "确定"));
        idleUntil(() -> started(exercise, ExerciseReportNewTchActivity.class) != null);
        JsonObject attempt = server.store().find("attempts", "exerciseId", exerciseId);
        // After the hand-in the server's attempt for this exercise must have status "2".
        assertEquals("2", attempt.get("status").getAsString());
        assertEquals(1, attempt.getAsJsonObject("answers").getAsJsonObject(first).getAsJsonArray("selected").size());
    }
}
