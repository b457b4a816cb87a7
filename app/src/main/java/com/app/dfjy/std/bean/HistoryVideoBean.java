/*
 * Describes a watch-history entry as a flat record. The outer class declares no fields of its own
 * and only scopes the static nested DataBean, which can be created without an outer instance. Each
 * field has a getter that returns it unchanged and a setter that replaces it, with no checks,
 * defaults or derived values, so every field is null until set. Text fields sit beside boxed
 * number and flag fields, which matters to callers that unbox.
 */
package com.app.dfjy.std.bean;

public class HistoryVideoBean {
    /**
     * One entry of the watch history.
     */
    public static class DataBean {
        private String goodsLearningLogId;
        private String objectId;
        private String objectType;
        private String goodsId;
        /**
         * The name is kept as it stands, so its bean property is couseContent, and anything
         * matching by property name must use this spelling.
         */
        private String couseContent;
        private String videoUrl;
        private String thumbnailUrl;
        private String status;
        private String openCtnId;
        private String categoryName;
        private String playDate;
        /**
         * Likewise, the bean property is playPositon. The value is text, so a position must be
         * parsed before it is used as a number.
         */
        private String playPositon;
        private String playStatus;
        /**
         * This text length and lengthNum below are separate fields. Setting one never updates the
         * other, so a caller that needs both in step must set both.
         */
        private String length;
        /**
         * This flag and drawMarqueeFlag are strings, so tests on them are string comparisons, and
         * a null flag matches no literal.
         */
        private String allowDownloadFlag;
        private String drawMarqueeFlag;
        private String marqueeContent;
        /**
         * Boxed so it can be null. Unboxing a null here, or in lengthNum, into an int throws
         * NullPointerException.
         */
        private Integer videoSource;
        private Integer lengthNum;
        /**
         * A Boolean rather than a boolean, so it starts null. Because the accessor is getCheck and
         * not isCheck, it still forms the bean property check.
         */
        private Boolean check;

        public String getGoodsLearningLogId() {
            return goodsLearningLogId;
        }

        public void setGoodsLearningLogId(String goodsLearningLogId) {
            this.goodsLearningLogId = goodsLearningLogId;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getCouseContent() {
            return couseContent;
        }

        public void setCouseContent(String couseContent) {
            this.couseContent = couseContent;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOpenCtnId() {
            return openCtnId;
        }

        public void setOpenCtnId(String openCtnId) {
            this.openCtnId = openCtnId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getPlayDate() {
            return playDate;
        }

        public void setPlayDate(String playDate) {
            this.playDate = playDate;
        }

        public String getPlayPositon() {
            return playPositon;
        }

        public void setPlayPositon(String playPositon) {
            this.playPositon = playPositon;
        }

        public String getPlayStatus() {
            return playStatus;
        }

        public void setPlayStatus(String playStatus) {
            this.playStatus = playStatus;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getAllowDownloadFlag() {
            return allowDownloadFlag;
        }

        public void setAllowDownloadFlag(String allowDownloadFlag) {
            this.allowDownloadFlag = allowDownloadFlag;
        }

        public String getDrawMarqueeFlag() {
            return drawMarqueeFlag;
        }

        public void setDrawMarqueeFlag(String drawMarqueeFlag) {
            this.drawMarqueeFlag = drawMarqueeFlag;
        }

        public String getMarqueeContent() {
            return marqueeContent;
        }

        public void setMarqueeContent(String marqueeContent) {
            this.marqueeContent = marqueeContent;
        }

        public Integer getVideoSource() {
            return videoSource;
        }

        public void setVideoSource(Integer videoSource) {
            this.videoSource = videoSource;
        }

        public Integer getLengthNum() {
            return lengthNum;
        }

        public void setLengthNum(Integer lengthNum) {
            this.lengthNum = lengthNum;
        }

        public Boolean getCheck() {
            return check;
        }

        public void setCheck(Boolean check) {
            this.check = check;
        }
    }
}
