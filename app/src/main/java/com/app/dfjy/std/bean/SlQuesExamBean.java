/*
 * Holds one student's essay exam record: its ids and status strings, a file link and the list of
 * essays that make up the exam. It has plain getters and setters only; no field is checked or
 * given a default, so each is null until set.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;
import java.util.List;

public class SlQuesExamBean implements Serializable {
    private String essayStudentId;
    private String correctStatus;
    private String isCollect;
    private String fileUrl;
    /**
     * Java serialization of this bean succeeds only if the list and every element in it are
     * serializable too.
     */
    private List<QwmEssayBean> qwmEssays;

    public String getEssayStudentId() {
        return essayStudentId;
    }

    public void setEssayStudentId(String essayStudentId) {
        this.essayStudentId = essayStudentId;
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

    public List<QwmEssayBean> getQwmEssays() {
        return qwmEssays;
    }

    public void setQwmEssays(List<QwmEssayBean> qwmEssays) {
        this.qwmEssays = qwmEssays;
    }
}
