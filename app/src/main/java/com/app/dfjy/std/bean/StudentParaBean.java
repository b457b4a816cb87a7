/*
 * The outer class has no members; it only scopes ParaBean, which carries one student's practice
 * settings.
 */
package com.app.dfjy.std.bean;

public class StudentParaBean {
    public static class ParaBean {
        private String studentParaId;
        /**
         * isForcedEnd is text, not a boolean, so it is compared as a string.
         */
        private String isForcedEnd;
        /**
         * limitTime and questionQuantity are primitives, so an unset value reads as 0 rather than
         * null, and a caller cannot tell a missing value from zero.
         */
        private int limitTime;
        private int questionQuantity;

        public String getStudentParaId() {
            return studentParaId;
        }

        public void setStudentParaId(String studentParaId) {
            this.studentParaId = studentParaId;
        }

        public String getIsForcedEnd() {
            return isForcedEnd;
        }

        public void setIsForcedEnd(String isForcedEnd) {
            this.isForcedEnd = isForcedEnd;
        }

        public int getLimitTime() {
            return limitTime;
        }

        public void setLimitTime(int limitTime) {
            this.limitTime = limitTime;
        }

        public int getQuestionQuantity() {
            return questionQuantity;
        }

        public void setQuestionQuantity(int questionQuantity) {
            this.questionQuantity = questionQuantity;
        }
    }
}
