/*
 * Creates quiz attempts in the store's "attempts" list, records the user's answers on them, scores
 * those answers and builds the attempt views, history rows, rankings and exam reports read back
 * from them. start has to run first, since it sets up the questionIds list and the empty answers
 * object that answer, submit and every view read. submit stores a batch of answers, sets status to
 * "2", adds up the answer times and records each question as wrong or done for the user. judge
 * sorts each stored answer into unanswered, right, wrong or subjective, and submit, result and
 * questionView all rely on it. result's counts and module/knowledge tree feed view, examReport,
 * doneRow and ranking, and ranking recomputes them for every finished attempt of the same exam or
 * event on each call.
 */
package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The objective-question engine shared by practice sets, papers, mock exams and answer cards: an
 * attempt ("attempts", exerciseId = studentExamId) holds its questions and the user's answers; answers
 * are judged against the seed's options (isAnswer) and fill values; reports and rankings are computed
 * from the judged answers. Wrong answers go to the user's wrong-question book.
 */
final class Practice {
    private final Store s;

    Practice(Store s) {
        this.s = s;
    }

    JsonObject start(Req q, String kind, String type, String name, List<String> qids, JsonObject extra) {
        if (qids.isEmpty()) throw Area.bad("暂无题目");
        JsonObject a = Area.obj("exerciseId", s.newId(), "userId", q.uid(), "kind", kind, "exerciseType", type,
                "objectType", "user", "exerciseName", name, "projectId", q.s("projectId"), "subjectId", q.s("subjectId"),
                "examId", "", "examEventId", "", "status", "1", "beginTime", System.currentTimeMillis(),
                "isForcedEnd", q.s("isForcedEnd").isEmpty() ? "0" : q.s("isForcedEnd"), "timeLength", q.i("timeLength", 0) * 60,
                "examLength", String.valueOf(q.i("timeLength", 0)), "difficultLevel", q.s("difficultLevel"), "accountId", q.s("accountId"),
                "questionIds", Area.strs(qids), "answers", new JsonObject(), "createTime", Store.now());
        a.addProperty("studentExamId", Store.str(a, "exerciseId"));
        if (extra != null) for (String k : extra.keySet()) a.add(k, extra.get(k));
        s.list("attempts").add(a);
        return a;
    }

    JsonObject attempt(String id) {
        JsonObject a = s.find("attempts", "exerciseId", id);
        if (a == null) throw new StubServer.Fail(404, "练习不存在: " + id);
        return a;
    }

    /** The user's latest attempt of an exam (or of an exam event), or null. */
    JsonObject latest(String uid, String field, String value) {
        JsonObject found = null;
        for (JsonObject a : Store.items(s.list("attempts"))) {
            if (uid.equals(Store.str(a, "userId")) && value.equals(Store.str(a, field))) found = a;
        }
        return found;
    }

    List<String> qids(JsonObject a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("questionIds")) out.add(e.getAsString());
        return out;
    }

    /** Stores one answer as AnswerQuestionRequest sends it: the options with isSelected and fillValue. */
    void answer(JsonObject a, JsonObject req) {
        String qid = Store.str(req, "questionId");
        if (!qids(a).contains(qid)) return;
        JsonArray selected = new JsonArray();
        JsonObject fills = new JsonObject();
        JsonElement opts = req.get("qwmStudentQuestionOptionList");
        if (opts == null) opts = req.get("questionOptionList");
        JsonElement blanks = question(qid).get("qwmQuestionOptions");
        if (opts != null && opts.isJsonArray()) {
            for (JsonObject o : Store.items(opts.getAsJsonArray())) {
                if ("1".equals(Store.str(o, "isSelected"))) selected.add(Store.str(o, "questionOptionId"));
                // a fill-in blank comes without an option id, numbered by indexNo from 1
                String id = Store.str(o, "questionOptionId");
                int blank = (int) Store.num(o, "indexNo") - 1;
                if (id.isEmpty() && blanks != null && blanks.isJsonArray() && blank >= 0 && blank < blanks.getAsJsonArray().size()) {
                    id = Store.str(blanks.getAsJsonArray().get(blank).getAsJsonObject(), "questionOptionId");
                }
                if (!Store.str(o, "fillValue").isEmpty()) fills.addProperty(id, Store.str(o, "fillValue"));
            }
        }
        JsonObject entry = Area.obj("selected", selected, "fills", fills, "text", Store.str(req, "answerContent"),
                "time", (int) Store.num(req, "answerTime"), "answerTime", Store.now());
        a.getAsJsonObject("answers").add(qid, entry);
    }

    /** Stores every answer of a SubmitRequest, ends the attempt and files the wrong answers. */
    void submit(JsonObject a, JsonElement answers) {
        if (answers != null && answers.isJsonArray()) for (JsonObject r : Store.items(answers.getAsJsonArray())) answer(a, r);
        a.addProperty("status", "2");
        a.addProperty("endTime", System.currentTimeMillis());
        int secs = 0;
        for (String k : a.getAsJsonObject("answers").keySet()) secs += (int) Store.num(a.getAsJsonObject("answers").getAsJsonObject(k), "time");
        a.addProperty("answerTime", secs);
        String uid = Store.str(a, "userId");
        for (String qid : qids(a)) {
            int j = judge(question(qid), entry(a, qid));
            if (j == WRONG) s.relate("wrong", uid, qid, true);
            if (j != UNANSWERED) s.relate("done", uid, qid, true);
        }
    }

    JsonObject question(String qid) {
        JsonObject x = s.find("questions", "questionId", qid);
        if (x == null) throw new StubServer.Fail(404, "题目不存在: " + qid);
        return x;
    }

    JsonObject entry(JsonObject a, String qid) {
        JsonObject ans = a.getAsJsonObject("answers");
        return ans.has(qid) ? ans.getAsJsonObject(qid) : null;
    }

    static final int UNANSWERED = 0, RIGHT = 1, WRONG = 2, SUBJECTIVE = 3;

    /** Choice questions: the selected set equals the answer set; fill-ins: every blank equals its value; others are not scored. */
    static int judge(JsonObject question, JsonObject entry) {
        if (entry == null) return UNANSWERED;
        JsonArray sel = entry.getAsJsonArray("selected");
        JsonObject fills = entry.getAsJsonObject("fills");
        String type = Store.str(question, "questionType");
        JsonArray options = question.has("qwmQuestionOptions") && question.get("qwmQuestionOptions").isJsonArray()
                ? question.getAsJsonArray("qwmQuestionOptions") : new JsonArray();
        if (type.equals("5")) {
            if (fills.size() == 0) return UNANSWERED;
            for (JsonObject o : Store.items(options)) {
                String given = Store.str(fills, Store.str(o, "questionOptionId")).trim();
                if (!given.equalsIgnoreCase(Store.str(o, "optionsValue").trim())) return WRONG;
            }
            return RIGHT;
        }
        if (options.size() == 0) return Store.str(entry, "text").isEmpty() && sel.size() == 0 ? UNANSWERED : SUBJECTIVE;
        if (sel.size() == 0) return UNANSWERED;
        List<String> right = new ArrayList<>();
        for (JsonObject o : Store.items(options)) if ("1".equals(Store.str(o, "isAnswer"))) right.add(Store.str(o, "questionOptionId"));
        List<String> got = new ArrayList<>();
        for (JsonElement e : sel) got.add(e.getAsString());
        return got.containsAll(right) && right.containsAll(got) ? RIGHT : WRONG;
    }

    /** A question as ExerciseBean.QwmQuestion, numbered, with the user's flags and (when given) answer. */
    JsonObject questionView(String qid, int no, JsonObject entry, String uid, boolean withAnswer) {
        JsonObject question = question(qid), v = question.deepCopy();
        v.addProperty("questionNo", no);
        v.addProperty("indexNo", no);
        v.addProperty("isCollect", s.has("qcollect", uid, qid) ? "1" : "0");
        v.addProperty("isExclude", s.has("exclude", uid, qid) ? "1" : "0");
        v.addProperty("commentNum", String.valueOf(countComments(qid)));
        for (String k : new String[] {"first", "second", "third"}) {
            v.addProperty(k + "KnowledgeName", name("knowledges", "knowledgeId", Store.str(v, k + "KnowledgeId"), "knowledgeName"));
        }
        for (Map.Entry<String, JsonElement> e : grades(qid, uid).entrySet()) v.add(e.getKey(), e.getValue());
        // 正确率: the share of the answers stored for the question judged right; 易错项: the wrong option chosen most
        int answered = 0, right = 0;
        Map<String, Integer> picks = new LinkedHashMap<>();
        for (JsonObject x : Store.items(s.list("attempts"))) {
            JsonObject e = entry(x, qid);
            int j = judge(question, e);
            if (j != RIGHT && j != WRONG) continue;
            answered++;
            if (j == RIGHT) right++;
            for (JsonObject o : Store.items(v.getAsJsonArray("qwmQuestionOptions"))) {
                if (!"1".equals(Store.str(o, "isAnswer")) && e.getAsJsonArray("selected").contains(o.get("questionOptionId"))) picks.merge(Store.str(o, "optionsName"), 1, Integer::sum);
            }
        }
        v.addProperty("correctRate", answered == 0 ? "0" : Area.money(100.0 * right / answered));
        picks.entrySet().stream().max(Map.Entry.comparingByValue()).ifPresent(m -> v.addProperty("easyErrorSelect", m.getKey()));
        JsonArray stu = new JsonArray();
        if (withAnswer && entry != null) {
            JsonArray sel = entry.getAsJsonArray("selected");
            JsonObject fills = entry.getAsJsonObject("fills");
            for (JsonObject o : Store.items(v.getAsJsonArray("qwmQuestionOptions"))) {
                String fill = Store.str(fills, Store.str(o, "questionOptionId"));
                boolean filled = !fill.isEmpty() && fill.trim().equalsIgnoreCase(Store.str(o, "optionsValue").trim());
                // a blank filled with its answer counts as its answer option chosen, as the reports count them
                boolean chosen = sel.contains(o.get("questionOptionId")) || filled;
                o.addProperty("isSelected", chosen ? "1" : "0");
                JsonObject st = o.deepCopy();
                st.addProperty("fillValue", fill);
                st.addProperty("isCorrect", filled ? 1 : 0);
                if (chosen || !fill.isEmpty()) stu.add(st);
            }
            int j = judge(question, entry);
            v.addProperty("isCorrect", j == RIGHT ? "1" : j == UNANSWERED ? "" : "0");
            v.addProperty("answerTime", String.valueOf((int) Store.num(entry, "time")));
        }
        v.add("qwmStudentQuestionOptionStuVoList", stu);
        return v;
    }

    /**
     * The question's ratings: gradeNum raters, grade their average, gradeList the raters of one to five stars
     * ("count1,count2,...,count5"), myGrade the user's own stars (0 when not rated).
     */
    JsonObject grades(String qid, String uid) {
        int n = 0, sum = 0, mine = 0;
        List<String> counts = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            int c = s.count("grade" + i, qid);
            counts.add(String.valueOf(c));
            n += c;
            sum += c * i;
            if (s.has("grade" + i, uid, qid)) mine = i;
        }
        JsonObject g = new JsonObject();
        g.addProperty("gradeNum", String.valueOf(n));
        g.addProperty("grade", n == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", (double) sum / n));
        g.addProperty("gradeList", String.join(",", counts));
        g.addProperty("myGrade", String.valueOf(mine));
        return g;
    }

    int countComments(String qid) {
        int n = 0;
        for (JsonObject c : Store.items(s.list("comments"))) if (qid.equals(Store.str(c, "objectId")) && Store.str(c, "pid").isEmpty()) n++;
        return n;
    }

    /** The attempt as ExerciseBean, with its results once answered. */
    JsonObject view(JsonObject a, boolean withAnswers) {
        JsonObject v = new JsonObject();
        for (String k : new String[] {"exerciseId", "userId", "projectId", "examId", "studentExamId", "exerciseType", "objectType",
                "exerciseName", "status", "isForcedEnd", "examLength", "difficultLevel", "examEventId", "goodsId"}) v.addProperty(k, Store.str(a, k));
        v.addProperty("beginTime", (long) Store.num(a, "beginTime"));
        if (a.has("endTime")) v.addProperty("endTime", (long) Store.num(a, "endTime"));
        v.addProperty("timeLength", (int) Store.num(a, "timeLength"));
        v.addProperty("scoreValueId", "100");
        JsonObject r = result(a);
        for (String k : r.keySet()) if (!k.equals("modules")) v.add(k, r.get(k));
        v.addProperty("rankNo", rank(a));
        JsonArray list = new JsonArray();
        int no = 1;
        for (String qid : qids(a)) list.add(questionView(qid, no++, entry(a, qid), Store.str(a, "userId"), withAnswers));
        v.add("qwmQuestionList", list);
        v.add("practiceLevelTreeVoList", r.get("modules"));
        return v;
    }

    /** Counts, score and rate of an attempt, and its per-module / per-knowledge breakdown. */
    JsonObject result(JsonObject a) {
        int right = 0, wrong = 0, none = 0, total = 0;
        double score = 0, full = 0;
        Map<String, int[]> modules = new LinkedHashMap<>();
        Map<String, Map<String, int[]>> knowledges = new LinkedHashMap<>();
        for (String qid : qids(a)) {
            JsonObject question = question(qid);
            JsonObject e = entry(a, qid);
            int j = judge(question, e);
            double sv = Store.num(question, "scoreValue");
            full += sv;
            total++;
            if (j == RIGHT) {
                right++;
                score += sv;
            } else if (j == WRONG) wrong++;
            else if (j == UNANSWERED) none++;
            String m = Store.str(question, "moduleId");
            int[] mc = modules.computeIfAbsent(m, k -> new int[3]);
            mc[0]++;
            if (j == RIGHT) mc[1]++;
            mc[2] += e == null ? 0 : (int) Store.num(e, "time");
            int[] kc = knowledges.computeIfAbsent(m, k -> new LinkedHashMap<>()).computeIfAbsent(Store.str(question, "firstKnowledgeId"), k -> new int[3]);
            kc[0]++;
            if (j == RIGHT) kc[1]++;
            kc[2] += e == null ? 0 : (int) Store.num(e, "time");
        }
        JsonArray tree = new JsonArray();
        for (Map.Entry<String, int[]> m : modules.entrySet()) {
            JsonObject node = node(name("modules", "moduleId", m.getKey(), "moduleName"), m.getValue());
            JsonArray kids = new JsonArray();
            for (Map.Entry<String, int[]> k : knowledges.get(m.getKey()).entrySet()) kids.add(node(name("knowledges", "knowledgeId", k.getKey(), "knowledgeName"), k.getValue()));
            node.add("children", kids);
            tree.add(node);
        }
        String rate = total == 0 ? "0" : Area.money(100.0 * right / total);
        return Area.obj("questionQuantity", total, "correctTitleCount", right, "correctNumber", String.valueOf(right),
                "numberErrors", String.valueOf(wrong), "noAnswer", String.valueOf(none), "correctRate", rate,
                "score", Area.money(score), "totalScore", Area.money(full), "answerTime", (long) Store.num(a, "answerTime"), "modules", tree);
    }

    private JsonObject node(String name, int[] c) {
        String rate = c[0] == 0 ? "0" : Area.money(100.0 * c[1] / c[0]);
        return Area.obj("name", name, "total", String.valueOf(c[0]), "questionQuantity", String.valueOf(c[0]), "correctNumber", String.valueOf(c[1]),
                "correctRate", rate, "correctRateStr", rate + "%", "duration", String.valueOf(c[2]), "durationStr", c[2] + "秒",
                "averageTime", String.valueOf(c[0] == 0 ? 0 : c[2] / c[0]), "comment", c[1] * 2 >= c[0] ? "掌握较好" : "需要加强", "children", new JsonArray());
    }

    String name(String coll, String field, String id, String nameField) {
        JsonObject o = s.find(coll, field, id);
        return o == null ? id : Store.str(o, nameField);
    }

    /** Finished attempts of the same exam (or event), best first. */
    List<JsonObject> ranking(JsonObject a) {
        String field = Store.str(a, "examEventId").isEmpty() ? "examId" : "examEventId";
        String value = Store.str(a, field);
        List<JsonObject> out = new ArrayList<>();
        if (value.isEmpty()) return out;
        for (JsonObject x : Store.items(s.list("attempts"))) {
            if (value.equals(Store.str(x, field)) && "2".equals(Store.str(x, "status"))) out.add(x);
        }
        out.sort((x, y) -> Double.compare(Store.num(result(y), "score"), Store.num(result(x), "score")));
        return out;
    }

    String rank(JsonObject a) {
        List<JsonObject> r = ranking(a);
        int i = r.indexOf(a);
        return i < 0 ? "" : String.valueOf(i + 1);
    }

    /** ExamReportBean of a finished attempt: score, rank among all attempts, distribution, modules, questions. */
    JsonObject examReport(JsonObject a, boolean withQuestions) {
        return examReport(a, withQuestions, 100);
    }

    /** As above, with the radar's module rates divided by rateUnit: 100 gives the fractions most reports format, 1 percents. */
    JsonObject examReport(JsonObject a, boolean withQuestions, double rateUnit) {
        JsonObject r = result(a);
        List<JsonObject> ranking = ranking(a);
        double sum = 0, max = 0;
        Map<Integer, Integer> dist = new LinkedHashMap<>();
        List<JsonObject> rankedModules = new ArrayList<>();
        for (JsonObject x : ranking) {
            JsonObject rx = result(x);
            rankedModules.addAll(Store.items(rx.getAsJsonArray("modules")));
            double sc = Store.num(rx, "score");
            sum += sc;
            max = Math.max(max, sc);
            dist.merge((int) Math.round(sc), 1, Integer::sum);
        }
        int pos = ranking.indexOf(a);
        JsonArray lines = new JsonArray();
        for (Map.Entry<Integer, Integer> e : dist.entrySet()) lines.add(Area.obj("score", e.getKey(), "peopleQty", e.getValue()));
        JsonArray radar = new JsonArray();
        for (JsonObject m : Store.items(r.getAsJsonArray("modules"))) {
            radar.add(Area.obj("type", "1", "name", Store.str(m, "name"), "score", Store.num(m, "correctRate") / rateUnit));
            // the comparison series (type 0, which names the axes): the module's average rate over everyone's attempts
            double rates = 0;
            int n = 0;
            for (JsonObject o : rankedModules) {
                if (Store.str(o, "name").equals(Store.str(m, "name"))) {
                    rates += Store.num(o, "correctRate");
                    n++;
                }
            }
            radar.add(Area.obj("type", "0", "name", Store.str(m, "name"), "score", (n == 0 ? Store.num(m, "correctRate") : rates / n) / rateUnit));
        }
        JsonObject exam = s.find("exams", "examId", Store.str(a, "examId"));
        String beat = ranking.size() <= 1 || pos < 0 ? "100" : Area.money(100.0 * (ranking.size() - 1 - pos) / (ranking.size() - 1));
        JsonObject out = Area.obj("beginTime", (long) Store.num(a, "beginTime"), "endTime", (long) Store.num(a, "endTime"),
                "examId", Store.str(a, "examId"), "examName", Store.str(a, "exerciseName"), "examTypeName", Store.str(exam, "examTypeName"),
                "score", Store.str(r, "score"), "rankNo", pos < 0 ? "" : String.valueOf(pos + 1), "scoreRanking", pos < 0 ? "" : String.valueOf(pos + 1),
                "questionQuantity", r.get("questionQuantity"), "scoreValue", Store.str(r, "totalScore"), "totalScore", Store.str(r, "totalScore"),
                "averageScore", ranking.isEmpty() ? "0" : Area.money(sum / ranking.size()), "maxScore", Area.money(max), "beatRate", beat,
                "correctRate", r.get("correctRate"), "correctNumber", r.get("correctNumber"), "numberErrors", (int) Store.num(r, "numberErrors"),
                "noAnswer", (int) Store.num(r, "noAnswer"), "answerTime", (long) Store.num(a, "answerTime"),
                "difficultyCoefficient", exam == null ? combineName(Store.str(a, "combineDifficult")) : Store.str(exam, "difficultyCoefficient"),
                "scoreComment", Store.num(r, "correctRate") >= 60 ? "成绩不错，继续保持" : "还需努力，多做错题巩固",
                "examModuleAnsReportVoList", r.get("modules"), "practiceLevelTreeVoList", r.get("modules"),
                "examModuleRadarChartVoList", radar, "examNumberPeopleScoreVoList", lines,
                "studentExamId", Store.str(a, "studentExamId"), "exerciseType", Store.str(a, "exerciseType"), "peopleNum", ranking.size());
        if (withQuestions) out.add("qwmQuestionList", view(a, true).get("qwmQuestionList"));
        return out;
    }

    /** The name of an intelligent paper's chosen difficulty (the combine_difficult dictionary's item). */
    private String combineName(String code) {
        for (JsonObject d : Store.items(s.db.getAsJsonObject("dicts").getAsJsonArray("combine_difficult"))) {
            if (code.equals(Store.str(d, "itemCode"))) return Store.str(d, "itemName");
        }
        return "";
    }

    /** An attempt as a history row (KwgPracticedBean.PracticedBean and the paper lists). */
    JsonObject doneRow(JsonObject a) {
        JsonObject res = result(a);
        return Area.obj("exerciseId", Store.str(a, "exerciseId"), "userId", Store.str(a, "userId"), "projectId", Store.str(a, "projectId"),
                "exerciseType", Store.str(a, "exerciseType"), "exerciseName", Store.str(a, "exerciseName"), "status", Store.str(a, "status"),
                "beginTime", (long) Store.num(a, "beginTime"), "endTime", (long) Store.num(a, "endTime"), "scoreValueId", "100",
                "score", Store.num(res, "score"), "questionQuantity", (int) Store.num(res, "questionQuantity"), "correctRate", Store.str(res, "correctRate"),
                "difficultLevel", Store.str(a, "difficultLevel"), "versionNo", 1, "accountId", Store.str(a, "accountId"),
                "qty", String.valueOf((int) Store.num(res, "questionQuantity")), "correctNumber", Store.str(res, "correctNumber"),
                "questionQty", String.valueOf((int) Store.num(res, "questionQuantity")), "scoreQty", Store.str(res, "score"),
                "duration", String.valueOf((long) Store.num(a, "answerTime")), "examName", Store.str(a, "exerciseName"), "examId", Store.str(a, "examId"),
                "studentExamId", Store.str(a, "studentExamId"), "stuExamStatus", Store.str(a, "status"), "goodsId", Store.str(a, "goodsId"),
                "modelType", 0, "isCheck", false, "totalScore", Store.str(res, "totalScore"), "examType", Store.str(a, "kind"));
    }

    /** Question ids of the seed matching subject, module and knowledge filters, for a count. */
    List<String> pick(Req q, int count) {
        List<String> out = new ArrayList<>();
        for (JsonObject x : Store.items(s.list("questions"))) {
            if (!match(x, q, "subjectId") || !match(x, q, "moduleId") || !match(x, q, "firstKnowledgeId")
                    || !match(x, q, "secondKnowledgeId") || !match(x, q, "thirdKnowledgeId")) continue;
            if (!ofLevel(x, q)) continue;
            // an excluded question no longer comes up in knowledge and module practice
            if (s.has("exclude", q.uid(), Store.str(x, "questionId"))) continue;
            out.add(Store.str(x, "questionId"));
        }
        // unseen questions first, unless a new round is asked for
        if (!"1".equals(q.s("isRepractice"))) out.sort((x, y) -> Boolean.compare(s.has("done", q.uid(), x), s.has("done", q.uid(), y)));
        return out.subList(0, Math.min(out.size(), count <= 0 ? 10 : count));
    }

    /** Whether the question is of the asked difficulty (none, "0" or a list of levels asks for all). */
    static boolean ofLevel(JsonObject x, Req q) {
        return q.s("difficultLevel").isEmpty() || q.s("difficultLevel").equals("0") || q.s("difficultLevel").equals(Store.str(x, "difficultLevel"))
                || q.s("difficultLevel").contains(",");
    }

    private static boolean match(JsonObject x, Req q, String f) {
        String v = q.s(f);
        return v.isEmpty() || v.equals(Store.str(x, f));
    }
}
