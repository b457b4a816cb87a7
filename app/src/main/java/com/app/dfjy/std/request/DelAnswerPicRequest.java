/*
 * Holds three strings: an account id, a user id and the id of the essay student question image to
 * delete, with plain accessors.
 */
package com.app.dfjy.std.request;

public class DelAnswerPicRequest {
    private String accountId;
    private String userId;
    /**
     * The only field naming the image; null until set, and not checked here.
     */
    private String essayStudentQuestionImageId;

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

    public String getEssayStudentQuestionImageId() {
        return essayStudentQuestionImageId;
    }

    public void setEssayStudentQuestionImageId(String essayStudentQuestionImageId) {
        this.essayStudentQuestionImageId = essayStudentQuestionImageId;
    }
}
