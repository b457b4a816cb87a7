/*
 * Mutable bean describing a question request: user, subject, module id and name, object type and
 * name, an int difficulty and a list of condition rows. The strings and the list start null, and
 * difficultLevel starts at 0.
 */
package com.app.dfjy.std.request;

import java.util.List;

public class VerifyExamRequest {
    private String userId;
    private String subjectId;
    private String moduleId;
    private String moduleName;
    private String objectType;
    private String objectTypeName;
    /**
     * No range check here; the default 0 goes out if setDifficultLevel is never called.
     */
    private int difficultLevel;
    /**
     * CustomQuesConditionBean has no import, so Java resolves it in this same package. The list is
     * stored and returned by reference, so later edits to it show through the getter.
     */
    private List<CustomQuesConditionBean> customQuesConditionVos;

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

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public int getDifficultLevel() {
        return difficultLevel;
    }

    public void setDifficultLevel(int difficultLevel) {
        this.difficultLevel = difficultLevel;
    }

    public List<CustomQuesConditionBean> getCustomQuesConditionVos() {
        return customQuesConditionVos;
    }

    public void setCustomQuesConditionVos(List<CustomQuesConditionBean> customQuesConditionVos) {
        this.customQuesConditionVos = customQuesConditionVos;
    }
}
