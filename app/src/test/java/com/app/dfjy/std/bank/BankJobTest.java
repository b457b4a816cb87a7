package com.app.dfjy.std.bank;

import android.app.Activity;
import android.content.Intent;

import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
        JsonObject set = request("GET", pathAndQuery, null).getAsJsonObject("data");
        JsonArray answers = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("qwmQuestionList")) {
            String qid = e.getAsJsonObject().get("questionId").getAsString();
            JsonObject a = new JsonObject();
            a.addProperty("questionId", qid);
            JsonArray options = new JsonArray();
            for (JsonElement o : server.store().find("questions", "questionId", qid).getAsJsonArray("qwmQuestionOptions")) {
                if ("1".equals(o.getAsJsonObject().get("isAnswer").getAsString())) continue;
                JsonObject chosen = new JsonObject();
                chosen.addProperty("questionOptionId", o.getAsJsonObject().get("questionOptionId").getAsString());
                chosen.addProperty("isSelected", "1");
                options.add(chosen);
                break;
            }
            a.add("qwmStudentQuestionOptionList", options);
            answers.add(a);
        }
        String id = set.get("exerciseId").getAsString();
        if (handIn) {
            JsonObject submit = new JsonObject();
            submit.addProperty("exerciseId", id);
            submit.add("qwmStudentQuestions", answers);
            request("POST", "qwm/qwmStudentExercise/submitExercise", submit);
        }
        return id;
    }

    /** One request to the server stand-in with the stored session. */
    static JsonObject request(String method, String pathAndQuery, JsonObject body) {
        Request.Builder r = new Request.Builder().url(server.baseUrl() + "/api/v2/" + pathAndQuery)
                .header("token", SPUtil.getString(SPUtil.TOKEN, ""));
        r.method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (okhttp3.Response res = new OkHttpClient().newCall(r.build()).execute()) {
            if (res.code() != 200) throw new AssertionError(pathAndQuery + ": " + res.code());
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
