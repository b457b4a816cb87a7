/*
 * Drives the essay bank's screens under Robolectric after signing in. The tests cover building a
 * custom paper from a knowledge point and reopening it from the designed-papers list, binding a
 * childless node in the design tree adapter, listing and deleting practice history, opening
 * collected essays, searching, and routing from the main screen's bank tab to each essay entry.
 * Most tests open screens through the EssayTestBase helpers and then check either the extras of
 * the intents those screens start or the records in the test server's store. The static intent
 * helper gives each screen the same PROJECT and SUBJECT extras, so every step queries the same
 * project and subject.
 */
package com.app.dfjy.std.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankDownSLActivity;
import com.app.dfjy.std.activity.BankSLHistoryActivity;
import com.app.dfjy.std.activity.ExamDesignedActivity;
import com.app.dfjy.std.activity.ExamSlActivity;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.activity.ExerciseSlActivity;
import com.app.dfjy.std.activity.ExerciseSlExamActivity;
import com.app.dfjy.std.activity.MyQuesSlPageActivity;
import com.app.dfjy.std.activity.MyQuestionSlActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MockExamNewSLActivity;
import com.app.dfjy.std.activity.SearchQuestionSlActivity;
import com.app.dfjy.std.adapter.DesignAddAdapter;
import com.app.dfjy.std.bean.Knowledge1stBean;
import com.app.dfjy.std.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Custom papers, my designed papers, essay history, my essay bank and essay search. */
@RunWith(RobolectricTestRunner.class)
public class EssayBankTest extends EssayTestBase {

    /**
     * Builds an explicit intent for type with PROJECT as projectId and SUBJECT as subjectId.
     * Callers chain more putExtra calls on the result, such as the type extra the history screen
     * reads.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT);
    }

    @Test
    public void customPaperIsBuiltFromAKnowledgePointAndListedAmongMyDesignedPapers() {
        signIn();
        ExamSlActivity papers = open(ExamSlActivity.class, intent(ExamSlActivity.class));
        View screen = papers.getWindow().getDecorView();
        assertFalse(papers.findViewById(R.id.ivExamAdd).isShown());   // the "+" belongs to the custom papers' tab
        // The 定制套卷 tab must be selected before ivExamAdd is tapped, because the assertion above
        // shows that the button is hidden on the starting tab.
        tapLabel(screen, "定制套卷");
        tap(papers.findViewById(R.id.ivExamAdd));
        // The design tree only exists after the tap, so the wait checks that the view is present
        // and that it has rows before anything reads it.
        idleUntil(() -> papers.findViewById(R.id.rvDesignAdd) != null && rows(papers.findViewById(R.id.rvDesignAdd)) > 0);
        RecyclerView tree = papers.findViewById(R.id.rvDesignAdd);
        // The knowledge row is picked by its text rather than by its position, so the order of the
        // tree's rows does not matter.
        tapRowShowing(tree, "概括题", R.id.rlKnowledge);
        tap(papers.findViewById(R.id.tvDesignAdd));   // 确定
        // The wait asks for exactly one row, so a doubled or missing condition keeps it from
        // passing.
        idleUntil(() -> papers.findViewById(R.id.rvExamDesign) != null && rows(papers.findViewById(R.id.rvExamDesign)) == 1);   // the condition picked
        assertTrue(shows(papers.findViewById(R.id.rvExamDesign), "概括题"));
        tapLabel(screen, "组卷练习");

        ExerciseSlExamActivity paper = openNextWhenStarted(ExerciseSlExamActivity.class);
        // Either title satisfies the wait, so the test does not depend on which essay the built
        // paper holds.
        idleUntil(() -> shows(paper, "乡村振兴") || shows(paper, "一网通办"));

        // screen still refers to the papers activity's window, so this tap lands on the papers
        // screen that sits under the exercise screen.
        tapLabel(screen, "我的命题作文");
        ExamDesignedActivity designed = openNext(ExamDesignedActivity.class);
        RecyclerView list = designed.findViewById(R.id.rvExamDesigned);
        // The only designed paper expected is the one built above.
        idleUntil(() -> rows(list) == 1);
        tapRow(list, 0, 0);
        // Reopening the designed paper must start the same kind of exercise screen, with the same
        // two acceptable titles.
        ExerciseSlExamActivity again = openNextWhenStarted(ExerciseSlExamActivity.class);
        idleUntil(() -> shows(again, "乡村振兴") || shows(again, "一网通办"));
    }

    @Test
    public void aKnowledgeWithoutChildrenIsListedInTheDesignTree() {
        // The adapter is built on the application context alone, with no activity, so only its
        // LEVEL_1 binding is under test.
        DesignAddAdapter tree = new DesignAddAdapter(RuntimeEnvironment.getApplication(), DesignAddAdapter.LEVEL_1);
        // The JSON holds only objectName, so the bean carries no child data, and the map passed
        // beside it is empty.
        tree.setData(List.of(new Gson().fromJson("{\"objectName\":\"概括题\"}", Knowledge1stBean.class)), Map.of());
        // A bare FrameLayout is enough as the parent for creating the holder, and view type 0 is
        // passed.
        DesignAddAdapter.KnowledgeHolder row = tree.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        tree.onBindViewHolder(row, 0);
        assertEquals("概括题", ((TextView) row.itemView.findViewById(R.id.tvTitle1)).getText().toString());
    }

    @Test
    public void myDesignedPapersOpenUnderThePapersProject() {
        signIn();
        ExamSlActivity papers = open(ExamSlActivity.class, intent(ExamSlActivity.class));
        tapLabel(papers.getWindow().getDecorView(), "定制套卷");
        tapLabel(papers.getWindow().getDecorView(), "我的命题作文");
        // The designed-papers screen must receive the same projectId that the papers screen was
        // opened with.
        assertEquals(PROJECT, openNext(ExamDesignedActivity.class).getIntent().getStringExtra("projectId"));
    }

    @Test
    public void historyListsMySittingsAndDeletesTheTickedOne() {
        signIn();
        // under 事业单位's 综合应用能力 my 公务员 essay is not listed
        BankSLHistoryActivity other = open(BankSLHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), BankSLHistoryActivity.class)
                .putExtra("projectId", "102").putExtra("subjectId", "887276967542394880").putExtra("type", "1"));
        // The check waits for ev_questions to be on screen before testing that the essay is
        // absent, so the absence is not just a list that has not loaded yet.
        idleUntil(() -> onScreen(other.getWindow().getDecorView(), R.id.ev_questions) != null);
        assertFalse(shows(other, "数字政府建设"));

        // The same screen is opened again, this time under the test's own project and subject with
        // type 1.
        BankSLHistoryActivity history = open(BankSLHistoryActivity.class, intent(BankSLHistoryActivity.class).putExtra("type", "1"));
        idleUntil(() -> history.findViewById(R.id.rv_coupon) != null && rows(history.findViewById(R.id.rv_coupon)) > 0);
        View screen = history.getWindow().getDecorView();
        RecyclerView rows = history.findViewById(R.id.rv_coupon);
        assertTrue(shows(rows, "一网通办"));
        // 删除 is not visible until 管理 turns on management mode.
        assertFalse(shows(screen, "删除"));
        tapLabel(screen, "管理");
        tapLabel(screen, "全选");
        // After 全选, the first row's checkbox is ticked and the toggle's label changes to 取消全选.
        assertTrue(((android.widget.CheckBox) rowAt(rows, 0).findViewById(R.id.cacheCheck)).isChecked());
        assertTrue(shows(screen, "取消全选"));
        // The button's label carries the number of ticked rows, so tapping "删除(1)" only works when
        // exactly one row is ticked.
        tapLabel(screen, "删除(1)");
        // The delete is confirmed in a dialog, so the dialog's own window is searched for its 删除
        // button.
        tapLabel(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // Success is judged at the server: the essayAnswers record with essayStudentId 1151 must
        // be gone from the store.
        idleUntil(() -> server.store().find("essayAnswers", "essayStudentId", "1151") == null);
    }

    @Test
    public void collectedEssayOpensFromMyBankAndSearchFindsAnEssay() {
        signIn();
        MyQuestionSlActivity bank = open(MyQuestionSlActivity.class, intent(MyQuestionSlActivity.class));
        idleUntil(() -> bank.findViewById(R.id.rvMyQuestion) != null && rows(bank.findViewById(R.id.rvMyQuestion)) > 0);
        RecyclerView knowledge = bank.findViewById(R.id.rvMyQuestion);
        // Tapping the first knowledge row opens its nested rvKnowledge list, which is then read
        // from that same row's view.
        tapRow(knowledge, 0, R.id.rlKnowledge);
        RecyclerView second = rowAt(knowledge, 0).findViewById(R.id.rvKnowledge);
        idleUntil(() -> rows(second) > 0);
        tapRow(second, 0, R.id.rlKnowledge);
        MyQuesSlPageActivity page = openNext(MyQuesSlPageActivity.class);
        RecyclerView essays = page.findViewById(R.id.rvSlList);
        idleUntil(() -> rows(essays) > 0);
        assertTrue(shows(essays, "数字政府建设"));
        assertFalse(shows(essays, "乡村振兴"));   // collected only
        tapRow(essays, 0, 0);
        ExerciseSlActivity exercise = openNextWhenStarted(ExerciseSlActivity.class);
        idleUntil(() -> shows(exercise, "一网通办"));

        // the bank's 收藏 list: the row reads the question under the essay's name
        BankSLHistoryActivity collected = open(BankSLHistoryActivity.class, intent(BankSLHistoryActivity.class).putExtra("type", "2"));
        // The wait goes on until the row shows the question text, so the title check below reads a
        // fully bound row.
        idleUntil(() -> onScreen(collected.getWindow().getDecorView(), R.id.rv_coupon) != null
                && shows(onScreen(collected.getWindow().getDecorView(), R.id.rv_coupon), "概括“一网通办”带来的变化"));
        View row = rowAt((RecyclerView) onScreen(collected.getWindow().getDecorView(), R.id.rv_coupon), 0);
        assertEquals("数字政府建设", ((android.widget.TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The essay's name must appear exactly once among the row's texts, meaning it is shown as
        // the title and not repeated in the question line.
        assertEquals(1, texts(row).stream().filter(s -> s.contains("数字政府建设")).count());

        SearchQuestionSlActivity search = open(SearchQuestionSlActivity.class, intent(SearchQuestionSlActivity.class));
        // EvSlSearch may be a container, so viewOfType finds the EditText inside it, or returns
        // the view itself if it is one.
        EditText box = (EditText) viewOfType(search.findViewById(R.id.EvSlSearch), EditText.class);
        tap(box);
        box.setText("微更新");
        // Sending IME_ACTION_SEARCH through onEditorAction runs the search just as the keyboard's
        // search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rvSlSearch);
        idleUntil(() -> rows(found) > 0);
        assertTrue(shows(found, "微更新"));
        assertFalse(shows(found, "乡村振兴"));
        tapRow(found, 0, 0);
        // The wait holds until some activity start has been recorded, before next and openNext
        // take the started screens.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(ExerciseAnalyseActivity.class);   // started last, over the answering screen
        // Once the analysis screen's intent has been taken, openNext reaches the answering screen
        // that was started before it.
        ExerciseSlActivity answer = openNext(ExerciseSlActivity.class);
        idleUntil(() -> shows(answer, "取得成效的原因"));
    }

    @Test
    public void theBankTabsEssaySubjectOpensItsPapersTheEssaySearchHistoryCollectionAndDownloads() {
        signIn();
        // setup runs MainActivity through its full lifecycle, so its bottom tabs exist before 题库
        // is tapped.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        View screen = main.getWindow().getDecorView();
        tapLabel(screen, "题库");
        idleUntil(() -> main.findViewById(R.id.tabSubject) != null);   // the bank tab's project page is made after the tap
        TabLayout subjects = main.findViewById(R.id.tabSubject);
        // The wait needs two subject tabs, with the second one labelled 申论, before that tab can be
        // tapped.
        idleUntil(() -> subjects.getTabCount() == 2 && shows(subjects.getTabAt(1).view, "申论"));
        tap(subjects.getTabAt(1).view);
        // Selecting the tab is confirmed in two ways: the subject id saved under
        // SubjectFragment_mSubjectId in SPUtil, and the search bar appearing.
        idleUntil(() -> SUBJECT.equals(SPUtil.getString("SubjectFragment_mSubjectId")) && onScreen(screen, R.id.consSearchSubject) != null);

        // the 申论模拟 card: its picture opens the past and mock papers, its count beside it the real and custom papers
        RecyclerView entries = (RecyclerView) onScreen(screen, R.id.rvSubject);
        idleUntil(() -> rows(entries) == 3 && shows(essayCard(entries).findViewById(R.id.tv_start), "/"));   // its count has come
        tap(essayCard(entries).findViewById(R.id.iv_subject_icon));
        // The card's picture and the count beside it open different screens, but both must carry
        // the same subjectId.
        assertEquals(SUBJECT, next(MockExamNewSLActivity.class).getStringExtra("subjectId"));
        tap(essayCard(entries).findViewById(R.id.tv_start));
        assertEquals(SUBJECT, next(ExamSlActivity.class).getStringExtra("subjectId"));

        tap(onScreen(screen, R.id.consSearchSubject));
        assertEquals(SUBJECT, next(SearchQuestionSlActivity.class).getStringExtra("subjectId"));
        tapLabel(screen, "练习历史");
        // 练习历史 and 收藏试题 open the same history activity, and only the type extra tells them apart:
        // 1 for history, 2 for collected.
        assertEquals("1", next(BankSLHistoryActivity.class).getStringExtra("type"));
        tapLabel(screen, "收藏试题");
        assertEquals("2", next(BankSLHistoryActivity.class).getStringExtra("type"));
        tapLabel(screen, "下载试卷");
        assertEquals(SUBJECT, next(BankDownSLActivity.class).getStringExtra("subjectId"));   // the essay PDFs kept under 101/1/sldt
    }

    /** The 申论模拟 card as the list shows it now: an answer that rebinds the rows may hand its view to another entry. */
    private static View essayCard(RecyclerView entries) {
        // The rows are scanned from the top, and the first one showing 申论模拟 is returned. The rows
        // are re-read on every call, so a rebinding between calls cannot leave a stale view.
        for (int i = 0; i < rows(entries); i++) if (shows(rowAt(entries, i), "申论模拟")) return rowAt(entries, i);
        // Throwing here makes a missing card fail with a clear message rather than with a null
        // pointer in the caller.
        throw new AssertionError("no 申论模拟 card");
    }

    /**
     * Searches depth-first with the parent before its children and children in index order, so the
     * first match in layout order wins. It returns null when nothing in the tree is an instance of
     * type.
     */
    private static View viewOfType(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewOfType(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
