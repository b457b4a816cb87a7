/*
 * Carries the fields of one payment bill with plain getters and setters and no checks. Every
 * field, timestamp included, is a String, so a caller that needs a number must parse it and handle
 * null or malformed text.
 */
package com.app.dfjy.std.bean;

/**
 * A payment bill: the fields a pay SDK needs, and deductionfree "1" when nothing is to be paid.
 */
public class BillInfo {
    private String payBillNo;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Stored as a String flag, so a test on it must compare text with equals and treat null as not
     * set.
     */
    private String deductionfree;
    private String payType;
    private String groupBillId;

    public String getPayBillNo() {
        return payBillNo;
    }

    public void setPayBillNo(String payBillNo) {
        this.payBillNo = payBillNo;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDeductionfree() {
        return deductionfree;
    }

    public void setDeductionfree(String deductionfree) {
        this.deductionfree = deductionfree;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getGroupBillId() {
        return groupBillId;
    }

    public void setGroupBillId(String groupBillId) {
        this.groupBillId = groupBillId;
    }
}
