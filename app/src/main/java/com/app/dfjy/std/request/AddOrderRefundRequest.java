/*
 * Gathers a refund application into twelve string fields and one list of attachment beans, each
 * read and written through a plain accessor pair. Nothing is validated, converted or defaulted, so
 * any field left unset stays null.
 */
package com.app.dfjy.std.request;

import java.util.List;

/**
 * A refund application; the server's refund detail comes back in the same shape.
 */
public class AddOrderRefundRequest {
    private String accountId;
    private String orderId;
    /**
     * Identifies an existing refund record, separate from orderId above.
     */
    private String orderRefundId;
    /**
     * Flag, source and style are free strings here; this class does not limit them to any set of
     * codes.
     */
    private String refundFlag;
    private String refundSource;
    private String refundStyle;
    private String refundReason;
    private String offlineType;
    /**
     * A string rather than a boolean; whatever text the caller sets is sent as it is.
     */
    private String isCardStatus;
    /**
     * Account name, bank name and card number are three independent strings; none of them requires
     * the others.
     */
    private String accountName;
    private String bankName;
    /**
     * Kept as text, so leading zeros and long runs of digits survive, which a numeric type could
     * lose.
     */
    private String cardNumber;
    /**
     * The setter stores the caller's list itself, not a copy; each element carries one attachment
     * URL.
     */
    private List<OrderRefundAttachBean> lmmOrderRefundAttachVoList;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderRefundId() {
        return orderRefundId;
    }

    public void setOrderRefundId(String orderRefundId) {
        this.orderRefundId = orderRefundId;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public String getRefundSource() {
        return refundSource;
    }

    public void setRefundSource(String refundSource) {
        this.refundSource = refundSource;
    }

    public String getRefundStyle() {
        return refundStyle;
    }

    public void setRefundStyle(String refundStyle) {
        this.refundStyle = refundStyle;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getOfflineType() {
        return offlineType;
    }

    public void setOfflineType(String offlineType) {
        this.offlineType = offlineType;
    }

    public String getIsCardStatus() {
        return isCardStatus;
    }

    public void setIsCardStatus(String isCardStatus) {
        this.isCardStatus = isCardStatus;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public List<OrderRefundAttachBean> getLmmOrderRefundAttachVoList() {
        return lmmOrderRefundAttachVoList;
    }

    public void setLmmOrderRefundAttachVoList(List<OrderRefundAttachBean> lmmOrderRefundAttachVoList) {
        this.lmmOrderRefundAttachVoList = lmmOrderRefundAttachVoList;
    }

    /**
     * Static, so an attachment can be built without a refund request; it holds one attachUrl
     * string with its accessors.
     */
    public static class OrderRefundAttachBean {
        private String attachUrl;

        public String getAttachUrl() {
            return attachUrl;
        }

        public void setAttachUrl(String attachUrl) {
            this.attachUrl = attachUrl;
        }
    }
}
