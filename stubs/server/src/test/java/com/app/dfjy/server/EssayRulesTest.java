/*
 * Starts a fresh server on a free port and signs in before each test, stops it afterwards, and
 * drives the essay endpoints through Client, checking HTTP statuses and reading the store
 * directly. Sittings come from getEssayQues and orders from the addOrde calls, while
 * Store.markPaid plays the payment notice after which a sitting's correctStatus or stuExamStatus
 * becomes 1.
 */
package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The essay rules the correction and custom-paper jobs rest on. */
public class EssayRulesTest {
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

    private String sitting(String essayId) throws Exception {
        return c.get("qwm/qwmEssayStudent/getEssayQues?essayId=" + essayId).getAsJsonObject("data").get("essayStudentId").getAsString();
    }

    private JsonObject order(String sitting, String style, String mobile, String orderNo) throws Exception {
        return c.post("basic/order/addOrdeEssayPractice", Area.obj("essayStudentId", sitting, "itemCode", style, "payType", "2",
                "mobile", mobile, "orderNo", orderNo).toString());
    }

    @Test
    public void correctionIsOrderedOnlyAfterHandInOnceAndAnUnpaidOrderIsPaidAgainNotTwice() throws Exception {
        String a = sitting("1001");
        order(a, "2", "", "");
        assertEquals(422, c.status);   // not handed in yet
        c.post("qwm/qwmEssayStudent/doStuAnswerSumbitPractice", Area.obj("essayStudentId", a).toString());
        order(a, "4", "", "");
        assertEquals(422, c.status);   // a live correction needs a phone number

        JsonObject bill = order(a, "2", "", "").getAsJsonObject("data");
        String orderNo = c.get("qwm/qwmEssayStudent/getCorrectStyle?essayStudentId=" + a).getAsJsonArray("data").get(1).getAsJsonObject().get("orderNo").getAsString();
        JsonObject again = order(a, "2", "", orderNo).getAsJsonObject("data");
        assertEquals(bill.get("orderId").getAsString(), again.get("orderId").getAsString());
        assertEquals("0", server.store().find("essayAnswers", "essayStudentId", a).get("correctStatus").getAsString());   // unpaid

        server.store().markPaid(again.get("payBillNo").getAsString());
        assertEquals("1", server.store().find("essayAnswers", "essayStudentId", a).get("correctStatus").getAsString());
        order(a, "1", "", "");
        assertEquals(422, c.status);   // already ordered
    }

    @Test
    public void paidHandInNeedsAChosenQuestionAndHandsInOnlyOncePaid() throws Exception {
        String a = sitting("1002");
        c.post("basic/order/addOrdeEssay", Area.obj("essayId", "1002", "essayStudentId", a, "payType", "2", "details", new JsonArray()).toString());
        assertEquals(422, c.status);
        JsonArray details = new JsonArray();
        details.add(Area.obj("essayQuestionId", "1002q1", "answer", "多方协商。"));
        // the bill at the top level, as the app's pay observers read it
        JsonObject bill = c.post("basic/order/addOrdeEssay", Area.obj("essayId", "1002", "essayStudentId", a, "payType", "2", "details", details).toString())
                .getAsJsonObject();
        assertEquals("9.90", bill.get("payAmount").getAsString());   // the second question's price only
        JsonObject s = server.store().find("essayAnswers", "essayStudentId", a);
        assertFalse("1".equals(s.get("stuExamStatus").getAsString()));
        server.store().markPaid(bill.get("payBillNo").getAsString());
        assertEquals("1", s.get("stuExamStatus").getAsString());
        assertEquals("1", s.get("correctStatus").getAsString());
    }

    @Test
    public void customPaperIsVerifiedAgainstTheEssaysEachKnowledgePointHolds() throws Exception {
        JsonArray one = new JsonArray(), three = new JsonArray();
        one.add(Area.obj("firstKnowledgeId", "413", "indexNoNum", 1));
        three.add(Area.obj("firstKnowledgeId", "413", "indexNoNum", 3));   // 概括题 holds two essays
        assertTrue(c.post("qwm/qwmEssayExamManage/verifCustQuesExtraction", Area.obj("customQuesConditionVos", one).toString()).get("data").getAsBoolean());
        assertFalse(c.post("qwm/qwmEssayExamManage/verifCustQuesExtraction", Area.obj("customQuesConditionVos", three).toString()).get("data").getAsBoolean());
        JsonObject paper = c.post("qwm/qwmEssayExamManage/getCustomPracticeOperations", Area.obj("customQuesConditionVos", three).toString()).getAsJsonObject("data");
        assertEquals(2, paper.getAsJsonArray("qwmEssays").size());
    }
}
