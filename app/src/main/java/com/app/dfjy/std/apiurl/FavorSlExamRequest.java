/*
 * A mutable holder of six string fields, each with a plain getter and setter; nothing is checked,
 * defaulted or derived, so a field not set stays null.
 */
package com.app.dfjy.std.apiurl;

public class FavorSlExamRequest {
    /**
     * Setters store the value as given, empty strings included, and none of them changes another
     * field.
     */
    private String accountId;
    private String userId;
    private String collectType;
    private String essayStudentId;
    private String projectId;
    private String subjectId;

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

    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public String getEssayStudentId() {
        return essayStudentId;
    }

    public void setEssayStudentId(String essayStudentId) {
        this.essayStudentId = essayStudentId;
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
}
