/*
 * Serves the stub's question-bank routes: register() installs handlers on the router, and the
 * handlers read and change Store lists such as projects, subjects, knowledges, modules, questions,
 * attempts, studentParas and comments, plus per-user relations such as done, wrong, qcollect,
 * exclude, clike and grade1 to grade5. Building, answering, submitting and viewing practice sets
 * go through the shared Practice given to the constructor. A user's practice parameters are made
 * on first read with questionQuantity 5, limitTime 10 and isForcedEnd 0. Teacher routes reuse the
 * same sets and add the questionVos names through tch.
 */
package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The objective question bank: projects, subjects, knowledge and module trees, practice parameters,
 * practice sets (knowledge, module, politics, wrong, collected, custom, search), answering, submitting,
 * reports, history, the wrong/collected/excluded books, error reports, question comments and grades
 * (ExerciseApi, StudentQuestionApi, TeachExerciseApi, StudentParaApi, KnowledgeApi, ModulesApi,
 * ProjectApi, SubjectApi, AppColumnsApi bank columns and comments).
 */
final class BankArea extends Area {
    final Practice p;

    BankArea(StubServer.Router r, Store s, Practice p) {
        super(r, s);
        this.p = p;
    }

    @Override
    void register() {
        columns();
        trees();
        params();
        practice();
        books();
        teach();
        comments();
    }

    private void columns() {
        // project columns with their subjects, as ProjectColumnsBean.PjColumnsData
        StubServer.Handler projects = q -> {
            JsonArray out = new JsonArray();
            List<String> chosen = List.of(str(q.user, "projectId").split(","));
            for (JsonObject pr : all("projects")) {
                if (!q.s("accountId").isEmpty() && !"1".equals(str(pr, "isCountry")) && !q.s("accountId").equals(str(pr, "accountId"))) continue;
                JsonObject c = pr.deepCopy();
                c.addProperty("userIsSelect", str(q.user, "projectId").isEmpty() ? str(pr, "userIsSelect") : chosen.contains(str(pr, "projectId")) ? "1" : "0");
                c.add("detail", arr(sel(all("subjects"), x -> str(x, "projectId").equals(str(pr, "projectId")))));
                // the teacher bank's stage → level → type tree (Teach1stBean); its subjects come by type
                c.add("tchDetail", pr.has("tchTree") ? pr.get("tchTree") : new JsonArray());
                c.remove("tchTree");
                out.add(c);
            }
            return out;
        };
        r.get("basic/cdmAppColumns/getColumnsLayoutQwmApp", projects);
        r.get("basic/cdmAppColumns/getCdmAppColumnsNew", projects);
        r.get("basic/cdmAppColumns/getQuestionPageInfoAiEs", projects);
        r.get("basic/goods/getAppBranchProject", projects);
        r.get("basic/cdmAppColumns/getQuestionPageInfoEs", q -> {
            JsonArray items = new JsonArray(), banners = new JsonArray();
            for (JsonObject pr : all("projects")) {
                JsonArray kids = new JsonArray();
                for (JsonObject sub : sel(all("subjects"), x -> str(x, "projectId").equals(str(pr, "projectId")))) {
                    kids.add(obj("appColumnsId", str(sub, "subjectId"), "columnsName", str(sub, "subjectName")));
                }
                items.add(obj("appColumnsId", str(pr, "appColumnsId"), "appColumnsChildDtoList", kids));
                banners.add(obj("appColumnsId", str(pr, "appColumnsId"), "bannerGoodsPoList",
                        arr(sel(all("banners"), b -> str(b, "projectId").equals(str(pr, "projectId"))))));
            }
            return obj("appColumnsQwmList", projects.handle(q), "appQuestionItemInfoList", items, "appQuestionBannerInfoList", banners);
        });
        r.get("basic/gsmCatalogGoods/getCdmAppColumns", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject pr : all("projects")) out.add(obj("appColumnsId", str(pr, "appColumnsId"), "columnsName", str(pr, "columnsName")));
            return out;
        });
        r.get("basic/cdmAppColumns/getCmsAppColumnsBanne", q -> s.list("banners"));
        r.get("qwm/qwmStudentExercise/getHomeBanner", q -> arr(filter(all("banners"), q, eq("projectId", "subjectId"), null)));
        r.post("qwm/userProject", q -> {
            // the bank page sends the chosen projects as userProjectVoList [{projectId, columnsId ...}]
            List<String> ids = new ArrayList<>();
            for (JsonObject v : Store.items(q.arr("userProjectVoList"))) ids.add(need("projects", "projectId", str(v, "projectId")).get("projectId").getAsString());
            if (ids.isEmpty() && !q.s("projectId").isEmpty()) ids.add(str(need("projects", "projectId", q.s("projectId")), "projectId"));
            if (ids.isEmpty()) throw bad("请选择考试项目");
            q.user.addProperty("projectId", String.join(",", ids));
            for (String k : new String[] {"subjectId", "provinceId", "cityId"}) if (q.p.has(k)) q.user.add("bank" + k, q.p.get(k));
            return null;
        });
        r.post("basic/gsmUserProvince", q -> {
            q.user.addProperty("courseProvinceId", q.any("bizProvinceId", "provinceId"));
            return null;
        });
        r.get("basic/subjects/getCdmSubjectList", q -> new StubServer.Bare(obj("code", 200, "msg", "success",
                "data", arr(filter(all("subjects"), q, eq("projectId"), null)))));
        r.get("basic/projects/getSubjectProject/{projectId}", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject sub : sel(all("subjects"), x -> str(x, "projectId").equals(q.s("projectId"))
                    || List.of(str(x, "tchTypeIds").split(",")).contains(q.s("projectId")))) {
                out.add(obj("id", str(sub, "subjectId"), "name", str(sub, "subjectName"), "subjectId", str(sub, "subjectId"),
                        "subjectName", str(sub, "subjectName"), "projectId", q.s("projectId"), "isSelect", "0", "componentId", str(sub, "componentId")));
            }
            return out;
        });
        r.get("basic/projects/getProjectJsonTree/{projectId}", q -> {
            JsonObject pr = need("projects", "projectId", q.s("projectId"));
            JsonArray kids = new JsonArray();
            for (JsonObject sub : sel(all("subjects"), x -> str(x, "projectId").equals(q.s("projectId")))) {
                kids.add(obj("id", str(sub, "subjectId"), "name", str(sub, "subjectName"), "children", new JsonArray()));
            }
            return arr(List.of(obj("id", str(pr, "projectId"), "name", str(pr, "projectName"), "children", kids)));
        });
        r.get("basic/projects/getWxProjectSub", q -> obj("wxSubjectList", arr(filter(all("subjects"), q, eq("projectId"), null))));
    }

    /** Knowledge trees (first level with second-level children) with the user's progress. */
    JsonArray tree(Req q, String subjectId) {
        JsonArray out = new JsonArray();
        for (JsonObject k1 : sel(all("knowledges"), k -> str(k, "subjectId").equals(subjectId) && str(k, "pknowledgeId").isEmpty())) {
            JsonObject n = knode(k1, q);
            JsonArray kids = new JsonArray();
            for (JsonObject k2 : sel(all("knowledges"), k -> str(k, "pknowledgeId").equals(str(k1, "knowledgeId")))) kids.add(knode(k2, q));
            n.add("children", kids);
            out.add(n);
        }
        return out;
    }

    private JsonObject knode(JsonObject k, Req q) {
        String field = (int) num(k, "dept") == 1 ? "firstKnowledgeId" : "secondKnowledgeId";
        List<String> ids = new ArrayList<>();
        int done = 0, wrong = 0;
        for (JsonObject x : all("questions")) {
            if (!str(x, field).equals(str(k, "knowledgeId")) || !Practice.ofLevel(x, q)) continue;
            ids.add(str(x, "questionId"));
            if (s.has("done", q.uid(), str(x, "questionId"))) done++;
            if (s.has("wrong", q.uid(), str(x, "questionId"))) wrong++;
        }
        JsonObject n = obj("knowledgeId", str(k, "knowledgeId"), "knowledgeName", str(k, "knowledgeName"), "objectId", str(k, "knowledgeId"),
                "objectName", str(k, "knowledgeName"), "pknowledgeId", str(k, "pknowledgeId"), "pknowledgeName", p.name("knowledges", "knowledgeId", str(k, "pknowledgeId"), "knowledgeName"),
                "dept", (int) num(k, "dept"), "indexNo", (int) num(k, "indexNo"), "isActive", "1", "subjectModuleFlag", "0", "reviewCount", "0",
                "essayId", "", "numberErrors", wrong, "total", ids.size(), "questionIds", String.join(",", ids), "schedule", share(done, ids.size()),
                "questionCount", String.valueOf(ids.size()), "exerciseCount", String.valueOf(done), "isCheck", false, "isExpand", false, "moduleId", str(k, "moduleId"));
        n.add("children", new JsonArray());
        return n;
    }

    private void trees() {
        r.get("basic/knowledges/getKnowledgeTreeApp", q -> tree(q, q.s("subjectId")));
        // the politics bank (政治理论) belongs to no subject: its knowledge points and questions have none
        r.get("basic/knowledges/getKnowledgePoliticsTreeApp", q -> tree(q, ""));
        // the teacher bank counts depths from 0 (first-level knowledge = 0)
        r.get("basic/knowledges/getKnowledgeTreeTchApp", q -> {
            JsonArray t = tree(q, q.s("subjectId"));
            for (JsonObject k1 : Store.items(t)) {
                k1.addProperty("dept", (int) num(k1, "dept") - 1);
                for (JsonObject k2 : Store.items(k1.getAsJsonArray("children"))) k2.addProperty("dept", (int) num(k2, "dept") - 1);
            }
            return t;
        });
        r.get("basic/knowledges/getKnowledgeTree/{subjectId}", q -> tree(q, q.s("subjectId")));
        r.get("basic/modules/listApp", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : sel(all("modules"), x -> str(x, "subjectId").equals(q.s("subjectId")))) {
                // each module's own parameters, as the module parameter dialog saves them
                JsonObject para = para(q, "module" + str(m, "moduleId"));
                int total = 0, done = 0;
                for (JsonObject x : all("questions")) {
                    if (!str(x, "moduleId").equals(str(m, "moduleId"))) continue;
                    total++;
                    if (s.has("done", q.uid(), str(x, "questionId"))) done++;
                }
                rows.add(obj("moduleId", str(m, "moduleId"), "moduleName", str(m, "moduleName"), "subjectId", str(m, "subjectId"),
                        "questionCount", String.valueOf(total), "exerciseCount", String.valueOf(done), "schedule", share(done, total),
                        "quantity", str(para, "questionQuantity"), "limitTime", str(para, "limitTime"), "isForcedEnd", str(para, "isForcedEnd"), "indexNo", m.get("indexNo")));
            }
            return Store.page(rows, q);
        });
    }

    /** The user's practice parameters (question count, time, forced end) per subject and function. */
    JsonObject para(Req q, String function) {
        String key = q.any("subjectId") + "|" + (function.isEmpty() ? q.any("function", "functionObject") : function);
        for (JsonObject x : s.where("studentParas", o -> q.uid().equals(str(o, "userId")))) if (key.equals(str(x, "key"))) return x;
        JsonObject x = obj("key", key, "userId", q.uid(), "studentParaId", s.newId(), "subjectId", q.s("subjectId"),
                "questionQuantity", "5", "limitTime", "10", "isForcedEnd", "0", "functionObject", q.any("function", "functionObject"));
        s.list("studentParas").add(x);
        return x;
    }

    private void params() {
        StubServer.Handler get = q -> para(q, "");
        StubServer.Handler set = q -> {
            JsonObject x = para(q, "");
            if (q.i("questionQuantity", 1) <= 0) throw bad("题量必须大于0");
            for (String k : new String[] {"questionQuantity", "limitTime", "isForcedEnd"}) if (q.p.has(k)) x.addProperty(k, q.s(k));
            return x;
        };
        r.get("qwm/qwmStudentPara/getQwmStuParaByUser", get);
        r.post("qwm/qwmStudentPara", set);
        r.get("tch/tchStudentPara/getQwmStuParaByUser", get);
        r.post("tch/tchStudentPara", q -> {
            set.handle(q);
            return null;
        });
        r.post("basic/cdmSubjectExamUser/getExamUser", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : sel(all("modules"), x -> str(x, "subjectId").equals(q.s("subjectId")))) {
                JsonObject x = para(q, "module" + str(m, "moduleId"));
                out.add(obj("moduleId", str(m, "moduleId"), "moduleName", str(m, "moduleName"), "isForcedEnd", str(x, "isForcedEnd"),
                        "subjectExamQtyId", str(x, "questionQuantity"), "subjectExamUserId", str(x, "studentParaId"), "indexNo", m.get("indexNo"),
                        "quantity", (int) num(x, "questionQuantity"), "timeLength", (int) num(x, "limitTime")));
            }
            return out;
        });
        r.patch("basic/cdmSubjectExamUser", q -> {
            for (JsonObject v : Store.items(q.arr("vos"))) {
                JsonObject x = s.find("studentParas", "studentParaId", str(v, "subjectExamUserId"));
                if (x == null) continue;
                x.addProperty("questionQuantity", String.valueOf((int) num(v, "quantity")));
                x.addProperty("limitTime", String.valueOf((int) num(v, "timeLength")));
                x.addProperty("isForcedEnd", str(v, "isForcedEnd"));
            }
            return null;
        });
    }

    /** A new practice set from the request's filters and count (stuPara / size / questionQuantity). */
    JsonObject newSet(Req q, String type, String name) {
        int count = q.i("stuPara", q.i("questionQuantity", q.i("size", 5)));
        JsonObject a = p.start(q, "practice", type, name.isEmpty() ? "专项练习" : name, p.pick(q, count), null);
        return p.view(a, false);
    }

    private void practice() {
        r.get("qwm/qwmStudentExercise/knowledgeTopics2", q -> newSet(q, "1", q.s("exerciseName")));
        r.get("qwm/qwmStudentExercise/knowledgeTopics", q -> envelope(newSet(q, "1", q.s("exerciseName"))));
        r.get("qwm/qwmStudentExercise/knowledgePoliticsTopics2", q -> {
            q.p.addProperty("subjectId", "");
            return newSet(q, "1", q.s("exerciseName"));
        });
        r.get("qwm/qwmStudentExercise/moduleTopics2", q -> newSet(q, "2", q.s("exerciseName")));
        r.get("qwm/qwmStudentExercise/moduleTopics", q -> envelope(newSet(q, "2", q.s("exerciseName"))));
        r.get("qwm/qwmStudentExercise/questionTopics", q -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : q.arr(q.p.has("questionIds") ? "questionIds" : "ids")) ids.add(e.getAsString());
            if (!q.s("questionId").isEmpty()) ids.add(q.s("questionId"));
            if (ids.isEmpty()) for (JsonObject x : search(q)) ids.add(str(x, "questionId"));
            return p.view(p.start(q, "practice", "1", "搜题练习", ids, null), false);
        });
        r.post("qwm/qwmStudentQuestion", q -> {
            JsonObject a = attemptOf(q);
            if ("2".equals(str(a, "status"))) throw bad("练习已提交");
            p.answer(a, q.p);
            return null;
        });
        r.post("qwm/qwmStudentExercise/submitExercise", q -> {
            JsonObject a = attemptOf(q);
            p.submit(a, q.p.get("qwmStudentQuestions"));
            return null;
        });
        StubServer.Handler report = q -> {
            JsonObject a = s.find("attempts", "exerciseId", q.s("exerciseId"));
            if (a == null) a = p.latest(q.uid(), "examId", q.s("exerciseId"));
            if (a == null) throw new StubServer.Fail(404, "练习不存在");
            return p.view(a, true);
        };
        r.get("qwm/qwmStudentExercise/getPracticeReport2", report);
        r.get("qwm/qwmStudentExercise/getStuQwmStudentExercise", q -> p.view(p.attempt(q.s("exerciseId")), true));
        r.post("qwm/qwmStudentExercise/getReExercise", q -> again(q, true));
        r.post("qwm/qwmStudentExercise/practiceagain", q -> {
            JsonObject a = p.attempt(q.s("exerciseId"));
            a.add("answers", new JsonObject());
            a.addProperty("status", "1");
            a.addProperty("beginTime", System.currentTimeMillis());
            return null;
        });
        r.post("qwm/qwmStudentExercise/doStuAnswerCard", q -> {
            JsonObject a = p.attempt(q.any("objectId", "exerciseId"));
            JsonArray reqs = new JsonArray();
            for (JsonObject c : Store.items(q.arr("answerCardQuestionVos"))) {
                reqs.add(obj("questionId", str(c, "questionId"), "answerTime", num(c, "answerTime"),
                        "qwmStudentQuestionOptionList", c.has("answerCardOptionVoList") ? c.get("answerCardOptionVoList") : new JsonArray()));
            }
            // the card saves the answers; handing in (submitExam / submitExercise) ends the attempt
            for (JsonObject r : Store.items(reqs)) p.answer(a, r);
            return null;
        });
        r.get("qwm/qwmStudentExercise/getExerciseDonePage2", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && "practice".equals(str(x, "kind")))) {
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals("9") && !q.s("subjectId").equals(str(a, "subjectId"))) continue;
                if (!q.s("projectId").isEmpty() && !str(a, "projectId").isEmpty() && !q.s("projectId").equals(str(a, "projectId"))) continue;
                // exerciseType 1 = knowledge-point sets, 2 = module sets
                if ("1".equals(q.s("exerciseType")) && !"1".equals(str(a, "exerciseType"))) continue;
                if ("2".equals(q.s("exerciseType")) && !"2".equals(str(a, "exerciseType"))) continue;
                // the history's row status: 2 = going on (continue), 3 = handed in (report)
                JsonObject row = p.doneRow(a);
                row.addProperty("status", "2".equals(str(a, "status")) ? "3" : "2");
                rows.add(0, row);
            }
            return envelope(Store.page(rows, q).get("records"));
        });
        r.post("qwm/qwmReset/doExercise", q -> {
            for (JsonElement id : q.arr("exerciseIds")) {
                JsonObject a = s.find("attempts", "exerciseId", id.getAsString());
                if (a != null && q.uid().equals(str(a, "userId"))) remove("attempts", "exerciseId", id.getAsString());
            }
            return null;
        });
        r.post("qwm/qwmQuestionCorrect", q -> {
            if (!q.s("questionId").isEmpty()) p.question(q.s("questionId"));   // the essay sitting's report names no question
            if (q.s("correctType").isEmpty()) throw bad("请选择纠错类型");
            return create("corrections", "correctId", q);
        });
        StubServer.Handler pdf = q -> {
            String id = q.any("id", "exerciseId", "examId");
            if (id.isEmpty()) throw bad("缺少试卷");
            return s.base + "/files/paper-" + id + ".pdf";
        };
        // PDFBean: the inner code 10002 says the file is ready at url
        StubServer.Handler pdfBean = q -> envelope(obj("code", "10002", "msg", "生成成功", "url", pdf.handle(q)));
        r.post("qwm/qwmStudentExercise/downloadExercisePdf", pdfBean);
        r.post("qwm/qwmExam/downloadExamPdf", pdfBean);
        StubServer.Handler searchPage = q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : search(q)) {
                JsonObject c = x.deepCopy();
                c.addProperty("moduleName", p.name("modules", "moduleId", str(x, "moduleId"), "moduleName"));
                c.addProperty("examNameSource", str(x, "titleSourceName"));
                rows.add(c);
            }
            return Store.page(rows, q);
        };
        r.get("qwm/qwmquestion/getSearchTopicPage", searchPage);
        r.post("qwm/qwmquestion/searchQuestionByPhoto", q -> {
            if (q.parts.isEmpty()) throw bad("未选择图片");
            // no text recognition here: the photo is kept and the subject's questions are offered, as the text search's rows
            q.p.addProperty("content", "");
            return searchPage.handle(q);
        });
        r.get("qwm/qwmquestion/getQwmQuestionDetail/{id}", q -> {
            JsonArray out = new JsonArray();
            out.add(p.questionView(q.s("id"), 1, null, q.uid(), false));
            return out;
        });
        // the questions done, each with the set it was last answered in; times in epoch ms as the list formats them
        r.get("qwm/qwmStudentQuestion/getQuestionsDonePage", q -> {
            JsonArray out = new JsonArray();
            for (String qid : s.objects("done", q.uid())) {
                JsonObject x = s.find("questions", "questionId", qid);
                if (x == null || (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(x, "subjectId")))) continue;
                JsonObject a = lastAttemptWith(q.uid(), qid);
                out.add(obj("questionName", str(x, "content"), "questionId", qid, "studentQuestionId", a == null ? "" : str(a, "exerciseId"),
                        "createTime", a == null ? 0 : millis(str(a, "createTime"))));
            }
            return out;
        });
        r.get("qwm/qwmStudentQuestion/getStuQuestionsResult", q -> {
            JsonObject a = s.find("attempts", "exerciseId", q.s("studentQuestionId"));
            return p.questionView(q.s("questionId"), 1, a == null ? null : p.entry(a, q.s("questionId")), q.uid(), true);
        });
        r.post("qwm/grade/doGrade", q -> {
            JsonObject x = p.question(q.s("questionId"));
            int g = q.i("grade", q.i("score", 0));
            if (g < 1 || g > 5) throw bad("评分为1到5分");
            s.relate("grade" + g, q.uid(), str(x, "questionId"), true);
            for (int i = 1; i <= 5; i++) if (i != g) s.relate("grade" + i, q.uid(), str(x, "questionId"), false);
            JsonObject grades = p.grades(str(x, "questionId"), q.uid());
            return obj("commentNum", String.valueOf(p.countComments(str(x, "questionId"))), "gradeNum", str(grades, "gradeNum"),
                    "grade", str(grades, "grade"), "closeComment", "1".equals(str(x, "closeComment")) ? "close" : "open",
                    "gradeList", str(grades, "gradeList"));
        });
    }

    /** The attempt an answer or submit names (exerciseId, objectId/statisticsId or studentExamId). */
    JsonObject attemptOf(Req q) {
        String id = q.any("exerciseId", "objectId", "statisticsId", "studentExamId");
        return p.attempt(id);
    }

    /** A new attempt over the wrong (or all) questions of an earlier one. */
    Object again(Req q, boolean wrongOnly) {
        JsonObject a = p.attempt(q.s("exerciseId"));
        List<String> ids = new ArrayList<>();
        for (String qid : p.qids(a)) if (!wrongOnly || Practice.judge(p.question(qid), p.entry(a, qid)) != Practice.RIGHT) ids.add(qid);
        if (ids.isEmpty()) throw bad("没有错题，无需重练");
        q.p.addProperty("projectId", str(a, "projectId"));
        q.p.addProperty("subjectId", str(a, "subjectId"));
        return p.view(p.start(q, "practice", str(a, "exerciseType"), str(a, "exerciseName") + "（重练）", ids, null), false);
    }

    static StubServer.Bare envelope(JsonElement data) {
        return new StubServer.Bare(obj("code", 200, "msg", "success", "data", data));
    }

    private JsonObject lastAttemptWith(String uid, String qid) {
        JsonObject found = null;
        for (JsonObject a : s.where("attempts", x -> uid.equals(str(x, "userId")))) if (p.entry(a, qid) != null) found = a;
        return found;
    }

    /** Questions whose stem contains the content text, within project / subject. */
    List<JsonObject> search(Req q) {
        String text = q.any("content", "keyword", "questionStems");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : all("questions")) {
            if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(x, "subjectId"))) continue;
            if (!text.isEmpty() && !str(x, "content").contains(text) && !str(x, "referenceAnalysis").contains(text)) continue;
            out.add(x);
        }
        return out;
    }

    // ---- wrong / collected / excluded books: exerciseType 4 = wrong, 5 = collected; collectType 3 = excluded ----

    String book(Req q) {
        if ("3".equals(q.s("collectType"))) return "exclude";
        if ("5".equals(q.s("exerciseType")) || "2".equals(q.s("collectType")) && !q.p.has("exerciseType")) return "qcollect";
        if ("4".equals(q.s("exerciseType"))) return "wrong";
        return q.s("collectType").isEmpty() || "1".equals(q.s("collectType")) ? "qcollect" : "wrong";
    }

    /** The book's questions, less excluded ones for the wrong book, filtered by subject, module and knowledge. */
    List<String> bookQuestions(Req q, String book) {
        List<String> out = new ArrayList<>();
        for (String qid : s.objects(book, q.uid())) {
            JsonObject x = s.find("questions", "questionId", qid);
            if (x == null || (book.equals("wrong") && s.has("exclude", q.uid(), qid))) continue;
            boolean ok = true;
            for (String f : new String[] {"subjectId", "moduleId", "firstKnowledgeId", "secondKnowledgeId", "thirdKnowledgeId"}) {
                String v = q.s(f);
                if (v.isEmpty() || v.equals(str(x, f))) continue;
                // a knowledge row of the lists sends its objectId, the knowledge point's id, as moduleId
                if (f.equals("moduleId") && (v.equals(str(x, "firstKnowledgeId")) || v.equals(str(x, "secondKnowledgeId")) || v.equals(str(x, "thirdKnowledgeId")))) continue;
                ok = false;
            }
            if (ok) out.add(qid);
        }
        return out;
    }

    /** Book questions chosen by userCollectVoList [{dept, objectId}] (a knowledge of that depth, or a module). */
    List<String> chosen(Req q, String book) {
        List<String> all = bookQuestions(q, book), out = new ArrayList<>();
        JsonArray picks = q.arr("userCollectVoList");
        for (String qid : all) {
            JsonObject x = p.question(qid);
            for (JsonObject c : Store.items(picks)) {
                int dept = (int) num(c, "dept");
                String id = str(c, "objectId");
                if (id.equals(str(x, "moduleId")) || (dept == 1 && id.equals(str(x, "firstKnowledgeId"))) || (dept == 2 && id.equals(str(x, "secondKnowledgeId")))
                        || (dept == 3 && id.equals(str(x, "thirdKnowledgeId"))) || id.equals(str(x, "firstKnowledgeId"))) {
                    out.add(qid);
                    break;
                }
            }
        }
        int size = q.i("size", out.size());
        return out.subList(0, Math.min(out.size(), Math.max(size, 0)));
    }

    /** The book as a module → knowledge tree with counts (Knowledge1stBean). */
    JsonArray summary(Req q, String book) {
        JsonArray out = new JsonArray();
        List<String> ids = bookQuestions(q, book);
        for (JsonObject m : all("modules")) {
            List<String> inModule = new ArrayList<>();
            for (String qid : ids) if (str(p.question(qid), "moduleId").equals(str(m, "moduleId"))) inModule.add(qid);
            if (inModule.isEmpty()) continue;
            JsonObject n = obj("knowledgeId", str(m, "moduleId"), "objectId", str(m, "moduleId"), "knowledgeName", str(m, "moduleName"),
                    "objectName", str(m, "moduleName"), "subjectModuleFlag", "1", "dept", 0, "indexNo", (int) num(m, "indexNo"), "isActive", "1",
                    "reviewCount", "0", "essayId", "", "pknowledgeName", "", "pknowledgeId", "", "numberErrors", inModule.size(), "total", inModule.size(),
                    "questionIds", String.join(",", inModule), "schedule", "", "questionCount", String.valueOf(inModule.size()),
                    "exerciseCount", String.valueOf(inModule.size()), "isCheck", false, "isExpand", false);
            JsonArray kids = new JsonArray();
            for (JsonObject k : sel(all("knowledges"), k -> str(k, "moduleId").equals(str(m, "moduleId")) && str(k, "pknowledgeId").isEmpty())) {
                List<String> inK = new ArrayList<>();
                for (String qid : inModule) if (str(p.question(qid), "firstKnowledgeId").equals(str(k, "knowledgeId"))) inK.add(qid);
                if (inK.isEmpty()) continue;
                JsonObject kn = knode(k, q);
                kn.addProperty("numberErrors", inK.size());
                kn.addProperty("total", inK.size());
                kn.addProperty("questionIds", String.join(",", inK));
                kn.addProperty("questionCount", String.valueOf(inK.size()));
                kids.add(kn);
            }
            n.add("children", kids);
            out.add(n);
        }
        return out;
    }

    private JsonObject questionList(Req q, List<String> ids, String name) {
        JsonArray list = new JsonArray();
        int no = 1;
        for (String qid : ids) {
            JsonObject a = lastAttemptWith(q.uid(), qid);
            list.add(p.questionView(qid, no++, a == null ? null : p.entry(a, qid), q.uid(), true));
        }
        return obj("exerciseId", "", "exerciseName", name, "exerciseType", q.s("exerciseType"), "userId", q.uid(), "projectId", q.s("projectId"),
                "objectType", "user", "status", "2", "beginTime", 0, "scoreValueId", "100", "questionQuantity", ids.size(), "difficultLevel", "",
                "qwmQuestionList", list);
    }

    private void books() {
        // collectType 3 excludes a question (the analysis' clear button), any other collects it
        r.post("qwm/qwmStudentQuestionCollect", q -> {
            p.question(q.s("questionId"));
            s.relate("3".equals(q.s("collectType")) ? "exclude" : "qcollect", q.uid(), q.s("questionId"), true);
            return null;
        });
        r.delete("qwm/qwmStudentQuestionCollect", q -> {
            s.relate("3".equals(q.s("collectType")) ? "exclude" : "qcollect", q.uid(), q.s("questionId"), false);
            return null;
        });
        // collectType 1 = wrong (my wrong questions and their report), 2 = collected, 3 = excluded
        r.get("qwm/qwmStudentQuestionCollect/getStuModuleSummary", q -> summary(q, "1".equals(q.s("collectType")) ? "wrong" : "3".equals(q.s("collectType")) ? "exclude" : "qcollect"));
        r.post("qwm/qwmStudentQuestionCollect/getStuWrongQuesView2", q -> envelope(questionList(q, bookQuestions(q, book(q)), book(q).equals("wrong") ? "错题" : "收藏")));
        r.post("qwm/qwmStudentQuestionCollect/getStuCollectErroView", q -> envelope(questionList(q, chosen(q, book(q)), "错题解析")));
        r.post("qwm/qwmStudentQuestionCollect/getPracticeQues", q -> envelope(p.view(p.start(q, "practice", "4".equals(q.s("exerciseType")) ? "offlineinlies-wrong" : "offlineinlies-collect",
                "4".equals(q.s("exerciseType")) ? "错题重做" : "收藏练习", bookQuestions(q, book(q)), null), false)));
        r.post("qwm/qwmStudentQuestionCollect/doCustomPracticeQues", q -> envelope(p.view(p.start(q, "practice",
                "4".equals(q.s("exerciseType")) ? "offlineinlies-wrong" : "offlineinlies-collect", "自选练习", chosen(q, book(q)), null), false)));
        r.post("qwm/qwmStudentQuestionCollect/doCleanCollect", q -> {
            String book = book(q);
            for (String qid : chosen(q, book)) {
                if (book.equals("wrong")) s.relate("exclude", q.uid(), qid, true);
                else s.relate(book, q.uid(), qid, false);
            }
            return null;
        });
        r.post("qwm/qwmStudentQuestionCollect/getQwmQuestions2", q -> envelope(questionList(q, ids(q), q.s("exerciseName"))));
        r.get("qwm/qwmStudentQuestionCollect/getQwmQuestions", q -> envelope(questionList(q, ids(q), q.s("exerciseName"))));
        StubServer.Handler wrongSet = q -> {
            List<String> ids = bookQuestions(q, "wrong");
            return p.view(p.start(q, "practice", "offlineinlies-wrong", "错题巩固", ids.subList(0, Math.min(ids.size(), q.i("size", 10))), null), false);
        };
        r.post("qwm/qwmStudentQuestionCollect/doExerciseWrongQues", wrongSet);
        r.post("qwm/qwmStudentQuestionCollect/doIntensiveWrongQues", wrongSet);
        r.get("qwm/qwmStudentExercise/doExerciseAgain", q -> newSet(q, "1", "薄弱点强化"));
        // a new set of the weak point's knowledge, as doExerciseAgain (the app sends the same query to both)
        r.get("qwm/qwmStudentExercise/doIntensiveAgain", q -> newSet(q, "1", q.s("exerciseName")));
    }

    private List<String> ids(Req q) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : q.arr(q.p.has("ids") ? "ids" : "questionIds")) out.add(e.getAsString());
        return out;
    }

    /**
     * The teacher-recruitment bank: same engine, ExerciseTchBean names (questionVos, questionOptionVos).
     * isEquity tells whether the user bought the teacher bank's goods (the paid "精选练习" benefit).
     */
    private JsonObject tch(JsonObject v, Req q) {
        JsonObject goods = null;
        for (JsonObject g : all("goods")) if ("47".equals(str(g, "projectId"))) goods = g;
        v.addProperty("goodsId", goods == null ? "" : str(goods, "goodsId"));
        v.addProperty("isEquity", goods != null && s.has("bought", q.uid(), str(goods, "goodsId")) ? "1" : "0");
        return tch(v);
    }

    private JsonObject tch(JsonObject v) {
        JsonArray list = v.has("qwmQuestionList") ? v.getAsJsonArray("qwmQuestionList") : new JsonArray();
        for (JsonObject x : Store.items(list)) {
            x.add("questionOptionVos", x.get("qwmQuestionOptions"));
            x.add("questionOptionFillVos", "5".equals(str(x, "questionType")) ? x.get("qwmQuestionOptions") : new JsonArray());
        }
        v.add("questionVos", list);
        return v;
    }

    private void teach() {
        r.get("tch/tchStudentExercise/getExerciseQuestions", q -> tch(newSet(q, "1", q.s("exerciseName")), q));
        r.post("tch/tchStudentExercise/getReExerciseQuestions", q -> tch((JsonObject) again(q, true)));
        r.get("tch/tchStudentExercise/getExerciseReport", q -> tch(p.view(p.attempt(q.s("exerciseId")), true)));
        r.get("tch/tchStudentExercise/getStuQwmStudentExercise", q -> tch(p.view(p.attempt(q.s("exerciseId")), true)));
        r.post("tch/tchStudentExercise/doQuestionsAnswer", q -> {
            if (q.p.has("questionOptionAnswersVos")) q.p.add("qwmStudentQuestionOptionList", q.p.get("questionOptionAnswersVos"));
            p.answer(attemptOf(q), q.p);
            return null;
        });
        r.post("tch/tchStudentExercise/doSubmitExercise", q -> {
            p.submit(p.attempt(q.s("exerciseId")), null);
            return null;
        });
        r.add("POST", "api.learning-service.example", "qwm/qwmExam/submitExam", q -> {
            p.submit(p.attempt(q.any("exerciseId", "studentExamId")), q.p.get("qwmStudentQuestions"));
            return null;
        });
        r.post("tch/tchStudentExercise/doPracticeAgain", q -> {
            JsonObject a = p.attempt(q.s("exerciseId"));
            a.add("answers", new JsonObject());
            a.addProperty("status", "1");
            return null;
        });
        r.post("tch/tchStudentExercise/doCleanExercise", q -> {
            for (JsonElement id : q.arr("exerciseIds")) remove("attempts", "exerciseId", id.getAsString());
            return null;
        });
        r.get("tch/tchStudentExercise/getExerciseDonePage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("attempts", x -> q.uid().equals(str(x, "userId")) && "practice".equals(str(x, "kind")))) {
                if (!q.s("subjectId").isEmpty() && !q.s("subjectId").equals(str(a, "subjectId"))) continue;
                // the history's row status: 2 = going on (continue), 3 = handed in (report)
                JsonObject row = p.doneRow(a);
                row.addProperty("status", "2".equals(str(a, "status")) ? "3" : "2");
                rows.add(0, row);
            }
            return obj("records", Store.page(rows, q).get("records"));
        });
        // the teacher bank asks with collectType 1 for the wrong questions, 2 for the collected ones
        r.get("tch/tchStudentQuestionCollect/getStuModuleSummary", q -> summary(q, "1".equals(q.s("collectType")) ? "wrong" : "qcollect"));
        r.post("tch/tchStudentQuestionCollect/getStuCollectErroView", q -> envelope(tch(questionList(q, chosen(q, book(q)), "错题解析"))));
        r.post("tch/tchStudentQuestionCollect/getStuWrongQuesView", q -> envelope(tch(questionList(q, bookQuestions(q, book(q)), "错题"))));
        r.post("tch/tchStudentQuestionCollect/getWrongExerciseQuestions", q -> envelope(tch(questionList(q, ids(q).isEmpty() ? bookQuestions(q, book(q)) : ids(q), "错题"))));
        r.post("tch/tchStudentQuestionCollect/doQuestionCollect", q -> {
            p.question(q.s("questionId"));
            s.relate("qcollect", q.uid(), q.s("questionId"), true);
            return null;
        });
        r.post("tch/tchStudentQuestionCollect/doCancelCollect", q -> {
            s.relate("qcollect", q.uid(), q.s("questionId"), false);
            return null;
        });
        r.post("tch/tchStudentQuestionCollect/doCleanCollect", q -> {
            String book = book(q);
            for (String qid : chosen(q, book)) s.relate(book, q.uid(), qid, false);
            return null;
        });
        r.post("tch/tchStudentQuestionCollect/doCustomPracticeQues", q -> envelope(tch(p.view(p.start(q, "practice", "offlineinlies-wrong", "自选练习", chosen(q, book(q)), null), false))));
        r.post("tch/tchQuestionCorrect/doCorrectSaveApp", q -> {
            p.question(q.s("questionId"));
            create("corrections", "correctId", q);
            return null;
        });
    }

    /** Comments under a question (qwm/comment), the user's own comment lists and counts. */
    private void comments() {
        r.get("qwm/comment/getCommentAppPage", q -> commentPage("question", q.s("questionId"), q));
        r.get("qwm/comment/getCommentReplyAppPage", q -> {
            List<JsonObject> all = replies(q.s("commentId"), q);
            int from = Math.min(all.size(), q.i("offset", 0));
            return arr(all.subList(from, Math.min(all.size(), from + 10)));
        });
        r.post("qwm/comment/doCommentAdd", q -> {
            JsonObject x = p.question(q.any("questionId", "objectId"));
            if ("1".equals(str(x, "closeComment"))) throw bad("评论已关闭");
            JsonObject c = addComment("question", str(x, "questionId"), q, x);
            String n = String.valueOf(p.countComments(str(x, "questionId")));
            return counts("commentNum", n, "commentId", str(c, "commentId"), "count", n);
        });
        r.post("qwm/comment/doCommentLikes", q -> likeComment(q.s("commentId"), q, true));
        r.post("qwm/comment/doCancelCommentLikes", q -> likeComment(q.s("commentId"), q, false));
        r.delete("qwm/comment/delComment", q -> {
            removeComment(q.s("commentId"), q, "questions", "questionId");
            return q.s("commentId");
        });
        r.post("qwm/comment/doCommentFlag", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            c.addProperty("isTop", "1".equals(str(c, "isTop")) ? "0" : "1");
            return str(c, "isTop");
        });
        r.post("qwm/comment/doCloseCommentFlag", q -> {
            JsonObject x = p.question(q.s("questionId"));
            if (!"1".equals(str(q.user, "admin"))) throw new StubServer.Fail(403, "无权操作");
            x.addProperty("closeComment", "1".equals(str(x, "closeComment")) ? "0" : "1");
            return null;
        });
        r.post("qwm/comment/doMmcCommentComplaint", q -> {
            need("comments", "commentId", q.s("commentId"));
            create("complaints", "complaintId", q);
            return null;
        });
        r.add("POST", "api.learnplatform.example", "mmc/mmcMessageApp/doAllowComment", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            c.addProperty("allowComment", "1".equals(str(c, "allowComment")) ? "0" : "1");
            return null;
        });
        // the last times (epoch ms) the user read the replies and likes lists; replies newer than it are counted as new
        r.get("qwm/comment/getInteractQty", q -> {
            int replies = 0, likes = 0;
            long replyRead = millis(str(q.user, "replyRead"));
            for (JsonObject c : all("comments")) {
                if (!"question".equals(str(c, "objectType"))) continue;
                if (q.uid().equals(str(c, "toUserId")) && millis(str(c, "createTime")) > replyRead) replies++;
                if (q.uid().equals(str(c, "userId"))) likes += s.count("clike", str(c, "commentId"));
            }
            return obj("replyCommentNum", String.valueOf(replies), "likesCommentNum", String.valueOf(likes),
                    "replyLastTime", String.valueOf(replyRead), "likesLastTime", String.valueOf(millis(str(q.user, "likesRead"))));
        });
        r.get("qwm/comment/getMyCommentPage", q -> Store.page(bankComments(q, c -> q.uid().equals(str(c, "userId"))), q));
        r.get("qwm/comment/getReplyCommentPage", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : bankComments(q, c -> q.uid().equals(str(c, "toUserId")))) {
                // the reply left to me is the "reply comment"; my comment it answers is the comment
                JsonObject mine = s.find("comments", "commentId", str(v, "pid"));
                v.addProperty("replyCommentId", str(v, "commentId"));
                v.addProperty("replyCommentContent", str(v, "commentContent"));
                v.add("replyCommentImageVos", v.has("commentImageVos") ? v.get("commentImageVos") : new JsonArray());
                v.addProperty("commentContent", str(mine, "commentContent"));
                v.add("commentImageVos", mine != null && mine.has("commentImageVos") ? mine.get("commentImageVos") : new JsonArray());
                out.add(v);
            }
            return read(q, "replyRead", out);
        });
        r.get("qwm/comment/getMyCommentLikePage", q -> Store.page(bankComments(q, c -> s.has("clike", q.uid(), str(c, "commentId"))), q));
        r.get("qwm/comment/getLikesCommentPage", q -> {
            // one entry per like of my comments, named after the user who liked it
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : bankComments(q, c -> q.uid().equals(str(c, "userId")))) {
                for (String liker : s.subjects("clike", str(v, "commentId"))) {
                    JsonObject u = s.find("users", "userId", liker), e = v.deepCopy();
                    e.addProperty("userId", liker);
                    e.addProperty("commentNickName", str(u, "nickName"));
                    e.addProperty("commentProfilePicture", str(u, "profilePicture"));
                    out.add(e);
                }
            }
            return read(q, "likesRead", out);
        });
    }

    /** A page of the list, its times in epoch ms as the new/seen marks compare them; reading its first page marks the list read now. */
    private Object read(Req q, String field, List<JsonObject> list) {
        for (JsonObject v : list) v.addProperty("createTime", String.valueOf(millis(str(v, "createTime"))));
        if (q.i("page", 1) == 1) q.user.addProperty(field, String.valueOf(System.currentTimeMillis()));
        return Store.page(list, q);
    }

    /** A "yyyy-MM-dd HH:mm:ss" time or epoch ms as epoch ms; 0 when empty. */
    static long millis(String time) {
        if (time.isEmpty()) return 0;
        if (time.matches("\\d+")) return Long.parseLong(time);
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private List<JsonObject> bankComments(Req q, java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("comments")) {
            if (!"question".equals(str(c, "objectType")) || !f.test(c)) continue;
            JsonObject x = s.find("questions", "questionId", str(c, "objectId"));
            JsonObject v = commentView(c, q, false);
            v.addProperty("questionId", str(c, "objectId"));
            v.addProperty("content", str(x, "content"));
            v.addProperty("title", str(x, "content"));
            v.addProperty("flag", str(c, "isTop"));
            v.addProperty("unLookNum", "0");
            v.addProperty("closeComment", str(x, "closeComment"));
            JsonObject parent = s.find("comments", "commentId", str(c, "pid"));
            v.addProperty("replyCommentContent", str(parent, "commentContent"));
            v.addProperty("replyCommentId", str(parent, "commentId"));
            v.add("replyCommentImageVos", new JsonArray());
            out.add(0, v);
        }
        return out;
    }
}
