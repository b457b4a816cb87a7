/*
 * Groups the shapes for a list of records; GroupAddBean itself has no fields and only holds two
 * nested types. DataBean keeps the records as a list of FollowBean. Each FollowBean mixes goods
 * fields (name, cover, id, status) with person fields (nickname, picture, introduction) and score
 * fields in one flat object. Every value is text, starts null, and is stored and returned as
 * given.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class GroupAddBean {
    /**
     * Wraps the record list. records stays null until setRecords runs, so an unset list and an
     * empty one can be told apart.
     */
    public static class DataBean {
        private List<FollowBean> records;

        public List<FollowBean> getRecords() {
            return records;
        }

        public void setRecords(List<FollowBean> records) {
            // Keeps the caller's list reference; no copy is made, so later edits to that list show
            // here.
            this.records = records;
        }
    }

    /**
     * One record holding goods fields and person fields side by side; nothing here links userId to
     * goodsId.
     */
    public static class FollowBean {
        private String goodsName;
        private String coverUrl;
        private String goodsId;
        private String userId;
        /**
         * status and imStatus are separate text values; updating one leaves the other as it was.
         */
        private String status;
        /**
         * introduce and introduction are two distinct fields with close names, and mixing up their
         * getters reads the wrong text.
         */
        private String introduce;
        /**
         * A quantity held as text; parse it before counting or sorting, because string order puts
         * "10" before "9".
         */
        private String purchasersQty;
        private String nickName;
        private String introduction;
        private String profilePicture;
        private String singleSaleType;
        private String pollItems;
        private String pollValue;
        /**
         * serviceTimes, serviceTimesNum and serviceTimesUint are stored apart, and nothing here
         * rebuilds one from the others, so each must be set on its own.
         */
        private String serviceTimes;
        private String serviceTimesNum;
        private String serviceTimesUint;
        /**
         * activeScore, activeScoreNum and activeScoreUint follow the same rule: three independent
         * strings with no derived value.
         */
        private String activeScore;
        private String activeScoreNum;
        private String activeScoreUint;
        private String imStatus;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getPurchasersQty() {
            return purchasersQty;
        }

        public void setPurchasersQty(String purchasersQty) {
            this.purchasersQty = purchasersQty;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getSingleSaleType() {
            return singleSaleType;
        }

        public void setSingleSaleType(String singleSaleType) {
            this.singleSaleType = singleSaleType;
        }

        public String getPollItems() {
            return pollItems;
        }

        public void setPollItems(String pollItems) {
            this.pollItems = pollItems;
        }

        public String getPollValue() {
            return pollValue;
        }

        public void setPollValue(String pollValue) {
            this.pollValue = pollValue;
        }

        public String getServiceTimes() {
            return serviceTimes;
        }

        public void setServiceTimes(String serviceTimes) {
            this.serviceTimes = serviceTimes;
        }

        public String getServiceTimesNum() {
            return serviceTimesNum;
        }

        public void setServiceTimesNum(String serviceTimesNum) {
            this.serviceTimesNum = serviceTimesNum;
        }

        public String getServiceTimesUint() {
            return serviceTimesUint;
        }

        public void setServiceTimesUint(String serviceTimesUint) {
            this.serviceTimesUint = serviceTimesUint;
        }

        public String getActiveScore() {
            return activeScore;
        }

        public void setActiveScore(String activeScore) {
            this.activeScore = activeScore;
        }

        public String getActiveScoreNum() {
            return activeScoreNum;
        }

        public void setActiveScoreNum(String activeScoreNum) {
            this.activeScoreNum = activeScoreNum;
        }

        public String getActiveScoreUint() {
            return activeScoreUint;
        }

        public void setActiveScoreUint(String activeScoreUint) {
            this.activeScoreUint = activeScoreUint;
        }

        public String getImStatus() {
            return imStatus;
        }

        public void setImStatus(String imStatus) {
            this.imStatus = imStatus;
        }
    }
}
