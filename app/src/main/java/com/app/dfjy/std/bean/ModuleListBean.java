package com.app.dfjy.std.bean;

import java.util.List;

public class ModuleListBean {
    public static class ModuleBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String moduleId;
            private String moduleName;
            private String limitTime;
            private String quantity;
            private String isForcedEnd;
            private String questionCount;
            private String exerciseCount;
            private String schedule;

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

            public String getLimitTime() {
                return limitTime;
            }

            public void setLimitTime(String limitTime) {
                this.limitTime = limitTime;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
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
        }
    }
}
