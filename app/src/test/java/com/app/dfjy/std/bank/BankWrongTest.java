/*
 * Covers the wrong, collected and excluded question books. Most tests begin with wrongInModule302,
 * which hands in a 数量关系 set so that 604 and 605 are recorded as wrong. They then open a book
 * screen, wait through page() for the visible MyQuestionFragment of the wanted type and tap rows,
 * choose mode or footer actions. The collection and exclusion tests seed their books by sending
 * requests to the server before opening the screen. Results are read from the exercise bean, the
 * started intents and the server's store.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewActivity;
import com.app.dfjy.std.activity.MyExamClearActivity;
import com.app.dfjy.std.activity.MyExamActivity;
import com.app.dfjy.std.activity.MyExamCollectActivity;
import com.app.dfjy.std.activity.MyExamNewActivity;
import com.app.dfjy.std.activity.MyQuestionActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.fragment.MyQuestionFragment;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My wrong, collected and excluded questions: the books by module and knowledge point, chosen, practised, restored, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankWrongTest extends BankJobTest {

    /** Signed in on 行测, the questions of 数量关系 answered wrong. */
    private void wrongInModule302() {
        // Signs in and puts subject 201 under SubjectFragment_mSubjectId before any book screen
        // opens, as the collection test also does.
        signIn();
        SPUtil.putString("SubjectFragment_mSubjectId", "201");
        // The set is handed in (true) so that its questions are marked; the check below then makes
        // 604 and 605 wrong a precondition of every caller.
        practised("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&moduleId=302&stuPara=2&exerciseName=数量关系", true);
        assertTrue(server.store().has("wrong", USER_ID, "604") && server.store().has("wrong", USER_ID, "605"));
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() runs the screen up to resumed, so its first requests are already under way.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page of the book's pager that shows the list, once its rows are in. */
    private View page(Activity host, int position, String row) {
        View[] found = new View[1];
        // Each pass scans every fragment, because the pager creates its pages lazily and may keep
        // several alive at once.
        idleUntil(() -> {
            for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
                // The page must be a MyQuestionFragment, laid out and shown, of the asked type and
                // already showing the row; isShown leaves out pages the pager keeps off-screen.
                if (f instanceof MyQuestionFragment && f.getView() != null && f.getView().isShown()
                        && ((MyQuestionFragment) f).getMType() == position && withText(f.getView(), row) != null) {
                    found[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        // Non-null once idleUntil has returned with the condition met, because found[0] is set
        // just before that condition becomes true.
        return found[0];
    }

    @Test
    public void intensiveTrainingPractisesAKnowledgePointsWrongQuestions() {
        wrongInModule302();
        Activity book = open(MyExamNewActivity.class, startedBy(c -> MyExamNewActivity.start(c, "101", "公务员", "201")));
        View root = book.getWindow().getDecorView();
        // The knowledge-point list fills after its request answers.
        idleUntil(() -> withText(root, "数学运算") != null);
        // no wrong question under 片段阅读: only a notice
        tap(row(withText(root, "片段阅读")), "错题再练");
        // Polled because the toast appears only after the empty check has answered.
        idleUntil(() -> "暂无错题".equals(lastToast()));
        tap(row(withText(root, "数学运算")), "错题再练");
        Intent[] set = new Intent[1];
        idleUntil(() -> (set[0] = started(book, ExerciseActivity.class)) != null);
        // The set is started with the name 错题练习.
        assertEquals("错题练习", set[0].getStringExtra("name"));
        // Each question must be wrong for the user and under knowledge point 404; an empty set
        // would pass unchecked.
        for (var q : StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList()) {
            assertTrue(server.store().has("wrong", USER_ID, q.getQuestionId()));
            assertEquals("404", server.store().find("questions", "questionId", q.getQuestionId()).get("firstKnowledgeId").getAsString());
        }
        // handed in: its report titled as a practice report, on the page and on the share card
        Activity exercise = open(ExerciseActivity.class, set[0]);
        // Handed in from the screen built with the same intent the book started.
        handIn(exercise);
        Intent[] report = new Intent[1];
        idleUntil(() -> (report[0] = started(exercise, ExerciseReportNewActivity.class)) != null);
        Activity shown = open(ExerciseReportNewActivity.class, report[0]);
        assertNotNull(withText(shown.findViewById(R.id.rlhead), "练习报告"));
        // The share card's title matches the page title.
        assertEquals("练习报告", ((TextView) shown.findViewById(R.id.tvShareTitle)).getText().toString());
    }

    @Test
    public void intensiveTrainingsNewRoundIsANewSetOfTheKnowledgePoint() {
        wrongInModule302();
        Activity book = open(MyExamNewActivity.class, startedBy(c -> MyExamNewActivity.start(c, "101", "公务员", "201")));
        View root = book.getWindow().getDecorView();
        idleUntil(() -> withText(root, "数学运算") != null);
        // 强化练习, unlike 错题再练, draws from the knowledge point's questions as a whole.
        tap(row(withText(root, "数学运算")), "强化练习");
        idleUntil(() -> started(book, ExerciseActivity.class) != null);
        // all three questions of 数学运算, the one never answered first, not only the two answered wrong
        var set = StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList();
        assertEquals(3, set.size());
        // 608 leads the set of three.
        assertEquals("608", set.get(0).getQuestionId());
    }

    @Test
    public void myWrongQuestionsOfAKnowledgePointOrOfAChosenModuleOpenTheirAnalysis() {
        wrongInModule302();
        Activity book = open(MyExamNewActivity.class, startedBy(c -> MyExamNewActivity.start(c, "101", "公务员", "201")));
        // Tab 1 holds the TYPE_ERROR_CHECK page, which page() waits for below.
        tap(((TabLayout) book.findViewById(R.id.tabMyError)).getTabAt(1).view);
        View report = page(book, MyQuestionFragment.TYPE_ERROR_CHECK, "数量关系");
        // a knowledge point under its module: its wrong questions' analysis
        tap(withText(report, "数量关系"));
        idleUntil(() -> withText(report, "数学运算") != null);
        tap(withText(report, "数学运算"));
        idleUntil(() -> started(book, ExerciseAnalyseActivity.class) != null);
        // Two wrong questions under 数学运算: 604 and 605.
        assertEquals(2, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
        // choose mode: the module checked, its report
        tap(book.findViewById(R.id.tvCheck));
        idleUntil(() -> report.findViewById(R.id.ll_foot).getVisibility() == View.VISIBLE);
        tap(withText(report, "数量关系"));
        // A "2" appears on the page once the module is chosen, the count of its two wrong
        // questions.
        assertNotNull(withText(report, "2"));
        tap(withText(report, "查看报告"));
        Intent[] analysis = new Intent[1];
        idleUntil(() -> (analysis[0] = started(book, ExerciseAnalyseActivity.class)) != null);
        // The analysis of the chosen questions is started as 错题报告.
        assertEquals("错题报告", analysis[0].getStringExtra("exerciseName"));
    }

    @Test
    public void myWrongQuestionsScreenOpensAndChoosesQuestions() {
        wrongInModule302();
        // Built from an explicit intent with type "1" and the ids, as a caller would start it.
        Activity book = open(MyExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyExamActivity.class)
                .putExtra("type", "1").putExtra("projectId", "101").putExtra("subjectId", "201"));
        View list = page(book, MyQuestionFragment.TYPE_ERROR, "数量关系");
        tap(book.findViewById(R.id.tvCheck));
        // The check button shows the footer, the sign that choose mode is on.
        idleUntil(() -> list.findViewById(R.id.ll_foot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void collectedQuestionsChosenArePractisedThenDeleted() {
        signIn();
        SPUtil.putString("SubjectFragment_mSubjectId", "201");
        // 604 and 606 are collected through the API before the screen opens, so the book has both
        // on its first load.
        for (String q : new String[] {"604", "606"}) {
            JsonObject collect = new JsonObject();
            collect.addProperty("questionId", q);
            send("qwm/qwmStudentQuestionCollect", collect);
        }
        Activity book = open(MyExamCollectActivity.class, startedBy(c -> MyExamCollectActivity.start(c, "101", "201")));
        // Tab 1 is the TYPE_COLLECT page; 606 is under 判断推理 there.
        tap(((TabLayout) book.findViewById(R.id.tabMyQuestion)).getTabAt(1).view);
        View practise = page(book, MyQuestionFragment.TYPE_COLLECT, "判断推理");
        tap(book.findViewById(R.id.tvCheck));
        idleUntil(() -> practise.findViewById(R.id.ll_foot).getVisibility() == View.VISIBLE);
        tap(withText(practise, "判断推理"));
        tap(practise, "开始练习");
        idleUntil(() -> started(book, ExerciseActivity.class) != null);
        // Only 判断推理 was chosen, so the set holds just 606 and leaves out 604.
        assertEquals("606", StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId());
        assertEquals(1, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
        // the same choice deleted from the book
        tap(practise, "删除");
        tap(withText(dialogWith("是否确定删除").getWindow().getDecorView(), "确定"));
        // Deleting asks for confirmation in a dialog, and the store updates in the background.
        idleUntil(() -> !server.store().has("qcollect", USER_ID, "606"));
        // The unchosen 604 stays collected.
        assertTrue(server.store().has("qcollect", USER_ID, "604"));
    }

    @Test
    public void excludedQuestionsChosenAreRestoredToTheWrongBook() {
        wrongInModule302();
        // the wrong questions of 数量关系 excluded, as the wrong book's delete does
        JsonObject exclude = new JsonObject();
        // The same request the wrong book's delete sends: exercise type "4", subject 201 and one
        // chosen item, module 302 with dept 0.
        exclude.addProperty("exerciseType", "4");
        exclude.addProperty("subjectId", "201");
        JsonArray chosen = new JsonArray();
        JsonObject module = new JsonObject();
        module.addProperty("dept", 0);
        module.addProperty("objectId", "302");
        chosen.add(module);
        exclude.add("userCollectVoList", chosen);
        send("qwm/qwmStudentQuestionCollect/doCleanCollect", exclude);
        // Excluding the module excludes its wrong question 604, which is what the screen below
        // must list.
        assertTrue(server.store().has("exclude", USER_ID, "604"));

        Activity book = open(MyExamClearActivity.class, startedBy(c -> MyExamClearActivity.start(c, "101", "201")));
        View excluded = page(book, MyQuestionFragment.TYPE_CLEAR_CHECK, "数量关系");
        // On this screen choose mode is turned on from the HeadView's right text, not from
        // tvCheck.
        tap(((HeadView) book.findViewById(R.id.head)).getRightTextView());
        idleUntil(() -> excluded.findViewById(R.id.ll_foot).getVisibility() == View.VISIBLE);
        tap(withText(excluded, "数量关系"));
        tap(withText(excluded, "恢复出题"));
        // Restoring the chosen module clears its exclusions; 605 must be gone as well.
        idleUntil(() -> !server.store().has("exclude", USER_ID, "604"));
        assertFalse(server.store().has("exclude", USER_ID, "605"));
        // Restoring keeps the question in the wrong book.
        assertTrue(server.store().has("wrong", USER_ID, "604"));
    }

    @Test
    public void myQuestionCollectionPractisesAKnowledgePointsWrongQuestionsAndAnalysesADoneOne() {
        wrongInModule302();
        Activity book = open(MyQuestionActivity.class, startedBy(c -> MyQuestionActivity.start(c, "101", "201")));
        // Tab 1 is the TYPE_ERROR page, where a knowledge point starts practice rather than
        // analysis.
        tap(((TabLayout) book.findViewById(R.id.tabMyQuestion)).getTabAt(1).view);
        View wrong = page(book, MyQuestionFragment.TYPE_ERROR, "数量关系");
        tap(withText(wrong, "数量关系"));
        idleUntil(() -> withText(wrong, "数学运算") != null);
        tap(withText(wrong, "数学运算"));
        idleUntil(() -> started(book, ExerciseActivity.class) != null);
        // The set holds the two wrong questions of 数学运算.
        assertEquals(2, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
        // the questions done: one of them, with the answer given, in the analysis
        tap(((TabLayout) book.findViewById(R.id.tabMyQuestion)).getTabAt(2).view);
        // The stem is read from the store, so the row is found by the same text the screen shows.
        String stem = server.store().find("questions", "questionId", "604").get("content").getAsString();
        View root = book.getWindow().getDecorView();
        idleUntil(() -> withText(root, stem) != null);
        tap(row(withText(root, stem)));
        idleUntil(() -> started(book, ExerciseAnalyseActivity.class) != null);
        // The done question tapped becomes the first question of the analysis.
        assertEquals("604", StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId());
    }
}
