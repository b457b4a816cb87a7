/*
 * Holds one teacher record as plain fields, each with a getter and a setter. No method validates,
 * copies or derives anything, so each getter returns exactly what its setter last stored, or null
 * if nothing was set. Text fields are Strings. The name, id, type, module, subject and remark
 * fields are typed Object, so callers must check the runtime type of those values before casting
 * them.
 */
package com.app.dfjy.std.bean;

public class TeacherBean {
    private String teacherId;
    private String loginId;
    private String teachMemo;
    private String nickName;
    /**
     * Typed Object rather than String, so it holds whatever value the setter received. A cast to
     * String or to a number fails at runtime if the stored value has another type.
     */
    private Object objectName;
    private Object objectId;
    /**
     * The list fields and the id fields below are all Object, so nothing here guarantees that they
     * are Lists or that they are non-null.
     */
    private Object moduleList;
    private Object subjectList;
    private Object moduleIds;
    private Object subjectIds;
    private Object objectType;
    private String lessonPic;
    private String artsyShots;
    private String introduce;
    private String picIntroduce;
    /**
     * Status is kept as text, so callers compare it with equals on the string rather than with
     * numeric checks.
     */
    private String status;
    private Object remark;
    /**
     * Creation time is stored as the text it was given, with no parsing or format check.
     */
    private String createTime;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getTeachMemo() {
        return teachMemo;
    }

    public void setTeachMemo(String teachMemo) {
        this.teachMemo = teachMemo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the stored Object unchanged and leaves its interpretation to the caller.
     */
    public Object getObjectName() {
        return objectName;
    }

    public void setObjectName(Object objectName) {
        this.objectName = objectName;
    }

    public Object getObjectId() {
        return objectId;
    }

    public void setObjectId(Object objectId) {
        this.objectId = objectId;
    }

    public Object getModuleList() {
        return moduleList;
    }

    public void setModuleList(Object moduleList) {
        this.moduleList = moduleList;
    }

    public Object getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(Object subjectList) {
        this.subjectList = subjectList;
    }

    public Object getModuleIds() {
        return moduleIds;
    }

    public void setModuleIds(Object moduleIds) {
        this.moduleIds = moduleIds;
    }

    public Object getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(Object subjectIds) {
        this.subjectIds = subjectIds;
    }

    public Object getObjectType() {
        return objectType;
    }

    public void setObjectType(Object objectType) {
        this.objectType = objectType;
    }

    public String getLessonPic() {
        return lessonPic;
    }

    public void setLessonPic(String lessonPic) {
        this.lessonPic = lessonPic;
    }

    public String getArtsyShots() {
        return artsyShots;
    }

    public void setArtsyShots(String artsyShots) {
        this.artsyShots = artsyShots;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPicIntroduce() {
        return picIntroduce;
    }

    public void setPicIntroduce(String picIntroduce) {
        this.picIntroduce = picIntroduce;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
