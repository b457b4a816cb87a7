/*
 * A process-wide singleton: getInstance creates the object on first use and every later call
 * returns that same object, while setclear swaps in a fresh, empty one. Screens read and write
 * profile strings through it and pass beans to each other by storing them here.
 */
package com.app.dfjy.std.bean;

/**
 * The signed-in student, kept in memory for the whole app: the profile fields and the exercise,
 * report and question beans that one screen hands to the next. setclear() drops it on logout.
 */
public class StudentsInfo {

    /**
     * Read or replaced only inside the two synchronized static methods.
     */
    private static StudentsInfo instance;

    /**
     * Profile strings start as empty strings, not null, so a fresh or cleared instance can be
     * shown or compared without null checks.
     */
    private String userId = "";
    private String userName = "";
    private String sex = "";
    private String mobile = "";
    private String nickName = "";
    private String birth = "";
    private String regionName = "";
    private String companyName = "";
    private String postName = "";
    private String idCard = "";
    private String wechat = "";
    private String profilePicture = "";
    /**
     * headBean is created with the instance and has no setter, so it is never null; the city is
     * changed through getHeadBean().setCityId.
     */
    private HeadBean headBean = new HeadBean();
    /**
     * The hand-off beans start null and stay null until a screen sets them, so readers must check
     * for null.
     */
    private ExerciseBean exerciseBean;
    private ExerciseTchBean teachExerciseBean;
    private ExamReportBean examReportBean;
    private SlQuestionBean slQuestionBean;
    private SlQuesExamBean slQuesExamBean;

    /**
     * Creates the instance lazily under the class lock, so two threads calling at once still share
     * one instance.
     */
    public static synchronized StudentsInfo getInstance() {
        if (instance == null) {
            instance = new StudentsInfo();
        }
        return instance;
    }

    /**
     * Replaces the instance instead of emptying it: a reference taken from getInstance before this
     * call still points at the old object and its old data, so callers must fetch the instance
     * again after clearing.
     */
    public static synchronized void setclear() {
        instance = new StudentsInfo();
    }

    /**
     * The header (city) selection; cityId stays empty until one is chosen.
     */
    public static class HeadBean {
        private String cityId = "";

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public HeadBean getHeadBean() {
        return headBean;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned bean are seen by
     * every later reader.
     */
    public ExerciseBean getExerciseBean() {
        return exerciseBean;
    }

    public void setExerciseBean(ExerciseBean exerciseBean) {
        this.exerciseBean = exerciseBean;
    }

    public ExerciseTchBean getTeachExerciseBean() {
        return teachExerciseBean;
    }

    public void setTeachExerciseBean(ExerciseTchBean teachExerciseBean) {
        this.teachExerciseBean = teachExerciseBean;
    }

    public ExamReportBean getExamReportBean() {
        return examReportBean;
    }

    public void setExamReportBean(ExamReportBean examReportBean) {
        this.examReportBean = examReportBean;
    }

    public SlQuestionBean getSlQuestionBean() {
        return slQuestionBean;
    }

    public void setSlQuestionBean(SlQuestionBean slQuestionBean) {
        this.slQuestionBean = slQuestionBean;
    }

    public SlQuesExamBean getSlQuesExamBean() {
        return slQuesExamBean;
    }

    public void setSlQuesExamBean(SlQuesExamBean slQuesExamBean) {
        this.slQuesExamBean = slQuesExamBean;
    }
}
