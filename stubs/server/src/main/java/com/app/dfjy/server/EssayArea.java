package com.app.dfjy.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Essays (申论): practice, answers with text and photos, collections, papers, correction orders (ShenlunApi, ExamApi and ExerciseApi essay parts). */
final class EssayArea extends Area {
    EssayArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    @Override
    void register() {
    }

    /** The user's handed-in essay papers and events, newest first, as ExamAnalysisBean rows. */
    static List<JsonObject> myEssayScores(Store s, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && !"0".equals(str(x, "stuExamStatus")))) {
            out.add(0, obj("submitTime", str(e, "submitTime"), "examName", str(e, "examName"), "score", str(e, "score"),
                    "objectId", str(e, "essayStudentId"), "type", "essay"));
        }
        return out;
    }
}
