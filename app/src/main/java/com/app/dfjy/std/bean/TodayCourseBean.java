package com.app.dfjy.std.bean;

import java.util.List;

public class TodayCourseBean {
    public static class TodayData {
        private List<CourseVideoBean> records;

        public List<CourseVideoBean> getRecords() {
            return records;
        }

        public void setRecords(List<CourseVideoBean> records) {
            this.records = records;
        }
    }
}
