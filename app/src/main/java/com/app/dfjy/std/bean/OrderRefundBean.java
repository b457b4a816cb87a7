/*
 * Holds one refund entry as seven String fields with a plain getter and setter each. Values are
 * stored and returned as given, null included, and every field is null until set.
 */
package com.app.dfjy.std.bean;

public class OrderRefundBean {
    /**
     * amount is text, so any total must parse it first; adding "1.50" and "2" as strings gives
     * "1.502".
     */
    private String amount;
    private String businessDate;
    private String businessType;
    private String offlineType;
    private String remark;
    /**
     * status and statusName are separate fields; setting one does not update the other, so a
     * caller must set both to keep them in step.
     */
    private String status;
    private String statusName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getOfflineType() {
        return offlineType;
    }

    public void setOfflineType(String offlineType) {
        this.offlineType = offlineType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
