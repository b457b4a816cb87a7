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
    public void summaryReportRanksMyAccuracy() {
        handInMockPaper("10003", 2);
        ExamMasterNewActivity summary = open(c -> ExamMasterNewActivity.start(c, 1, "101", "201"));
        idleUntil(() -> text(summary, R.id.tvBeat).length() > 0);
        assertEquals(String.valueOf(attempt(lastPaper("10003")).getAsJsonArray("questionIds").size()), text(summary, R.id.tvAverage));
    }

    @Test
    public void rollUpListsMyPapers() {
        handInMockPaper("10004", 2);
        ExamMasterActivity rollUp = open(c -> ExamMasterActivity.start(c, "101", "201"));
        shows(rollUp, "共做1套试卷，报告如下");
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
