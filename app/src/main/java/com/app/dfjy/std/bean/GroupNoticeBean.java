/*
 * Holds a page of notices as three nested types. The outer object wraps a Data, whose records list
 * holds NoticeBean entries, so a caller reaches one notice through getData().getRecords().get(i).
 * Every field starts null, and no accessor here checks or copies anything.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class GroupNoticeBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<NoticeBean> records;

        public List<NoticeBean> getRecords() {
            return records;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getRecords.
         */
        public void setRecords(List<NoticeBean> records) {
            this.records = records;
        }
    }

    public static class NoticeBean {
        private String goodsNoticeId;
        private String goodsNoticeGroupId;
        private String title;
        private String publishTime;
        /**
         * Held as text, so a count such as "12" must be parsed before any arithmetic, and null
         * stays null.
         */
        private String readCount;

        public String getGoodsNoticeId() {
            return goodsNoticeId;
        }

        public void setGoodsNoticeId(String goodsNoticeId) {
            this.goodsNoticeId = goodsNoticeId;
        }

        public String getGoodsNoticeGroupId() {
            return goodsNoticeGroupId;
        }

        public void setGoodsNoticeGroupId(String goodsNoticeGroupId) {
            this.goodsNoticeGroupId = goodsNoticeGroupId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }
    }
}
