/*
 * Seeds two wrong questions on the server: 611 under 教育学原理 through answeredWrong, and 614 from a
 * set of first knowledge 417 with option 6141 selected and handed in. It opens tab 1 of the wrong
 * screen, expands 心理学 to see 学习心理, then taps 教育学原理. Practice must start with only question 611.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseTchActivity;
import com.app.dfjy.std.bean.StudentsInfo;

import org.junit.Test;

/** The teacher wrong questions (the teacher subject page's "错题巩固"), by module and knowledge point, practised again. */
public class TeachBankWrongTest extends TeachBankTest {

    @Test
    public void aWrongQuestionIsPractisedAgainFromItsKnowledgePoint() throws Exception {
        answeredWrong();
        // and question 614 of 心理学
        String id = call(USER_ID, "tch/tchStudentExercise/getExerciseQuestions?subjectId=205&firstKnowledgeId=417&stuPara=3", null)
                .getAsJsonObject().get("exerciseId").getAsString();
        // Answering before doSubmitExercise makes 614 count as answered wrong in this second set.
        call(USER_ID, "tch/tchStudentExercise/doQuestionsAnswer", "{\"exerciseId\":\"" + id + "\",\"questionId\":\"614\","
                + "\"questionOptionAnswersVos\":[{\"questionOptionId\":\"6141\",\"isSelected\":\"1\"}]}");
        call(USER_ID, "tch/tchStudentExercise/doSubmitExercise", "{\"exerciseId\":\"" + id + "\"}");
        View[] page = new View[1];
        Activity wrong = openWrong(1, page);
        // each module opens its knowledge points
        tap(withText(page[0], "心理学"));
        idleUntil(() -> withText(page[0], "学习心理") != null);
        // Although 614 is wrong too, it belongs to another module, so this point's practice holds
        // 611 alone.
        tap(withText(page[0], "教育学原理"));
        idleUntil(() -> started(wrong, ExerciseTchActivity.class) != null);
        assertEquals(1, StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().size());
        assertEquals("611", StudentsInfo.getInstance().getTeachExerciseBean().getQuestionVos().get(0).getQuestionId());
    }
}
