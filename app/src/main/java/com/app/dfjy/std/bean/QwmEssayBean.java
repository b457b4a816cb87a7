/*
 * Carries one essay item: ids for its subject, module and three knowledge levels, each with a
 * matching display name, flags and status as text, counts, check user and check time fields, a
 * record id and a collect marker, plus three child lists of materials, questions and sources. It
 * implements Serializable, so an instance can be written with Java object serialization together
 * with its lists; QwmEssayMaterialsBean and QwmEssayQuestionsBean implement Serializable as well.
 * Accessors store and return values as given, with no checks.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 申论类
 */
public class QwmEssayBean implements Serializable {
    private String essayId;
    private String subjectId;
    private String moduleId;
    /**
     * The three knowledge levels are separate id fields with separate name fields below; nothing
     * links an id to its name, so setting an id leaves its name unchanged.
     */
    private String firstKnowledgeId;
    private String secondKnowledgeId;
    private String thirdKnowledgeId;
    private String difficultLevel;
    private String questionStems;
    /**
     * Both flags are Strings, not booleans; read them with equals on the expected text, since ==
     * compares references.
     */
    private String isSimulation;
    private String isPublic;
    private String status;
    private String fileUrl;
    private String remark;
    /**
     * Counts are ints and read 0 when never set, so a missing count and a true zero look the same.
     * Each is stored apart from the lists below; setting qwmEssayMaterials does not update
     * materialCount.
     */
    private int materialCount;
    private int questionCount;
    private int exercisesCount;
    private String checkUserId;
    /**
     * A raw long whose unit is not fixed by this class; 0 when unset.
     */
    private long checkTime;
    private String subjectName;
    private String moduleName;
    private String firstKnowledgeName;
    private String secondKnowledgeName;
    private String thirdKnowledgeName;
    private String difficultLevelName;
    private String statusDescription;
    private String checkUserName;
    private int versionNo;
    private String accountId;
    /**
     * Each list field holds the reference passed to its setter, and the getter hands that same
     * reference back, so edits through it change this bean. For serialization to succeed the list
     * object and every element must be serializable; ArrayList is.
     */
    private List<QwmEssayMaterialsBean> qwmEssayMaterials;
    private List<QwmEssayQuestionsBean> qwmEssayQuestions;
    private List<QwmEssaySourcesBean> qwmEssaySources;
    /**
     * Same field name as on QwmEssayQuestionsBean; nothing here keeps the two values in step.
     */
    private String essayStudentDetailId; // 申论用户做题记录Id
    /**
     * Typed Object, so it can hold any value assigned; a caller must check with instanceof before
     * casting. If the value is not Serializable, writing this bean fails with
     * NotSerializableException.
     */
    private Object isCollect; // 是否收藏

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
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

    public String getFirstKnowledgeId() {
        return firstKnowledgeId;
    }

    public void setFirstKnowledgeId(String firstKnowledgeId) {
        this.firstKnowledgeId = firstKnowledgeId;
    }

    public String getSecondKnowledgeId() {
        return secondKnowledgeId;
    }

    public void setSecondKnowledgeId(String secondKnowledgeId) {
        this.secondKnowledgeId = secondKnowledgeId;
    }

    public String getThirdKnowledgeId() {
        return thirdKnowledgeId;
    }

    public void setThirdKnowledgeId(String thirdKnowledgeId) {
        this.thirdKnowledgeId = thirdKnowledgeId;
    }

    public String getDifficultLevel() {
        return difficultLevel;
    }

    public void setDifficultLevel(String difficultLevel) {
        this.difficultLevel = difficultLevel;
    }

    public String getQuestionStems() {
        return questionStems;
    }

    public void setQuestionStems(String questionStems) {
        this.questionStems = questionStems;
    }

    public String getIsSimulation() {
        return isSimulation;
    }

    public void setIsSimulation(String isSimulation) {
        this.isSimulation = isSimulation;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getMaterialCount() {
        return materialCount;
    }

    public void setMaterialCount(int materialCount) {
        this.materialCount = materialCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getExercisesCount() {
        return exercisesCount;
    }

    public void setExercisesCount(int exercisesCount) {
        this.exercisesCount = exercisesCount;
    }

    public String getCheckUserId() {
        return checkUserId;
    }

    public void setCheckUserId(String checkUserId) {
        this.checkUserId = checkUserId;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFirstKnowledgeName() {
        return firstKnowledgeName;
    }

    public void setFirstKnowledgeName(String firstKnowledgeName) {
        this.firstKnowledgeName = firstKnowledgeName;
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

    public String getDifficultLevelName() {
        return difficultLevelName;
    }

    public void setDifficultLevelName(String difficultLevelName) {
        this.difficultLevelName = difficultLevelName;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEssayStudentDetailId() {
        return essayStudentDetailId;
    }

    public void setEssayStudentDetailId(String essayStudentDetailId) {
        this.essayStudentDetailId = essayStudentDetailId;
    }

    public Object getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Object isCollect) {
        this.isCollect = isCollect;
    }

    public List<QwmEssayMaterialsBean> getQwmEssayMaterials() {
        return qwmEssayMaterials;
    }

    public void setQwmEssayMaterials(List<QwmEssayMaterialsBean> qwmEssayMaterials) {
        this.qwmEssayMaterials = qwmEssayMaterials;
    }

    public List<QwmEssayQuestionsBean> getQwmEssayQuestions() {
        return qwmEssayQuestions;
    }

    public void setQwmEssayQuestions(List<QwmEssayQuestionsBean> qwmEssayQuestions) {
        this.qwmEssayQuestions = qwmEssayQuestions;
    }

    public List<QwmEssaySourcesBean> getQwmEssaySources() {
        return qwmEssaySources;
    }

    public void setQwmEssaySources(List<QwmEssaySourcesBean> qwmEssaySources) {
        this.qwmEssaySources = qwmEssaySources;
    }

    /**
     * Exposes the serialization id below; serialization itself does not need this getter, as it
     * reads the private static field directly.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Fixed version id used by Java serialization; if it changes, reading bytes written with the
     * old value fails with InvalidClassException, while adding or removing fields under the same
     * id still reads, with missing fields left at default values.
     */
    private static final long serialVersionUID = 8598486436604298625L;
}
