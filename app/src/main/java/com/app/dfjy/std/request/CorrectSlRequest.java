/*
 * Holds seven strings for a correction: account and user ids, an essay id, a correction type with
 * its display name, a description and a remark, all behind plain accessors.
 */
package com.app.dfjy.std.request;

public class CorrectSlRequest {
    private String accountId;
    private String userId;
    private String essayId;
    /**
     * The type and its name are stored separately, so nothing keeps them matching; callers must
     * set both.
     */
    private String correctType;
    private String correctTypeName;
    private String description;
    /**
     * Remark and description are independent free texts; either may be left null.
     */
    private String remark;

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

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public String getCorrectType() {
        return correctType;
    }

    public void setCorrectType(String correctType) {
        this.correctType = correctType;
    }

    public String getCorrectTypeName() {
        return correctTypeName;
    }

    public void setCorrectTypeName(String correctTypeName) {
        this.correctTypeName = correctTypeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
