/*
 * Mutable bean of six String ids or settings and two int counts, filled through setters. The
 * strings start null and the ints start at 0. A request built without setLimitTime or
 * setQuestionQuantity therefore carries 0 rather than an absent value.
 */
package com.app.dfjy.std.request;

public class StudentParaRequest {
    private String accountId;
    private String userId;
    private String subjectId;
    private String studentParaId;
    private String functionObject;
    /**
     * isForcedEnd is a String, not a boolean, so any text the caller sets is passed along as it
     * is.
     */
    private String isForcedEnd;
    /**
     * Plain int with no range check, so the setter accepts negative values too.
     */
    private int limitTime;
    private int questionQuantity;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getStudentParaId() {
        return studentParaId;
    }

    public void setStudentParaId(String studentParaId) {
        this.studentParaId = studentParaId;
    }

    public String getFunctionObject() {
        return functionObject;
    }

    public void setFunctionObject(String functionObject) {
        this.functionObject = functionObject;
    }

    public String getIsForcedEnd() {
        return isForcedEnd;
    }

    public void setIsForcedEnd(String isForcedEnd) {
        this.isForcedEnd = isForcedEnd;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public int getQuestionQuantity() {
        return questionQuantity;
    }

    public void setQuestionQuantity(int questionQuantity) {
        this.questionQuantity = questionQuantity;
    }
}
