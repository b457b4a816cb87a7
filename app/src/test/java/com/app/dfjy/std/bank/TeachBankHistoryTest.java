/*
 * The practised helper starts a 教育学原理 set (first knowledge id 411) on the server, optionally hands
 * it in, and returns its exercise id. The openHistory helper follows the subject page's 历史记录
 * entry, checks that it passes projectId 4730, and builds the history screen until the set title
 * shows. The test creates one handed-in set and one open set, then expects two rows. The handed-in
 * row must open the report for that set, and the open row must continue into practice.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankHistoryTchActivity;
import com.app.dfjy.std.activity.ExerciseReportNewTchActivity;
import com.app.dfjy.std.activity.ExerciseTchActivity;
import com.app.dfjy.std.bean.StudentsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The teacher practice history (the teacher subject page's "历史记录"): a handed-in set opens its report, an open one continues. */
public class TeachBankHistoryTest extends TeachBankTest {

    /** A set of knowledge point 教育学原理 started on the server; handed in when asked. */
    private String practised(boolean handedIn) throws Exception {
        // The reply is read as a JSON object and its exerciseId field is taken as a string. That
        // id is what doSubmitExercise needs to hand the set in.
        String id = call(USER_ID, "tch/tchStudentExercise/getExerciseQuestions?subjectId=205&firstKnowledgeId=411&exerciseName=教育学原理&stuPara=3", null)
                .getAsJsonObject().get("exerciseId").getAsString();
        if (handedIn) call(USER_ID, "tch/tchStudentExercise/doSubmitExercise", "{\"exerciseId\":\"" + id + "\"}");
        return id;
    }

    private Activity openHistory() {
        Activity main = openTeacherSubject();
        tap(main.getWindow().getDecorView(), "历史记录");
        Intent next = started(main, BankHistoryTchActivity.class);
        // 4730 is also the value the default-tag check expects to be stored under techTag for this
        // user.
        assertEquals("4730", next.getStringExtra("projectId"));
        Activity history = Robolectric.buildActivity(BankHistoryTchActivity.class, next).setup().get();
        idleUntil(() -> shows(history, "知识点专项练习(教育学原理)"));
        return history;
    }

    @Test
    public void aHandedInSetOpensItsReportAndAnOpenOneContinues() throws Exception {
        String done = practised(true);
        practised(false);
        Activity history = openHistory();
        View root = history.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.rv_coupon);
        // Two rows, one for each practised call. The open set was started second.
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first: the open set, then the handed-in one
        tap(list.getChildAt(1).findViewById(R.id.rlItem));
        idleUntil(() -> started(history, ExerciseReportNewTchActivity.class) != null);
        // done is the id from practised(true), so this proves the report was opened for the
        // handed-in set and not the open one.
        assertEquals(done, StudentsInfo.getInstance().getTeachExerciseBean().getExerciseId());
        tap(list.getChildAt(0).findViewById(R.id.rlItem));
        idleUntil(() -> started(history, ExerciseTchActivity.class) != null);
        // the point's two questions
        assertEquals(2, StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().size());
    }
}
