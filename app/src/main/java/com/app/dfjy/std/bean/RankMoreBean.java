/*
 * Wraps a Data holder whose records list reuses RankMasterBean.ExamScoresBean, so both classes
 * share one row shape, and a change to that type affects both.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class RankMoreBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<RankMasterBean.ExamScoresBean> records;

        public List<RankMasterBean.ExamScoresBean> getRecords() {
            return records;
        }

        public void setRecords(List<RankMasterBean.ExamScoresBean> records) {
            this.records = records;
        }
    }
}
