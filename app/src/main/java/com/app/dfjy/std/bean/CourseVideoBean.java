/*
 * Holds one lesson entry as fields with a getter and setter each, and no logic beyond storing
 * values. Most fields are Strings, including numeric-looking ones such as length, fontSize and
 * transparence, so callers must parse them and handle null. videoSource and lengthNum are boxed
 * Integers that may be null, while learningLength, oneItem, twoItem, paly and next are primitives
 * that start at 0 or false. The class is Serializable but declares no serialVersionUID, so Java
 * derives one from the class shape, and adding or removing a field makes earlier serialized copies
 * unreadable.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;

/**
 * One video or live lesson of a course, with the marquee settings of its player.
 */
public class CourseVideoBean implements Serializable {
    /**
     * objectId and objectType are separate strings with no check that they agree. What kind of
     * lesson an entry is depends only on how callers read objectType.
     */
    private String objectId;
    private String objectType;
    private String goodsId;
    private String goodsName;
    private String couseContent;
    private String videoUrl;
    private String thumbnailUrl;
    private String coverUrl;
    private String status;
    private String channelId;
    private String pptUrl;
    private String startTime;
    /**
     * length is text while lengthNum is an Integer. Nothing here keeps the two in step, so setting
     * one leaves the other unchanged.
     */
    private String length;
    private String timesWatched;
    /**
     * allowDownloadFlag and drawMarqueeFlag are Strings, not booleans, so a test on either must
     * compare text with equals and treat null as unset.
     */
    private String allowDownloadFlag;
    private String drawMarqueeFlag;
    /**
     * fontSize, fontColor and transparence are stored exactly as given. A player that draws with
     * them must parse each one and choose a fallback for null or malformed input.
     */
    private String fontSize;
    private String fontColor;
    private String transparence;
    private String displayType;
    private String doubleMarquee;
    /**
     * topGoodsId is a separate field from goodsId, and neither setter changes the other.
     */
    private String topGoodsId;
    private String groupId;
    private String goodsTimetableId;
    /**
     * Boxed Integer that is null when unset; switching on it or unboxing it into an int throws
     * NullPointerException in that case.
     */
    private Integer videoSource;
    private Integer lengthNum;
    /**
     * A primitive long, so it starts at 0, and an unset value cannot be told apart from zero.
     */
    private long learningLength;
    /**
     * oneItem and twoItem are ints that start at 0; nothing here checks their range.
     */
    private int oneItem;
    private int twoItem;
    /**
     * Read by both getPaly() and isPaly(), just as next is read by both getNext() and isNext().
     * Either accessor returns the same field, so a change made through setPaly or setNext shows
     * through both.
     */
    private boolean paly;
    private boolean next;

    /**
     * Returns paly, the same field that isPaly() reads; there is no setter with this prefix.
     */
    public boolean getPaly() {
        return paly;
    }

    /**
     * Returns next, the same field that isNext() reads.
     */
    public boolean getNext() {
        return next;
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

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPptUrl() {
        return pptUrl;
    }

    public void setPptUrl(String pptUrl) {
        this.pptUrl = pptUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getTimesWatched() {
        return timesWatched;
    }

    public void setTimesWatched(String timesWatched) {
        this.timesWatched = timesWatched;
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

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getTransparence() {
        return transparence;
    }

    public void setTransparence(String transparence) {
        this.transparence = transparence;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDoubleMarquee() {
        return doubleMarquee;
    }

    public void setDoubleMarquee(String doubleMarquee) {
        this.doubleMarquee = doubleMarquee;
    }

    public String getTopGoodsId() {
        return topGoodsId;
    }

    public void setTopGoodsId(String topGoodsId) {
        this.topGoodsId = topGoodsId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGoodsTimetableId() {
        return goodsTimetableId;
    }

    public void setGoodsTimetableId(String goodsTimetableId) {
        this.goodsTimetableId = goodsTimetableId;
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

    public long getLearningLength() {
        return learningLength;
    }

    public void setLearningLength(long learningLength) {
        this.learningLength = learningLength;
    }

    public int getOneItem() {
        return oneItem;
    }

    public void setOneItem(int oneItem) {
        this.oneItem = oneItem;
    }

    public int getTwoItem() {
        return twoItem;
    }

    public void setTwoItem(int twoItem) {
        this.twoItem = twoItem;
    }

    public boolean isPaly() {
        return paly;
    }

    public void setPaly(boolean paly) {
        this.paly = paly;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }
}
