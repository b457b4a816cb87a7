/*
 * Drives the mock-exam event screens of project "101" in Robolectric, against the test server
 * whose store each test then reads. Each test signs in as a seed user, opens a screen through its
 * own start call, taps labels as a user would, then builds the activity that was started and
 * checks both that screen and the records the store keeps: registrations, attempts, and done and
 * wrong marks. events and act chain together: events opens the list and waits for the first event,
 * and act taps one of its buttons and follows the screen that starts. sitEvent skips the screens
 * and calls the same services the list calls.
 */
package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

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
import com.app.dfjy.std.widgets.ExamBlankView.FillBlankView;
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

    /**
     * Waiting for the event's name means the list's reply has been bound before any caller taps
     * one of its buttons; tap(Activity, String) takes the first visible match.
     */
    private static MockExamNewActivity events() {
        MockExamNewActivity list = open(c -> MockExamNewActivity.start(c, "101", "公务员", "201"));
        shows(list, "2026年国考行测万人模考（第一期）");
        return list;
    }

    /** Taps the event's action button and returns the screen it opened. */
    private static <T extends Activity> T act(Activity list, String label) {
        tap(list, label);
        // The tap sends a request, and the screen starts only when the answer comes; follow throws
        // if nothing has started, so the wait must come first.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return follow(list);
    }

    /** Registers for an event and sits it through the app's own services, as the event list does. */
    private static ExerciseBean sitEvent(String eventId) {
        // The registration call goes first, ahead of fetching the paper, in the same order the
        // list uses.
        JSONObject form = new JSONObject();
        form.put("examEventId", eventId);
        RetrofitFactory.getServices(ExerciseApi.class).addCollectInfo(form).blockingFirst();
        Map<String, String> map = new HashMap<>();
        map.put("examEventId", eventId);
        map.put("type", "1");
        // The returned paper carries the studentExamId that handIn fills in.
        return RetrofitFactory.getServices(ExerciseApi.class).getExamTopicsXcx(map).blockingFirst().body().getData();
    }

    @Test
    public void eventIsRegisteredSatContinuedAndReported() {
        signIn();
        // act is generic, so the instanceof check confirms which screen registering actually
        // started.
        Activity exercise = act(events(), "立即报名");
        assertTrue(exercise instanceof ExerciseActivity);
        assertTrue(server.store().has("regist", USER_ID, "801"));
        // The exercise screen leaves its paper in the StudentsInfo singleton, and the stored
        // attempt links that paper back to event 801.
        ExerciseBean sat = StudentsInfo.getInstance().getExerciseBean();
        assertEquals("801", attempt(sat.getStudentExamId()).get("examEventId").getAsString());

        // On a second visit the event is sat but not handed in, so its button reads "继续考试"; the
        // check below shows it reuses the same attempt instead of creating a new one.
        act(events(), "继续考试");
        assertEquals(sat.getStudentExamId(), StudentsInfo.getInstance().getExerciseBean().getStudentExamId());

        // With two questions answered right, the report's count of right answers must read 2.
        handIn(sat, 2);
        ExamReportNewActivity report = act(events(), "查看报告");
        assertEquals(sat.getStudentExamId(), report.getIntent().getStringExtra("studentExamId"));
        assertNotNull(withText(report, "/11")); // the paper's total beside the score
        assertEquals("2", ((android.widget.TextView) report.findViewById(R.id.tv_item_2)).getText().toString()); // 答对
    }

    @Test
    public void aFillInBlankIsAnsweredAndScored() {
        signIn();
        ExerciseActivity exercise = act(events(), "立即报名");
        ExerciseBean sat = StudentsInfo.getInstance().getExerciseBean();
        // Finds the page index of question 608. If the paper has no such question, get throws
        // IndexOutOfBoundsException instead of looping forever.
        int fill = 0;
        while (!"608".equals(sat.getQwmQuestionList().get(fill).getQuestionId())) fill++;
        ((ViewPager2) exercise.findViewById(R.id.vpPractice)).setCurrentItem(fill, false); // the page a swipe leaves
        // the question's text shows one blank, as wide as its answer
        idleUntil(() -> exercise.findViewById(R.id.fillBlankView) != null
                && ((FillBlankView) exercise.findViewById(R.id.fillBlankView)).getTvContent().getText().toString().contains("＿＿"));
        TextView question = ((FillBlankView) exercise.findViewById(R.id.fillBlankView)).getTvContent();
        // indexOf finds the first full-width underscore, which the wait above guarantees exists,
        // so tapAt never receives -1.
        tapAt(question, question.getText().toString().indexOf('＿'));
        // The tap on the blank opens its input dialog, and that dialog is the latest one shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_desc)).setText("55");
        tap(withText(input.getWindow().getDecorView(), "确定"));

        // Handing in takes two steps: the answer card's confirm button, then "确定" in the dialog it
        // opens.
        tap(exercise.findViewById(R.id.ll_card)); // 答题卡
        FragmentManager fm = exercise.getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag("answerCard") != null && fm.findFragmentByTag("answerCard").getView() != null);
        tap(fm.findFragmentByTag("answerCard").requireView().findViewById(R.id.tvConfirm));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The attempt's status reads "2" once handed in; a paper still being sat reads "1".
        idleUntil(() -> "2".equals(attempt(sat.getStudentExamId()).get("status").getAsString()));
        // The store keeps the typed answer under the blank's key. The question is marked done but
        // not wrong, so "55" was scored as right.
        assertEquals("{\"6080\":\"55\"}", attempt(sat.getStudentExamId()).getAsJsonObject("answers").getAsJsonObject("608").get("fills").toString());
        assertTrue(server.store().has("done", USER_ID, "608"));
        assertFalse(server.store().has("wrong", USER_ID, "608"));
    }

    /** Taps the text at the character, as a finger on that word. */
    private static void tapAt(TextView text, int offset) {
        // x is the midpoint between the character's leading edge and the next character's, and y
        // is the middle of the character's line, both offset by the view's window position and
        // padding. For example, a character spanning 120 to 140 px gives x = left + padding + 130.
        // The events go to the root view, so the tap lands on whatever the normal hierarchy puts
        // at that point.
        bringIntoView(text);
        if (!text.getGlobalVisibleRect(new android.graphics.Rect())) throw new AssertionError("not on the screen: " + text);
        android.text.Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        text.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        text.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void anEventIsSatOnlyAfterRegistering() {
        // Seed user 10002 has not registered for the event, so its video button only shows the
        // "请先报名" toast and starts nothing.
        signInAs("10002");
        MockExamNewActivity list = events();
        tap(list, "视频解析");
        idleUntil(() -> "请先报名".equals(lastToast()));
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void detailRegistersWithTheFormAndStarts() {
        signInAs("10003");
        MockExamDetailActivity detail = open(c -> MockExamDetailActivity.start(c, "801", "101"));
        shows(detail, "立即报名");
        assertNotNull(withText(detail, "2026年国考行测万人模考（第一期）"));
        // the registration window in the form the screen prints, not as raw milliseconds
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected text is formatted with the JVM's default time zone, so it matches only a
        // screen that prints in that same zone.
        assertNotNull(withText(detail, time.format(1767225600000L) + " 至 " + time.format(4102444800000L)));
        tap(detail, "立即报名");
        Dialog form = ShadowDialog.getLatestDialog();
        RecyclerView rows = form.findViewById(R.id.rvOption);
        // Waiting for row 1 ensures both form rows are bound before row 0 is edited and the option
        // is tapped.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etContent)).setText("王五");
        tap(withText(form.getWindow().getDecorView(), "行政执法"));
        tap(withText(form.getWindow().getDecorView(), "提交报名"));
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The registration is keyed as "user|event". The first row's typed text is stored under
        // field 9011 and the tapped option under 9012.
        JsonObject values = server.store().find("registrations", "key", "10003|801").getAsJsonObject("values");
        assertEquals("王五", values.get("9011").getAsString());
        assertEquals("行政执法", values.get("9012").getAsString());
    }

    @Test
    public void previousEventsAreListed() {
        signIn();
        MockExamNewActivity list = events();
        tap(list.findViewById(R.id.ivHeadRight)); // 往期模考
        MockExamListActivity previous = follow(list);
        // Past events arrive from a request after the screen opens, which is why this waits rather
        // than asserting straight away.
        idleUntil(() -> withText(previous, "2025年省考行测模考（往期）") != null);
        assertNotNull(withText(previous, "开考时间：2025-03-01 09:00:00"));
        assertNotNull(withText(previous, "最高分：12"));
        assertNotNull(withText(previous, "我的总分：0"));
    }

    @Test
    public void scoreStatisticsPerModule() {
        // User 10004 sits event 801 through the services alone and gets two questions right, so
        // the statistics screen has a handed-in attempt to sum by module.
        signInAs("10004");
        handIn(sitEvent("801"), 2);
        MockExamNewActivity list = events();
        tap(list, "成绩统计");
        MockAnsActivity stats = follow(list);
        idleUntil(() -> withText(stats, "言语理解与表达：5") != null);
    }
}
