/*
 * Holds four strings, the account, user, project and subject ids, each behind a plain getter and
 * setter with no checks.
 */
package com.app.dfjy.std.request;

public class ModuleParaRequest {
    private String accountId;
    private String userId;
    private String projectId;
    /**
     * Set independently of projectId; nothing here checks that the two belong together, and either
     * stays null until set.
     */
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
