/*
 * One selectable knowledge-point cell for random practice: the point's ID and name, its dept value
 * and how many questions to draw from it. The class is Serializable, and its accessors only read
 * and write the fields.
 */
package com.app.dfjy.std.request;

import java.io.Serializable;

/**
 * 随机练习Cell选择
 *
 */
public class SimpleCondition implements Serializable {
    private static final long serialVersionUID = 7876008062908935902L;
    private String knowledgeId;
    private String knowledgeName;
    /**
     * dept and quesNum are primitive ints that default to 0, with no bounds checks here.
     */
    private int dept;
    private int quesNum;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public int getDept() {
        return dept;
    }

    public void setDept(int dept) {
        this.dept = dept;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public int getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(int quesNum) {
        this.quesNum = quesNum;
    }

    /**
     * A static accessor for the constant; static values are not part of serialized state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
