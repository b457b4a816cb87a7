/*
 * A flat record for one subject: its id, display name and a componentId, all Strings with no
 * defaults, so each is null until set.
 */
package com.app.dfjy.std.bean;

public class TeachFinalTagBean {
    private String subjectId;
    private String subjectName;
    private String componentId;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }
}
