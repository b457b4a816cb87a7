/*
 * One membership item in a list: goods id and name, cover, introduction, an event id and type,
 * display flags, an IM group id and validity fields. Every field is a String with no default, so
 * each is null until set, and this class neither parses nor checks any of them.
 */
package com.app.dfjy.std.bean;

public class VipBean {
    private String goodsId;
    private String goodsName;
    private String coverUrl;
    private String introduce;
    private String eventId;
    private String eventType;
    /**
     * showFlag, isDisplay and shelfStatus are textual flags; callers compare them as strings, and
     * a missing flag is null rather than false.
     */
    private String showFlag;
    private String imGroupId;
    /**
     * failureDays and effectiveDate are kept as text, not as a number and a date, so any
     * arithmetic or date comparison must parse them first and handle null or malformed input.
     */
    private String failureDays;
    private String effectiveDate;
    private String isDisplay;
    private String shelfStatus;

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

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getFailureDays() {
        return failureDays;
    }

    public void setFailureDays(String failureDays) {
        this.failureDays = failureDays;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getShelfStatus() {
        return shelfStatus;
    }

    public void setShelfStatus(String shelfStatus) {
        this.shelfStatus = shelfStatus;
    }
}
