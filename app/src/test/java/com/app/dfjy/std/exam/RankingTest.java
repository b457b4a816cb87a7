package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExamMasterActivity;
import com.app.dfjy.std.activity.ExamMasterNewActivity;
import com.app.dfjy.std.activity.RankMasterActivity;
import com.app.dfjy.std.activity.RankMasterMoreActivity;
import com.app.dfjy.std.apiurl.ExamApi;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.net.RetrofitFactory;
import com.github.mikephil.charting.charts.RadarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ranked mock papers and the full ranking, the summary reports, the roll-up of my papers (jobs 12 to 14). */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends ExamTest {

    /** Hands in mock paper 703 as the user, with `right` right answers, as the exercise screen does. */
    private static void handInMockPaper(String userId, int right) {
        signInAs(userId);
        ExerciseBean paper = RetrofitFactory.getServices(ExamApi.class).getExamTopics("", "1", "703", userId, "101", "201", null)
                .blockingFirst().body().getData();
        handIn(paper, right);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rankedPaperShowsMyPlaceAndTheFullRanking() {
        handInMockPaper("10002", 1);
        handInMockPaper(USER_ID, 99);
        RankMasterActivity rank = open(c -> RankMasterActivity.start(c, "101", "201"));
        idleUntil(() -> text(rank, R.id.tvMyRank).length() > 0);
        assertEquals("行测全真模拟卷（一）", text(rank, R.id.tvReportName));
        assertEquals("1", text(rank, R.id.tvMyRank));
        assertEquals(text(rank, R.id.tvMostHigh), text(rank, R.id.tvMyScore));
        // 能力分析: my modules beside everyone's, the axes named by the paper's modules; 言语理解与表达
        // (two questions): mine both right, the other user's one
        assertModulesRadar(rank.findViewById(R.id.radarChart), "100.0%", "75.0%");
        RecyclerView top = rank.findViewById(R.id.rvRank);
        int more = top.getAdapter().getItemCount() - 1;
        top.scrollToPosition(more);
        idleUntil(() -> top.findViewHolderForAdapterPosition(more) != null);
        tap(rank, "查看完整排名");
        RankMasterMoreActivity all = follow(rank);
        assertEquals("703", all.getIntent().getStringExtra("examId"));
        shows(all, "小张同学");
    }

    @Test
    public void summaryReportRanksMyAccuracy() {
        handInMockPaper("10003", 2);
        ExamMasterNewActivity summary = open(c -> ExamMasterNewActivity.start(c, 1, "101", "201"));
        idleUntil(() -> text(summary, R.id.tvBeat).length() > 0);
        assertEquals(String.valueOf(attempt(lastPaper("10003")).getAsJsonArray("questionIds").size()), text(summary, R.id.tvAverage));
    }

    @Test
    public void summaryReportsCountPapersAndTimeQuestions() {
        handInMockPaper("10003", 2); // two answers of 30 s on the paper's five questions
        // 套卷报告: papers handed in and minutes a paper
        ExamMasterNewActivity papers = open(c -> ExamMasterNewActivity.start(c, 3, "101", "201"));
        idleUntil(() -> text(papers, R.id.tvCorrect).length() > 0);
        assertEquals("1", text(papers, R.id.tvCorrect));
        assertEquals("1", text(papers, R.id.tvAverage));
        shows(papers, "交卷套数:1 平均用时:1分钟");
        // 模块报告: seconds a question, on a scale that holds the slowest user's
        ExamMasterNewActivity modules = open(c -> ExamMasterNewActivity.start(c, 2, "101", "201"));
        idleUntil(() -> text(modules, R.id.tvScale5).length() > 0);
        assertEquals("25\"", text(modules, R.id.tvScale5));
        shows(modules, "12");
        assertNotNull(withText(modules, "秒"));
    }

    @Test
    public void rollUpListsMyPapers() {
        handInMockPaper("10004", 1);
        ExamMasterActivity rollUp = open(c -> ExamMasterActivity.start(c, "101", "201"));
        shows(rollUp, "共做1套试卷，报告如下");
        RadarChart radar = rollUp.findViewById(R.id.radarChart);
        idleUntil(() -> radar.getData() != null);
        // the first of 言语理解与表达's two questions right
        assertModulesRadar(radar, "50.0%", "50.0%");
    }

    /** The radar of paper 703: two series over its modules, the first axis its first module, its points labelled as given. */
    private static void assertModulesRadar(RadarChart radar, String... firstPoints) {
        assertNotNull(radar.getData());
        assertEquals(2, radar.getData().getDataSetCount());
        assertEquals("言语理解与表达", radar.getXAxis().getValueFormatter().getFormattedValue(0f, radar.getXAxis()));
        for (int i = 0; i < 2; i++) {
            com.github.mikephil.charting.interfaces.datasets.IRadarDataSet set = radar.getData().getDataSetByIndex(i);
            assertEquals(firstPoints[i], set.getValueFormatter().getFormattedValue(set.getValues().get(0).getY(), set.getValues().get(0), i, null));
        }
    }

    private static String lastPaper(String userId) {
        String id = null;
        for (com.google.gson.JsonElement e : server.store().list("attempts")) {
            com.google.gson.JsonObject a = e.getAsJsonObject();
            if ("703".equals(a.get("examId").getAsString()) && userId.equals(a.get("userId").getAsString())) id = a.get("studentExamId").getAsString();
        }
        assertNotNull(id);
        return id;
    }
}
