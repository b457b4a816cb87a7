/*
 * Carries one answer to an essay question from a question-bank detail page, together with the
 * account, user, essay, essay question and student answer-detail record it belongs to. Every field
 * is a string stored and returned unchanged by plain accessors.
 */
package com.app.dfjy.std.request;

import java.io.Serializable;

/**
 * 题库详情答题情况，请求参数表
 *
 */
public class ShelfAnswerRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the set of fields stays
     * compatible.
     */
    private static final long serialVersionUID = 4732411512184544885L;
    //账号ID
    private String accountId;
    //答题
    private String answer;
    //申论id
    private String essayId;
    //申论试题ID
    private String essayQuestionId;
    //申论学生答题明细ID
    private String essayStudentDetailId;
    //用户ID
    private String userID;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public String getEssayQuestionId() {
        return essayQuestionId;
    }

    public void setEssayQuestionId(String essayQuestionId) {
        this.essayQuestionId = essayQuestionId;
    }

    public String getEssayStudentDetailId() {
        return essayStudentDetailId;
    }

    public void setEssayStudentDetailId(String essayStudentDetailId) {
        this.essayStudentDetailId = essayStudentDetailId;
    }

    /**
     * Under JavaBeans naming this getter and setter form a property called userID, with a capital
     * ID, not userId.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
