/*
 * The outer class has no members; DataBean holds a page of records and TopicBean is one topic in
 * it, with an id, name, format, image and three counts. Both nested classes are static, so each
 * can be built without the other.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class UserTopicBean {
    public static class DataBean {
        /**
         * records is null until set, so callers must handle a null list as well as an empty one.
         */
        private List<TopicBean> records;

        public List<TopicBean> getRecords() {
            return records;
        }

        public void setRecords(List<TopicBean> records) {
            this.records = records;
        }
    }

    public static class TopicBean {
        private String topicId;
        private String topicName;
        private String topicFormat;
        private String imageUrl;
        /**
         * The follow, message and read counts are Strings, so showing them needs no conversion,
         * but sorting or adding them means parsing first and allowing for null.
         */
        private String followNum;
        private String messageNum;
        private String readNum;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public String getTopicFormat() {
            return topicFormat;
        }

        public void setTopicFormat(String topicFormat) {
            this.topicFormat = topicFormat;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getFollowNum() {
            return followNum;
        }

        public void setFollowNum(String followNum) {
            this.followNum = followNum;
        }

        public String getMessageNum() {
            return messageNum;
        }

        public void setMessageNum(String messageNum) {
            this.messageNum = messageNum;
        }

        public String getReadNum() {
            return readNum;
        }

        public void setReadNum(String readNum) {
            this.readNum = readNum;
        }
    }
}
