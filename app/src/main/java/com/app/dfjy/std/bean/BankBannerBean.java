/*
 * Wraps one nested type, CourseBannerData, which holds a banner's fields; the outer class has no
 * members of its own. Each field is read and written only through its getter and setter, with no
 * checks, so any of them may be null. CourseBannerBean declares a different nested type with the
 * same simple name, so code that imports both must qualify each with its outer class.
 */
package com.app.dfjy.std.bean;

public class BankBannerBean {
    /**
     * One banner of the home and course screens; objectType tells what a tap opens.
     */
    public static class CourseBannerData {
        private String bannerUrl;
        /**
         * objectType and the ids below it (objectId, goodsId, eventId, channelId, openCtnId,
         * examEventId) are independent strings. Nothing here ties a given type to which id is
         * filled, so callers check each one for null before use.
         */
        private String objectType;
        private String objectId;
        private String status;
        private String goodsId;
        private String eventId;
        private String eventType;
        private String typeName;
        private String channelId;
        private String openCtnId;
        private String examEventId;
        /**
         * Boxed Long that is null when unset; check it before unboxing for arithmetic or
         * comparison.
         */
        private Long broadcastDate;
        /**
         * Boxed Integer that is null when unset; unboxing it, as in a comparison with an int,
         * throws NullPointerException.
         */
        private Integer appIndexNo;

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getOpenCtnId() {
            return openCtnId;
        }

        public void setOpenCtnId(String openCtnId) {
            this.openCtnId = openCtnId;
        }

        public String getExamEventId() {
            return examEventId;
        }

        public void setExamEventId(String examEventId) {
            this.examEventId = examEventId;
        }

        public Long getBroadcastDate() {
            return broadcastDate;
        }

        public void setBroadcastDate(Long broadcastDate) {
            this.broadcastDate = broadcastDate;
        }

        public Integer getAppIndexNo() {
            return appIndexNo;
        }

        public void setAppIndexNo(Integer appIndexNo) {
            this.appIndexNo = appIndexNo;
        }
    }
}
