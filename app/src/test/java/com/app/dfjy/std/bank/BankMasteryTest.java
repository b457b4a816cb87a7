/*
 * Tests the mastery report against what the server builds from handed-in sets. Each test signs in
 * and hands one knowledge-point set in through the server API, not the answering screen. It then
 * opens ModuleMasterActivity directly with a report type, project 101 and subject 201, and waits
 * until the summary is filled. The module report is checked for its totals and its single module
 * row. The knowledge report is checked twice: with nothing handed in it shows the empty view, and
 * afterwards it lists the practised point.
 */
package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ModuleMasterActivity;
import com.app.dfjy.std.application.BaseAPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The module and knowledge mastery report (ModuleMasterActivity; nothing in the first commit starts it,
 * so it is opened as its start() does), built by the server from the sets the user handed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankMasteryTest extends BankTest {

    /** Practises knowledge point 401 (questions 601-603) on the server: 601 right, 602 wrong, 603 left; hands it in. */
    private void practisedOneSet() throws Exception {
        // Asks the server for a knowledge-point set of subject 201, point 401, and keeps the
        // exerciseId the submission below must name.
        String id = call(USER_ID, "qwm/qwmStudentExercise/knowledgeTopics2?subjectId=201&firstKnowledgeId=401&stuPara=3", null)
                .getAsJsonObject().get("exerciseId").getAsString();
        // Only 601 and 602 are sent, each with a single selected option, so 603 stays unanswered
        // in the handed-in set.
        call(USER_ID, "qwm/qwmStudentExercise/submitExercise", "{\"exerciseId\":\"" + id + "\",\"qwmStudentQuestions\":["
                + "{\"questionId\":\"601\",\"qwmStudentQuestionOptionList\":[{\"questionOptionId\":\"6010\",\"isSelected\":\"1\"}]},"
                + "{\"questionId\":\"602\",\"qwmStudentQuestionOptionList\":[{\"questionOptionId\":\"6020\",\"isSelected\":\"1\"}]}]}");
    }

    private Activity openReport(int type) {
        // The report is opened from an explicit intent whose extras take the place of what its
        // start() would pass.
        Activity report = Robolectric.buildActivity(ModuleMasterActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ModuleMasterActivity.class)
                        .putExtra("type", type).putExtra("projectId", "101").putExtra("subjectId", "201")).setup().get();
        // the summary is filled from the reply, an empty report's too
        idleUntil(() -> ((TextView) report.findViewById(R.id.tv_total)).getText().length() > 0);
        return report;
    }

    @Test
    public void theModuleReportSumsUpTheHandedInSetsByModule() throws Exception {
        signIn();
        practisedOneSet();
        Activity report = openReport(ModuleMasterActivity.TYPE_MODULE);
        assertEquals(View.VISIBLE, report.findViewById(R.id.consReport).getVisibility());
        // Two of the set's three questions were answered, so the report counts 2.
        assertEquals("已答2题", ((TextView) report.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.tvResult)).getText().toString());
        // One right out of two answered gives 1 / 2 = 50%.
        assertEquals("50%", ((TextView) report.findViewById(R.id.tvCorrect)).getText().toString());
        RecyclerView modules = report.findViewById(R.id.rvSituation);
        idleUntil(() -> modules.getChildCount() == 1);
        assertNotNull(withText(modules, "言语理解与表达"));
        String line = ((TextView) modules.getChildAt(0).findViewById(R.id.tvSituation)).getText().toString();
        // The row's text is cut before "，正确率", so only the counts are compared and not the rate's
        // exact formatting.
        assertEquals("共3题，已答2题，答对1道", line.substring(0, line.indexOf("，正确率")));
    }

    @Test
    public void theKnowledgeReportListsKnowledgePointsAndNothingHandedInShowsTheEmptyView() throws Exception {
        signIn();
        Activity empty = openReport(ModuleMasterActivity.TYPE_KNOWLEDGE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        // With no handed-in set the summary block is hidden, while the empty view is shown.
        assertEquals(View.GONE, empty.findViewById(R.id.consReport).getVisibility());
        practisedOneSet();
        // A new report screen is built because the first one already holds its empty reply.
        Activity report = openReport(ModuleMasterActivity.TYPE_KNOWLEDGE);
        RecyclerView points = report.findViewById(R.id.rvSituation);
        idleUntil(() -> points.getChildCount() == 1);
        assertNotNull(withText(points, "片段阅读"));
    }
}
