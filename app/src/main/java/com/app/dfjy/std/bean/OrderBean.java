/*
 * Holds one order row as a flat record made only of string fields, covering identifiers, goods,
 * payment, logistics, flags, buyer display and income by their names. Each getter returns its
 * field unchanged and each setter replaces it without any check. So every field starts null, and
 * any value, including an empty or malformed one, passes through as given. Nothing here derives
 * one field from another, so a caller that changes one value must also set the related ones.
 */
package com.app.dfjy.std.bean;

/**
 * An order of the student (or a promotion order), as the order lists show it.
 */
public class OrderBean {
    /**
     * orderId, orderNo and orderPayId are three separate fields, and setting one leaves the others
     * as they were.
     */
    private String orderId;
    private String orderNo;
    private String orderPayId;
    private String orderType;
    /**
     * Times are held as text, so this field and payTime are not parsed or ordered here, and
     * comparing two of them compares strings.
     */
    private String orderTime;
    private String goodsId;
    private String goodsName;
    private String coverUrl;
    private String introduce;
    /**
     * specsName is only a name string, and no specification id sits beside it in this class.
     */
    private String specsName;
    private String objectType;
    private String singleSaleType;
    private String shelfStatus;
    /**
     * The amount is a String, so arithmetic needs parsing first. For example, "19.90" must become
     * a number before it is added, and a null or empty value fails such parsing.
     */
    private String payAmount;
    /**
     * The status is text, so checks on it are string comparisons, and a null status matches no
     * literal.
     */
    private String payStatus;
    private String payTime;
    private String remark;
    private String contractUrl;
    /**
     * logisticsNo and logisticsStatus are independent strings, so a number can be set while the
     * status stays null, and the reverse.
     */
    private String logisticsNo;
    private String logisticsStatus;
    private String stuInfo;
    /**
     * This flag and the two after it are strings, not booleans. A test such as
     * "1".equals(getIsPayFlag()) is false while the field is null.
     */
    private String isPayFlag;
    private String isRefundFlag;
    private String isSupplyFlag;
    /**
     * Stored per order, so setting nickName or profilePicture here changes only this object.
     */
    private String nickName;
    private String profilePicture;
    /**
     * Not derived from payAmount or incomeRate. With payAmount "100" and incomeRate "0.1", this
     * field stays null until its own setter is called.
     */
    private String afterTaxAmount;
    private String incomeRate;
    private String incomeType;
    /**
     * Held as text like the other status fields, and nothing here moves it from one value to
     * another.
     */
    private String settlementStatus;
    private String commissionId;
    /**
     * Another string flag, stored apart from the three earlier ones.
     */
    private String isUserVerif;
    /**
     * Error text kept alongside the order, and it is not cleared when other fields change.
     */
    private String errDesc;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderPayId() {
        return orderPayId;
    }

    public void setOrderPayId(String orderPayId) {
        this.orderPayId = orderPayId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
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

    public String getSpecsName() {
        return specsName;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getSingleSaleType() {
        return singleSaleType;
    }

    public void setSingleSaleType(String singleSaleType) {
        this.singleSaleType = singleSaleType;
    }

    public String getShelfStatus() {
        return shelfStatus;
    }

    public void setShelfStatus(String shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(String logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public String getStuInfo() {
        return stuInfo;
    }

    public void setStuInfo(String stuInfo) {
        this.stuInfo = stuInfo;
    }

    public String getIsPayFlag() {
        return isPayFlag;
    }

    public void setIsPayFlag(String isPayFlag) {
        this.isPayFlag = isPayFlag;
    }

    public String getIsRefundFlag() {
        return isRefundFlag;
    }

    public void setIsRefundFlag(String isRefundFlag) {
        this.isRefundFlag = isRefundFlag;
    }

    public String getIsSupplyFlag() {
        return isSupplyFlag;
    }

    public void setIsSupplyFlag(String isSupplyFlag) {
        this.isSupplyFlag = isSupplyFlag;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getAfterTaxAmount() {
        return afterTaxAmount;
    }

    public void setAfterTaxAmount(String afterTaxAmount) {
        this.afterTaxAmount = afterTaxAmount;
    }

    public String getIncomeRate() {
        return incomeRate;
    }

    public void setIncomeRate(String incomeRate) {
        this.incomeRate = incomeRate;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public String getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(String settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public String getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(String commissionId) {
        this.commissionId = commissionId;
    }

    public String getIsUserVerif() {
        return isUserVerif;
    }

    public void setIsUserVerif(String isUserVerif) {
        this.isUserVerif = isUserVerif;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }
}
