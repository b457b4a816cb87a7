package com.app.dfjy.std.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.GoodsListActivity;
import com.app.dfjy.std.activity.ModleMoreActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.StudentsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Strengthening weak points per module (the bank tab's "模块强化"): the knowledge points by module, a new round, related courses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class BankWeakPointsTest extends BankTest {

    /** The weak-point page as the bank tab opens it, its modules shown. */
    private Activity openWeakPoints() {
        Activity main = openBankTab();
        tap(withText(main.getWindow().getDecorView(), "模块强化"));
        Intent next = started(main, ModleMoreActivity.class);
        Activity more = Robolectric.buildActivity(ModleMoreActivity.class, next).setup().get();
        // the list redraws half a second after its data came
        idleUntil(() -> {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return withText(more.getWindow().getDecorView(), "片段阅读") != null;
        });
        return more;
    }

    @Test
    public void aKnowledgePointOfAModuleIsPractisedAgain() {
        Activity more = openWeakPoints();
        View root = more.getWindow().getDecorView();
        assertNotNull(withText(root, "言语理解与表达"));
        // only 公务员's 行测: not 申论 (归纳概括), 事业单位 (常识判断) or the teacher bank (教育学)
        assertNull(withText(root, "归纳概括"));
        assertNull(withText(root, "常识判断"));
        assertNull(withText(root, "教育学"));
        View point = row(withText(root, "片段阅读"));
        tap(point, "强化练习");
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started(more, ExerciseActivity.class)) != null);
        // the set holds the knowledge point's questions of the seed
        assertEquals(3, StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size());
        assertEquals("601", StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().get(0).getQuestionId());
    }

    @Test
    public void withNoWrongAnswersThereIsNothingToRedoAndRelatedCoursesOpenTheGoodsList() {
        Activity more = openWeakPoints();
        View point = row(withText(more.getWindow().getDecorView(), "片段阅读"));
        tap(point, "错题再练");
        assertEquals("暂无错题", lastToast());
        assertNull(started(more, ExerciseActivity.class));
        tap(point, "相关课程");
        Intent goods = started(more, GoodsListActivity.class);
        assertEquals("301", goods.getStringExtra("moduleId"));
        assertEquals("401", goods.getStringExtra("firstKnowledgeId"));
    }
}
