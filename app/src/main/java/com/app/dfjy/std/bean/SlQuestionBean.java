/*
 * Has the same shape as SlQuesExamBean but for a single question: it adds essayStudentDetailId and
 * holds one essay instead of a list. Every field is a String or bean reference with no default, so
 * a getter returns null for anything never set.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;

public class SlQuestionBean implements Serializable {
    private String essayStudentId;
    private String essayStudentDetailId;
    /**
     * correctStatus and isCollect are kept as text, not booleans, so callers must compare them as
     * strings.
     */
    private String correctStatus;
    private String isCollect;
    private String fileUrl;
    private QwmEssayBean qwmEssay;

    public String getEssayStudentId() {
        return essayStudentId;
    }

    public void setEssayStudentId(String essayStudentId) {
        this.essayStudentId = essayStudentId;
    }

    public String getEssayStudentDetailId() {
        return essayStudentDetailId;
    }

    public void setEssayStudentDetailId(String essayStudentDetailId) {
        this.essayStudentDetailId = essayStudentDetailId;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public QwmEssayBean getQwmEssay() {
        return qwmEssay;
    }

    public void setQwmEssay(QwmEssayBean qwmEssay) {
        this.qwmEssay = qwmEssay;
    }
}
