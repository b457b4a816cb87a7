package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScoringRulesTest {
    private StubServer server;
    private Client c;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        c = new Client(server).login();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Answers every question with its right options (fill-ins with their values), except the listed ones, left blank or wrong. */
    private static JsonArray answers(JsonObject set, String wrongId, String blankId) {
        JsonArray out = new JsonArray();
        for (JsonObject q : Store.items(set.getAsJsonArray("qwmQuestionList"))) {
            String id = q.get("questionId").getAsString();
            if (id.equals(blankId)) continue;
            JsonArray opts = new JsonArray();
            for (JsonObject o : Store.items(q.getAsJsonArray("qwmQuestionOptions"))) {
                boolean right = o.get("isAnswer").getAsString().equals("1");
                opts.add(Area.obj("questionOptionId", o.get("questionOptionId").getAsString(),
                        "isSelected", right != id.equals(wrongId) ? "1" : "0",
                        "fillValue", q.get("questionType").getAsString().equals("5") && !id.equals(wrongId) ? o.get("optionsValue").getAsString() : ""));
            }
            out.add(Area.obj("questionId", id, "answerTime", 10, "qwmStudentQuestionOptionList", opts));
        }
        return out;
    }

    @Test
    public void practiceIsScoredAgainstTheSeedAndWrongAnswersFillTheBook() throws Exception {
        JsonObject set = c.get("qwm/qwmStudentExercise/knowledgeTopics2?subjectId=201&firstKnowledgeId=404&stuPara=5").getAsJsonObject("data");
        assertEquals(3, set.getAsJsonArray("qwmQuestionList").size());   // 604, 605, 608
        String id = set.get("exerciseId").getAsString();
        JsonObject body = Area.obj("exerciseId", id, "qwmStudentQuestions", answers(set, "605", "608"));
        c.post("qwm/qwmStudentExercise/submitExercise", body.toString());
        JsonObject report = c.get("qwm/qwmStudentExercise/getPracticeReport2?exerciseId=" + id).getAsJsonObject("data");
        assertEquals("1", report.get("correctNumber").getAsString());
        assertEquals("1", report.get("numberErrors").getAsString());
        assertEquals("1", report.get("noAnswer").getAsString());
        assertEquals("2", report.get("score").getAsString());
        assertEquals("33.33", report.get("correctRate").getAsString());
        assertTrue(server.store().has("wrong", "10001", "605"));
        assertTrue(!server.store().has("wrong", "10001", "604"));
    }

    @Test
    public void examReportRanksAttemptsOfThePaper() throws Exception {
        Client other = new Client(server);
        other.token = server.store().signIn("10003");
        String[] ids = new String[2];
        Client[] who = {c, other};
        for (int i = 0; i < 2; i++) {
            JsonObject paper = who[i].get("qwm/qwmExam/getExamTopics?examId=702&bizStatus=0").getAsJsonObject("data");
            ids[i] = paper.get("studentExamId").getAsString();
            JsonObject body = Area.obj("studentExamId", ids[i], "qwmStudentQuestions", answers(paper, i == 0 ? "604" : "", ""));
            who[i].post("qwm/qwmExam/submitExamXcx", body.toString());
        }
        JsonObject mine = c.get("qwm/qwmExam/getExamReport2?studentExamId=" + ids[0]).getAsJsonObject("data");
        JsonObject theirs = other.get("qwm/qwmExam/getExamReport2?studentExamId=" + ids[1]).getAsJsonObject("data");
        assertEquals("6", mine.get("score").getAsString());          // 8 less question 604's 2 points
        assertEquals("8", theirs.get("score").getAsString());
        assertEquals("2", mine.get("rankNo").getAsString());
        assertEquals("1", theirs.get("rankNo").getAsString());
        assertEquals("7", mine.get("averageScore").getAsString());
    }

    @Test
    public void essayHandInIsScoredByTheReferenceKeyPointsAndCorrectionOrdersStayUnpaid() throws Exception {
        JsonObject sl = c.get("qwm/qwmEssayStudent/getEssayQues?essayId=1001").getAsJsonObject("data");
        String sitting = sl.get("essayStudentId").getAsString();
        // question 1001q0 (15 points) has three key points; the answer names two of them
        c.post("qwm/qwmEssayStudent/add", Area.obj("essayStudentId", sitting, "essayQuestionId", "1001q0",
                "answer", "一是发展特色产业，二是完善基础设施。").toString());
        c.post("qwm/qwmEssayStudent/doStuAnswerSumbitPractice", Area.obj("essayStudentId", sitting).toString());
        JsonObject view = c.get("qwm/qwmEssayStudent/getEssayPracticeView?objectId=1001").getAsJsonObject("data");
        assertEquals("3", view.get("stuExamStatus").getAsString());   // handed in, no correction ordered yet
        c.post("qwm/qwmEssayStudent/add", Area.obj("essayStudentId", sitting, "essayQuestionId", "1001q0", "answer", "x").toString());
        assertEquals(422, c.status);   // handed in: no more edits
        JsonObject bill = c.post("basic/order/addOrdeEssayPractice", Area.obj("essayStudentId", sitting, "itemCode", "2", "payType", "1").toString())
                .getAsJsonObject("data");
        assertEquals("39", bill.get("payAmount").getAsString());
        JsonObject order = server.store().find("orders", "orderId", bill.get("orderId").getAsString());
        assertEquals("1", order.get("payStatus").getAsString());
        // the free AI correction scores it at once: 2 of 3 key points of 15
        c.post("basic/order/addOrdeEssayPractice", Area.obj("essayStudentId", sitting, "itemCode", "1", "payType", "4").toString());
        view = c.get("qwm/qwmEssayStudent/getEssayPracticeView?objectId=1001").getAsJsonObject("data");
        assertEquals("4", view.get("stuExamStatus").getAsString());
        assertEquals("10", view.get("totalScore").getAsString());
    }
}
