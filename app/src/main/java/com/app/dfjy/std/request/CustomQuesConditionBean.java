/*
 * Describes one condition for building a custom question set: a subject, a three-level
 * knowledge-point path with an ID and a display name at each level, and a question count. Fields
 * are only read and written through the accessors, and the class is Serializable so the whole
 * condition can be passed around as one object.
 */
package com.app.dfjy.std.request;

import java.io.Serializable;

public class CustomQuesConditionBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is edited, as
     * long as field changes stay compatible.
     */
    private static final long serialVersionUID = 7876008062908935902L;
    private String firstKnowledgeId;
    private String firstKnowledgeName;
    /**
     * Integer rather than int, so the count can be null when never set, where an int field would
     * default to 0.
     */
    private Integer indexNoNum;
    private String secondKnowledgeId;
    private String secondKnowledgeName;
    private String subjectId;
    private String thirdKnowledgeId;
    private String thirdKnowledgeName;

    /**
     * The ID and name of each level are separate fields and nothing checks one against the other;
     * callers set them in pairs to keep them in step.
     */
    public String getFirstKnowledgeId() {
        return firstKnowledgeId;
    }

    public void setFirstKnowledgeId(String firstKnowledgeId) {
        this.firstKnowledgeId = firstKnowledgeId;
    }

    public String getFirstKnowledgeName() {
        return firstKnowledgeName;
    }

    public void setFirstKnowledgeName(String firstKnowledgeName) {
        this.firstKnowledgeName = firstKnowledgeName;
    }

    public Integer getIndexNoNum() {
        return indexNoNum;
    }

    public void setIndexNoNum(Integer indexNoNum) {
        this.indexNoNum = indexNoNum;
    }

    public String getSecondKnowledgeId() {
        return secondKnowledgeId;
    }

    public void setSecondKnowledgeId(String secondKnowledgeId) {
        this.secondKnowledgeId = secondKnowledgeId;
    }

    public String getSecondKnowledgeName() {
        return secondKnowledgeName;
    }

    public void setSecondKnowledgeName(String secondKnowledgeName) {
        this.secondKnowledgeName = secondKnowledgeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getThirdKnowledgeId() {
        return thirdKnowledgeId;
    }

    public void setThirdKnowledgeId(String thirdKnowledgeId) {
        this.thirdKnowledgeId = thirdKnowledgeId;
    }

    public String getThirdKnowledgeName() {
        return thirdKnowledgeName;
    }

    public void setThirdKnowledgeName(String thirdKnowledgeName) {
        this.thirdKnowledgeName = thirdKnowledgeName;
    }

    /**
     * A static accessor for the constant; static values are not part of an instance's serialized
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
