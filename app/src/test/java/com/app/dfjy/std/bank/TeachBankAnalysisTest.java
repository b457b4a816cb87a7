/*
 * Seeds a handed-in set with question 611 wrong, opens tab 0 of the wrong-question screen and taps
 * the knowledge point to start the analysis screen. Built from that intent, the screen must show
 * the question text. Tapping the favourite control must store 611 under qcollect for the user,
 * show the collect-success toast and select the icon.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The teacher-exam analysis, as the wrong-question analysis tab opens it: the question with its analysis; collecting it. */
public class TeachBankAnalysisTest extends TeachBankTest {

    @Test
    public void aWrongQuestionsAnalysisShowsItAndCollectsIt() throws Exception {
        answeredWrong();
        View[] page = new View[1];
        Activity wrong = openWrong(0, page);
        tap(withText(page[0], "教育学原理"));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds, because a lambda cannot
        // assign a local variable.
        idleUntil(() -> (next[0] = started(wrong, ExerciseAnalyseTchActivity.class)) != null);
        Activity analysis = Robolectric.buildActivity(ExerciseAnalyseTchActivity.class, next[0]).setup().get();
        View root = analysis.getWindow().getDecorView();
        idleUntil(() -> shows(root, "不陵节而施"));
        tap(analysis.findViewById(R.id.ll_favor));
        idleUntil(() -> server.store().has("qcollect", USER_ID, "611"));
        idleUntil(() -> analysis.getString(R.string.collect_success).equals(lastToast()));
        idleUntil(() -> analysis.findViewById(R.id.ivFavor).isSelected());
        assertTrue(shows(root, "不陵节而施"));
    }
}
