/*
 * Wraps a list of practised-exam entries in data, each with a student exam id, an exam name and a
 * status, all held as Strings.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ExamPracticedBean {
    /**
     * Null until set; the setter keeps the list it is given, not a copy.
     */
    private List<PracticedBean> data;

    public List<PracticedBean> getData() {
        return data;
    }

    public void setData(List<PracticedBean> data) {
        this.data = data;
    }

    public static class PracticedBean {
        private String studentExamId;
        private String examName;
        /**
         * status is text, so checks on it must compare with equals and allow for null.
         */
        private String status;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
