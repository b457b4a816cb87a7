package com.app.dfjy.std.exam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.app.dfjy.std.activity.MockExamSLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The essay subject's mock-exam events (MockExamSLActivity, opened from the subject's "Exam mock" row): list and register gate (job 5). */
@RunWith(RobolectricTestRunner.class)
public class MockEssayEventsTest extends ExamTest {

    @Test
    public void essayEventIsListedAndRegisteredBeforeItsAnalysis() {
        signIn();
        MockExamSLActivity list = open(c -> MockExamSLActivity.start(c, "101", "公务员", "202"));
        shows(list, "2026年国考申论万人模考（第一期）");
        // the objective subject's event is not among the essay events
        assertNull(withText(list, "2026年国考行测万人模考（第一期）"));

        withText(list, "视频解析").performClick();
        idleUntil(() -> "请先报名".equals(lastToast()));
        assertNull(shadowOf(list).peekNextStartedActivity());
        assertFalse(server.store().has("regist", USER_ID, "802"));

        withText(list, "立即报名").performClick();
        idleUntil(() -> server.store().has("regist", USER_ID, "802"));
    }
}
