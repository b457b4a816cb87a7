/*
 * Exercises the exam screens of project "101", subject "201": past papers by province, downloading
 * a paper's PDF, intelligent papers, and the lists of papers already done. The job methods carry
 * no test annotation; concrete subclasses each call one. A job signs in, reaches a screen through
 * its start call and taps, then checks what the screen shows, which activity started, and the
 * store's attempt records. sit and handIn create a handed-in attempt through the app's own
 * services so the done lists have a row to show, and sumOfFirstScores predicts the report's score
 * from the same paper handIn answered.
 */
package com.app.dfjy.std.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.BankDownActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.download.DownloadFactory2;
import com.app.dfjy.std.fragment.ExamPracticedFragment;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.activity.ExamActivity;
import com.app.dfjy.std.activity.ExamCityActivity;
import com.app.dfjy.std.activity.ExamPracticedActivity;
import com.app.dfjy.std.activity.ExamReportNewActivity;
import com.app.dfjy.std.activity.ExerciseActivity;
import com.app.dfjy.std.activity.IntExamReportActivity;
import com.app.dfjy.std.activity.MockActivity;
import com.app.dfjy.std.activity.MockPracticedActivity;
import com.app.dfjy.std.apiurl.ExamApi;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonObject;



import java.io.File;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Papers: past papers by province, intelligent papers, papers done (jobs 1 to 4). */
@RunWith(RobolectricTestRunner.class)
public abstract class PapersTest extends ExamTest {

    /** Sits a paper through the app's own service, as the paper lists do. */
    private static ExerciseBean sit(String examId) {
        // Fetches the paper for examId under the same project and subject that examTab opens. Its
        // studentExamId identifies the attempt that handIn later fills.
        return RetrofitFactory.getServices(ExamApi.class).getExamTopics("", "1", examId, USER_ID, "101", "201", null).blockingFirst().body().getData();
    }

    /** The exam screen on the tab of the label (its first tab shows at the start). */
    private static ExamActivity examTab(String label) {
        ExamActivity exam = open(c -> ExamActivity.start(c, "101", "201", "公务员"));
        // The first tab is already showing at start, so tapping its label is skipped; settle then
        // lets the page change run its frames.
        if (!label.equals(app().getString(R.string.exam_previous))) tap(exam, label);
        settle();
        return exam;
    }

    /** The past papers of the first province, as its row in the exam screen opens them. */
    private static ExamCityActivity firstProvince() {
        ExamActivity exam = examTab("历年真题");
        RecyclerView provinces = exam.findViewById(R.id.rvPrevious);
        // The provinces come from a request, so both a bound adapter and at least one row are
        // needed before row 0 can be tapped.
        idleUntil(() -> provinces.getAdapter() != null && provinces.getAdapter().getItemCount() > 0);
        clickRow(provinces, 0);
        ExamCityActivity city = follow(exam);
        RecyclerView papers = city.findViewById(R.id.rvPrevious);
        // The adapter is assumed to be set once the city screen is built; only its row count is
        // awaited.
        idleUntil(() -> papers.getAdapter().getItemCount() > 0);
        return city;
    }

    public void pastPaperOfAProvinceIsSat() {
        signIn();
        ExamCityActivity city = firstProvince();
        RecyclerView papers = city.findViewById(R.id.rvPrevious);
        assertNotNull(withText(city, "2025年广东省公务员考试行测真题"));
        assertNotNull(withText(city, "开始考试"));
        clickRow(papers, 0);
        idleUntil(() -> shadowOf(city).peekNextStartedActivity() != null);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
        ExerciseBean sat = StudentsInfo.getInstance().getExerciseBean();
        // Paper 701 is the first province's first paper. Status "1" marks an attempt that has
        // started but is not handed in.
        assertEquals("701", sat.getExamId());
        assertEquals("1", attempt(sat.getStudentExamId()).get("status").getAsString());
    }

    public void pastPaperPdfIsDownloadedIntoTheDownloads() {
        signIn();
        BaseAPP.getInstance().SetInit(); // as after the privacy consent of the first start
        plainFileDownloader();
        ExamCityActivity city = firstProvince();
        RecyclerView papers = city.findViewById(R.id.rvPrevious);
        tap(((HeadView) city.findViewById(R.id.head)).getRightTextView()); // "下载"
        // The checkbox appears only once the header's download mode is on, so tapping before this
        // wait would miss it.
        idleUntil(() -> papers.findViewHolderForAdapterPosition(0) != null
                && papers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ImgCheck).getVisibility() == View.VISIBLE);
        tap(papers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ImgCheck));
        String name = "2025年广东省公务员考试行测真题[dfwl]701.pdf";
        // The file is expected under the external files directory "101/201/lnzt", named as the
        // paper's title, then "[dfwl]", then its examId, with a ".pdf" extension.
        File file = new File(app().getExternalFilesDir("101/201/lnzt"), name);
        // a finished task leaves the map of running ones
        idleUntil(() -> file.length() > 0 && !DownloadFactory2.getTaskMap().containsKey(name));

        // The downloads screen is opened with the same project and subject, and its "套卷刷题" tab
        // must list the file just saved.
        BankDownActivity down = open(c -> c.startActivity(new Intent(c, BankDownActivity.class).putExtra("projectId", "101").putExtra("subjectId", "201")));
        tap(down, "套卷刷题");
        settle();
        shows(down, "2025年广东省公务员考试行测真题");
    }


    public void intelligentPaperIsDrawnAndSat() throws Exception {
        signIn();
        // the institutions' list and the first one's account, as the login stores them
        String agents = RetrofitFactory.getServices(LoginApi.class).getGongSheList().blockingFirst().body().string();
        JsonObject agent = com.google.gson.JsonParser.parseString(agents).getAsJsonArray().get(0).getAsJsonObject();
        SPUtil.putString("agentList", agents);
        SPUtil.putAgentAccount(agent.get("accountId").getAsString());
        ExamActivity exam = examTab("智能组卷");
        idleUntil(() -> exam.findViewById(R.id.rvInt) != null);
        RecyclerView list = exam.findViewById(R.id.rvInt);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The tip names the accountName of the first institution in the stored list, the same one
        // whose account was saved.
        assertEquals("由" + agent.get("accountName").getAsString() + "为你生成与目标考试考点范围、难度分布完全匹配的模考试卷。",
                ((TextView) exam.findViewById(R.id.tvIntTip)).getText().toString());
        tap(exam, "开始组卷");
        idleUntil(() -> shadowOf(exam).peekNextStartedActivity() != null);
        assertEquals(ExerciseActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        ExerciseBean drawn = StudentsInfo.getInstance().getExerciseBean();
        JsonObject stored = attempt(drawn.getStudentExamId());
        // A drawn paper is stored with kind "smart", and its question ids match the questions the
        // exercise screen received one for one.
        assertEquals("smart", stored.get("kind").getAsString());
        assertEquals(stored.getAsJsonArray("questionIds").size(), drawn.getQwmQuestionList().size());
    }

    public void intelligentPaperDoneShowsItsReport() {
        signIn();
        ExamActivity exam = examTab("智能组卷");
        idleUntil(() -> exam.findViewById(R.id.rvInt) != null);
        RecyclerView list = exam.findViewById(R.id.rvInt);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // the difficulty wheel swiped up to its last, 冲刺
        com.lljjcoder.style.citypickerview.widget.wheel.WheelView wheel = exam.findViewById(R.id.wheelIntDif);
        idleUntil(() -> wheel.getViewAdapter() != null);   // the difficulties have come: their answer resets the wheel
        // The finger moves 2000 px up within 100 ms, a fast fling that carries the wheel past its
        // last item so it settles on the last difficulty.
        long t = android.os.SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, wheel.getWidth() / 2f, y - 2000, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y - 2000, 0));
        tap(exam, "开始组卷");
        idleUntil(() -> shadowOf(exam).peekNextStartedActivity() != null);
        // Taking the started intent off the queue means the later follow reads the record screen's
        // start, not this exercise screen's.
        shadowOf(exam).getNextStartedActivity();
        ExerciseBean drawn = StudentsInfo.getInstance().getExerciseBean();
        handIn(drawn, 2);
        // Clears the report bean held in the singleton, so the report screen cannot show one left
        // behind by the exercise screen.
        StudentsInfo.getInstance().setExamReportBean(null);

        tap(exam, "组卷记录");
        ExamPracticedActivity done = follow(exam);
        RecyclerView rows = done.findViewById(R.id.rvPracticed);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertNotNull(withText(done, "考试报告"));
        clickRow(rows, 0);
        idleUntil(() -> shadowOf(done).peekNextStartedActivity() != null);
        IntExamReportActivity report = follow(done);
        TextView result = report.findViewById(R.id.tvResult);
        // The score shown must equal the sum of the two questions handIn answered right.
        assertEquals(sumOfFirstScores(drawn, 2), result.getText().toString());
        assertEquals("试卷类型：公务员国考行测", ((TextView) report.findViewById(R.id.tvType)).getText().toString());
        assertEquals("综合难度：冲刺", ((TextView) report.findViewById(R.id.tvDifficultLv)).getText().toString());
        // 能力分析: a point a module of the paper, labelled as a percent (two of 言语理解与表达's three right)
        com.github.mikephil.charting.charts.RadarChart radar = report.findViewById(R.id.radarChart);
        assertNotNull(radar.getData());
        com.github.mikephil.charting.interfaces.datasets.IRadarDataSet set = radar.getData().getDataSetByIndex(0);
        String[] points = {"言语理解与表达 66.7 %", "数量关系 0.0 %", "判断推理 0.0 %"};
        assertEquals(points.length, set.getValues().size());
        for (int i = 0; i < points.length; i++) {
            // Each point's text is its axis label and its formatted value joined by a space, in
            // the same order as points.
            assertEquals(points[i], radar.getXAxis().getValueFormatter().getFormattedValue(i, radar.getXAxis()) + " "
                    + set.getValueFormatter().getFormattedValue(set.getValues().get(i).getY(), set.getValues().get(i), 0, null));
        }
    }

    public void papersDoneTabListsTheirReports() {
        signIn();
        // Paper 702 is handed in with one right answer, giving the done tab one row to list.
        ExerciseBean paper = sit("702");
        handIn(paper, 1);
        ExamActivity exam = open(c -> ExamActivity.start(c, "101", "201", "公务员"));
        // To the tab as a swipe leaves it, without the tab's smooth scroll: a list whose reply comes
        // while the pager is still scrolling has its layout request dropped and shows no rows.
        ((ViewPager2) exam.findViewById(R.id.vpExam)).setCurrentItem(2, false);
        // The page may load twice (its first page and the tab's reload event): a tap counts only
        // on a row bound after the last load.
        idleUntil(() -> {
            // The fragment's list is looked up again on every poll, because a reload can rebind it
            // between polls.
            RecyclerView list = exam.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ExamPracticedFragment)
                    .map(f -> ((ExamPracticedFragment) f).getMRvPracticed()).findFirst().orElse(null);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(0) != null;
        });
        tap(exam, "2025年浙江省公务员考试行测真题");
        idleUntil(() -> shadowOf(exam).peekNextStartedActivity() != null);
        ExamReportNewActivity report = follow(exam);
        assertEquals(paper.getStudentExamId(), report.getIntent().getStringExtra("studentExamId"));
    }

    /** A paper handed in while the done tab showed it had none is listed when the user comes back to the tab. */
    public void papersDoneTabListsAPaperDoneAfterItShowedNone() {
        signIn();
        ExamActivity exam = open(c -> ExamActivity.start(c, "101", "201", "公务员"));
        ViewPager2 pager = exam.findViewById(R.id.vpExam);
        pager.setCurrentItem(2, false);
        // The empty view proves the tab finished loading with no rows before the paper is handed
        // in.
        idleUntil(() -> withText(exam, "2025年浙江省公务员考试行测真题") == null && doneFragment(exam) != null
                && doneFragment(exam).getMEmptyView().getVisibility() == View.VISIBLE);
        handIn(sit("702"), 1);
        // Moving away to tab 1 and back is needed because only selecting the tab triggers a
        // reload.
        pager.setCurrentItem(1, false);
        settle();
        pager.setCurrentItem(2, false);   // selecting the tab reloads its list
        idleUntil(() -> doneFragment(exam).getMAdapter().getItemCount() > 0);
        settle();
        assertEquals(View.VISIBLE, doneFragment(exam).getMRvPracticed().getVisibility());
        shows(exam, "2025年浙江省公务员考试行测真题");
    }

    /**
     * Returns the first ExamPracticedFragment, or null while the pager has not yet built that
     * page.
     */
    private static ExamPracticedFragment doneFragment(ExamActivity exam) {
        return (ExamPracticedFragment) exam.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExamPracticedFragment).findFirst().orElse(null);
    }

    public void mockPapersDoneListTheirReports() {
        signIn();
        // Paper 703 is a mock paper, so it is listed under the mock screen's "已做练习" and not under
        // the exam tabs.
        ExerciseBean paper = sit("703");
        handIn(paper, 2);
        MockActivity mock = open(c -> MockActivity.start(c, "101", "201"));
        tap(mock, "已做练习");
        MockPracticedActivity done = follow(mock);
        tap(done, "行测全真模拟卷（一）");
        idleUntil(() -> shadowOf(done).peekNextStartedActivity() != null);
        ExamReportNewActivity report = follow(done);
        assertEquals(paper.getStudentExamId(), report.getIntent().getStringExtra("studentExamId"));
    }

    /**
     * Uses the same selection as handIn: questions without options or without a right option are
     * skipped, and counting stops after n. A whole sum prints without a fraction, so 1.0 + 1.0
     * gives "2", while 0.5 + 1.0 gives "1.5". A non-numeric score value throws
     * NumberFormatException.
     */
    private static String sumOfFirstScores(ExerciseBean paper, int n) {
        double sum = 0;
        int counted = 0;
        for (ExerciseBean.QwmQuestion q : paper.getQwmQuestionList()) {
            if (counted == n || q.getQwmQuestionOptions() == null) continue;
            boolean choice = false;
            for (ExerciseBean.QwmQuestion.QwmQuestionOptions o : q.getQwmQuestionOptions()) choice |= "1".equals(o.isAnswer());
            if (!choice) continue;
            sum += Double.parseDouble(q.getScoreValue());
            counted++;
        }
        return sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
    }
}
