package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseAnalyseActivity;
import com.app.dfjy.std.activity.ExerciseReportNewActivity;
import com.app.dfjy.std.apiurl.ExerciseApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.dialog.BottomCommentDialog;
import com.app.dfjy.std.fragment.SelectAnalyseFragment;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The analysis of a handed-in set's wrong questions: the question collected, rated and commented on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankAnalysisTest extends BankJobTest {

    @Test
    public void theWrongQuestionsAnalysisCollectsRatesAndCommentsOnAQuestion() {
        signIn();
        // two questions of 数量关系 answered wrong, one right: the history's report of the set
        String id = practised("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&moduleId=302&stuPara=3&exerciseName=数量关系", true, 1);
        // a new round of the same three questions, all answered right
        practised("qwm/qwmStudentExercise/moduleTopics2?projectId=101&subjectId=201&moduleId=302&stuPara=3&exerciseName=数量关系", true, 3);
        // The report of the first attempt is fetched synchronously through the app's own Retrofit
        // service with blockingFirst, and it is set on the singleton before the report screen is
        // built.
        StudentsInfo.getInstance().setExerciseBean(RetrofitFactory.getServices(ExerciseApi.class)
                .KwgPracticedReport(Long.parseLong(id), "2", SPUtil.getAgentAccount(), USER_ID).blockingFirst().body().getData());
        // The intent is the one built by the report screen's own start method, so the screen gets
        // the same extras as in the app.
        Intent open = startedBy(c -> ExerciseReportNewActivity.start(c, "数量关系", c.getString(R.string.module_exercise), "101", "201", 0));
        Activity report = Robolectric.buildActivity(ExerciseReportNewActivity.class, open).setup().get();
        tap(report.getWindow().getDecorView(), "错题解析");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the found intent out, because a lambda can
        // only capture effectively final locals.
        idleUntil(() -> (next[0] = started(report, ExerciseAnalyseActivity.class)) != null);
        // The two entries are the two questions answered wrong in the first attempt.
        assertEquals(2, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
        String first = StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId();
        // The first wrong question is already in the server's wrong list for this user before the
        // analysis screen opens.
        assertTrue(server.store().has("wrong", USER_ID, first));

        Activity analysis = Robolectric.buildActivity(ExerciseAnalyseActivity.class, next[0]).setup().get();
        assertEquals("2", ((android.widget.TextView) analysis.findViewById(R.id.tvTotal)).getText().toString());
        View[] page = new View[1];
        // The page is ready only when a SelectAnalyseFragment has a view and is resumed. If
        // several match, the loop keeps the last one.
        idleUntil(() -> {
            for (Fragment f : ((FragmentActivity) analysis).getSupportFragmentManager().getFragments()) {
                if (f instanceof SelectAnalyseFragment && f.getView() != null && f.isResumed()) page[0] = f.getView();
            }
            return page[0] != null;
        });
        // its knowledge point; its rate and easy-error option from the answers handed in: one of its two answers right, the other with its first wrong option
        com.google.gson.JsonObject question = server.store().find("questions", "questionId", first);
        // The expected knowledge point is found by the question's secondKnowledgeId in the
        // server's knowledges collection.
        assertEquals(server.store().find("knowledges", "knowledgeId", question.get("secondKnowledgeId").getAsString()).get("knowledgeName").getAsString(),
                ((android.widget.TextView) page[0].findViewById(R.id.tv_point_info)).getText().toString());
        // The rate is split between two text views that, joined, must read 50%: one right answer
        // out of two.
        assertEquals("50%", ((android.widget.TextView) page[0].findViewById(R.id.tvCorrect)).getText().toString()
                + ((android.widget.TextView) page[0].findViewById(R.id.tvCorrectP)).getText());
        // The easy-error option is the first option in seed order whose isAnswer is "0". The
        // isEmpty check keeps the first match and ignores later ones.
        String chosen = "";
        for (var o : question.getAsJsonArray("qwmQuestionOptions")) {
            if (chosen.isEmpty() && "0".equals(o.getAsJsonObject().get("isAnswer").getAsString())) chosen = o.getAsJsonObject().get("optionsName").getAsString();
        }
        assertEquals(chosen, ((android.widget.TextView) page[0].findViewById(R.id.tvAnswer)).getText().toString());
        // collect
        tap(analysis.findViewById(R.id.ll_favor));
        // Collecting completes only once the server holds a qcollect entry for this user and
        // question.
        idleUntil(() -> server.store().has("qcollect", USER_ID, first));
        // rate four stars
        tap(reveal(page[0].findViewById(R.id.imgGrade4)));
        // The fourth star is stored as a grade4 entry, and the page then shows one rating.
        idleUntil(() -> server.store().has("grade4", USER_ID, first));
        idleUntil(() -> shows(page[0], "1条评分"));
        // comment
        tap(reveal(page[0].findViewById(R.id.tvCommentsContent)));
        // Tapping the comment line opens a BottomCommentDialog, and the looper runs until it is
        // showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomCommentDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog comments = ShadowDialog.getLatestDialog();
        // The input area is tapped before its text is set and sent.
        tap(comments.findViewById(R.id.tvContent));
        ((EditText) comments.findViewById(R.id.etCommentsContent)).setText("用比例法更快");
        tap(comments.findViewById(R.id.tvSend));
        // The stored comment is found by its text, and its objectId must be the first wrong
        // question.
        idleUntil(() -> server.store().find("comments", "commentContent", "用比例法更快") != null);
        assertEquals(first, server.store().find("comments", "commentContent", "用比例法更快").get("objectId").getAsString());
    }
}
