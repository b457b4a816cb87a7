/*
 * Holds the fields of a question to share: its id, module name, a logo url and the names of three
 * knowledge levels, each with a plain getter and setter.
 */
package com.app.dfjy.std.bean;

/**
 * Unlike the essay beans it does not implement Serializable, so Java object serialization of an
 * instance throws NotSerializableException.
 */
public class ShareQuesBean {

    private String moduleName;
    private String questionId;
    private String logoUrl;
    /**
     * Only names are kept for the knowledge levels, with no matching ids as on QwmEssayBean.
     */
    private String firstKnowledgeName;
    private String secondKnowledgeName;
    private String thirdKnowledgeName;

    public String getFirstKnowledgeName() {
        return firstKnowledgeName;
    }

    public void setFirstKnowledgeName(String firstKnowledgeName) {
        this.firstKnowledgeName = firstKnowledgeName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSecondKnowledgeName() {
        return secondKnowledgeName;
    }

    public void setSecondKnowledgeName(String secondKnowledgeName) {
        this.secondKnowledgeName = secondKnowledgeName;
    }

    public String getThirdKnowledgeName() {
        return thirdKnowledgeName;
    }

    public void setThirdKnowledgeName(String thirdKnowledgeName) {
        this.thirdKnowledgeName = thirdKnowledgeName;
    }
}
