/*
 * Three nested levels: an outer object holding data, data holding a records list, and each record
 * holding an exam id, name and exercise count. Any level may be null until set, so reading a
 * record means null-checking data and records first.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class SlRealExamListBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Records> records;

        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        public static class Records {
            private String essayExamId;
            private String examName;
            /**
             * The count is kept as text; code that needs a number must parse it and handle a null
             * or non-numeric value.
             */
            private String exercisesCount;

            public String getEssayExamId() {
                return essayExamId;
            }

            public void setEssayExamId(String essayExamId) {
                this.essayExamId = essayExamId;
            }

            public String getExamName() {
                return examName;
            }

            public void setExamName(String examName) {
                this.examName = examName;
            }

            public String getExercisesCount() {
                return exercisesCount;
            }

            public void setExercisesCount(String exercisesCount) {
                this.exercisesCount = exercisesCount;
            }
        }
    }
}
