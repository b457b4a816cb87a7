/*
 * Wraps a reply whose data holds a list of records, each with a student essay id, question stems
 * and a begin time. Inside this file, the nested ExamBean shadows the package's top-level
 * ExamBean, so there the simple name refers to the nested type.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ExamDesignedBean {
    private ExamBean data;

    public ExamBean getData() {
        return data;
    }

    public void setData(ExamBean data) {
        this.data = data;
    }

    public static class ExamBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String essayStudentId;
            private String questionStems;
            /**
             * Boxed Long that is null when unset; check it before unboxing for arithmetic or date
             * conversion.
             */
            private Long beginTime;

            public String getEssayStudentId() {
                return essayStudentId;
            }

            public void setEssayStudentId(String essayStudentId) {
                this.essayStudentId = essayStudentId;
            }

            public String getQuestionStems() {
                return questionStems;
            }

            public void setQuestionStems(String questionStems) {
                this.questionStems = questionStems;
            }

            public Long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(Long beginTime) {
                this.beginTime = beginTime;
            }
        }
    }
}
