package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.apiurl.ExamApi;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.activity.ExamThesisActivity;
import com.app.dfjy.std.activity.ExamThesisReportActivity;
import com.app.dfjy.std.activity.MockExamNewActivity;
import com.app.dfjy.std.activity.MockExamSLActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The essay subject's mock-exam events (MockExamSLActivity, opened from the subject's "套卷模考" row, and
 * MockExamNewActivity, opened from its card): the register
 * gate, registering starts the essay paper, and the handed-in event opens its report (job 5). The seed's essay
 * event is under 事业单位's essay subject, whose id the screen recognises as an essay subject.
 */
@RunWith(RobolectricTestRunner.class)
public class MockEssayEventsTest extends ExamTest {

    private static final String EVENT = "2026年事业单位综合应用能力万人模考（第一期）";
    /** The first question of the event's paper. */
    private static final String QUESTION = "根据材料1、2，概括该县乡村振兴的主要做法";

    private static MockExamSLActivity essayEvents() {
        return open(c -> MockExamSLActivity.start(c, "102", "事业单位", "887276967542394880"));
    }

    @Test
    public void essayEventIsRegisteredSatAndItsReportOpens() {
        signIn();
        // the subject's "套卷模考" card lists it among the mock events too
        MockExamNewActivity events = open(c -> MockExamNewActivity.start(c, "102", "事业单位", "887276967542394880"));
        shows(events, EVENT);

        MockExamSLActivity list = essayEvents();
        shows(list, EVENT);

        tap(list, "视频解析");
        idleUntil(() -> "请先报名".equals(lastToast()));
        assertNull(shadowOf(list).peekNextStartedActivity());
        assertFalse(server.store().has("regist", USER_ID, "802"));

        // registering an open event not yet sat starts its essay paper
        tap(list, "立即报名");
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertTrue(server.store().has("regist", USER_ID, "802"));
        ExamThesisActivity exam = follow(list);
        idleUntil(() -> texts(exam).contains("问题"));
        tap(exam, "问题");   // the question tab, beside the materials
        idleUntil(() -> String.join("|", texts(exam)).contains(QUESTION));

        // handed in as the essay screen hands in an event's paper (its type "3")
        JSONObject handIn = new JSONObject();
        handIn.put("essayStudentId", exam.getMEssayStudentId());
        RetrofitFactory.getServices(ExamApi.class).doStuAnswerSumbit(handIn).blockingFirst();
        JsonObject sitting = server.store().find("essayAnswers", "essayStudentId", exam.getMEssayStudentId());
        idleUntil(() -> "1".equals(sitting.get("stuExamStatus").getAsString()));

        // back on the list, the handed-in event is graded and opens its report
        MockExamSLActivity again = essayEvents();
        shows(again, "已批阅");
        tap(again, "已批阅");
        ExamThesisReportActivity report = follow(again);
        assertEquals("802", report.getIntent().getStringExtra("examId"));
        tap(report, "问题");
        idleUntil(() -> String.join("|", texts(report)).contains(QUESTION));
    }
}
