/*
 * Holds a list of modules on two nested levels: ModuleBean wraps a records list of RecordsBean
 * entries, and the outer class declares no fields of its own. Each entry mixes text fields with
 * boxed Integer ones. Every accessor stores or returns its value unchanged, so every field is null
 * until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class ModuleListBean {
    public static class ModuleBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Keeps the given list itself, so edits the caller makes to it later show through
         * getRecords.
         */
        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String moduleId;
            private String moduleName;
            /**
             * A flag held as text, so checks on it compare strings, and null matches no literal.
             */
            private String isForcedEnd;
            /**
             * This count and exerciseCount are text and neither is computed here, so values such
             * as "3" and "10" must be parsed by the caller before any comparison.
             */
            private String questionCount;
            private String exerciseCount;
            private String schedule;
            /**
             * Boxed, so limitTime and quantity can be null. Unboxing a null into an int throws
             * NullPointerException.
             */
            private Integer limitTime;
            private Integer quantity;

            public String getModuleId() {
                return moduleId;
            }

            public void setModuleId(String moduleId) {
                this.moduleId = moduleId;
            }

            public String getModuleName() {
                return moduleName;
            }

            public void setModuleName(String moduleName) {
                this.moduleName = moduleName;
            }

            public String getIsForcedEnd() {
                return isForcedEnd;
            }

            public void setIsForcedEnd(String isForcedEnd) {
                this.isForcedEnd = isForcedEnd;
            }

            public String getQuestionCount() {
                return questionCount;
            }

            public void setQuestionCount(String questionCount) {
                this.questionCount = questionCount;
            }

            public String getExerciseCount() {
                return exerciseCount;
            }

            public void setExerciseCount(String exerciseCount) {
                this.exerciseCount = exerciseCount;
            }

            public String getSchedule() {
                return schedule;
            }

            public void setSchedule(String schedule) {
                this.schedule = schedule;
            }

            public Integer getLimitTime() {
                return limitTime;
            }

            public void setLimitTime(Integer limitTime) {
                this.limitTime = limitTime;
            }

            public Integer getQuantity() {
                return quantity;
            }

            public void setQuantity(Integer quantity) {
                this.quantity = quantity;
            }
        }
    }
}
