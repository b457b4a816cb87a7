/*
 * Holds one favourited goods entry as fields with plain getters and setters and no checks. Every
 * field but the last is a String, including the prices and buyCount, so any arithmetic or
 * comparison on them needs parsing and a null check. The last field reuses GoodsListBean's nested
 * GoodEventBean type, so this class changes shape whenever that type does.
 */
package com.app.dfjy.std.bean;

public class FavoriteBean {
    private String goodsId;
    private String goodsName;
    private String coverUrl;
    private String introduce;
    /**
     * price, minPrice and maxPrice are independent. Nothing here keeps price between minPrice and
     * maxPrice, or minPrice below maxPrice.
     */
    private String price;
    private String minPrice;
    private String maxPrice;
    private String singleSaleType;
    private String eventId;
    private String eventType;
    /**
     * showFlag and status are text flags; test them with equals and treat null as unset.
     */
    private String showFlag;
    private String status;
    private String activityName;
    /**
     * buyCount is a String, and comparing two counts as text puts "9" after "10", so parse it
     * before sorting.
     */
    private String buyCount;
    /**
     * Holds a GoodsListBean.GoodEventBean that is null until set; the setter stores the given
     * object, not a copy.
     */
    private GoodsListBean.GoodEventBean mpmGroupEventJson;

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

    public GoodsListBean.GoodEventBean getMpmGroupEventJson() {
        return mpmGroupEventJson;
    }

    public void setMpmGroupEventJson(GoodsListBean.GoodEventBean mpmGroupEventJson) {
        this.mpmGroupEventJson = mpmGroupEventJson;
    }
}
