/*
 * Holds one notice's detail as an outer object wrapping a Data with title, content, read count and
 * publish time. All four are strings that start null and pass through the accessors unchanged.
 */
package com.app.dfjy.std.bean;

public class GroupNoticeDetailBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String title;
        private String content;
        /**
         * Both this field and publishTime are plain text, and nothing here parses or formats them.
         */
        private String readCount;
        private String publishTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }
}
