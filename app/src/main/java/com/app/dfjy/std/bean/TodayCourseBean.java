/*
 * The outer class has getters but no setters or constructor, so its three fields stay null unless
 * filled by reflection; TodayData is a separate holder for a list of CourseVideoBean records.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class TodayCourseBean {
    private String coverUrl;
    private String couseContent;
    private String startTime;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCouseContent() {
        return couseContent;
    }

    public String getStartTime() {
        return startTime;
    }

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
