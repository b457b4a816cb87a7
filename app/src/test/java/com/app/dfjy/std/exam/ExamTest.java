package com.app.dfjy.std.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.app.dfjy.std.ScreenTest;
import com.app.dfjy.std.ServerTest;
import com.app.dfjy.std.apiurl.ExamApi;
import com.app.dfjy.std.bean.ExerciseBean;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.AnswerQuestionRequest;
import com.app.dfjy.std.request.SubmitRequest;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The exam tests' shared steps: open a screen as its caller starts it, and read what a screen shows. */
abstract class ExamTest extends ServerTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs a caller's start call from a screen and builds the activity it started. */
    static <T extends Activity> T open(Consumer<Activity> startCall) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        startCall.accept(caller);
        return follow(caller);
    }

    /** Builds the activity that the screen started last (a tap's result). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row of a list, scrolled to it as a user would (laid out by the looper first). */
    static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the view, brought into the screen first. */
    static void tap(View view) {
        bringIntoView(view);
        ScreenTest.tap(view);
    }

    /** Brings the view into the screen as a user's swipe does: its scrolling parents scroll to it. */
    static void bringIntoView(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
    }

    /** Taps the text the screen shows, once it shows. */
    static void tap(Activity a, String text) {
        shows(a, text);
        tap(withText(a, text));
    }

    /** Lets the screen's scrolls and page changes run their frames. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits until the screen shows the text. */
    static void shows(Activity a, String text) {
        try {
            idleUntil(() -> withText(a, text) != null);
        } catch (AssertionError e) {
            dump(a.getWindow().getDecorView(), "");
            throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName());
        }
    }

    /**
     * Hands in a paper the way the exercise screen does (ExamApi.submitExam): the first `right`
     * choice questions get their right options (a blank its value), the rest stay unanswered.
     */
    static void handIn(ExerciseBean paper, int right) {
        List<AnswerQuestionRequest> answers = new ArrayList<>();
        for (ExerciseBean.QwmQuestion q : paper.getQwmQuestionList()) {
            if (answers.size() == right || q.getQwmQuestionOptions() == null) continue;
            List<AnswerQuestionRequest.QwmStudentQuestionOptionList> options = new ArrayList<>();
            for (ExerciseBean.QwmQuestion.QwmQuestionOptions o : q.getQwmQuestionOptions()) {
                if ("1".equals(o.isAnswer())) {
                    String fill = "5".equals(q.getQuestionType()) ? o.getOptionsValue() : null;
                    options.add(new AnswerQuestionRequest.QwmStudentQuestionOptionList("", "1", q.getQuestionId(), o.getQuestionOptionId(), fill, null, null));
                }
            }
            if (options.isEmpty()) continue;
            answers.add(new AnswerQuestionRequest("", 30, q.getQuestionNo(), null, "user", q.getQuestionId(), q.getQuestionNo(), "", "", USER_ID, null, options));
        }
        SubmitRequest request = new SubmitRequest("", "", paper.getExerciseType(), USER_ID, answers, paper.getExamId(), paper.getStudentExamId(), "", "");
        if (RetrofitFactory.getServices(ExamApi.class).submitExam(request).blockingFirst().code() != 200) throw new AssertionError("not handed in");
    }

    /** Stores a session of another seed user, as a finished login leaves it. */
    static void signInAs(String userId) {
        com.app.dfjy.std.utils.SPUtil.putString(com.app.dfjy.std.utils.SPUtil.TOKEN, server.store().signIn(userId));
        com.app.dfjy.std.utils.SPUtil.putUserId(userId);
    }

    /** The text of the latest toast (ToastHelper shows its text in a view of its own). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() != null ? String.join("", texts(t.getView())) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The server's stored attempt (studentExamId), as the store holds it. */
    static JsonObject attempt(String studentExamId) {
        return server.store().find("attempts", "studentExamId", studentExamId);
    }

    /** The texts of the shown text views under the root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first shown text view under the root whose text equals the text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    static void dump(View v, String indent) {
        String id = "";
        try {
            id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException ignored) {
        }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight()
                + (v.getVisibility() != View.VISIBLE ? " HIDDEN" : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
