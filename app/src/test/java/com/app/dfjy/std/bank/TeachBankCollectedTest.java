/*
 * Both tests first collect question 611 through the server call, then open the collected-question
 * screen from the subject page's entry, on tab 1 or on tab 0. The first test taps the knowledge
 * point and expects a practice screen whose shared teacher exercise bean holds only question 611.
 * The second switches to selection mode, chooses the 教育学 module and asks for its analysis, and
 * expects the same single question in the bean.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity;
import com.app.dfjy.std.activity.ExerciseTchActivity;
import com.app.dfjy.std.activity.MyExamCollectTchActivity;
import com.app.dfjy.std.bean.StudentsInfo;

import org.junit.Test;

/** The teacher collected questions (the teacher subject page's "收藏试题"), practised from their knowledge point. */
public class TeachBankCollectedTest extends TeachBankTest {

    @Test
    public void aCollectedQuestionIsPractisedFromItsKnowledgePoint() throws Exception {
        call(USER_ID, "tch/tchStudentQuestionCollect/doQuestionCollect", "{\"questionId\":\"611\"}");
        View[] page = new View[1];
        Activity collected = openBook("收藏试题", MyExamCollectTchActivity.class, 1, page);
        tap(withText(page[0], "教育学原理"));
        idleUntil(() -> started(collected, ExerciseTchActivity.class) != null);
        assertEquals(1, StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().size());
        assertEquals("611", StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().get(0).getQuestionId());
    }

    @Test
    public void aChosenModulesCollectedQuestionsShowTheirAnalysis() throws Exception {
        call(USER_ID, "tch/tchStudentQuestionCollect/doQuestionCollect", "{\"questionId\":\"611\"}");
        View[] page = new View[1];
        Activity collected = openBook("收藏试题", MyExamCollectTchActivity.class, 0, page);
        // tvCheck switches the page into selection mode, and the test waits for the ll_foot bar to
        // become visible. The module is chosen and 查看解析 is tapped only after that bar shows.
        tap(collected.findViewById(R.id.tvCheck));
        idleUntil(() -> page[0].findViewById(R.id.ll_foot).getVisibility() == View.VISIBLE);
        tap(withText(page[0], "教育学"));
        tap(page[0], "查看解析");
        idleUntil(() -> started(collected, ExerciseAnalyseTchActivity.class) != null);
        assertEquals(1, StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().size());
        assertEquals("611", StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().get(0).getQuestionId());
    }
}
