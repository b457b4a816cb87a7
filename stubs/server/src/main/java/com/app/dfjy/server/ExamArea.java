package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Papers, mock-exam events and reports: past papers by province, intelligent papers, sitting a paper,
 * submitting, exam reports and rankings, mock events (register, sit, report, statistics), answer-card
 * scans, practice history of papers, score analyses and summary reports (ExamApi objective part,
 * ExerciseApi mock part, ReportApi, AppColumnsApi bankHomePage).
 */
final class ExamArea extends Area {
    final Practice p;

    ExamArea(StubServer.Router r, Store s, Practice p) {
        super(r, s);
        this.p = p;
    }

    @Override
    void register() {
        papers();
        mocks();
        scores();
        reports();
    }

    private List<String> examQids(JsonObject exam) {
        List<String> out = new ArrayList<>();
        for (String id : str(exam, "questionIds").split(",")) if (!id.isEmpty()) out.add(id);
        return out;
    }

    /** Sits a paper: continues an unfinished attempt when asked (bizStatus 1), else starts a new one. */
    JsonObject sit(Req q, JsonObject exam, String eventId, String type) {
        JsonObject a = eventId.isEmpty() ? p.latest(q.uid(), "examId", str(exam, "examId")) : p.latest(q.uid(), "examEventId", eventId);
        if (a != null && "1".equals(str(a, "status")) && (!eventId.isEmpty() || "1".equals(q.s("bizStatus")))) return p.view(a, true);
        if (a != null && !eventId.isEmpty()) throw bad("本场模考已交卷，请查看报告");
        q.p.addProperty("projectId", str(exam, "projectId"));
        q.p.addProperty("subjectId", str(exam, "subjectId"));
        q.p.addProperty("isForcedEnd", str(exam, "isForcedEnd"));
        q.p.addProperty("timeLength", (int) num(exam, "examLength"));
        JsonObject extra = obj("examId", str(exam, "examId"), "examEventId", eventId, "goodsId", q.s("goodsId"), "examLength", str(exam, "examLength"));
        a = p.start(q, eventId.isEmpty() ? "exam" : "mock", type, str(exam, "examName"), examQids(exam), extra);
        return p.view(a, false);
    }

    /** The app's paper kinds: "2" past real papers, "3" mock papers (mock estimate). */
    static String paperType(String appType) {
        return "3".equals(appType) ? "mock" : "real";
    }

    /** The app's state of a paper for the user: "1" not sat, "2" being sat, "3" handed in. */
    static String stuStatus(JsonObject a) {
        return a == null ? "1" : "1".equals(str(a, "status")) ? "2" : "3";
    }

    private JsonObject examRow(JsonObject exam, Req q) {
        JsonObject c = exam.deepCopy();
        JsonObject a = p.latest(q.uid(), "examId", str(exam, "examId"));
        c.addProperty("examType", "mock".equals(str(exam, "examType")) ? "3" : "2");
        c.addProperty("stuExamStatus", stuStatus(a));
        c.addProperty("studentExamId", a == null ? "" : str(a, "studentExamId"));
        List<JsonObject> rk = p.ranking(a == null ? obj("examId", str(exam, "examId")) : a);
        c.addProperty("examCount", String.valueOf(rk.size()));
        c.addProperty("examPaper", rk.size());
        return c;
    }

    private void papers() {
        r.post("qwm/qwmExam/getExamProvince", q -> {
            Map<String, Integer> byProvince = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonObject e : filter(all("exams"), q, eq("projectId", "subjectId"), null)) {
                if (!paperType(q.s("examType")).equals(str(e, "examType"))) continue;
                byProvince.merge(str(e, "bizProvinceId"), 1, Integer::sum);
                names.put(str(e, "bizProvinceId"), str(e, "bizProvinceName"));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> e : byProvince.entrySet()) {
                out.add(obj("bizProvinceId", e.getKey(), "bizProvinceName", names.get(e.getKey()), "examCount", String.valueOf(e.getValue())));
            }
            return out;
        });
        r.post("qwm/qwmExam/listPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : filter(all("exams"), q, eq("projectId", "subjectId"), new String[] {"examName", "examName"})) {
                if (!q.s("examType").isEmpty() && !paperType(q.s("examType")).equals(str(e, "examType"))) continue;
                String prov = q.any("bizProvinceId", "provinceId");
                if (!prov.isEmpty() && !prov.equals(str(e, "bizProvinceId"))) continue;
                if (!q.s("examYear").isEmpty() && !q.s("examYear").equals(str(e, "examYear"))) continue;
                rows.add(examRow(e, q));
            }
            return Store.page(rows, q);
        });
        r.get("qwm/qwmExam/getExamTopics", q -> sit(q, need("exams", "examId", q.s("examId")), "", "exam-paper"));
        StubServer.Handler submit = q -> {
            JsonObject a = p.attempt(q.any("studentExamId", "exerciseId"));
            if ("2".equals(str(a, "status"))) throw bad("已交卷");
            p.submit(a, q.p.get("qwmStudentQuestions"));
            return null;
        };
        r.add("POST", "api.exam-platform.example", "qwm/qwmExam/submitExam", submit);
        r.post("qwm/qwmExam/submitExamXcx", submit);
        StubServer.Handler report = q -> {
            JsonObject a = p.attempt(q.s("studentExamId"));
            if (!"2".equals(str(a, "status"))) throw bad("尚未交卷");
            return p.examReport(a, !"0".equals(q.s("isQuestion")));
        };
        r.get("qwm/qwmExam/getExamReport2", report);
        r.add("GET", "api.exam-platform.example", "qwm/qwmExam/getExamReportXcx", report);
        r.add("GET", "api.learnplatform.example", "qwm/qwmExam/getExamReportXcx", report);
        r.get("qwm/qwmExam/getExamDoneReport2", report);
        // sitting a handed-in paper again: a new attempt of the same paper
        StubServer.Handler redo = q -> {
            JsonObject a = p.attempt(q.s("studentExamId"));
            if (!"2".equals(str(a, "status"))) throw bad("尚未交卷");
            q.p.remove("bizStatus");
            return sit(q, need("exams", "examId", str(a, "examId")), "", str(a, "exerciseType"));
        };
        r.get("qwm/qwmExam/getReExamTopics", redo);
        r.get("qwm/qwmExam/getReExamTopicsXcx", redo);
        r.post("qwm/qwmExam/listDonePage2", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && !"practice".equals(str(x, "kind")) && "2".equals(str(x, "status")))) {
                JsonObject exam = s.find("exams", "examId", str(a, "examId"));
                if (exam == null || (!q.s("projectId").isEmpty() && !q.s("projectId").equals(str(exam, "projectId")))) continue;
                if ("3".equals(q.s("examType")) != "mock".equals(str(exam, "examType")) && !q.s("examType").isEmpty()) continue;
                rows.add(0, p.doneRow(a));
            }
            return BankArea.envelope(Store.page(rows, q));
        });
        r.post("qwm/qwmReset/doReeling", q -> {
            for (JsonElement id : q.arr("studentExamIds")) {
                JsonObject a = s.find("attempts", "studentExamId", id.getAsString());
                if (a != null && q.uid().equals(str(a, "userId"))) remove("attempts", "studentExamId", id.getAsString());
            }
            return null;
        });
        // intelligent papers drawn from the bank by difficulty
        r.get("basic/cdmSubjectExam/getCdmSubjectExamList", q -> arr(filter(all("subjectExams"), q, eq("projectId", "subjectId"), null)));
        r.get("qwm/drawQuestion/getSmartQuestions", q -> {
            // none sent when the wheel was not turned: its first difficulty, as it shows
            String level = q.s("combineDifficult").isEmpty() ? "1" : q.s("combineDifficult");
            int n = "1".equals(level) ? 4 : "3".equals(level) ? 8 : 6;
            q.p.remove("difficultLevel");
            List<String> ids = p.pick(q, n);
            JsonObject extra = obj("examId", "", "subjectExamId", q.s("subjectExamId"), "combineDifficult", level);
            String name = q.s("proSubExamName").isEmpty() ? q.s("examName") : q.s("proSubExamName");
            JsonObject a = p.start(q, "smart", "exam-paper", name, ids, extra);
            a.addProperty("examId", "smart" + str(a, "exerciseId"));
            // read by the app as a bare ExerciseBean
            return new StubServer.Bare(p.view(a, false));
        });
        r.get("qwm/drawQuestion/getCustomTestQuestionsPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && "smart".equals(str(x, "kind")))) {
                JsonObject res = p.result(a);
                rows.add(0, obj("examName", str(a, "exerciseName"), "examId", str(a, "examId"), "studentExamId", str(a, "studentExamId"),
                        "exerciseId", str(a, "exerciseId"), "stuExamStatus", stuStatus(a), "status", stuStatus(a), "score", str(res, "score"), "beginTime", str(a, "beginTime"),
                        "endTime", str(a, "endTime"), "questionQty", str(res, "questionQuantity"), "correctRate", str(res, "correctRate"),
                        "combineDifficult", str(a, "combineDifficult")));
            }
            // ExamPracticedBean: data is the page's rows
            return BankArea.envelope(Store.page(rows, q).get("records"));
        });
        // read by the app as a bare ExamReportBean; its radar labels the rates with PercentFormatter, so they go as percents
        r.get("qwm/qwmExam/getaAutoExamReport", q -> new StubServer.Bare(p.examReport(p.attempt(q.s("studentExamId")), true, 1)));
        r.get("qwm/qwmStudentExercise/getHomeExerciseQty", q -> {
            int total = 0, done = 0;
            for (JsonObject x : all("questions")) {
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(x, "subjectId"))) continue;
                total++;
                if (s.has("done", q.uid(), str(x, "questionId"))) done++;
            }
            int papers = filter(all("exams"), q, eq("subjectId"), null).size();
            int sat = 0;
            for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && !str(x, "examId").isEmpty())) sat++;
            // SubjectAdapter's rows: T knowledge practice, M module practice, E papers (done / all)
            return arr(List.of(obj("type", "T", "totalQty", String.valueOf(total), "totalExercises", String.valueOf(done)),
                    obj("type", "M", "totalQty", String.valueOf(total), "totalExercises", String.valueOf(done)),
                    obj("type", "E", "totalQty", String.valueOf(papers), "totalExercises", String.valueOf(sat))));
        });
        r.get("basic/order/getPoliticsOrderBenefits", q -> {
            for (JsonObject o : all("orders")) if (q.uid().equals(str(o, "userId")) && "2".equals(str(o, "payStatus"))) return "1";
            return "0";
        });
        // answer-card QR: dataKey names an exam; the card lists its questions to fill
        r.get("qwm/qwmExam/getExamTopicsScan", q -> {
            JsonObject exam = s.find("exams", "examId", q.s("dataKey").replaceFirst("^DFWL02", ""));
            if (exam == null) throw bad("二维码无效");
            // the card being filled is read again (the scan checks it, the card screen loads it); a handed-in card starts anew
            JsonObject a = p.latest(q.uid(), "examId", str(exam, "examId"));
            if (a == null || !"card".equals(str(a, "kind")) || !"1".equals(str(a, "status"))) {
                a = p.start(q, "card", "exam-paper", str(exam, "examName"), examQids(exam), obj("examId", str(exam, "examId"),
                        "projectId", str(exam, "projectId"), "subjectId", str(exam, "subjectId")));
            }
            JsonArray cards = new JsonArray();
            for (String qid : p.qids(a)) {
                JsonObject x = p.question(qid);
                cards.add(obj("questionId", qid, "questionType", str(x, "questionType"), "answerTime", "0", "ansCardOptionScanVo", x.get("qwmQuestionOptions")));
            }
            // objectType "1": the card is handed in as a paper (submitExam, getExamReport)
            return obj("objectId", str(a, "exerciseId"), "objectType", "1", "examId", str(exam, "examId"), "projectId", str(exam, "projectId"),
                    "subjectId", str(exam, "subjectId"), "name", str(exam, "examName"), "exerciseType", "exam-paper", "ansCardQuestionScanVos", cards);
        });
    }

    /** A mock event as MoxkExamBean, with the user's registration, attempt and score. */
    JsonObject event(JsonObject ev, Req q) {
        JsonObject c = ev.deepCopy();
        boolean reg = s.has("regist", q.uid(), str(ev, "examEventId"));
        JsonObject a = p.latest(q.uid(), "examEventId", str(ev, "examEventId"));
        // the event's state by its times (1 not begun, 2 open, 3 ended) and the user's paper in it (1 not sat, 2 being sat, 3 handed in)
        long now = System.currentTimeMillis();
        c.addProperty("status", now < (long) num(ev, "beginTime") ? "1" : now > (long) num(ev, "endTime") ? "3" : "2");
        // the registration window as the lists and the detail print it
        c.addProperty("beginTime", time((long) num(ev, "beginTime")));
        c.addProperty("endTime", time((long) num(ev, "endTime")));
        c.addProperty("examStatus", stuStatus(a));
        c.addProperty("registStatus", reg ? "1" : "0");
        c.addProperty("collectFlag", reg ? "1" : "0");
        c.addProperty("applyNum", s.count("regist", str(ev, "examEventId")) + (int) num(ev, "applyNum"));
        c.addProperty("numReported", str(c, "applyNum"));
        c.addProperty("isExam", a == null ? "0" : "1");
        c.addProperty("studentExamId", a == null ? "" : str(a, "studentExamId"));
        c.addProperty("stdExamId", a == null ? "" : str(a, "studentExamId"));
        c.addProperty("myScore", a == null || !"2".equals(str(a, "status")) ? "0" : str(p.result(a), "score"));
        if (a != null && "2".equals(str(a, "status"))) {
            List<JsonObject> rk = p.ranking(a);
            double sum = 0, max = 0, min = Double.MAX_VALUE;
            for (JsonObject x : rk) {
                double sc = num(p.result(x), "score");
                sum += sc;
                max = Math.max(max, sc);
                min = Math.min(min, sc);
            }
            c.addProperty("average", money(sum / rk.size()));
            c.addProperty("maxScore", money(max));
            c.addProperty("minScore", money(min));
            c.addProperty("examNum", String.valueOf(rk.size()));
        }
        // an essay event's paper is the user's essay sitting of it (kind "event"; stuExamStatus "1" handed in)
        JsonObject sat = null;
        for (JsonObject x : s.where("essayAnswers", y -> q.uid().equals(str(y, "userId")) && "event".equals(str(y, "kind")) && str(ev, "examEventId").equals(str(y, "objectId")))) sat = x;
        if (sat != null) {
            c.addProperty("examStatus", "1".equals(str(sat, "stuExamStatus")) ? "3" : "2");
            c.addProperty("isExam", "1");
            c.addProperty("studentExamId", str(sat, "essayStudentId"));
            c.addProperty("stdExamId", str(sat, "essayStudentId"));
        }
        JsonArray props = new JsonArray();
        JsonObject answers = s.find("registrations", "key", q.uid() + "|" + str(ev, "examEventId"));
        for (JsonObject pr : Store.items(ev.getAsJsonArray("examEventPropertyList"))) {
            JsonObject x = pr.deepCopy();
            if (answers != null) x.addProperty("propertyValue", str(answers.getAsJsonObject("values"), str(pr, "propertyId")));
            props.add(x);
        }
        c.add("examEventPropertyList", props);
        return c;
    }

    private void mocks() {
        StubServer.Handler list = q -> {
            boolean essay = q.key.endsWith("EsPage");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ev : filter(all("examEvents"), q, eq("projectId", "subjectId"), new String[] {"examName", "name"})) {
                JsonObject row = event(ev, q);
                if (essay && !"1".equals(str(ev, "essay")) || "3".equals(str(row, "status"))) continue;
                rows.add(row);
            }
            return Store.page(rows, q);
        };
        r.get("qwm/qwmExamEventXcx/getExamEventXcxOpenPage", list);
        r.get("qwm/qwmExamEventXcx/getExamEventXcxEsPage", list);
        r.get("qwm/qwmExamEventXcx/getPreviousExamsPage", q -> Store.page(sel(Store.items(arr(eventsOf(q))), ev -> "3".equals(str(ev, "status"))), q));
        r.get("qwm/qwmExamEventXcx/getExamEventProperty", q -> event(need("examEvents", "examEventId", q.s("examEventId")), q));
        r.post("qwm/qwmExamEventXcx/addCollectInfo", q -> {
            JsonObject ev = need("examEvents", "examEventId", q.s("examEventId"));
            JsonObject values = new JsonObject();
            JsonArray given = q.arr("examEventPropertyList");
            for (JsonObject pr : Store.items(ev.getAsJsonArray("examEventPropertyList"))) {
                String v = "";
                for (JsonObject g : Store.items(given)) if (str(g, "propertyId").equals(str(pr, "propertyId"))) v = str(g, "propertyValue");
                if (given.size() > 0 && "1".equals(str(pr, "mandatory")) && v.trim().isEmpty()) throw bad("请填写" + str(pr, "propertyName"));
                values.addProperty(str(pr, "propertyId"), v);
            }
            if (s.count("regist", str(ev, "examEventId")) >= (int) num(ev, "limitPeapole")) throw bad("报名人数已满");
            s.relate("regist", q.uid(), str(ev, "examEventId"), true);
            remove("registrations", "key", q.uid() + "|" + str(ev, "examEventId"));
            s.list("registrations").add(obj("key", q.uid() + "|" + str(ev, "examEventId"), "values", values, "createTime", Store.now()));
            return null;
        });
        r.get("qwm/qwmExam/getExamTopicsXcx", q -> {
            JsonObject ev = need("examEvents", "examEventId", q.s("examEventId"));
            if (!s.has("regist", q.uid(), str(ev, "examEventId"))) throw bad("请先报名");
            if (System.currentTimeMillis() < (long) num(ev, "beginTime")) throw bad("模考尚未开始");
            return sit(q, need("exams", "examId", str(ev, "examId")), str(ev, "examEventId"), "mock-exam");
        });
        StubServer.Handler stats = q -> {
            JsonObject ev = need("examEvents", "examEventId", q.s("examEventId"));
            JsonObject a = q.s("studentExamId").isEmpty() ? p.latest(q.uid(), "examEventId", str(ev, "examEventId")) : p.attempt(q.s("studentExamId"));
            JsonArray titles = new JsonArray();
            JsonObject exam = s.find("exams", "examId", str(ev, "examId"));
            List<JsonObject> rk = a == null ? new ArrayList<>() : p.ranking(a);
            int no = 1;
            // per module: my score (type "0") and the average of everyone who handed in (type "1")
            Map<String, double[]> modules = new LinkedHashMap<>();
            for (String qid : exam == null ? new ArrayList<String>() : examQids(exam)) {
                JsonObject x = p.question(qid);
                double sum = 0;
                for (JsonObject o : rk) if (Practice.judge(x, p.entry(o, qid)) == Practice.RIGHT) sum += num(x, "scoreValue");
                boolean mine = a != null && Practice.judge(x, p.entry(a, qid)) == Practice.RIGHT;
                double[] m = modules.computeIfAbsent(str(x, "moduleId"), k -> new double[3]);
                m[0] += num(x, "scoreValue");
                m[1] += mine ? num(x, "scoreValue") : 0;
                m[2] += rk.isEmpty() ? 0 : sum / rk.size();
                titles.add(obj("name", "第" + (no++) + "题", "type", str(x, "questionType"), "moduleId", str(x, "moduleId"),
                        "moduleName", p.name("modules", "moduleId", str(x, "moduleId"), "moduleName"), "scoreValue", str(x, "scoreValue"),
                        "avgScore", rk.isEmpty() ? "0" : money(sum / rk.size()), "myScore", mine ? str(x, "scoreValue") : "0"));
            }
            JsonArray byModule = new JsonArray();
            for (int type = 0; type < 2; type++) {
                for (Map.Entry<String, double[]> e : modules.entrySet()) {
                    byModule.add(obj("name", p.name("modules", "moduleId", e.getKey(), "moduleName"), "type", String.valueOf(type), "moduleId", e.getKey(),
                            "moduleName", p.name("modules", "moduleId", e.getKey(), "moduleName"), "scoreValue", money(e.getValue()[0]),
                            "avgScore", money(e.getValue()[type == 0 ? 1 : 2]), "myScore", money(e.getValue()[1])));
                }
            }
            // the score distribution, as "people#low到high" per band of ten
            Map<Integer, Integer> bands = new java.util.TreeMap<>();
            for (JsonObject o : rk) bands.merge((int) (num(p.result(o), "score") / 10), 1, Integer::sum);
            List<String> cols = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : bands.entrySet()) cols.add(e.getValue() + "#" + e.getKey() * 10 + "到" + (e.getKey() * 10 + 10));
            return obj("myScore", a == null ? "0" : str(p.result(a), "score"), "colName", String.join(",", cols), "titleScoreList", titles, "subjectScoreDtoList", byModule);
        };
        r.get("qwm/qwmExamEventXcx/getScoreStatisticsXcx", stats);
    }

    private List<JsonObject> eventsOf(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ev : all("examEvents")) out.add(event(ev, q));
        return out;
    }

    /** Finished paper attempts of the user (objective), newest first, as ExamAnalysisBean rows. */
    private List<JsonObject> myExams(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && "2".equals(str(x, "status")) && !"practice".equals(str(x, "kind")))) {
            if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(a, "subjectId"))) continue;
            if (!q.s("projectId").isEmpty() && !q.s("projectId").equals(str(a, "projectId"))) continue;
            out.add(0, obj("submitTime", Store.now(), "examName", str(a, "exerciseName"), "score", str(p.result(a), "score"),
                    "objectId", str(a, "studentExamId"), "type", str(a, "kind")));
        }
        return out;
    }

    /** Per-module accuracy over every finished attempt of the user. */
    private JsonArray moduleRates(Req q) {
        Map<String, int[]> m = new LinkedHashMap<>();
        for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && "2".equals(str(x, "status")))) {
            for (String qid : p.qids(a)) {
                JsonObject x = p.question(qid);
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(x, "subjectId"))) continue;
                int[] c = m.computeIfAbsent(str(x, "moduleId"), k -> new int[2]);
                c[0]++;
                if (Practice.judge(x, p.entry(a, qid)) == Practice.RIGHT) c[1]++;
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> e : m.entrySet()) {
            out.add(obj("type", "1", "questionTypeName", "", "moduleName", p.name("modules", "moduleId", e.getKey(), "moduleName"),
                    "moduleId", e.getKey(), "correctRate", (float) (100.0 * e.getValue()[1] / e.getValue()[0])));
        }
        return out;
    }

    /**
     * Weak points: per module of the project's objective subjects (the one subject when asked for), first-level
     * knowledge by knowledge, the user's wrong and answered counts. Essay subjects have no options to get wrong.
     */
    private JsonArray weakPoints(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject m : all("modules")) {
            if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(m, "subjectId"))) continue;
            JsonObject subject = s.find("subjects", "subjectId", str(m, "subjectId"));
            if (subject == null || "1".equals(str(subject, "essay"))) continue;
            if (!q.s("projectId").isEmpty() && !q.s("projectId").equals(str(subject, "projectId"))) continue;
            JsonArray list = new JsonArray();
            for (JsonObject k : sel(all("knowledges"), k -> str(k, "moduleId").equals(str(m, "moduleId")) && str(k, "pknowledgeId").isEmpty())) {
                int total = 0, done = 0, wrong = 0;
                for (JsonObject x : sel(all("questions"), x -> str(x, "firstKnowledgeId").equals(str(k, "knowledgeId")))) {
                    total++;
                    if (s.has("done", q.uid(), str(x, "questionId"))) done++;
                    if (s.has("wrong", q.uid(), str(x, "questionId"))) wrong++;
                }
                String rate = done == 0 ? "0" : money(100.0 * (done - wrong) / done);
                list.add(obj("moduleName", str(m, "moduleName"), "moduleId", str(m, "moduleId"), "knowledgeId", str(k, "knowledgeId"),
                        "knowledgeName", str(k, "knowledgeName"), "wrongQty", String.valueOf(wrong), "setQuesQty", String.valueOf(total),
                        "answeredNumber", String.valueOf(done), "correctNumber", String.valueOf(done - wrong), "hasVidFlag", "1", "hasGoodsFlag", "1",
                        "hasLinkFlag", "0", "remainNum", String.valueOf(total - done), "practiceQty", String.valueOf(done), "referCorrectRate", "65",
                        "examWrongQty", String.valueOf(wrong), "exeWrongQty", String.valueOf(wrong), "correctRate", rate));
            }
            out.add(obj("moduleName", str(m, "moduleName"), "moduleId", str(m, "moduleId"), "moduleAnalysisList", list, "knowledges", list));
        }
        return out;
    }

    private JsonObject myScore(Req q) {
        List<JsonObject> exams = myExams(q);
        double max = 0, min = exams.isEmpty() ? 0 : Double.MAX_VALUE, sum = 0;
        for (JsonObject e : exams) {
            double sc = num(e, "score");
            max = Math.max(max, sc);
            min = Math.min(min, sc);
            sum += sc;
        }
        JsonObject score = obj("examQty", String.valueOf(exams.size()), "personalScoreMax", money(max), "personalScoreMin", money(min),
                "personalScoreAvg", exams.isEmpty() ? "0" : money(sum / exams.size()), "lastYearScoreMax", "85", "lastYearScoreMin", "60", "lastYearScoreAvg", "72");
        JsonArray rates = moduleRates(q);
        return obj("myScore", score, "projectScore", score, "myScoreAnsList", arr(exams), "quesTypeScoreRateEsList", rates, "myScoreModules", rates);
    }

    private void scores() {
        r.get("qwm/bankHomePage/getMyScore", this::myScore);
        r.get("qwm/bankHomePage/getMyScoreDetails", this::myScore);
        r.get("qwm/bankHomePage/getMyScoreAiDetails", this::myScore);
        r.get("qwm/bankHomePage/getMyScoreEsAiDetails", q -> {
            JsonObject sc = myScore(q);
            sc.add("myScoreAnsList", arr(EssayArea.myEssayScores(s, q)));
            return sc;
        });
        r.get("qwm/bankHomePage/getMyExamScore", q -> arr(myExams(q)));
        r.get("qwm/bankHomePage/getMyExamScoreAi", q -> arr(myExams(q)));
        r.get("qwm/bankHomePage/getMyExamScoreAiEs", q -> arr(EssayArea.myEssayScores(s, q)));
        r.get("qwm/bankHomePage/getLearnExerciseAns", this::weakPoints);
        r.get("qwm/bankHomePage/getLearnExamAns", this::weakPoints);
        r.get("qwm/bankHomePage/getWrongQuesTraining", this::weakPoints);
        r.post("qwm/bankHomePage/doExamWrongQues", q -> {
            List<String> ids = new ArrayList<>();
            for (String qid : s.objects("wrong", q.uid())) {
                JsonObject x = s.find("questions", "questionId", qid);
                if (x != null && (q.s("moduleId").isEmpty() || q.s("moduleId").equals(str(x, "moduleId")))) ids.add(qid);
            }
            return p.view(p.start(q, "practice", "offlineinlies-wrong-exam-paper", "考试错题巩固", ids, null), false);
        });
        r.get("qwm/projectHomePage/getProjectScore", q -> {
            JsonObject sc = myScore(q);
            JsonArray weak = weakPoints(q);
            int k = 0;
            for (JsonObject m : Store.items(weak)) k += m.getAsJsonArray("moduleAnalysisList").size();
            JsonArray prompts = new JsonArray();
            for (JsonObject m : Store.items(moduleRates(q))) if (num(m, "correctRate") < 60) prompts.add(str(m, "moduleName"));
            return obj("projectScore", sc.get("myScore"), "moduleCorrectRate", obj("moduleQty", String.valueOf(moduleRates(q).size()),
                    "promptModules", prompts, "projectModuleStatisVos", moduleRates(q)),
                    "modulePointAnalysis", obj("knowledgeQty", String.valueOf(k), "modulePoints", weak));
        });
    }

    private void reports() {
        // summary reports over the finished work, ranked against the other users: knowledge (accuracy, questions done),
        // module (seconds per question), papers (average score, papers handed in, minutes per paper)
        StubServer.Handler summary = q -> {
            int type = q.key.endsWith("KnowledgeReport") ? 1 : q.key.endsWith("ModuleReport") ? 2 : 3;
            // per user: questions, right answers, seconds, papers handed in, sum of paper scores
            Map<String, double[]> perUser = new LinkedHashMap<>();
            // the user's own modules: questions, right answers, seconds
            Map<String, double[]> modules = new LinkedHashMap<>();
            for (JsonObject a : s.where("attempts", x -> "2".equals(str(x, "status")))) {
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(a, "subjectId"))) continue;
                if (type == 3 && "practice".equals(str(a, "kind"))) continue;
                JsonObject res = p.result(a);
                double[] u = perUser.computeIfAbsent(str(a, "userId"), k -> new double[5]);
                u[0] += num(res, "questionQuantity");
                u[1] += num(res, "correctTitleCount");
                u[2] += num(a, "answerTime");
                u[3]++;
                u[4] += num(res, "score");
                if (!q.uid().equals(str(a, "userId"))) continue;
                for (String qid : p.qids(a)) {
                    JsonObject x = p.question(qid);
                    double[] m = modules.computeIfAbsent(str(x, "moduleId"), k -> new double[3]);
                    m[0]++;
                    if (Practice.judge(x, p.entry(a, qid)) == Practice.RIGHT) m[1]++;
                    m[2] += p.entry(a, qid) == null ? 0 : num(p.entry(a, qid), "time");
                }
            }
            double[] me = perUser.getOrDefault(q.uid(), new double[5]);
            List<Map.Entry<String, double[]>> rank = new ArrayList<>(perUser.entrySet());
            // ordered by the figure the report shows: accuracy and average score high first, seconds per question low first
            rank.sort((x, y) -> type == 2 ? Double.compare(secsPerQuestion(x.getValue()), secsPerQuestion(y.getValue()))
                    : Double.compare(shown(type, y.getValue()), shown(type, x.getValue())));
            JsonArray ranking = new JsonArray();
            Map<String, Integer> spread = new java.util.TreeMap<>();
            int pos = 0, mine = 0;
            double slowest = 0;
            for (Map.Entry<String, double[]> e : rank) {
                double[] u = e.getValue();
                JsonObject user = s.find("users", "userId", e.getKey());
                pos++;
                if (e.getKey().equals(q.uid())) mine = pos;
                slowest = Math.max(slowest, secsPerQuestion(u));
                spread.merge(money(shown(type, u)), 1, Integer::sum);
                ranking.add(obj("indexNo", pos, "nickName", str(user, "nickName"), "profilePicture", str(user, "profilePicture"),
                        "avgScore", money(u[3] == 0 ? 0 : u[4] / u[3]), "correctRate", money(rate(u)),
                        "avgTime", money(type == 3 ? minutesPerPaper(u) : secsPerQuestion(u)),
                        "totalNumberQuestions", String.valueOf((int) u[0]), "qty", String.valueOf((int) u[3])));
            }
            // how many users stand at each value of the figure
            JsonArray details = new JsonArray();
            for (Map.Entry<String, Integer> e : spread.entrySet()) {
                float v = Float.parseFloat(e.getKey());
                details.add(obj("avgScore", v, "correctRate", v, "avgTime", v, "peopleQty", String.valueOf(e.getValue())));
            }
            JsonArray stats = new JsonArray();
            for (Map.Entry<String, double[]> e : modules.entrySet()) {
                double[] m = e.getValue();
                String name = p.name("modules", "moduleId", e.getKey(), "moduleName");
                String time = money(type == 3 ? (me[3] == 0 ? 0 : m[2] / 60 / me[3]) : m[2] / m[0]);
                stats.add(obj("name", name, "moduleName", name, "correctRate", money(100 * m[1] / m[0]), "avgTime", time));
            }
            // the module report's scale: seconds per question, up to the slowest user's, in steps of 25
            float scale = (float) (25 * Math.max(1, Math.ceil(slowest / 25)));
            return obj("average", money(me[3] == 0 ? 0 : me[4] / me[3]), "correctRate", money(rate(me)),
                    "avgTime", money(type == 3 ? minutesPerPaper(me) : secsPerQuestion(me)),
                    "evaluationTime", Store.now(), "rank", mine == 0 ? "" : String.valueOf(mine), "reelingQty", String.valueOf((int) me[3]),
                    "totalTime", scale, "totalNumberQuestions", String.valueOf((int) me[0]),
                    "accuracyRankingVos", ranking, "accuracyDetailsVos", details, "accuracyStatistics", stats,
                    "moduleRankingVos", ranking, "moduleTimeDetailsVo", details, "moduleStatisticsVos", stats,
                    "reelingRankingVos", ranking, "reelingScoreDetailsVos", details, "reelingStatisticsVos", stats);
        };
        r.get("qwm/qwmReport/getExerciseExameReport", summary);
        r.get("qwm/qwmReport/getExerciseModuleReport", summary);
        r.get("qwm/qwmReport/getExerciseKnowledgeReport", summary);
        r.get("qwm/qwmReport/getModuleReport", q -> new StubServer.Bare(mastery(q, false)));
        r.get("qwm/qwmReport/getCdmKnowledgeReportReport", q -> new StubServer.Bare(mastery(q, true)));
        // read by the app as a bare ExamMasterBean: my handed-in papers and their average score
        r.get("qwm/qwmReport/getRollUpReport", q -> {
            JsonArray papers = new JsonArray();
            double sum = 0;
            for (JsonObject e : myExams(q)) {
                papers.add(obj("studentExamId", str(e, "objectId"), "examName", str(e, "examName"), "score", num(e, "score")));
                sum += num(e, "score");
            }
            return new StubServer.Bare(obj("average", papers.size() == 0 ? "0" : money(sum / papers.size()), "studentExamsRecordVos", papers));
        });
        r.get("qwm/qwmExam/getImitateList", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : filter(all("exams"), q, eq("projectId"), null)) {
                if ("mock".equals(str(e, "examType"))) out.add(obj("examId", str(e, "examId"), "examName", str(e, "examName"), "id", str(e, "examId")));
            }
            return BankArea.envelope(out);
        });
        // read by the app as a bare RankMasterBean; the top five of the ranking, the rest through getSimulationPage
        r.post("qwm/qwmReport/getSimulationReport", q -> {
            JsonObject a = p.latest(q.uid(), "examId", q.s("examId"));
            JsonObject exam = need("exams", "examId", q.s("examId"));
            List<JsonObject> rk = p.ranking(a == null ? obj("examId", q.s("examId")) : a);
            double sum = 0, max = 0, min = rk.isEmpty() ? 0 : Double.MAX_VALUE;
            long begin = Long.MAX_VALUE, end = 0;
            for (JsonObject x : rk) {
                double sc = num(p.result(x), "score");
                sum += sc;
                max = Math.max(max, sc);
                min = Math.min(min, sc);
                begin = Math.min(begin, (long) num(x, "beginTime"));
                end = Math.max(end, (long) num(x, "endTime"));
            }
            java.util.Set<String> sat = new java.util.HashSet<>();
            for (JsonObject x : s.where("attempts", x -> q.s("examId").equals(str(x, "examId")))) sat.add(str(x, "userId"));
            JsonArray top = new JsonArray();
            for (JsonObject row : Store.items(ranks(rk, q).getAsJsonArray("records"))) if (top.size() < 5) top.add(row);
            return new StubServer.Bare(obj("combineDifficultName", str(exam, "combineDifficultName"), "includeCounts", String.valueOf(sat.size()),
                    "availableCounts", String.valueOf(rk.size()), "beginTime", rk.isEmpty() ? "" : String.valueOf(begin), "endTime", rk.isEmpty() ? "" : String.valueOf(end),
                    "maxAll", money(max), "minAll", money(min), "averageAll", rk.isEmpty() ? "0" : money(sum / rk.size()),
                    "score", a == null ? "" : str(p.result(a), "score"),
                    "qwmStudentExamReportVo", a == null || !"2".equals(str(a, "status")) ? null : p.examReport(a, false), "examScorePages", top));
        });
        r.post("qwm/qwmReport/getSimulationPage", q -> {
            JsonObject any = obj("examId", q.s("examId"));
            return BankArea.envelope(ranks(p.ranking(any), q));
        });
    }

    /** ModuleMasterBean: the user's answers over all finished work, per module (or per first-level knowledge). */
    private JsonObject mastery(Req q, boolean byKnowledge) {
        Map<String, int[]> m = new LinkedHashMap<>();
        int right = 0, wrong = 0, done = 0, secs = 0;
        for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && "2".equals(str(x, "status")))) {
            for (String qid : p.qids(a)) {
                JsonObject x = p.question(qid);
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(x, "subjectId"))) continue;
                int j = Practice.judge(x, p.entry(a, qid));
                int[] c = m.computeIfAbsent(str(x, byKnowledge ? "firstKnowledgeId" : "moduleId"), k -> new int[4]);
                c[0]++;
                if (j == Practice.RIGHT) { c[1]++; right++; }
                if (j == Practice.WRONG) wrong++;
                if (j != Practice.UNANSWERED) { c[2]++; done++; }
                int t = p.entry(a, qid) == null ? 0 : (int) num(p.entry(a, qid), "time");
                c[3] += t;
                secs += t;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> e : m.entrySet()) {
            int[] c = e.getValue();
            String name = byKnowledge ? p.name("knowledges", "knowledgeId", e.getKey(), "knowledgeName") : p.name("modules", "moduleId", e.getKey(), "moduleName");
            String rate = money(100.0 * c[1] / c[0]);
            list.add(obj("name", name, "objectName", name, "knowledgeName", name, "objectId", e.getKey(), "dept", byKnowledge ? 1 : 0,
                    "total", c[0], "correctNumber", c[1], "correctRate", rate, "correctRateStr", rate + "%", "answeredNumber", String.valueOf(c[2]),
                    "avgTime", String.valueOf(c[2] == 0 ? 0 : c[3] / c[2]), "duration", c[3], "averageTime", c[2] == 0 ? 0 : c[3] / c[2], "children", new JsonArray()));
        }
        int total = right + wrong;
        return obj("code", 200, "msg", "success", "correctRate", (total == 0 ? "0" : money(100.0 * right / total)) + "%", "correctNumber", right,
                "numberErrors", wrong, "questionQuantity", done, "beatRate", "50", "answeredNumber", String.valueOf(done),
                "avgTime", String.valueOf(done == 0 ? 0 : secs / done), "noAnswer", 0, "durationTotal", secs, "examModuleAnsReportVoList", list);
    }

    private JsonObject ranks(List<JsonObject> rk, Req q) {
        List<JsonObject> rows = new ArrayList<>();
        int i = 1;
        for (JsonObject x : rk) {
            JsonObject u = s.find("users", "userId", str(x, "userId"));
            rows.add(obj("indexNo", i++, "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"),
                    "score", str(p.result(x), "score"), "duration", String.valueOf((long) num(x, "answerTime"))));
        }
        return Store.page(rows, q);
    }

    static String time(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    /** The figure a summary report ranks by: accuracy (1), seconds per question (2), average paper score (3). */
    private static double shown(int type, double[] u) {
        return type == 1 ? Double.parseDouble(money(rate(u))) : type == 2 ? Double.parseDouble(money(secsPerQuestion(u)))
                : Double.parseDouble(money(u[3] == 0 ? 0 : u[4] / u[3]));
    }

    private static double secsPerQuestion(double[] u) {
        return u[0] == 0 ? 0 : u[2] / u[0];
    }

    private static double minutesPerPaper(double[] u) {
        return u[3] == 0 ? 0 : u[2] / 60 / u[3];
    }

    private static double rate(double[] u) {
        return u[0] == 0 ? 0 : 100 * u[1] / u[0];
    }
}
