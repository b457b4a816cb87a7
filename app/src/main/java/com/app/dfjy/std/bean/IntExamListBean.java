/*
 * Holds one exam entry as three strings in the static nested DataBean. The outer class has no
 * fields and only scopes that type.
 */
package com.app.dfjy.std.bean;

public class IntExamListBean {
    public static class DataBean {
        private String subjectExamId;
        /**
         * This code and proSubExamName are stored independently, and nothing here derives one from
         * the other or from subjectExamId.
         */
        private String proSubExamCode;
        private String proSubExamName;

        public String getSubjectExamId() {
            return subjectExamId;
        }

        public void setSubjectExamId(String subjectExamId) {
            this.subjectExamId = subjectExamId;
        }

        public String getProSubExamCode() {
            return proSubExamCode;
        }

        public void setProSubExamCode(String proSubExamCode) {
            this.proSubExamCode = proSubExamCode;
        }

        public String getProSubExamName() {
            return proSubExamName;
        }

        public void setProSubExamName(String proSubExamName) {
            this.proSubExamName = proSubExamName;
        }
    }
}
