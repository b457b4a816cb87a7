package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Essays (申论): single essays, essay papers, custom papers and essay mock events are sat in
 * "essayAnswers" (essayStudentId), answered with text and photos, handed in, AI-scored against the
 * reference answer's key points, collected, corrected to order (unpaid bills), listed in histories
 * (ShenlunApi, ExamApi and ExerciseApi essay parts, KnowledgeApi essay tree, ModulesApi essay modules,
 * OrderApi essay orders, IMApi essay scan).
 * A sitting: stuExamStatus "0" open, "1" handed in; correctStatus "0" no correction, "1" awaiting the teacher
 * (a paid order), "2" being corrected, "3" corrected (isAi: by the AI key-point scoring); correctStyle the style ordered.
 * Ids inside a sitting are numbers (the app sends them as longs): each essay of a sitting gets an
 * essayStudentDetailId, each question an essayStudentQuestionId, kept in the sitting's "detailIds" and "questionIds".
 */
final class EssayArea extends Area {
    final Practice p;

    EssayArea(StubServer.Router r, Store s, Practice p) {
        super(r, s);
        this.p = p;
    }

    // ---------------------------------------------------------------- sittings

    private List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String x : csv.split(",")) if (!x.isEmpty()) out.add(x);
        return out;
    }

    JsonObject essay(String id) {
        return need("essays", "essayId", id);
    }

    /** The user's sitting of an object (essay, paper, event, custom paper): an open one, else a new one. */
    JsonObject sitting(Req q, String kind, String objectId, String name, List<String> essays, boolean reuseSubmitted) {
        JsonObject found = null;
        for (JsonObject a : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && kind.equals(str(x, "kind")) && objectId.equals(str(x, "objectId")))) {
            if ("0".equals(str(a, "stuExamStatus")) || reuseSubmitted) found = a;
        }
        if (found != null) return found;
        JsonObject a = obj("essayStudentId", s.newId(), "userId", q.uid(), "kind", kind, "objectId", objectId, "name", name,
                "essayIds", strs(essays), "stuExamStatus", "0", "status", "0", "correctStatus", "0", "correctStyle", "", "isAi", "0",
                "score", "", "beginTime", Store.now(), "submitTime", "", "answers", new JsonObject(), "goodsId", q.s("goodsId"));
        JsonObject details = new JsonObject(), questions = new JsonObject();
        for (String eid : essays) {
            details.addProperty(eid, s.newId());
            for (JsonObject qq : Store.items(essay(eid).getAsJsonArray("qwmEssayQuestions"))) questions.addProperty(str(qq, "essayQuestionId"), s.newId());
        }
        a.add("detailIds", details);
        a.add("questionIds", questions);
        s.list("essayAnswers").add(a);
        return a;
    }

    JsonObject mySitting(Req q, String id) {
        JsonObject a = s.find("essayAnswers", "essayStudentId", id);
        for (JsonObject x : all("essayAnswers")) if (a == null && (keyOf(x, "detailIds", id) != null || keyOf(x, "questionIds", id) != null)) a = x;
        if (a == null) throw new StubServer.Fail(404, "作答不存在");
        if (!q.uid().equals(str(a, "userId"))) throw new StubServer.Fail(403, "不是您的作答");
        return a;
    }

    /** The essay or question id that a sitting's own id (of "detailIds" or "questionIds") stands for, else null. */
    static String keyOf(JsonObject a, String ids, String id) {
        for (java.util.Map.Entry<String, JsonElement> e : a.getAsJsonObject(ids).entrySet()) if (e.getValue().getAsString().equals(id)) return e.getKey();
        return null;
    }

    static String detailId(JsonObject a, String essayId) {
        return str(a.getAsJsonObject("detailIds"), essayId);
    }

    static String sqId(JsonObject a, String questionId) {
        return str(a.getAsJsonObject("questionIds"), questionId);
    }

    /** The sitting named by its own id, or the user's last sitting of the paper or event named. */
    JsonObject sittingFor(Req q, String id) {
        JsonObject found = null;
        for (JsonObject a : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && id.equals(str(x, "objectId")))) found = a;
        return found != null ? found : mySitting(q, id);
    }

    /** The sitting a save, image or submit body names by any of its ids. */
    JsonObject sittingOf(Req q) {
        return mySitting(q, q.any("essayStudentId", "essayStudentQuestionId", "essayStudentDetailId", "objectId"));
    }

    List<String> essayIds(JsonObject a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("essayIds")) out.add(e.getAsString());
        return out;
    }

    JsonObject answerOf(JsonObject a, String qid) {
        JsonObject ans = a.getAsJsonObject("answers");
        if (!ans.has(qid)) ans.add(qid, obj("answer", "", "images", new JsonArray(), "answerScore", "", "correction", ""));
        return ans.getAsJsonObject(qid);
    }

    /** AI score of an answer: the reference answer's key points (split at ；;。) found in it, times the question's score. */
    static double aiScore(JsonObject question, String answer) {
        String[] points = str(question, "referenceAnswer").split("[；;。]");
        int total = 0, hit = 0;
        for (String pt : points) {
            String k = pt.trim();
            if (k.isEmpty()) continue;
            total++;
            if (!answer.isEmpty() && answer.contains(k)) hit++;
        }
        return total == 0 ? 0 : num(question, "scoreValue") * hit / total;
    }

    /**
     * Hands a sitting in: AI scores each answer (the total is the sum). Papers and mock events come back
     * corrected at once ({@code corrected}); practice waits for the correction the user orders.
     */
    void submit(JsonObject a, boolean corrected) {
        if ("1".equals(str(a, "stuExamStatus"))) throw bad("已交卷");
        double total = 0;
        for (String eid : essayIds(a)) {
            for (JsonObject qq : Store.items(essay(eid).getAsJsonArray("qwmEssayQuestions"))) {
                JsonObject ans = answerOf(a, str(qq, "essayQuestionId"));
                double sc = aiScore(qq, str(ans, "answer"));
                ans.addProperty("answerScore", money(sc));
                ans.addProperty("correction", sc >= num(qq, "scoreValue") / 2 ? "要点较全，表达清楚" : "要点不全，请对照参考答案补充");
                total += sc;
            }
        }
        a.addProperty("stuExamStatus", "1");
        a.addProperty("score", money(total));
        a.addProperty("submitTime", Store.now());
        if (corrected) aiCorrected(a);
    }

    void aiCorrected(JsonObject a) {
        a.addProperty("isAi", "1");
        a.addProperty("correctStatus", "3");
        a.addProperty("correctStyle", "1");
        a.addProperty("correctTime", System.currentTimeMillis());
    }

    /** The sitting as the lists and the report read it: "2" open, "3" handed in, "4" corrected. */
    static String status(JsonObject a) {
        return !"1".equals(str(a, "stuExamStatus")) ? "2" : "3".equals(str(a, "correctStatus")) ? "4" : "3";
    }

    /**
     * ExerciseSlBean: the sitting's materials and questions with the user's answers, photos and scores; a question's
     * answerScore only once corrected (the report shows "（得分：n 分）" for any score it is given).
     */
    JsonObject view(JsonObject a, Req q) {
        JsonArray materials = new JsonArray(), answers = new JsonArray();
        double full = 0;
        for (String eid : essayIds(a)) {
            JsonObject e = essay(eid);
            for (JsonObject m : Store.items(e.getAsJsonArray("qwmEssayMaterials"))) materials.add(obj("material", str(m, "material"), "indexNo", str(m, "indexNo")));
            for (JsonObject qq : Store.items(e.getAsJsonArray("qwmEssayQuestions"))) {
                full += num(qq, "scoreValue");
                JsonObject ans = answerOf(a, str(qq, "essayQuestionId"));
                JsonArray imgs = new JsonArray();
                for (JsonObject im : Store.items(ans.getAsJsonArray("images"))) {
                    imgs.add(obj("essayStudentQuestionImageId", str(im, "id"), "answerUrl", str(im, "url"), "correctionUrl", str(im, "correctionUrl")));
                }
                boolean done = "1".equals(str(a, "stuExamStatus")), corrected = "3".equals(str(a, "correctStatus"));
                answers.add(obj("question", str(qq, "question"), "scoreValue", money(num(qq, "scoreValue")),
                        "essayStudentQuestionId", sqId(a, str(qq, "essayQuestionId")),
                        "essayStudentDetailId", detailId(a, eid), "essayQuestionId", str(qq, "essayQuestionId"), "essayId", eid,
                        "answer", str(ans, "answer"), "correction", corrected ? str(ans, "correction") : "", "answerScore", corrected ? str(ans, "answerScore") : null,
                        "answerLength", String.valueOf((int) num(qq, "answerLength")), "referenceAnalysis", done ? str(qq, "referenceAnalysis") : "",
                        "referenceAnswer", done ? str(qq, "referenceAnswer") : "", "videoUrl", str(qq, "videoUrl"), "videoResId", str(qq, "videoResId"),
                        "audioUrl", str(qq, "audioUrl"), "audioResId", str(qq, "audioResId"), "stuExamStatus", status(a),
                        "correctStyle", str(a, "correctStyle"), "voiceCorrect", str(ans, "voiceCorrect"), "correctTime", (long) num(a, "correctTime"),
                        "stuAnswerInfoImgVoList", imgs));
            }
        }
        return obj("essayStudentId", str(a, "essayStudentId"), "name", str(a, "name"), "examName", str(a, "name"), "examLength", examLength(a),
                "totalScore", "3".equals(str(a, "correctStatus")) ? str(a, "score") : money(full), "status", status(a),
                "correctStatus", str(a, "correctStatus"), "isAi", str(a, "isAi"), "stuExamStatus", status(a), "isCollect", collected(q, a) ? "1" : "0", "correctStyle", str(a, "correctStyle"),
                "correctTime", (long) num(a, "correctTime"), "score", str(a, "score"), "materialList", materials, "stuAnswerInfoVoList", answers);
    }

    private String examLength(JsonObject a) {
        JsonObject ex = s.find("essayExams", "essayExamId", str(a, "objectId"));
        return ex == null ? "60" : str(ex, "examLength");
    }

    private boolean collected(Req q, JsonObject a) {
        return "single".equals(str(a, "kind")) ? s.has("essayCollect", q.uid(), str(a, "objectId")) : s.has("essayExamCollect", q.uid(), str(a, "essayStudentId"));
    }

    /** QwmEssayBean of one essay with the sitting's answers (SlQuestionBean.qwmEssay). */
    JsonObject essayView(JsonObject e, JsonObject a) {
        JsonObject c = e.deepCopy();
        c.addProperty("essayStudentDetailId", detailId(a, str(e, "essayId")));
        c.addProperty("isCollect", s.has("essayCollect", str(a, "userId"), str(e, "essayId")) ? "1" : "0");
        for (JsonObject qq : Store.items(c.getAsJsonArray("qwmEssayQuestions"))) {
            JsonObject ans = answerOf(a, str(qq, "essayQuestionId"));
            qq.addProperty("answer", str(ans, "answer"));
            qq.addProperty("correction", str(ans, "correction"));
            qq.addProperty("answerScore", str(ans, "answerScore"));
            qq.addProperty("essayStudentDetailId", detailId(a, str(e, "essayId")));
            qq.addProperty("essayStudentQuestionId", sqId(a, str(qq, "essayQuestionId")));
            JsonArray imgs = new JsonArray();
            int i = 0;
            for (JsonObject im : Store.items(ans.getAsJsonArray("images"))) {
                imgs.add(obj("essayStudentQuestionImageId", str(im, "id"), "essayStudentQuestionId", sqId(a, str(qq, "essayQuestionId")),
                        "essayQuestionId", str(qq, "essayQuestionId"), "answerUrl", str(im, "url"), "correctionUrl", str(im, "correctionUrl"), "indexNo", i++));
            }
            qq.add("qwmEssayStudentQueImageResVos", imgs);
        }
        return c;
    }

    /** SlQuestionBean: the essay with the user's sitting. */
    JsonObject single(Req q, JsonObject e, boolean submitted) {
        JsonObject a = sitting(q, "single", str(e, "essayId"), str(e, "questionStems"), List.of(str(e, "essayId")), submitted);
        // correctStatus as the answering screen reads it: "1" not handed in, "2" handed in
        return obj("essayStudentId", str(a, "essayStudentId"), "essayStudentDetailId", detailId(a, str(e, "essayId")),
                "correctStatus", "1".equals(str(a, "stuExamStatus")) ? "2" : "1", "stuExamStatus", str(a, "stuExamStatus"), "fileUrl", str(e, "fileUrl"),
                "isCollect", s.has("essayCollect", q.uid(), str(e, "essayId")) ? "1" : "0", "score", str(a, "score"), "qwmEssay", essayView(e, a));
    }

    /** SlQuesExamBean: a paper's essays with the user's sitting. */
    JsonObject paper(Req q, String kind, String id, String name, List<String> essays, String fileUrl) {
        JsonObject a = sitting(q, kind, id, name, essays, false);
        JsonArray list = new JsonArray();
        for (String eid : essays) list.add(essayView(essay(eid), a));
        return obj("essayStudentId", str(a, "essayStudentId"), "correctStatus", "1".equals(str(a, "stuExamStatus")) ? "2" : "1",
                "isCollect", collected(q, a) ? "1" : "0", "fileUrl", fileUrl, "examName", name, "qwmEssays", list);
    }

    // ---------------------------------------------------------------- routes

    @Override
    void register() {
        catalogue();
        answering();
        papers();
        histories();
        corrections();
    }

    private List<JsonObject> essays(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : filter(all("essays"), q, eq("moduleId", "firstKnowledgeId", "secondKnowledgeId", "thirdKnowledgeId", "subjectId"),
                new String[] {"questionStems", "questionStems"})) {
            if (!q.s("difficultLevel").isEmpty() && !q.s("difficultLevel").equals("0") && !q.s("difficultLevel").equals(str(e, "difficultLevel"))) continue;
            JsonObject c = e.deepCopy();
            c.addProperty("isCollect", s.has("essayCollect", q.uid(), str(e, "essayId")) ? "1" : "0");
            c.addProperty("counts", String.valueOf(s.where("essayAnswers", x -> str(x, "objectId").equals(str(e, "essayId"))).size()));
            out.add(c);
        }
        return out;
    }

    private void catalogue() {
        r.get("qwm/qwmEssay/listAppPage", q -> {
            JsonObject page = Store.page(essays(q), q);
            page.add("orders", new JsonArray());
            return BankArea.envelope(page);
        });
        r.get("qwm/qwmEssay/getEssayKnowledgeTreeApp", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject k1 : sel(all("knowledges"), k -> str(k, "subjectId").equals(q.s("subjectId").isEmpty() ? "1" : q.s("subjectId")) && str(k, "pknowledgeId").isEmpty())) {
                out.add(knode(k1, q, "firstKnowledgeId"));
                JsonArray kids = new JsonArray();
                for (JsonObject k2 : sel(all("knowledges"), k -> str(k, "pknowledgeId").equals(str(k1, "knowledgeId")))) kids.add(knode(k2, q, "secondKnowledgeId"));
                out.get(out.size() - 1).getAsJsonObject().add("children", kids);
            }
            return out;
        });
        r.get("basic/modules/listAppEssay", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : sel(all("modules"), x -> str(x, "subjectId").equals(q.s("subjectId").isEmpty() ? "1" : q.s("subjectId")))) {
                List<JsonObject> es = sel(all("essays"), e -> str(e, "moduleId").equals(str(m, "moduleId")));
                int done = 0;
                for (JsonObject e : es) if (!s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && str(x, "objectId").equals(str(e, "essayId")) && "1".equals(str(x, "stuExamStatus"))).isEmpty()) done++;
                rows.add(obj("moduleId", str(m, "moduleId"), "moduleName", str(m, "moduleName"), "questionCount", String.valueOf(es.size()),
                        "exerciseCount", String.valueOf(done), "schedule", share(done, es.size()), "indexNo", m.get("indexNo"),
                        "limitTime", 0, "quantity", es.size(), "isForcedEnd", "0"));
            }
            return Store.page(rows, q);
        });
        r.get("qwm/qwmEssayStudent/getHomeEssayExerciseQty", q -> {
            // SubjectAdapter's essay rows: T 单题练习 (single essays), E 申论模拟 (papers), each done / all
            java.util.function.Function<String, String> done = kind -> String.valueOf(s.where("essayAnswers", x -> q.uid().equals(str(x, "userId"))
                    && kind.equals(str(x, "kind")) && "1".equals(str(x, "stuExamStatus"))).stream().map(x -> str(x, "objectId")).distinct().count());
            return arr(List.of(obj("type", "T", "totalQty", String.valueOf(all("essays").size()), "totalExercises", done.apply("single")),
                    obj("type", "E", "totalQty", String.valueOf(all("essayExams").size()), "totalExercises", done.apply("exam"))));
        });
        r.get("qwm/qwmEssayExam/getProvinceExamEssay", q -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject ex : all("essayExams")) {
                if (seen.contains(str(ex, "bizProvinceId"))) continue;
                seen.add(str(ex, "bizProvinceId"));
                int n = sel(all("essayExams"), x -> str(x, "bizProvinceId").equals(str(ex, "bizProvinceId"))).size();
                out.add(obj("bizProvinceId", str(ex, "bizProvinceId"), "bizProvinceName", str(ex, "bizProvinceName"), "examCount", String.valueOf(n)));
            }
            return out;
        });
        r.get("qwm/qwmEssayStudent/scanShowEssayExam", q -> {
            JsonObject ex = s.find("essayExams", "essayExamId", q.s("dataKey").replaceFirst("^DFWL03", ""));
            if (ex == null) throw bad("二维码无效");
            JsonObject a = sitting(q, "exam", str(ex, "essayExamId"), str(ex, "examName"), ids(str(ex, "essayIds")), true);
            return obj("type", "2", "objectId", str(ex, "essayExamId"), "goodsId", "", "status", str(a, "stuExamStatus"), "projectId", str(ex, "projectId"),
                    "subjectId", str(ex, "subjectId"), "correctStatus", str(a, "correctStatus"));
        });
    }

    private JsonObject knode(JsonObject k, Req q, String field) {
        List<JsonObject> es = sel(all("essays"), e -> str(e, field).equals(str(k, "knowledgeId")));
        return obj("knowledgeId", str(k, "knowledgeId"), "knowledgeName", str(k, "knowledgeName"), "objectId", str(k, "knowledgeId"),
                "objectName", str(k, "knowledgeName"), "pknowledgeId", str(k, "pknowledgeId"), "dept", (int) num(k, "dept"), "indexNo", (int) num(k, "indexNo"),
                "essayId", es.isEmpty() ? "" : str(es.get(0), "essayId"), "total", es.size(), "numberErrors", 0, "questionCount", String.valueOf(es.size()),
                "exerciseCount", "0", "schedule", "0", "isActive", "1", "isCheck", false, "isExpand", false, "children", new JsonArray());
    }

    private void answering() {
        StubServer.Handler ques = q -> {
            JsonObject e = q.s("essayId").isEmpty() ? essays(q).get(Math.max(0, q.i("indexNoNum", 1) - 1) % Math.max(1, essays(q).size())) : essay(q.s("essayId"));
            // read both enveloped (getEssayQuesNew) and bare (getEssayQues): the bean's fields stand beside the envelope's
            JsonObject bean = single(q, e, false), both = BankArea.envelope(bean).json.getAsJsonObject();
            for (String k : bean.keySet()) both.add(k, bean.get(k));
            return new StubServer.Bare(both);
        };
        r.get("qwm/qwmEssayStudent/getEssayQues", ques);
        // the practised essay with the user's last sitting, read bare (SlQuestionBean)
        r.get("qwm/qwmEssayStudent/getMyEssayQues", q -> new StubServer.Bare(single(q, essay(q.s("essayId")), true)));
        // text answers and photos of a single essay (ShenlunApi) and of papers / events / practices (ExamApi)
        r.post("qwm/qwmEssayStudent/add", q -> {
            JsonObject a = sittingOf(q);
            if ("1".equals(str(a, "stuExamStatus"))) throw bad("已交卷，不能修改");
            answerOf(a, q.s("essayQuestionId")).addProperty("answer", q.s("answer"));
            return BankArea.envelope(obj("essayStudentId", str(a, "essayStudentId")));
        });
        r.post("qwm/qwmEssayStudent/addImages", q -> {
            JsonObject a = sittingOf(q);
            List<String> urls = new MeArea(r, s).saveUploads(q);
            JsonArray out = new JsonArray();
            for (String url : urls) out.add(addImage(a, q.s("essayQuestionId"), url));
            return out;
        });
        r.post("qwm/qwmEssayStudent/delImages", q -> {
            delImage(sittingOf(q), q.any("essayStudentQuestionImageId", "imageId"));
            return BankArea.envelope(obj("essayStudentQuestionImageId", q.s("essayStudentQuestionImageId")));
        });
        StubServer.Handler save = q -> {
            JsonObject a = sittingOf(q);
            if ("1".equals(str(a, "stuExamStatus"))) throw bad("已交卷，不能修改");
            answerOf(a, questionId(q, a)).addProperty("answer", q.s("answer"));
            return view(a, q);
        };
        StubServer.Handler saveImg = q -> {
            JsonObject a = sittingOf(q);
            if (q.s("answerUrl").isEmpty()) throw bad("图片地址不能为空");
            JsonObject im = addImage(a, questionId(q, a), q.s("answerUrl"));
            return obj("essayStudentQuestionImageId", str(im, "essayStudentQuestionImageId"), "answerUrl", str(im, "answerUrl"), "correctionUrl", "");
        };
        StubServer.Handler delImg = q -> {
            JsonObject a = sittingOf(q);
            delImage(a, q.s("essayStudentQuestionImageId"));
            return view(a, q);
        };
        // hand-in of a paper or a mock event: corrected at once; the answer is the report's mode ("3")
        StubServer.Handler submit = q -> {
            submit(sittingOf(q), true);
            return "3";
        };
        StubServer.Handler redo = q -> {
            JsonObject a = sittingOf(q);
            JsonObject b = sitting(q, str(a, "kind"), str(a, "objectId"), str(a, "name"), essayIds(a), false);
            return view(b, q);
        };
        r.post("qwm/qwmExam/doEssaySaveStuAnswer", save);
        r.post("qwm/qwmExam/doEssaySaveStuAnswerImg", saveImg);
        r.post("qwm/qwmExam/doEssayDelStuAnswerImg", delImg);
        r.post("qwm/qwmExam/doEssayStuAnswerSumbit", submit);
        r.post("qwm/qwmEssayStudent/doSaveStuAnswerPractice", save);
        r.post("qwm/qwmEssayStudent/doSaveStuAnswerImgPractice", saveImg);
        r.post("qwm/qwmEssayStudent/doDelStuAnswerImgPractice", delImg);
        r.post("qwm/qwmEssayStudent/doStuAnswerSumbitPractice", q -> {
            submit(sittingOf(q), false);
            return "3";
        });
        // an event's hand-in: an essay sitting, or an objective mock attempt
        r.post("qwm/qwmExamEventXcx/doStuAnswerSumbit", q -> {
            if (s.find("essayAnswers", "essayStudentId", q.s("essayStudentId")) != null) return submit.handle(q);
            JsonObject a = p.attempt(q.any("studentExamId", "exerciseId"));
            p.submit(a, q.p.get("qwmStudentQuestions"));
            return str(a, "studentExamId");
        });
        r.post("qwm/qwmExamEventXcx/doSaveStuAnswer", save);
        r.post("qwm/qwmExamEventXcx/doSaveStuAnswerImg", saveImg);
        r.post("qwm/qwmExamEventXcx/doDelStuAnswerImg", delImg);
        r.post("qwm/qwmEssayStudent/doReattemptQues", redo);
        r.post("qwm/qwmEssayStudent/doReattemptExamQues", redo);
    }

    private String questionId(Req q, JsonObject a) {
        if (!q.s("essayQuestionId").isEmpty()) return q.s("essayQuestionId");
        String qid = keyOf(a, "questionIds", q.s("essayStudentQuestionId"));
        if (qid == null) throw bad("题目不存在");
        return qid;
    }

    private JsonObject addImage(JsonObject a, String qid, String url) {
        if ("1".equals(str(a, "stuExamStatus"))) throw bad("已交卷，不能修改");
        JsonObject im = obj("id", s.newId(), "url", url, "correctionUrl", "");
        answerOf(a, qid).getAsJsonArray("images").add(im);
        return obj("essayStudentQuestionImageId", str(im, "id"), "essayStudentQuestionId", sqId(a, qid),
                "essayQuestionId", qid, "answerUrl", url, "correctionUrl", "", "indexNo", answerOf(a, qid).getAsJsonArray("images").size() - 1);
    }

    private void delImage(JsonObject a, String imageId) {
        for (String qid : a.getAsJsonObject("answers").keySet()) {
            JsonArray imgs = a.getAsJsonObject("answers").getAsJsonObject(qid).getAsJsonArray("images");
            for (int i = 0; i < imgs.size(); i++) {
                if (imageId.equals(str(imgs.get(i).getAsJsonObject(), "id"))) {
                    imgs.remove(i);
                    return;
                }
            }
        }
        throw new StubServer.Fail(404, "图片不存在");
    }

    private void papers() {
        // essay papers (past papers) and custom ("designed") papers
        // the past papers (mock papers are practised from the practice lists)
        r.get("qwm/qwmEssayExamManage/listAppPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ex : sel(all("essayExams"), x -> !"1".equals(str(x, "isSimulation")))) {
                JsonObject c = ex.deepCopy();
                JsonObject a = latest(q.uid(), "exam", str(ex, "essayExamId"));
                c.addProperty("essayStudentId", a == null ? "" : str(a, "essayStudentId"));
                c.addProperty("stuExamStatus", a == null ? "" : str(a, "stuExamStatus"));
                c.addProperty("correctStatus", a == null ? "0" : str(a, "correctStatus"));
                c.addProperty("questionCount", String.valueOf(ids(str(ex, "essayIds")).size()));
                c.addProperty("exercisesCount", String.valueOf(s.where("essayAnswers", x -> str(ex, "essayExamId").equals(str(x, "objectId"))).size()));
                rows.add(c);
            }
            return BankArea.envelope(Store.page(rows, q));
        });
        r.get("qwm/qwmEssayExamManage/getEssayQues", q -> {
            JsonObject ex = need("essayExams", "essayExamId", q.s("essayExamId"));
            // read bare (SlQuesExamBean), as is a designed paper
            return new StubServer.Bare(paper(q, "exam", str(ex, "essayExamId"), str(ex, "examName"), ids(str(ex, "essayIds")), str(ex, "fileUrl")));
        });
        // true when every condition finds its count of essays
        r.post("qwm/qwmEssayExamManage/verifCustQuesExtraction", q -> {
            boolean[] full = {false};
            List<String> picked = design(q, full);
            return BankArea.envelope(new com.google.gson.JsonPrimitive(full[0] && !picked.isEmpty()));
        });
        r.post("qwm/qwmEssayExamManage/getCustomPracticeOperations", q -> {
            List<String> picked = design(q, new boolean[1]);
            if (picked.isEmpty()) throw bad("没有符合条件的题目");
            JsonObject d = obj("designId", s.newId(), "userId", q.uid(), "name", "命题作文" + Store.now().substring(5, 16), "essayIds", String.join(",", picked),
                    "createTime", Store.now());
            s.list("designs").add(d);
            JsonObject p = paper(q, "design", str(d, "designId"), str(d, "name"), picked, "");
            p.addProperty("qwmEssayStudentId", str(p, "essayStudentId"));
            return BankArea.envelope(p);
        });
        r.get("qwm/qwmEssayExamManage/listCustQuesExtractionPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && "design".equals(str(x, "kind")))) {
                rows.add(0, obj("qwmEssayStudentId", str(a, "essayStudentId"), "essayStudentId", str(a, "essayStudentId"), "name", str(a, "name"),
                        "questionStems", str(a, "name"), "beginTime", millis(str(a, "beginTime")),
                        "examName", str(a, "name"), "createTime", str(a, "beginTime"), "stuExamStatus", str(a, "stuExamStatus"),
                        "correctStatus", str(a, "correctStatus"), "score", str(a, "score"), "questionCount", String.valueOf(essayIds(a).size())));
            }
            return BankArea.envelope(Store.page(rows, q));
        });
        r.get("qwm/qwmEssayExamManage/getCusAnsCustQuesExtraction", q -> {
            JsonObject a = mySitting(q, q.s("qwmEssayStudentId"));
            JsonArray list = new JsonArray();
            for (String eid : essayIds(a)) list.add(essayView(essay(eid), a));
            return new StubServer.Bare(obj("essayStudentId", str(a, "essayStudentId"), "correctStatus", "1".equals(str(a, "stuExamStatus")) ? "2" : "1",
                    "isCollect", collected(q, a) ? "1" : "0", "fileUrl", "", "examName", str(a, "name"), "qwmEssays", list));
        });
        // sitting a paper, a practice essay or an essay mock event (ExamThesisActivity): the last sitting, handed in
        // or not (its report reads the same call); a redo opens a new one
        StubServer.Handler exam = q -> {
            JsonObject ex = need("essayExams", "essayExamId", q.any("essayExamId", "examId"));
            return view(sitting(q, "exam", str(ex, "essayExamId"), str(ex, "examName"), ids(str(ex, "essayIds")), true), q);
        };
        StubServer.Handler examView = q -> {
            JsonObject ex = need("essayExams", "essayExamId", q.any("essayExamId", "examId"));
            JsonObject a = latest(q.uid(), "exam", str(ex, "essayExamId"));
            if (a == null) throw new StubServer.Fail(404, "还没有作答");
            return view(a, q);
        };
        r.get("qwm/qwmExam/getEssayExamTopics", exam);
        r.get("qwm/qwmEssayStudent/getEssayExamPractice", exam);
        r.get("qwm/qwmExam/getEssayExamTopicsView", examView);
        r.get("qwm/qwmEssayStudent/getEssayExamPracticeView", examView);
        r.get("qwm/qwmEssayStudent/getEssayPractice", q -> {
            JsonObject e = essay(q.s("objectId"));
            return view(sitting(q, "single", str(e, "essayId"), str(e, "questionStems"), List.of(str(e, "essayId")), true), q);
        });
        r.get("qwm/qwmEssayStudent/getEssayPracticeView", q -> {
            JsonObject a = latest(q.uid(), "single", q.s("objectId"));
            if (a == null) a = s.find("essayAnswers", "essayStudentId", q.s("objectId"));
            if (a == null) throw new StubServer.Fail(404, "还没有作答");
            return view(a, q);
        });
        r.get("qwm/qwmExamEventXcx/getEssayExamEvent", q -> {
            JsonObject ev = need("examEvents", "examEventId", q.s("examEventId"));
            if (!s.has("regist", q.uid(), str(ev, "examEventId"))) throw bad("请先报名");
            JsonObject ex = need("essayExams", "essayExamId", str(ev, "essayExamId"));
            JsonObject a = sitting(q, "event", str(ev, "examEventId"), str(ev, "name"), ids(str(ex, "essayIds")), true);
            return view(a, q);
        });
        r.get("qwm/qwmExamEventXcx/getEssayExamEventView", q -> {
            JsonObject a = latest(q.uid(), "event", q.s("examEventId"));
            if (a == null) throw new StubServer.Fail(404, "还没有作答");
            return view(a, q);
        });
        r.get("qwm/qwmExamEventXcx/getEssayStatisticsXcx", q -> {
            JsonObject ev = need("examEvents", "examEventId", q.s("examEventId"));
            JsonObject mine = latest(q.uid(), "event", str(ev, "examEventId"));
            List<JsonObject> all = s.where("essayAnswers", x -> "event".equals(str(x, "kind")) && str(ev, "examEventId").equals(str(x, "objectId")) && "1".equals(str(x, "stuExamStatus")));
            JsonArray rows = new JsonArray();
            JsonObject ex = need("essayExams", "essayExamId", str(ev, "essayExamId"));
            int no = 1;
            for (String eid : ids(str(ex, "essayIds"))) {
                for (JsonObject qq : Store.items(essay(eid).getAsJsonArray("qwmEssayQuestions"))) {
                    double sum = 0;
                    for (JsonObject x : all) sum += num(answerOf(x, str(qq, "essayQuestionId")), "answerScore");
                    rows.add(obj("name", "第" + (no++) + "题", "type", "essay", "moduleId", str(essay(eid), "moduleId"), "moduleName", str(essay(eid), "moduleName"),
                            "scoreValue", money(num(qq, "scoreValue")), "avgScore", all.isEmpty() ? "0" : money(sum / all.size()),
                            "myScore", mine == null ? "0" : str(answerOf(mine, str(qq, "essayQuestionId")), "answerScore")));
                }
            }
            return obj("myScore", mine == null ? "0" : str(mine, "score"), "colName", str(ev, "name"), "titleScoreList", rows, "subjectScoreDtoList", rows);
        });
    }

    /** Essays matching a custom paper's conditions (module, knowledge, difficulty). */
    /**
     * A custom paper: for each condition (a knowledge point at its level, indexNoNum essays) the essays of that
     * point, each once; {@code full[0]} tells whether every condition got its count.
     */
    private List<String> design(Req q, boolean[] full) {
        List<String> out = new ArrayList<>();
        full[0] = true;
        for (JsonObject c : Store.items(q.arr("customQuesConditionVos"))) {
            int want = Math.max(1, (int) num(c, "indexNoNum")), got = 0;
            for (JsonObject e : all("essays")) {
                if (got == want || out.contains(str(e, "essayId"))) continue;
                boolean hit = false;
                for (String level : new String[] {"firstKnowledgeId", "secondKnowledgeId", "thirdKnowledgeId"}) {
                    hit |= !str(c, level).isEmpty() && str(c, level).equals(str(e, level));
                }
                if (hit) {
                    out.add(str(e, "essayId"));
                    got++;
                }
            }
            full[0] &= got == want;
        }
        return out;
    }

    private JsonObject latest(String uid, String kind, String objectId) {
        JsonObject found = null;
        for (JsonObject a : s.where("essayAnswers", x -> uid.equals(str(x, "userId")) && kind.equals(str(x, "kind")) && objectId.equals(str(x, "objectId")))) found = a;
        return found;
    }

    // ---------------------------------------------------------------- collections and histories

    /** A sitting as PracticeBean: status "2" open, "3" handed in; collectType the screen that opens it (1 essay, 2 paper, 3 event, 4 bought paper). */
    private JsonObject row(JsonObject a, String question, String qid) {
        JsonObject ex = s.find("essayExams", "essayExamId", str(a, "objectId"));
        JsonObject e = s.find("essays", "essayId", str(a, "objectId"));
        JsonObject ev = "event".equals(str(a, "kind")) ? s.find("examEvents", "examEventId", str(a, "objectId")) : null;
        String type = "single".equals(str(a, "kind")) ? "1" : ev != null ? "3" : str(a, "goodsId").isEmpty() ? "2" : "4";
        return obj("essayStudentId", str(a, "essayStudentId"), "essayId", e == null ? "" : str(e, "essayId"),
                "essayExamId", ex != null ? str(ex, "essayExamId") : ev != null ? str(ev, "essayExamId") : "", "examEventId", ev == null ? "" : str(ev, "examEventId"),
                "questionStems", e == null ? str(a, "name") : str(e, "questionStems"), "essayQuestionId", qid, "examName", str(a, "name"),
                "question", question, "status", "1".equals(str(a, "stuExamStatus")) ? "3" : "2", "correctStatus", str(a, "correctStatus"),
                "totalScore", money(totalOf(a)), "scoreValue", money(totalOf(a)), "score", str(a, "score"), "beginTime", str(a, "beginTime"),
                "endTime", str(a, "submitTime"), "collectType", type, "goodsId", str(a, "goodsId"), "isCheck", false);
    }

    /** An essay (single practice) or a paper with the user's last sitting of it; status "1" when never sat. */
    private JsonObject practiceRow(Req q, String kind, JsonObject item, String id, String name) {
        JsonObject a = latest(q.uid(), kind, id);
        if (a != null) return row(a, name, "");
        JsonObject r = obj("essayStudentId", "", "essayId", "single".equals(kind) ? id : "", "essayExamId", "single".equals(kind) ? "" : id,
                "examEventId", "", "questionStems", str(item, "questionStems"), "essayQuestionId", "", "examName", name, "question", name,
                "status", "1", "correctStatus", "0", "totalScore", "", "scoreValue", "", "score", "", "beginTime", "", "endTime", "",
                "collectType", "single".equals(kind) ? "1" : "2", "goodsId", "", "isCheck", false);
        return r;
    }

    /** The practice lists' filters: text, year, simulation, knowledge point, status and correction. */
    private boolean matches(Req q, JsonObject item, JsonObject row) {
        String text = str(row, "question") + str(row, "questionStems") + str(row, "examName");
        return text.contains(q.s("question")) && text.contains(q.s("examName"))
                && (q.s("examYear").isEmpty() || q.s("examYear").equals(str(item, "examYear")))
                && (q.s("isSimulation").isEmpty() || q.s("isSimulation").equals(str(item, "isSimulation").isEmpty() ? "0" : str(item, "isSimulation")))
                && (q.s("bizProvinceId").isEmpty() || q.s("bizProvinceId").equals(str(item, "bizProvinceId")))
                && (q.s("firstKnowledgeId").isEmpty() || q.s("firstKnowledgeId").equals(str(item, "firstKnowledgeId")))
                && (q.s("secondKnowledgeId").isEmpty() || q.s("secondKnowledgeId").equals(str(item, "secondKnowledgeId")))
                && (q.s("thirdKnowledgeId").isEmpty() || q.s("thirdKnowledgeId").equals(str(item, "thirdKnowledgeId")))
                && (q.s("status").isEmpty() || q.s("status").equals(str(row, "status")))
                && (q.s("correctStatus").isEmpty() || q.s("correctStatus").equals(str(row, "correctStatus")));
    }

    private String questions(JsonObject e) {
        StringBuilder b = new StringBuilder();
        for (JsonObject qq : Store.items(e.getAsJsonArray("qwmEssayQuestions"))) b.append(b.length() == 0 ? "" : "\n").append(str(qq, "question"));
        return b.toString();
    }

    private double totalOf(JsonObject a) {
        double t = 0;
        for (String eid : essayIds(a)) for (JsonObject qq : Store.items(essay(eid).getAsJsonArray("qwmEssayQuestions"))) t += num(qq, "scoreValue");
        return t;
    }

    private Object history(Req q, boolean single, java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && !"design".equals(str(x, "kind")) && "single".equals(str(x, "kind")) == single)) {
            JsonObject item = single ? essay(str(a, "objectId")) : s.find("essayExams", "essayExamId", str(a, "objectId"));
            JsonObject row = row(a, single ? questions(item) : str(a, "name"), "");
            // the sitting's project and subject: an event's own, else its essay's or paper's
            JsonObject bank = "event".equals(str(a, "kind")) ? s.find("examEvents", "examEventId", str(a, "objectId")) : item;
            boolean inBank = (q.s("projectId").isEmpty() || q.s("projectId").equals(str(bank, "projectId")))
                    && (q.s("subjectId").isEmpty() || q.s("subjectId").equals(str(bank, "subjectId")));
            if (f.test(a) && inBank && matches(q, item == null ? new JsonObject() : item, row)) rows.add(0, row);
        }
        return Store.page(rows, q);
    }

    private void histories() {
        r.get("qwm/qwmEssay/getSingleQueHisPage", q -> history(q, true, a -> true));
        r.get("qwm/qwmEssay/getExamQueHisPage", q -> history(q, false, a -> true));
        // the practice lists: every essay, or every paper (past or mock), with the user's last sitting
        r.get("qwm/qwmEssay/getSingleQuePracticePage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : all("essays")) {
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(e, "subjectId"))) continue;
                JsonObject row = practiceRow(q, "single", e, str(e, "essayId"), questions(e));
                if (matches(q, e, row)) rows.add(row);
            }
            return Store.page(rows, q);
        });
        r.get("qwm/qwmEssay/getExamQuePracticePage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ex : all("essayExams")) {
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(ex, "subjectId"))) continue;
                JsonObject row = practiceRow(q, "exam", ex, str(ex, "essayExamId"), str(ex, "examName"));
                if (matches(q, ex, row)) rows.add(row);
            }
            return Store.page(rows, q);
        });
        // handed in ("我已提交")
        r.get("qwm/qwmEssay/getSingleQueSubmitPage", q -> history(q, true, a -> "1".equals(str(a, "stuExamStatus"))));
        r.get("qwm/qwmEssay/getExamQueSubmitPage", q -> history(q, false, a -> "1".equals(str(a, "stuExamStatus"))));
        r.get("qwm/qwmEssay/getSingleQueCollectPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String eid : s.objects("essayCollect", q.uid())) {
                JsonObject e = s.find("essays", "essayId", eid);
                if (e == null) continue;
                JsonObject a = latest(q.uid(), "single", eid);
                rows.add(a == null ? obj("essayId", eid, "questionStems", str(e, "questionStems"), "question", questions(e), "status", "",
                        "correctStatus", "0", "collectType", "1", "isCheck", false, "essayStudentId", "") : row(a, questions(e), ""));
            }
            return Store.page(rows, q);
        });
        r.get("qwm/qwmEssay/getExamQueCollectPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : s.objects("essayExamCollect", q.uid())) {
                JsonObject a = s.find("essayAnswers", "essayStudentId", id);
                if (a != null) rows.add(row(a, str(a, "name"), ""));
            }
            return Store.page(rows, q);
        });
        // collections: POST/DELETE qwm/qwmEssayStudentCollect on both hosts (ShenlunApi and ExerciseApi)
        // an essay is collected by its id; a paper, event or custom paper by the user's sitting of it
        StubServer.Handler favor = q -> {
            String essayId = q.any("essayId", "objectId", "sourceId");
            if (s.find("essays", "essayId", essayId) != null) s.relate("essayCollect", q.uid(), essayId, true);
            else s.relate("essayExamCollect", q.uid(), str(sittingFor(q, q.any("essayStudentId", "objectId")), "essayStudentId"), true);
            return null;
        };
        StubServer.Handler disfavor = q -> {
            String essayId = q.any("essayId", "objectId", "sourceId");
            if (s.find("essays", "essayId", essayId) != null) s.relate("essayCollect", q.uid(), essayId, false);
            else s.relate("essayExamCollect", q.uid(), str(sittingFor(q, q.any("essayStudentId", "objectId")), "essayStudentId"), false);
            return null;
        };
        for (String host : new String[] {"api.edu-service.example", "api.learnplatform.example"}) {
            r.add("POST", host, "qwm/qwmEssayStudentCollect", q -> {
                favor.handle(q);
                return host.startsWith("api.edu-service") ? BankArea.envelope(null) : null;
            });
            r.add("DELETE", host, "qwm/qwmEssayStudentCollect", q -> {
                disfavor.handle(q);
                return host.startsWith("api.edu-service") ? BankArea.envelope(null) : null;
            });
        }
        r.post("qwm/qwmEssayStudentCollect/insertExamtCollect", q -> {
            s.relate("essayExamCollect", q.uid(), str(mySitting(q, q.s("essayStudentId")), "essayStudentId"), true);
            return BankArea.envelope(null);
        });
        r.delete("qwm/qwmEssayStudentCollect/deleteExamtCollect", q -> {
            s.relate("essayExamCollect", q.uid(), q.s("essayStudentId"), false);
            return BankArea.envelope(null);
        });
        // each {collectType, objectId}: "1" an essay, else a paper or event whose sittings are uncollected
        r.post("qwm/qwmEssayStudentCollect/doBatchRemove", q -> {
            for (JsonObject vo : Store.items(q.arr("batchRemoveCollectVos"))) {
                String id = str(vo, "objectId");
                if ("1".equals(str(vo, "collectType"))) s.relate("essayCollect", q.uid(), id, false);
                for (JsonObject a : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && id.equals(str(x, "objectId")))) {
                    s.relate("essayExamCollect", q.uid(), str(a, "essayStudentId"), false);
                }
            }
            return null;
        });
        r.post("qwm/qwmEssayStudent/doRemovePractice", q -> {
            for (JsonElement id : q.arr(q.p.has("essayStudentIds") ? "essayStudentIds" : "ids")) {
                JsonObject a = s.find("essayAnswers", "essayStudentId", id.getAsString());
                if (a != null && q.uid().equals(str(a, "userId"))) remove("essayAnswers", "essayStudentId", id.getAsString());
            }
            return null;
        });
        // my essay bank, read bare: the knowledge points (two levels) of my essays, collected ("1") or handed in ("2")
        r.get("qwm/qwmEssay/getStuModuleSummary", q -> {
            List<String> mine = myEssays(q);
            JsonArray out = new JsonArray();
            for (JsonObject k1 : sel(all("knowledges"), k -> "1".equals(str(k, "subjectId")) && str(k, "pknowledgeId").isEmpty())) {
                JsonArray kids = new JsonArray();
                for (JsonObject k2 : sel(all("knowledges"), k -> str(k, "pknowledgeId").equals(str(k1, "knowledgeId")))) {
                    List<String> ids = mine.stream().filter(eid -> str(essay(eid), "secondKnowledgeId").equals(str(k2, "knowledgeId"))).collect(java.util.stream.Collectors.toList());
                    if (!ids.isEmpty()) kids.add(bankNode(k2, 2, ids, new JsonArray()));
                }
                List<String> ids = mine.stream().filter(eid -> str(essay(eid), "firstKnowledgeId").equals(str(k1, "knowledgeId"))).collect(java.util.stream.Collectors.toList());
                if (!ids.isEmpty()) out.add(bankNode(k1, 1, ids, kids));
            }
            return new StubServer.Bare(out);
        });
        r.post("qwm/qwmEssay/myEssayDetailPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String eid : myEssays(q)) {
                JsonObject e = essay(eid);
                boolean in = true;
                for (String level : new String[] {"firstKnowledgeId", "secondKnowledgeId", "thirdKnowledgeId"}) {
                    in &= q.i(level, 0) <= 0 || q.s(level).equals(str(e, level));
                }
                if (in) rows.add(e);
            }
            return BankArea.envelope(Store.page(rows, q).get("records"));
        });
        r.get("qwm/qwmEssayStudentQuestion/getExerciseDonePage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            // the essays practised, each once with its last sitting, newest first (beginTime in ms)
            List<String> seen = new ArrayList<>();
            List<JsonObject> mine = s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && "single".equals(str(x, "kind")));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject a = mine.get(i);
                if (seen.contains(str(a, "objectId"))) continue;
                seen.add(str(a, "objectId"));
                JsonObject e = essay(str(a, "objectId"));
                JsonObject rw = row(a, str(e, "questionStems"), "");
                rw.addProperty("questionName", str(e, "questionStems"));
                rw.addProperty("createTime", str(a, "beginTime"));
                rw.addProperty("beginTime", millis(str(a, "beginTime")));
                rows.add(rw);
            }
            return BankArea.envelope(Store.page(rows, q).get("records"));
        });
        r.post("qwm/qwmEssayStudent/downloadEssayPdf", q -> {
            String id = q.any("essayStudentId", "objectId", "essayId");
            if (id.isEmpty()) throw bad("缺少申论");
            return s.base + "/files/essay-" + id + ".pdf";
        });
        r.post("qwm/qwmEssayCorrect/add", q -> {
            essay(q.s("essayId"));
            if (q.any("correctType", "correctTypeName").isEmpty()) throw bad("请选择纠错类型");
            create("corrections", "correctId", q);
            return BankArea.envelope(null);
        });
    }


    // ---------------------------------------------------------------- paid corrections

    /** The unpaid order of a sitting for a correction style ("handin" for a paid hand-in), or null. */
    private JsonObject unpaid(JsonObject a, String style) {
        for (JsonObject o : s.where("orders", x -> str(a, "essayStudentId").equals(str(x, "essayStudentId")) && style.equals(str(x, "correctStyle")))) {
            if ("1".equals(str(o, "payStatus"))) return o;
        }
        return null;
    }

    /** A paid essay order: a hand-in is handed in; either way the teacher's correction is awaited. */
    void paid(JsonObject order) {
        JsonObject a = s.find("essayAnswers", "essayStudentId", str(order, "essayStudentId"));
        if (a == null) return;
        if ("handin".equals(str(order, "correctStyle"))) {
            if (!"1".equals(str(a, "stuExamStatus"))) submit(a, false);
            a.addProperty("correctStyle", "2");
        } else {
            a.addProperty("correctStyle", str(order, "correctStyle"));
        }
        a.addProperty("correctStatus", "1");
        a.addProperty("isAi", "0");
    }

    private JsonObject newOrder(Req q, JsonObject a, String style, String name, double amount) {
        JsonObject o = obj("orderId", s.newId(), "userId", q.uid(), "createTime", Store.now());
        o.addProperty("orderNo", "DD" + str(o, "orderId"));
        fillEssayOrder(o, a, name, amount, q);
        o.addProperty("correctStyle", style);
        s.list("orders").add(o);   // listed once filled: readers never see half an order
        return o;
    }

    private void corrections() {
        s.paidListeners.add(this::paid);
        // the styles on offer, each with the sitting's unpaid order of that style (paid again, not twice)
        r.get("qwm/qwmEssayStudent/getCorrectStyle", q -> {
            JsonObject a = mySitting(q, q.s("essayStudentId"));
            JsonArray out = new JsonArray();
            for (JsonObject d : Store.items(s.db.getAsJsonObject("dicts").getAsJsonArray("essay_correct_style"))) {
                JsonObject o = unpaid(a, str(d, "itemCode"));
                JsonObject c = d.deepCopy();
                c.addProperty("orderNo", o == null ? "" : str(o, "orderNo"));
                c.addProperty("mobile", str(q.user, "mobile"));
                out.add(c);
            }
            return out;
        });
        StubServer.Handler order = q -> {
            JsonObject a = mySitting(q, q.s("essayStudentId"));
            if (!"1".equals(str(a, "stuExamStatus"))) throw bad("请先交卷再申请批改");
            if (!"0".equals(str(a, "correctStatus"))) throw bad("已申请批改");
            JsonObject style = null;
            for (JsonObject d : Store.items(s.db.getAsJsonObject("dicts").getAsJsonArray("essay_correct_style"))) {
                if (str(d, "itemCode").equals(q.any("itemCode", "correctStyle"))) style = d;
            }
            if (style == null) throw bad("请选择批改方式");
            if ("4".equals(str(style, "itemCode")) && !q.s("mobile").matches("1\\d{10}")) throw bad("连线批改请留下手机号");
            if (num(style, "price") <= 0) {
                // the free AI correction: scored at once, nothing to pay
                aiCorrected(a);
                return obj("payBillNo", "", "deductionfree", "1", "payAmount", "0");
            }
            JsonObject o = unpaid(a, str(style, "itemCode"));
            if (o == null || !str(o, "orderNo").equals(q.s("orderNo"))) o = newOrder(q, a, str(style, "itemCode"), str(style, "itemName"), num(style, "price"));
            if (!q.s("mobile").isEmpty()) o.addProperty("mobile", q.s("mobile"));
            o.addProperty("payType", q.s("payType"));
            return ShopArea.bill(s, o, q.s("payType"));
        };
        r.post("basic/order/addOrdeEssayPractice", order);
        r.post("basic/order/reOrderEssayPractice", order);
        // paying to hand in chosen questions for the teacher's correction, priced per question; handed in once paid
        // each ticked question comes in details (a paper's from all its essays); the bill is read bare (PayObserver)
        r.post("basic/order/addOrdeEssay", q -> {
            JsonObject a = mySitting(q, q.s("essayStudentId"));
            if ("1".equals(str(a, "stuExamStatus"))) throw bad("已经交过卷");
            double amount = 0;
            JsonArray details = q.arr("details");
            for (String eid : essayIds(a)) {
                for (JsonObject qq : Store.items(essay(eid).getAsJsonArray("qwmEssayQuestions"))) {
                    for (JsonObject d : Store.items(details)) {
                        if (!str(d, "essayQuestionId").equals(str(qq, "essayQuestionId"))) continue;
                        amount += num(qq, "price");
                        if (!str(d, "answer").isEmpty()) answerOf(a, str(qq, "essayQuestionId")).addProperty("answer", str(d, "answer"));
                    }
                }
            }
            if (amount <= 0) throw bad("请选择要批改的题目");
            return new StubServer.Bare(ShopArea.bill(s, newOrder(q, a, "handin", "申论批改", amount), q.s("payType")));
        });
    }

    static long millis(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** My essays: collected ({@code collectType} "1") or handed in as single practice ("2"). */
    private List<String> myEssays(Req q) {
        if ("1".equals(q.s("collectType"))) return new ArrayList<>(s.objects("essayCollect", q.uid()));
        List<String> ids = new ArrayList<>();
        for (JsonObject a : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && "single".equals(str(x, "kind")) && "1".equals(str(x, "stuExamStatus")))) {
            if (!ids.contains(str(a, "objectId"))) ids.add(str(a, "objectId"));
        }
        return ids;
    }

    private static JsonObject bankNode(JsonObject k, int dept, List<String> ids, JsonArray children) {
        return obj("knowledgeId", str(k, "knowledgeId"), "knowledgeName", str(k, "knowledgeName"), "objectId", str(k, "knowledgeId"),
                "objectName", str(k, "knowledgeName"), "dept", dept, "total", ids.size(), "questionIds", String.join(",", ids),
                "questionCount", String.valueOf(ids.size()), "numberErrors", 0, "isCheck", false, "isExpand", false, "children", children);
    }

    private void fillEssayOrder(JsonObject o, JsonObject a, String name, double amount, Req q) {
        o.addProperty("goodsId", str(a, "essayStudentId"));   // the sitting, which 我的订单 opens again to pay
        o.addProperty("goodsName", str(a, "name") + " · " + name);
        o.addProperty("coverUrl", s.base + "/files/essay.png");
        o.addProperty("introduce", name);
        o.addProperty("objectType", "single".equals(str(a, "kind")) ? "2" : "3");
        o.addProperty("essayStudentId", str(a, "essayStudentId"));
        o.addProperty("singleSaleType", "1");
        o.addProperty("shelfStatus", "1");
        o.addProperty("orderType", "1");
        o.addProperty("price", money(amount));
        o.addProperty("originPayAmount", money(amount));
        o.addProperty("discountAmount", "0");
        o.addProperty("payAmount", money(amount));
        o.addProperty("payStatus", "1");
        o.addProperty("payType", q.s("payType"));
        o.addProperty("orderTime", Store.now());
        o.addProperty("groupBillId", "");
        o.addProperty("isPayFlag", "0");
        o.addProperty("isRefundFlag", "0");
        o.addProperty("isSupplyFlag", "0");
    }

    /** The user's handed-in essay papers and events, newest first, as ExamAnalysisBean rows. */
    static List<JsonObject> myEssayScores(Store s, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.where("essayAnswers", x -> q.uid().equals(str(x, "userId")) && "1".equals(str(x, "stuExamStatus")))) {
            out.add(0, obj("submitTime", str(e, "submitTime"), "examName", str(e, "name"), "score", str(e, "score"),
                    "objectId", str(e, "essayStudentId"), "type", "essay"));
        }
        return out;
    }
}
