/*
 * Mutable bean for one order request: String ids and order settings, two boxed Long ids and a list
 * of DetailsBean rows, each row a set of String fields. Every field is null until set. The list is
 * stored and returned as the same reference, so changes made to it after setDetails show through
 * getDetails.
 */
package com.app.dfjy.std.request;

import java.util.List;

public class SlAddOrderRequest {
    private String accountId;
    private String userId;
    private String projectId;
    private String subjectId;
    private String essayId;
    private String orderSource;
    private String payType;
    private String questionStems;
    private String questionContent;
    private String qwmEssayQuestions;
    /**
     * Boxed Long, so an unset id stays null rather than 0, which lets a reader tell "not given"
     * from a real zero.
     */
    private Long essayStudentId;
    /**
     * This is a Long here, but DetailsBean keeps a field of the same name as a String. Copying a
     * value between them needs a conversion, e.g. 42L becomes "42" through String.valueOf.
     */
    private Long essayStudentDetailId;
    /**
     * Null until setDetails runs, so readers must handle null as well as an empty list.
     */
    private List<DetailsBean> details;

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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getQuestionStems() {
        return questionStems;
    }

    public void setQuestionStems(String questionStems) {
        this.questionStems = questionStems;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQwmEssayQuestions() {
        return qwmEssayQuestions;
    }

    public void setQwmEssayQuestions(String qwmEssayQuestions) {
        this.qwmEssayQuestions = qwmEssayQuestions;
    }

    public Long getEssayStudentId() {
        return essayStudentId;
    }

    public void setEssayStudentId(Long essayStudentId) {
        this.essayStudentId = essayStudentId;
    }

    public Long getEssayStudentDetailId() {
        return essayStudentDetailId;
    }

    public void setEssayStudentDetailId(Long essayStudentDetailId) {
        this.essayStudentDetailId = essayStudentDetailId;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    /**
     * Static nested class, so rows can be built with new SlAddOrderRequest.DetailsBean() without
     * an outer request. Each row holds an essay id, a question id, a detail id, a pay flag and an
     * answer, all as Strings.
     */
    public static class DetailsBean {
        private String essayId;
        private String essayQuestionId;
        private String essayStudentDetailId;
        /**
         * The pay flag is a String, not a boolean, so it holds whatever text the caller sets and
         * nothing here checks it.
         */
        private String isPayFlag;
        private String answer;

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

        public String getIsPayFlag() {
            return isPayFlag;
        }

        public void setIsPayFlag(String isPayFlag) {
            this.isPayFlag = isPayFlag;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
