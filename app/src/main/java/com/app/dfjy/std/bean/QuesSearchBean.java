/*
 * Nests a RecordsBean row type inside DataBean, which holds the list of rows; the outer class has
 * no members. Each row is eight String fields with plain getters and setters, so getRecords
 * returns null until setRecords runs and each row field is null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class QuesSearchBean {
    public static class DataBean {
        /**
         * The setter assigns the list reference without copying it, so later changes made through
         * the caller's reference show up here, and null stays null.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String questionId;
            private String content;
            private String moduleName;
            private String examNameSource;
            /**
             * exercisesCount is text, so comparing counts as strings misorders them: "9" sorts
             * after "10"; parse before comparing or adding.
             */
            private String exercisesCount;
            /**
             * The three knowledge name levels are independent fields; any one can be null while
             * the others are set, and nothing links them.
             */
            private String firstKnowledgeName;
            private String secondKnowledgeName;
            private String thirdKnowledgeName;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getModuleName() {
                return moduleName;
            }

            public void setModuleName(String moduleName) {
                this.moduleName = moduleName;
            }

            public String getExamNameSource() {
                return examNameSource;
            }

            public void setExamNameSource(String examNameSource) {
                this.examNameSource = examNameSource;
            }

            public String getExercisesCount() {
                return exercisesCount;
            }

            public void setExercisesCount(String exercisesCount) {
                this.exercisesCount = exercisesCount;
            }

            public String getFirstKnowledgeName() {
                return firstKnowledgeName;
            }

            public void setFirstKnowledgeName(String firstKnowledgeName) {
                this.firstKnowledgeName = firstKnowledgeName;
            }

            public String getSecondKnowledgeName() {
                return secondKnowledgeName;
            }

            public void setSecondKnowledgeName(String secondKnowledgeName) {
                this.secondKnowledgeName = secondKnowledgeName;
            }

            public String getThirdKnowledgeName() {
                return thirdKnowledgeName;
            }

            public void setThirdKnowledgeName(String thirdKnowledgeName) {
                this.thirdKnowledgeName = thirdKnowledgeName;
            }
        }
    }
}
