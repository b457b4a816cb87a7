/*
 * Mutable bean of five String ids for one request, each null until its setter runs. Nothing here
 * validates or links the values, so callers fill the fields they need.
 */
package com.app.dfjy.std.request;

public class RankMasterRequest {
    private String accountId;
    /**
     * The field and its accessor pair keep the name userI as it stands, so renaming it means
     * renaming getUserI, setUserI and every caller together.
     */
    private String userI;
    private String projectId;
    private String subjectId;
    private String examId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserI() {
        return userI;
    }

    public void setUserI(String userI) {
        this.userI = userI;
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

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }
}
