/*
 * Holds one group bill as flat text fields with a getter and setter for each, plus its cover list
 * and a list of member detail entries. Counts, prices and statuses stay strings, so comparing
 * groupNum with memberNum needs parsing first: "3".compareTo("12") is positive even though 3 is
 * less than 12. The nested GroupBillInfoDetailBean carries only one profile picture per entry.
 */
package com.app.dfjy.std.bean;

import java.util.List;

/**
 * A group-buying bill: the goods, its group price and the members so far.
 */
public class GroupBillBean {
    private String groupBillId;
    private String goodsId;
    private String goodsName;
    private String coverUrl;
    private String introduce;
    private String eventId;
    /**
     * Text price, separate from the groupPrice of the same name in GoodsListBean.GoodEventBean;
     * nothing keeps the two equal.
     */
    private String groupPrice;
    private String groupNum;
    private String memberNum;
    private String endTime;
    /**
     * status, groupStatus and isShow are three independent text flags, and none is derived from
     * another.
     */
    private String status;
    private String groupStatus;
    private String isShow;
    private String salesmanId;
    /**
     * Uses the same cover type as GoodDetailBean, so a cover list can be passed between them by
     * reference.
     */
    private List<GoodUrlBean> gsmGoodsCoverApps;
    /**
     * Null until set. Each entry wraps one picture, unlike the plain string list in
     * GoodDetailBean.GroupBillInfoDetailConvertBean.
     */
    private List<GroupBillInfoDetailBean> groupBillInfoDetail;

    public String getGroupBillId() {
        return groupBillId;
    }

    public void setGroupBillId(String groupBillId) {
        this.groupBillId = groupBillId;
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

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public List<GoodUrlBean> getGsmGoodsCoverApps() {
        return gsmGoodsCoverApps;
    }

    public void setGsmGoodsCoverApps(List<GoodUrlBean> gsmGoodsCoverApps) {
        this.gsmGoodsCoverApps = gsmGoodsCoverApps;
    }

    public List<GroupBillInfoDetailBean> getGroupBillInfoDetail() {
        return groupBillInfoDetail;
    }

    public void setGroupBillInfoDetail(List<GroupBillInfoDetailBean> groupBillInfoDetail) {
        this.groupBillInfoDetail = groupBillInfoDetail;
    }

    /**
     * A wrapper around a single profilePicture text, so each list entry is an object rather than a
     * bare string.
     */
    public static class GroupBillInfoDetailBean {
        private String profilePicture;

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }
    }
}
