package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.SelfSorceActivity;
import com.app.dfjy.std.activity.SelfSorceAllActivity;
import com.app.dfjy.std.apiurl.ExamApi;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.fragment.DataFragment;
import com.app.dfjy.std.net.RetrofitFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Score data: my data tab per project and subject, my score page, all exam scores as a chart (jobs 16 to 18). */
@RunWith(RobolectricTestRunner.class)
public class ScoreDataTest extends ExamTest {

    /** Hands in mock paper 703 with two right answers (5 points), as the exercise screen does. */
    private void handInMockPaper() {
        signIn();
        ExerciseBean paper = RetrofitFactory.getServices(ExamApi.class).getExamTopics("", "1", "703", USER_ID, "101", "201", null)
                .blockingFirst().body().getData();
        handIn(paper, 2);
    }

    @Test
    public void scorePageStartsWrongQuestionPractice() {
        handInMockPaper();
        SelfSorceActivity page = open(c -> SelfSorceActivity.start(c, "101", "公务员", "201"));
        idleUntil(() -> "5".equals(((TextView) page.findViewById(R.id.tv_1)).getText().toString()));
        RecyclerView modules = page.findViewById(R.id.rv_exam_info);
        // the module list refreshes half a second after its data arrives
        idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return modules.findViewHolderForAdapterPosition(0) != null;
        });
        settle(); // the refresh
        RecyclerView points = modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_content);
        idleUntil(() -> points.findViewHolderForAdapterPosition(0) != null);
        android.view.View point = points.findViewHolderForAdapterPosition(0).itemView;
        // no wrong answer on this point yet: nothing to practise
        tap(point.findViewById(R.id.tv_4));
        idleUntil(() -> "暂无错题".equals(lastToast()));
        assertEquals(null, shadowOf(page).peekNextStartedActivity());
        // practise the point again
        tap(point.findViewById(R.id.tv_5));
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(com.app.dfjy.std.bean.StudentsInfo.getInstance().getExerciseBean().getQwmQuestionList().size() > 0);
        // the courses for the point
        tap(point.findViewById(R.id.tv_6));
        assertEquals(com.app.dfjy.std.activity.GoodsListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataTabShowsMyScoresAndOpensAllScores() {
        // the data tab offers all scores ("更多") from ten handed-in papers on
        for (int i = 0; i < 10; i++) handInMockPaper();
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DataFragment.Companion.newInstance()).commitNow();
        idleUntil(() -> main.findViewById(R.id.tv_1) != null && ((TextView) main.findViewById(R.id.tv_1)).getText().toString().endsWith("5"));
        assertEquals("最高分\n5", ((TextView) main.findViewById(R.id.tv_1)).getText().toString());
        shows(main, "模块正确率");

        tap(main, "更多");
        SelfSorceAllActivity all = follow(main);
        idleUntil(() -> {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL html = shadowOf((android.webkit.WebView) all.findViewById(R.id.aaChartView)).getLastLoadDataWithBaseURL();
            return html != null && html.data.contains("行测全真模拟卷（一）");
        });
    }

}
