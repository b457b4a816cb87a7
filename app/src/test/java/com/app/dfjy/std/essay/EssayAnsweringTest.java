/*
 * Drives the essay screens the way a user does, from the knowledge-point tree or the paper lists
 * down to the answering screen. The tests then check what reached the test server's store:
 * collections, error reports, orders with their amounts and saved answers. Payment results are
 * picked up from the EventBus by a Payments subscriber, and orderFor and sittingOf look up the
 * order and the answer record a test produced. Every test signs in first and opens its screens
 * with the shared project and subject.
 */
package com.app.dfjy.std.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExamSlActivity;
import com.app.dfjy.std.activity.ExerciseSlActivity;
import com.app.dfjy.std.activity.ExerciseSlExamActivity;
import com.app.dfjy.std.activity.MockExamNewSLActivity;
import com.app.dfjy.std.activity.KwgShenlunActivity;
import com.app.dfjy.std.activity.KwgSlListActivity;
import com.app.dfjy.std.activity.PracticeMoreSLActivity;
import com.app.dfjy.std.event.PayEvent;
import com.app.dfjy.std.fragment.SlFullFragment;
import com.app.dfjy.std.fragment.SlHorFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Answering a single essay and an essay paper, paying to hand them in; the paper lists that lead there. */
@RunWith(RobolectricTestRunner.class)
public class EssayAnsweringTest extends EssayTestBase {

    /** What Alipay answered the app's payments (the payment stand-in answers unpaid). */
    public static class Payments {
        /**
         * PayEvents are added in the order the bus delivers them; a test only checks whether any
         * has arrived.
         */
        final List<PayEvent> answers = new ArrayList<>();

        @Subscribe
        public void on(PayEvent event) {
            answers.add(event);
        }
    }

    /** Knowledge point 分析题 > 原因分析 → its essay (城市治理中的“微更新”, two questions) to answer. */
    private ExerciseSlActivity openEssay() {
        // The tree loads asynchronously, so each level is waited for before it is tapped.
        KwgShenlunActivity tree = open(KwgShenlunActivity.class, new Intent(RuntimeEnvironment.getApplication(), KwgShenlunActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        RecyclerView knowledge = tree.findViewById(R.id.rvClassification);
        idleUntil(() -> rows(knowledge) == 2);
        tapRowShowing(knowledge, "分析题", R.id.rlKnowledge);
        // The second-level list sits inside row 1, the row for 分析题, which the tap above opened.
        RecyclerView second = rowAt(knowledge, 1).findViewById(R.id.rvKnowledge);
        idleUntil(() -> rows(second) > 0);
        tapRowShowing(second, "原因分析", R.id.rlKnowledge);
        // The tap starts the list screen, which is waited for and then opened as Android would
        // open it.
        KwgSlListActivity list = openNextWhenStarted(KwgSlListActivity.class);
        RecyclerView essays = list.findViewById(R.id.rvSlList);
        idleUntil(() -> rows(essays) > 0);
        tapRow(essays, 0, 0);
        ExerciseSlActivity exercise = openNextWhenStarted(ExerciseSlActivity.class);
        idleUntil(() -> shows(exercise, "取得成效的原因"));
        return exercise;
    }

    /** Types the answer into the answer box that shows on the screen (each layout mode has its own). */
    private static void answer(View screen, String text) {
        // Each layout mode has its own answer box with this id, so only the one shown on screen is
        // waited for and typed into.
        idleUntil(() -> onScreen(screen, R.id.etStuAnswer) != null);
        EditText box = (EditText) onScreen(screen, R.id.etStuAnswer);
        tap(box);
        box.setText(text);
    }

    /**
     * Returns the first order whose goodsName contains name, or null while the server has none.
     */
    private JsonObject orderFor(String name) {
        for (JsonElement o : server.store().list("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.has("goodsName") && order.get("goodsName").getAsString().contains(name)) return order;
        }
        return null;
    }

    /**
     * When several records match, the last one in the store's order is returned; null when none
     * match.
     */
    private static JsonObject sittingOf(String objectId) {
        JsonObject found = null;
        for (JsonElement a : server.store().list("essayAnswers")) {
            if (objectId.equals(a.getAsJsonObject().get("objectId").getAsString())) found = a.getAsJsonObject();
        }
        return found;
    }

    @Test
    public void essayIsAnsweredInOtherLayoutsAndFontCollectedAndReported() {
        signIn();
        ExerciseSlActivity exercise = openEssay();
        View screen = exercise.getWindow().getDecorView();
        // The size options stay hidden until the settings icon opens the panel.
        assertFalse(exercise.findViewById(R.id.tvLarge).isShown());   // the settings panel opens on its icon
        tap(exercise.findViewById(R.id.ivSetting));
        tap(exercise.findViewById(R.id.tvLarge));
        assertTrue(exercise.findViewById(R.id.tvLarge).isSelected());
        // Choosing 完整 swaps in SlFullFragment, which may happen a few looper passes later.
        tapLabel(screen, "完整");
        idleUntil(() -> exercise.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SlFullFragment));
        tap(exercise.findViewById(R.id.ivSetting));   // closed again, once its animation ran
        // The one second lets the panel's closing animation run before checking that it is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(exercise.findViewById(R.id.consSetting).isShown());
        tapLabel(screen, "题目");
        answer(screen, "居民参与，政府引导。");

        // The toast count is taken first so that the wait below needs a new toast, not an older
        // one.
        int toasts = ShadowToast.shownToastCount();
        tapLabel(screen, "收藏");
        // the server keeps the collection before its reply reaches the screen
        idleUntil(() -> server.store().has("essayCollect", "10001", "1002") && ShadowToast.shownToastCount() > toasts);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second tap takes the collection back off, and the server's record is waited for until
        // it goes away.
        tapLabel(screen, "收藏");
        idleUntil(() -> !server.store().has("essayCollect", "10001", "1002"));

        // side by side, the question pane keeps its share of the phone's width
        tap(exercise.findViewById(R.id.ivSetting));
        tapLabel(screen, "横屏");
        idleUntil(() -> exercise.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SlHorFragment && f.isVisible()));
        idleUntil(() -> onScreen(screen, R.id.ivSlPull) != null);
        // For a screen 1080 pixels wide, the question pane must be wider than 1080 * 2 / 5 = 432
        // pixels.
        assertTrue(onScreen(screen, R.id.quesContainer).getWidth() > screen.getWidth() * 2 / 5);

        // an error report: the kinds of error by name, one picked, described and sent
        tapLabel(screen, "纠错");
        idleUntil(() -> withText(screen, "答案有误") != null);
        assertTrue(shows(screen, "题干有误"));
        tap(withText(screen, "答案有误"));
        EditText description = exercise.findViewById(R.id.etCorrect);
        tap(description);
        description.setText("参考答案少了一点");
        tapLabel(screen, "提交");
        // The report is looked up by its type's name, which proves the chosen kind was sent; the
        // next line checks that it names essay 1002.
        idleUntil(() -> server.store().find("corrections", "correctTypeName", "答案有误") != null);
        assertEquals("1002", server.store().find("corrections", "correctTypeName", "答案有误").get("essayId").getAsString());
    }

    @Test
    public void handingInAnEssayIsPaidPerQuestionWithTheTypedAnswerAndStaysOpenWhileUnpaid() {
        signIn();
        Payments payments = new Payments();
        // Registering before the screen opens means no payment answer can be missed.
        EventBus.getDefault().register(payments);
        ExerciseSlActivity exercise = openEssay();
        View screen = exercise.getWindow().getDecorView();
        answer(screen, "居民参与，政府引导。");
        tapLabel(screen, "交卷");
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog lists the questions, so 问题2 shows that both questions are being charged.
        assertTrue(shows(pay.getWindow().getDecorView(), "问题2"));
        tapLabel(pay.getWindow().getDecorView(), "支付宝支付");

        idleUntil(() -> orderFor("微更新") != null);
        JsonObject order = orderFor("微更新");
        // Two questions, 19.9 + 9.9 = 29.80, stored with two decimals.
        assertEquals("29.80", order.get("payAmount").getAsString());   // both questions, 19.9 + 9.9
        idleUntil(() -> !payments.answers.isEmpty());   // the bill went to Alipay, which answers unpaid
        // The order still has payStatus "1" after Alipay has answered.
        assertEquals("1", order.get("payStatus").getAsString());
        JsonObject sitting = sittingOf("1002");
        // The sitting must not be marked as handed in while the payment is unpaid.
        assertFalse("1".equals(sitting.get("stuExamStatus").getAsString()));
        // The typed text is saved under "1002q0", the answer key for the first question of essay
        // 1002.
        assertEquals("居民参与，政府引导。", sitting.getAsJsonObject("answers").getAsJsonObject("1002q0").get("answer").getAsString());
    }

    /** The past papers' list → 2025年国考申论（地市级） to answer. */
    private ExerciseSlExamActivity openPastPaper() {
        ExamSlActivity papers = open(ExamSlActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExamSlActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        // The list view can be missing until its fragment is created, so its presence is checked
        // before its rows.
        idleUntil(() -> papers.findViewById(R.id.rvExamReal) != null && rows(papers.findViewById(R.id.rvExamReal)) > 0);
        RecyclerView list = papers.findViewById(R.id.rvExamReal);
        assertFalse(shows(list, "模拟卷"));   // past papers only
        tapRowShowing(list, "2025年国考申论（地市级）", 0);
        ExerciseSlExamActivity paper = openNextWhenStarted(ExerciseSlExamActivity.class);
        idleUntil(() -> shows(paper, "乡村振兴"));
        return paper;
    }

    @Test
    public void realPaperIsListedOpenedCollectedAndPricedForAllItsQuestions() {
        signIn();
        ExerciseSlExamActivity paper = openPastPaper();
        View screen = paper.getWindow().getDecorView();
        tapLabel(screen, "收藏");
        // A paper is collected under the sitting's essayStudentId rather than the paper's objectId
        // 1101.
        String sitting = sittingOf("1101").get("essayStudentId").getAsString();
        idleUntil(() -> server.store().has("essayExamCollect", "10001", sitting));
        tapLabel(screen, "交卷");
        Dialog pay = ShadowDialog.getLatestDialog();
        // Three questions: 9.9 + 19.9 + 9.9 = 39.7, which the dialog shows and the order stores as
        // 39.70.
        assertTrue(shows(pay.getWindow().getDecorView(), "问题3"));   // the paper's three questions
        assertTrue(shows(pay.getWindow().getDecorView(), "39.7"));
        tapLabel(pay.getWindow().getDecorView(), "支付宝支付");
        idleUntil(() -> orderFor("2025年国考申论（地市级）") != null);
        assertEquals("39.70", orderFor("2025年国考申论（地市级）").get("payAmount").getAsString());   // 9.9 + 19.9 + 9.9
    }

    @Test
    public void pastPapersErrorReportOpensTheCorrectionSheet() {
        signIn();
        ExerciseSlExamActivity paper = openPastPaper();
        View screen = paper.getWindow().getDecorView();
        tapLabel(screen, "纠错");
        // One looper pass lets the fragment transaction commit before the fragment is looked up by
        // its "correct" tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the correction sheet opens", paper.getSupportFragmentManager().findFragmentByTag("correct") != null);
        idleUntil(() -> withText(screen, "答案有误") != null);   // the kinds of error, by name
        assertTrue(shows(screen, "题干有误"));
    }

    @Test
    public void paperPracticeListsPastPapersAndMockPapersInTheirTabs() {
        signIn();
        // With type "1" the tabs show past papers only; a mock paper must not appear.
        MockExamNewSLActivity tabs = open(MockExamNewSLActivity.class, new Intent(RuntimeEnvironment.getApplication(), MockExamNewSLActivity.class)
                .putExtra("projectId", PROJECT).putExtra("projectName", "国考").putExtra("subjectId", SUBJECT).putExtra("type", "1"));
        idleUntil(() -> shows(tabs, "2025年国考申论（地市级）"));
        assertFalse(shows(tabs, "模拟卷（一）"));

        // The more-papers screen, given type "2" and a city, lists mock papers and leaves out the
        // past paper.
        PracticeMoreSLActivity mocks = open(PracticeMoreSLActivity.class, new Intent(RuntimeEnvironment.getApplication(), PracticeMoreSLActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT).putExtra("projectName", "广东")
                .putExtra("city", "440000").putExtra("type", "2"));
        idleUntil(() -> shows(mocks, "模拟卷（二）"));
        assertFalse(shows(mocks, "2025年国考申论（地市级）"));
    }
}
