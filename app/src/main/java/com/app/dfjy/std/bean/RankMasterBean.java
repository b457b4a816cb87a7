/*
 * Holds one score summary as String values, alongside a nested report object and a list of
 * per-entry score rows. The summary fields, the report and the list are set independently and
 * start as null; nothing computes maxAll, minAll or averageAll from the rows, so they agree only
 * if the caller supplies matching data. ExamScoresBean is the row type, and RankMoreBean reuses
 * it.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class RankMasterBean {
    /**
     * score and the aggregate fields are strings, so ordering them as text misplaces values: "9"
     * compares after "10", and "80.5" after "100"; parse to numbers before comparing or averaging.
     */
    private String score;
    private String maxAll;
    private String minAll;
    private String averageAll;
    /**
     * includeCounts and availableCounts are text as well, so any arithmetic between them needs
     * parsing first.
     */
    private String includeCounts;
    private String availableCounts;
    private String combineDifficultName;
    /**
     * beginTime and endTime are unparsed strings; nothing here checks that one precedes the other.
     */
    private String beginTime;
    private String endTime;
    private ExamReportBean qwmStudentExamReportVo;
    /**
     * The list is held by reference exactly as passed to the setter, so it may be null, and edits
     * made through another reference appear here.
     */
    private List<ExamScoresBean> examScorePages;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMaxAll() {
        return maxAll;
    }

    public void setMaxAll(String maxAll) {
        this.maxAll = maxAll;
    }

    public String getMinAll() {
        return minAll;
    }

    public void setMinAll(String minAll) {
        this.minAll = minAll;
    }

    public String getAverageAll() {
        return averageAll;
    }

    public void setAverageAll(String averageAll) {
        this.averageAll = averageAll;
    }

    public String getIncludeCounts() {
        return includeCounts;
    }

    public void setIncludeCounts(String includeCounts) {
        this.includeCounts = includeCounts;
    }

    public String getAvailableCounts() {
        return availableCounts;
    }

    public void setAvailableCounts(String availableCounts) {
        this.availableCounts = availableCounts;
    }

    public String getCombineDifficultName() {
        return combineDifficultName;
    }

    public void setCombineDifficultName(String combineDifficultName) {
        this.combineDifficultName = combineDifficultName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ExamReportBean getQwmStudentExamReportVo() {
        return qwmStudentExamReportVo;
    }

    public void setQwmStudentExamReportVo(ExamReportBean qwmStudentExamReportVo) {
        this.qwmStudentExamReportVo = qwmStudentExamReportVo;
    }

    public List<ExamScoresBean> getExamScorePages() {
        return examScorePages;
    }

    public void setExamScorePages(List<ExamScoresBean> examScorePages) {
        this.examScorePages = examScorePages;
    }

    /**
     * Shared row type: RankMoreBean.Data also holds a list of these, so adding, renaming or
     * retyping a field here changes both.
     */
    public static class ExamScoresBean {
        private String nickName;
        private String profilePicture;
        private String score;
        private String duration;
        /**
         * indexNo is an int, so a row never given one reads 0, while score and duration stay
         * strings like the summary fields.
         */
        private int indexNo;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }
    }
}
