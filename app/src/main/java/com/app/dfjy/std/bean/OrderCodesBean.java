/*
 * Holds a list of position rows: the static nested Data wraps a records list of Records entries.
 * The outer class declares no fields, so only the nested types carry data. All four row fields are
 * strings that start null and pass through the accessors unchanged.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class OrderCodesBean {
    public static class Data {
        private List<Records> records;

        public List<Records> getRecords() {
            return records;
        }

        /**
         * Stores the caller's list itself, so later edits to it show through getRecords.
         */
        public void setRecords(List<Records> records) {
            this.records = records;
        }

        public static class Records {
            private String positionCode;
            private String positionName;
            /**
             * Both counts are text, and comparing "9" and "10" as strings puts "10" first, so
             * parse them before ranking or subtracting.
             */
            private String recruitNumber;
            private String applicantsNumber;

            public String getPositionCode() {
                return positionCode;
            }

            public void setPositionCode(String positionCode) {
                this.positionCode = positionCode;
            }

            public String getPositionName() {
                return positionName;
            }

            public void setPositionName(String positionName) {
                this.positionName = positionName;
            }

            public String getRecruitNumber() {
                return recruitNumber;
            }

            public void setRecruitNumber(String recruitNumber) {
                this.recruitNumber = recruitNumber;
            }

            public String getApplicantsNumber() {
                return applicantsNumber;
            }

            public void setApplicantsNumber(String applicantsNumber) {
                this.applicantsNumber = applicantsNumber;
            }
        }
    }
}
