package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExamReportNewActivity;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.MockAnsActivity;
import com.app.dfjy.std.activity.MockExamDetailActivity;
import com.app.dfjy.std.activity.MockExamListActivity;
import com.app.dfjy.std.activity.MockExamNewActivity;
import com.app.dfjy.std.apiurl.ExerciseApi;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.net.RetrofitFactory;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Mock-exam events: the event list, an event's detail, past events, score statistics (jobs 5 to 8). */
@RunWith(RobolectricTestRunner.class)
public class MockEventsTest extends ExamTest {

    private static MockExamNewActivity events() {
        MockExamNewActivity list = open(c -> MockExamNewActivity.start(c, "101", "公务员", "201"));
        shows(list, "2026年国考行测万人模考（第一期）");
        return list;
    }

    /** Taps the event's action button and returns the screen it opened. */
    private static <T extends Activity> T tap(Activity list, String label) {
        idleUntil(() -> withText(list, label) != null);
        withText(list, label).performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return follow(list);
    }

    /** Registers for an event and sits it through the app's own services, as the event list does. */
    private static ExerciseBean sitEvent(String eventId) {
        JSONObject form = new JSONObject();
        form.put("examEventId", eventId);
        RetrofitFactory.getServices(ExerciseApi.class).addCollectInfo(form).blockingFirst();
        Map<String, String> map = new HashMap<>();
        map.put("examEventId", eventId);
        map.put("type", "1");
        return RetrofitFactory.getServices(ExerciseApi.class).getExamTopicsXcx(map).blockingFirst().body().getData();
    }

    @Test
    public void eventIsRegisteredSatContinuedAndReported() {
        signIn();
        Activity exercise = tap(events(), "立即报名");
        assertTrue(exercise instanceof ExerciseActivity);
        assertTrue(server.store().has("regist", USER_ID, "801"));
        ExerciseBean sat = StudentsInfo.getInstance().getExerciseBean();
        assertEquals("801", attempt(sat.getStudentExamId()).get("examEventId").getAsString());

        tap(events(), "继续考试");
        assertEquals(sat.getStudentExamId(), StudentsInfo.getInstance().getExerciseBean().getStudentExamId());

        handIn(sat, 2);
        ExamReportNewActivity report = tap(events(), "查看报告");
        assertEquals(sat.getStudentExamId(), report.getIntent().getStringExtra("studentExamId"));
        assertEquals("5", ((android.widget.TextView) report.findViewById(R.id.tvShareAnswerNum)).getText().toString());
    }

    @Test
    public void anEventIsSatOnlyAfterRegistering() {
        signInAs("10002");
        MockExamNewActivity list = events();
        withText(list, "视频解析").performClick();
        idleUntil(() -> "请先报名".equals(lastToast()));
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void detailRegistersWithTheFormAndStarts() {
        signInAs("10003");
        MockExamDetailActivity detail = open(c -> MockExamDetailActivity.start(c, "801", "101"));
        idleUntil(() -> withText(detail, "立即报名") != null);
        assertNotNull(withText(detail, "2026年国考行测万人模考（第一期）"));
        withText(detail, "立即报名").performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        RecyclerView rows = form.findViewById(R.id.rvOption);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etContent)).setText("王五");
        com.zhy.view.flowlayout.TagFlowLayout tags = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.flowTeachTag);
        tags.getChildAt(1).performClick();
        form.findViewById(R.id.tv_sumbit).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        JsonObject values = server.store().find("registrations", "key", "10003|801").getAsJsonObject("values");
        assertEquals("王五", values.get("9011").getAsString());
        assertEquals("行政执法", values.get("9012").getAsString());
    }

    @Test
    public void previousEventsAreListed() {
        signIn();
        MockExamNewActivity list = events();
        list.findViewById(R.id.ivHeadRight).performClick();
        MockExamListActivity previous = follow(list);
        idleUntil(() -> withText(previous, "2025年省考行测模考（往期）") != null);
        assertNotNull(withText(previous, "开考时间：2025-03-01 09:00:00"));
        assertNotNull(withText(previous, "最高分：14"));
    }

    @Test
    public void scoreStatisticsPerModule() {
        signInAs("10004");
        handIn(sitEvent("801"), 2);
        MockExamNewActivity list = events();
        idleUntil(() -> list.findViewById(R.id.rl_data_ans) != null && list.findViewById(R.id.rl_data_ans).isShown());
        list.findViewById(R.id.rl_data_ans).performClick();
        MockAnsActivity stats = follow(list);
        idleUntil(() -> withText(stats, "言语理解与表达：5") != null);
    }
}
