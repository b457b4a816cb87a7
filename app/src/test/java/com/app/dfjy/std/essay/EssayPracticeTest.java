/*
 * Walks three routes into the essay answer screen under Robolectric: two levels down the knowledge
 * tree to its essay list, through the second module row to its list, and through the 已做练习 list of
 * practised essays. Each route ends on ExerciseSlActivity showing a question's text. The practised
 * route also taps 交卷 and expects a toast refusing a second hand-in. One test also checks the
 * server store for the sitting the screen opened.
 */
package com.app.dfjy.std.essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseSlActivity;
import com.app.dfjy.std.activity.KwgPracticedSlActivity;
import com.app.dfjy.std.activity.KwgShenlunActivity;
import com.app.dfjy.std.activity.KwgSlListActivity;
import com.app.dfjy.std.activity.ModuleSlActivity;
import com.app.dfjy.std.activity.ModuleSlListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

/** Essay practice: by knowledge point, by module, practised lists, single-question lists, paper tabs. */
@RunWith(RobolectricTestRunner.class)
public class EssayPracticeTest extends EssayTestBase {

    @Test
    public void knowledgePointLeadsToItsEssaysAndOpensOneToAnswer() {
        signIn();
        // Every route starts with the base class's PROJECT and SUBJECT as its projectId and
        // subjectId extras.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), KwgShenlunActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT);
        KwgShenlunActivity tree = open(KwgShenlunActivity.class, start);
        RecyclerView knowledge = tree.findViewById(R.id.rvClassification);
        idleUntil(() -> rows(knowledge) > 0);
        tapRow(knowledge, 0, R.id.rlKnowledge);
        // The second level is a list inside the first row's own view, reached through that row's
        // view holder after the tap above.
        RecyclerView second = knowledge.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvKnowledge);
        idleUntil(() -> rows(second) > 0);
        tapRow(second, 0, R.id.rlKnowledge);

        KwgSlListActivity list = openNextWhenStarted(KwgSlListActivity.class);
        RecyclerView essays = list.findViewById(R.id.rvSlList);
        idleUntil(() -> rows(essays) > 0);
        assertTrue(shows(list, "某地乡村振兴的主要做法"));
        tapRow(essays, 0, 0);

        ExerciseSlActivity exercise = openNextWhenStarted(ExerciseSlActivity.class);
        // The answer screen counts as loaded once the question's text appears.
        idleUntil(() -> shows(exercise, "概括该县乡村振兴的主要做法"));
        assertNotNull(server.store().find("essayAnswers", "objectId", "1001"));   // the sitting it opened
    }

    @Test
    public void moduleLeadsToItsEssaysAndOpensOneToAnswer() {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ModuleSlActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT);
        ModuleSlActivity modules = open(ModuleSlActivity.class, start);
        RecyclerView rows = modules.findViewById(R.id.rvClassification);
        // Exactly two modules are expected, and row 1, the second, leads to the list holding 城市治理.
        idleUntil(() -> rows(rows) == 2);
        assertTrue(shows(modules, "综合分析"));
        tapRow(rows, 1, R.id.rlKnowledge);

        ModuleSlListActivity list = openNextWhenStarted(ModuleSlListActivity.class);
        RecyclerView essays = list.findViewById(R.id.rvSlList);
        idleUntil(() -> rows(essays) > 0);
        assertTrue(shows(list, "城市治理"));
        tapRow(essays, 0, 0);

        ExerciseSlActivity exercise = openNextWhenStarted(ExerciseSlActivity.class);
        idleUntil(() -> shows(exercise, "取得成效的原因"));
    }

    @Test
    public void practisedEssaysAreListedAndOneHandedInCannotBeHandedInAgain() {
        signIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), KwgShenlunActivity.class)
                .putExtra("projectId", PROJECT).putExtra("subjectId", SUBJECT);
        KwgShenlunActivity tree = open(KwgShenlunActivity.class, start);
        // 已做练习 is tapped from the knowledge tree screen, which opens the practised list as its own
        // activity.
        tapLabel(tree.getWindow().getDecorView(), "已做练习");

        KwgPracticedSlActivity practised = openNext(KwgPracticedSlActivity.class);
        RecyclerView rows = practised.findViewById(R.id.rvKwgPracticed);
        idleUntil(() -> rows(rows) > 0);
        tapRowShowing(rows, "数字政府建设", 0);   // the seed's essay handed in for a teacher's correction

        ExerciseSlActivity exercise = openNextWhenStarted(ExerciseSlActivity.class);
        idleUntil(() -> shows(exercise, "一网通办"));
        tapLabel(exercise.getWindow().getDecorView(), "交卷");
        // The toast text is compared exactly, so any change to the wording fails this check.
        assertEquals("已经交过卷", ShadowToast.getTextOfLatestToast());
    }
}
