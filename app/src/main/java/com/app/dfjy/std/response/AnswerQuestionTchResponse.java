/*
 * Holds one answer result: a boxed index number that stays null when absent, and an isCorrect flag
 * kept as a String.
 */
package com.app.dfjy.std.response;

public class AnswerQuestionTchResponse {
    private Integer indexNo;
    private String isCorrect;

    public Integer getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(Integer indexNo) {
        this.indexNo = indexNo;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }
}
