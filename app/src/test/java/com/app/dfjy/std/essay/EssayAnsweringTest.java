package com.app.dfjy.std.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExamSlActivity;
import com.app.dfjy.std.activity.ExerciseSlActivity;
import com.app.dfjy.std.activity.ExerciseSlExamActivity;
import com.app.dfjy.std.activity.MockExamNewSLActivity;
import com.app.dfjy.std.activity.ModuleSlActivity;
import com.app.dfjy.std.activity.ModuleSlListActivity;
import com.app.dfjy.std.activity.PracticeMoreSLActivity;
import com.app.dfjy.std.fragment.SlFullFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Answering a single essay and an essay paper, paying to hand them in; the paper lists that lead there. */
@RunWith(RobolectricTestRunner.class)
public class EssayAnsweringTest extends EssayTestBase {

    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Module "综合分析" → its first essay (城市治理中的“微更新”, two questions) to answer. */
    private ExerciseSlActivity openModuleEssay() {
        ModuleSlActivity modules = open(ModuleSlActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModuleSlActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        RecyclerView rows = modules.findViewById(R.id.rvClassification);
        idleUntil(() -> rows(rows) == 2);
        tapRow(rows, 1, R.id.rlKnowledge);
        ModuleSlListActivity list = openNextWhenStarted(ModuleSlListActivity.class);
        RecyclerView essays = list.findViewById(R.id.rvSlList);
        idleUntil(() -> rows(essays) > 0);
        tapRow(essays, 0, 0);
        ExerciseSlActivity exercise = openNextWhenStarted(ExerciseSlActivity.class);
        idleUntil(() -> shows(exercise, "取得成效的原因"));
        return exercise;
    }

    private JsonObject orderFor(String essayId) {
        for (JsonElement o : server.store().list("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.has("goodsName") && order.get("goodsName").getAsString().contains(essayId)) return order;
        }
        return null;
    }

    private static JsonObject sittingOf(String objectId) {
        JsonObject found = null;
        for (JsonElement a : server.store().list("essayAnswers")) {
            if (objectId.equals(a.getAsJsonObject().get("objectId").getAsString())) found = a.getAsJsonObject();
        }
        return found;
    }

    @Test
    public void essayIsAnsweredInAnotherLayoutAndFontAndCollected() {
        signIn();
        ExerciseSlActivity exercise = openModuleEssay();
        exercise.findViewById(R.id.tvLarge).performClick();
        assertTrue(exercise.findViewById(R.id.tvLarge).isSelected());
        exercise.findViewById(R.id.tv_scr_full).performClick();
        idleUntil(() -> exercise.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SlFullFragment));
        layout(exercise);
        idleUntil(() -> exercise.findViewById(R.id.etStuAnswer) != null);
        ((EditText) exercise.findViewById(R.id.etStuAnswer)).setText("居民参与，政府引导。");

        exercise.findViewById(R.id.ll_favor).performClick();
        idleUntil(() -> server.store().has("essayCollect", "10001", "1002"));
        exercise.findViewById(R.id.ll_favor).performClick();
        idleUntil(() -> !server.store().has("essayCollect", "10001", "1002"));
    }

    @Test
    public void handingInAnEssayIsPaidPerQuestionAndStaysOpenWhileUnpaid() {
        signIn();
        ExerciseSlActivity exercise = openModuleEssay();
        layout(exercise);
        idleUntil(() -> exercise.findViewById(R.id.etStuAnswer) != null);
        ((EditText) exercise.findViewById(R.id.etStuAnswer)).setText("居民参与，政府引导。");
        exercise.findViewById(R.id.ll_handin).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        layout(pay.getWindow().getDecorView());
        assertTrue(shows(pay.getWindow().getDecorView(), "问题2"));
        pay.findViewById(R.id.llAliPay).performClick();

        idleUntil(() -> orderFor("微更新") != null);
        JsonObject order = orderFor("微更新");
        assertEquals("29.80", order.get("payAmount").getAsString());   // both questions, 19.9 + 9.9
        assertEquals("1", order.get("payStatus").getAsString());   // the payment stand-in answers unpaid
        assertFalse("1".equals(sittingOf("1002").get("stuExamStatus").getAsString()));
    }

    @Test
    public void realPaperIsListedOpenedAnsweredAndCollected() {
        signIn();
        ExamSlActivity papers = open(ExamSlActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExamSlActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT));
        layout(papers);
        idleUntil(() -> papers.findViewById(R.id.rvExamReal) != null && rows(papers.findViewById(R.id.rvExamReal)) > 0);
        RecyclerView list = papers.findViewById(R.id.rvExamReal);
        assertFalse(shows(list, "模拟卷"));   // past papers only
        tapRowShowing(list, "2025年国考申论（地市级）", 0);

        ExerciseSlExamActivity paper = openNextWhenStarted(ExerciseSlExamActivity.class);
        idleUntil(() -> shows(paper, "乡村振兴"));
        paper.findViewById(R.id.ll_favor).performClick();
        String sitting = sittingOf("1101").get("essayStudentId").getAsString();
        idleUntil(() -> server.store().has("essayExamCollect", "10001", sitting));
        paper.findViewById(R.id.ll_handin).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        layout(pay.getWindow().getDecorView());
        assertTrue(shows(pay.getWindow().getDecorView(), "问题3"));   // the paper's three questions
    }

    @Test
    public void paperPracticeListsPastPapersAndMockPapersInTheirTabs() {
        signIn();
        MockExamNewSLActivity tabs = open(MockExamNewSLActivity.class, new Intent(RuntimeEnvironment.getApplication(), MockExamNewSLActivity.class)
                .putExtra("projectId", PROJECT).putExtra("projectName", "国考").putExtra("subjectId", SUBJECT).putExtra("type", "1"));
        layout(tabs);
        idleUntil(() -> shows(tabs, "2025年国考申论（地市级）"));
        assertFalse(shows(tabs, "模拟卷（一）"));

        PracticeMoreSLActivity mocks = open(PracticeMoreSLActivity.class, new Intent(RuntimeEnvironment.getApplication(), PracticeMoreSLActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT).putExtra("projectName", "广东")
                .putExtra("city", "440000").putExtra("type", "2"));
        layout(mocks);
        idleUntil(() -> shows(mocks, "模拟卷（二）"));
        assertFalse(shows(mocks, "2025年国考申论（地市级）"));
    }
}
