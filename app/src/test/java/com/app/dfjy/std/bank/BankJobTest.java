package com.app.dfjy.std.bank;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.function.Consumer;

/** The bank jobs' screens opened as their callers open them, and the practice a user did before. */
abstract class BankJobTest extends BankTest {

    /** The intent that the caller's start call sends from a screen of the app. */
    static Intent startedBy(Consumer<Activity> start) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(caller);
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    /**
     * A set of the signed-in user from the bank's practice endpoint (path and query as the screens send them),
     * as the answering screen leaves it: each question answered with a wrong option, handed in when asked.
     * Returns the set's exerciseId.
     */
    static String practised(String pathAndQuery, boolean handIn) {
        return practised(pathAndQuery, handIn, 0);
    }

    /** The same, its first {@code right} questions answered right. */
    static String practised(String pathAndQuery, boolean handIn, int right) {
        JsonObject set = send(pathAndQuery, null).getAsJsonObject();
        JsonArray answers = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("qwmQuestionList")) {
            String qid = e.getAsJsonObject().get("questionId").getAsString();
            JsonObject question = server.store().find("questions", "questionId", qid);
            boolean fill = "5".equals(question.get("questionType").getAsString());
            boolean answerRight = answers.size() < right;
            JsonArray options = new JsonArray();
            for (JsonElement o : question.getAsJsonArray("qwmQuestionOptions")) {
                JsonObject option = o.getAsJsonObject(), given = new JsonObject();
                given.addProperty("questionOptionId", option.get("questionOptionId").getAsString());
                if (fill) {
                    given.addProperty("fillValue", answerRight ? option.get("optionsValue").getAsString() : "0");
                } else if ("1".equals(option.get("isAnswer").getAsString()) == answerRight) {
                    given.addProperty("isSelected", "1");
                } else {
                    continue;
                }
                options.add(given);
                if (!fill && !answerRight) break;
            }
            JsonObject a = new JsonObject();
            a.addProperty("questionId", qid);
            a.add("qwmStudentQuestionOptionList", options);
            answers.add(a);
        }
        String id = set.get("exerciseId").getAsString();
        if (handIn) {
            JsonObject submit = new JsonObject();
            submit.addProperty("exerciseId", id);
            submit.add("qwmStudentQuestions", answers);
            send("qwm/qwmStudentExercise/submitExercise", submit);
        }
        return id;
    }

    /** On the answering screen: the first question's first option chosen, then 答题卡 → 交卷, confirmed. */
    static void handIn(Activity exercise) {
        View root = exercise.getWindow().getDecorView();
        idleUntil(() -> root.findViewById(R.id.rvOption) != null && ((RecyclerView) root.findViewById(R.id.rvOption)).getChildCount() > 0);
        // the option list is laid out again on the next frame
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View option = ((RecyclerView) root.findViewById(R.id.rvOption)).getChildAt(0);
        tap(option.findViewById(R.id.rlOption));
        readable(option.findViewById(R.id.tvOptionIcon));
        tap(root, "答题卡");
        FragmentManager fm = ((FragmentActivity) exercise).getSupportFragmentManager();
        idleUntil(() -> fm.findFragmentByTag("answerCard") != null && fm.findFragmentByTag("answerCard").getView() != null);
        // the answered question's number on the card
        RecyclerView card = fm.findFragmentByTag("answerCard").requireView().findViewById(R.id.rvCard);
        idleUntil(() -> card.getChildCount() > 0);
        readable(card.getChildAt(0).findViewById(R.id.tvAnswerCard));
        tap(fm.findFragmentByTag("answerCard").requireView(), "交卷");
        tap(withText(dialogWith("确定交卷吗？").getWindow().getDecorView(), "确定"));
    }

    /** A chosen option's letter or an answered number stands out from its chosen background. */
    static void readable(View shown) {
        android.widget.TextView text = (android.widget.TextView) shown;
        assertTrue(text.isSelected());
        android.graphics.drawable.GradientDrawable back = (android.graphics.drawable.GradientDrawable) text.getBackground().getCurrent();
        assertNotEquals(back.getColor().getDefaultColor(), text.getCurrentTextColor());
    }

    /** The base's call as the signed-in user, its failure a test failure. */
    static JsonElement send(String path, JsonObject body) {
        try {
            return call(USER_ID, path, body == null ? null : body.toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
