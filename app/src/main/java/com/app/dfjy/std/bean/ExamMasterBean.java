/*
 * Holds an average and a list of per-exam records, each with an exam id, a name and a score.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ExamMasterBean {
    /**
     * average is text, not a number, and nothing here derives it from the scores in the list; it
     * holds whatever value was set.
     */
    private String average;
    private List<StudentExamsRecordVosBean> studentExamsRecordVos;

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public List<StudentExamsRecordVosBean> getStudentExamsRecordVos() {
        return studentExamsRecordVos;
    }

    public void setStudentExamsRecordVos(List<StudentExamsRecordVosBean> studentExamsRecordVos) {
        this.studentExamsRecordVos = studentExamsRecordVos;
    }

    public static class StudentExamsRecordVosBean {
        private String studentExamId;
        private String examName;
        /**
         * Boxed Float that is null when unset, so unboxing it, as when summing scores, throws
         * NullPointerException. A float keeps about seven significant decimal digits.
         */
        private Float score;

        public String getStudentExamId() {
            return studentExamId;
        }

        public void setStudentExamId(String studentExamId) {
            this.studentExamId = studentExamId;
        }

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public Float getScore() {
            return score;
        }

        public void setScore(Float score) {
            this.score = score;
        }
    }
}
