/*
 * Holds a list of practiced entries directly in the outer class's data field, each a PracticedBean
 * with three strings and a boxed Long time. The accessors store and return values unchanged, so
 * fields are null until set.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class MyQuesPracticedSlBean {
    private List<PracticedBean> data;

    public List<PracticedBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setData(List<PracticedBean> data) {
        this.data = data;
    }

    public static class PracticedBean {
        private String essayId;
        private String questionStems;
        private String status;
        /**
         * Boxed, so a missing time reads back as null.
         */
        private Long beginTime;

        public String getEssayId() {
            return essayId;
        }

        public void setEssayId(String essayId) {
            this.essayId = essayId;
        }

        public String getQuestionStems() {
            return questionStems;
        }

        public void setQuestionStems(String questionStems) {
            this.questionStems = questionStems;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(Long beginTime) {
            this.beginTime = beginTime;
        }
    }
}
