package com.app.dfjy.std.community;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.QuestionsDetailActivity;
import com.app.dfjy.std.activity.QuestionsMsgActivity;
import com.app.dfjy.std.activity.QuestionsMsgMoreActivity;
import com.app.dfjy.std.application.BaseAPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** My questions and the questions asking me; the square's question lists, searched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class MyQuestionsTest extends CommunityTest {

    /** Lets the list's adapter redraw: it does so half a second after it is handed a new page (the clock runs slower than the wait). */
    private static boolean redrawn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return true;
    }

    @Test
    public void myQuestionsAndTheQuestionsAskingMeLeadToTheQuestion() {
        signInAs("10002"); // 李老师 asked one question; 小张同学 asks 李老师 another
        QuestionsMsgActivity a = open(QuestionsMsgActivity.class, intent(QuestionsMsgActivity.class));
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "行测数量关系怎么突破？"));
        assertFalse(shows(a, list, "求助：判断推理总是错"));
        tap(a.getWindow().getDecorView(), "问我的");
        waitFor(() -> redrawn() && shows(a, list, "求助：判断推理总是错") && !shows(a, list, "行测数量关系怎么突破？"));
        tap(rowWith(a, list, "求助：判断推理总是错").findViewById(R.id.tvQuestionsName));
        follow(a, QuestionsDetailActivity.class);
    }

    @Test
    public void theQuestionListIsSearched() {
        signIn();
        QuestionsMsgMoreActivity a = open(QuestionsMsgMoreActivity.class, intent(QuestionsMsgMoreActivity.class));
        RecyclerView list = a.findViewById(R.id.rv_coupon);
        waitFor(() -> shows(a, list, "系统班开课啦")); // the first tab: what is on sale
        tap(a.findViewById(R.id.tv_tab_5)); // 问答
        waitFor(() -> redrawn() && shows(a, list, "行测数量关系怎么突破？") && shows(a, list, "求助：判断推理总是错"));
        assertFalse(shows(a, list, "申论备考心得"));
        EditText search = a.findViewById(R.id.et_search);
        search.setText("判断");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> redrawn() && !shows(a, list, "行测数量关系怎么突破？") && shows(a, list, "求助：判断推理总是错"));
    }
}
