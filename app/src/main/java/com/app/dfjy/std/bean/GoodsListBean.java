/*
 * Carries the goods rows for list screens, plus the activity type that goods rows and goods
 * details share. GoodsListBean wraps the rows in data. Each GoodBean holds the row's text fields,
 * a Float underlinedPrice, an optional GoodEventBean and two booleans marking header and footer
 * rows. GoodEventBean is also used by GoodDetailBean, so a change to it reaches both. All values
 * start null or false, and nothing is validated or derived.
 */
package com.app.dfjy.std.bean;

import java.util.List;

public class GoodsListBean {
    /**
     * Null until setData runs, so a screen must check it before iterating or calling size.
     */
    private List<GoodBean> data;

    public List<GoodBean> getData() {
        return data;
    }

    /**
     * Shares its name with GoodDetailBean.setData but takes only the row list, and stores that
     * reference rather than a copy.
     */
    public void setData(List<GoodBean> data) {
        this.data = data;
    }

    /**
     * One goods row; prices are text except underlinedPrice.
     */
    public static class GoodBean {
        private String goodsId;
        private String goodsName;
        private String coverUrl;
        private String introduce;
        private String price;
        private String minPrice;
        private String maxPrice;
        private String singleSaleType;
        private String eventId;
        private String eventType;
        /**
         * showFlag, status, isLive and columnsType are text; compare them with equals, because ==
         * on Strings tests identity.
         */
        private String showFlag;
        private String status;
        private String activityName;
        /**
         * A count held as text; Integer.parseInt throws NumberFormatException on null or
         * non-numeric text, so guard before parsing.
         */
        private String buyCount;
        private String channelId;
        private String imGroupId;
        private String isLive;
        private String columnsType;
        /**
         * A Float stores 99.9 as the nearest float, about 99.90000153, so format it before
         * display; a null here throws NullPointerException when unboxed.
         */
        private Float underlinedPrice;
        private GoodEventBean mpmGroupEventJson;
        /**
         * Read through isHead and isFoot; this class has no setter for either, so within it both
         * hold the default false.
         */
        private boolean head;
        private boolean foot;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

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

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getSingleSaleType() {
            return singleSaleType;
        }

        public void setSingleSaleType(String singleSaleType) {
            this.singleSaleType = singleSaleType;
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

        public String getShowFlag() {
            return showFlag;
        }

        public void setShowFlag(String showFlag) {
            this.showFlag = showFlag;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getImGroupId() {
            return imGroupId;
        }

        public void setImGroupId(String imGroupId) {
            this.imGroupId = imGroupId;
        }

        public String getIsLive() {
            return isLive;
        }

        public void setIsLive(String isLive) {
            this.isLive = isLive;
        }

        public String getColumnsType() {
            return columnsType;
        }

        public void setColumnsType(String columnsType) {
            this.columnsType = columnsType;
        }

        public Float getUnderlinedPrice() {
            return underlinedPrice;
        }

        public void setUnderlinedPrice(Float underlinedPrice) {
            this.underlinedPrice = underlinedPrice;
        }

        public GoodEventBean getMpmGroupEventJson() {
            return mpmGroupEventJson;
        }

        public void setMpmGroupEventJson(GoodEventBean mpmGroupEventJson) {
            this.mpmGroupEventJson = mpmGroupEventJson;
        }

        /** A list row that stands for the header or the footer, not a goods. */
        public boolean isHead() {
            return head;
        }

        /**
         * The footer counterpart of isHead; when both are false, the row is an ordinary goods.
         */
        public boolean isFoot() {
            return foot;
        }
    }

    /**
     * The activity (group buying, coupon) a goods takes part in; times are epoch milliseconds as text.
     */
    public static class GoodEventBean {
        /**
         * Group size and prices are text; groupPrice and headPrice are independent, and nothing
         * here keeps one below the other.
         */
        private String memberNum;
        private String groupPrice;
        private String headPrice;
        private String discountId;
        private String discountAmount;
        /**
         * Converting startTime or endTime needs Long.parseLong, which throws NumberFormatException
         * on null or non-numeric text.
         */
        private String startTime;
        private String endTime;
        /**
         * effectiveDate and expirationDate are held apart from startTime and endTime, and each
         * pair is read on its own.
         */
        private String effectiveDate;
        private String expirationDate;

        public String getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(String memberNum) {
            this.memberNum = memberNum;
        }

        public String getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(String groupPrice) {
            this.groupPrice = groupPrice;
        }

        public String getHeadPrice() {
            return headPrice;
        }

        public void setHeadPrice(String headPrice) {
            this.headPrice = headPrice;
        }

        public String getDiscountId() {
            return discountId;
        }

        public void setDiscountId(String discountId) {
            this.discountId = discountId;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }
    }
}
