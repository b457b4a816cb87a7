/*
 * Holds one practiced-question record in the static nested PracticedBean. The outer class has no
 * fields and only scopes it.
 */
package com.app.dfjy.std.bean;

public class MyQuesPracticedBean {
    public static class PracticedBean {
        private String questionId;
        /**
         * Stored apart from questionId, and neither is set from the other.
         */
        private String studentQuestionId;
        private String questionName;
        /**
         * A boxed Long that starts null, so unboxing it into a long before it is set throws
         * NullPointerException.
         */
        private Long createTime;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getStudentQuestionId() {
            return studentQuestionId;
        }

        public void setStudentQuestionId(String studentQuestionId) {
            this.studentQuestionId = studentQuestionId;
        }

        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }
    }
}
