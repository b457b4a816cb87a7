/*
 * Gathers a supplementary payment into ten fields behind plain accessors with no checks or
 * conversion. Eight are strings naming the account, order, order pay record, amount, pay type,
 * remark, fee type and goods spec, and two are lists.
 */
package com.app.dfjy.std.request;

import com.app.dfjy.std.bean.DictBean;
import com.app.dfjy.std.bean.GoodDetailBean;
import java.util.List;

/**
 * A supplementary payment; the server's order-pay detail comes back in the same shape.
 */
public class AddOrderPayFeesRequest {
    private String accountId;
    /**
     * Kept as text and never parsed here, so a value such as "12.50" reaches the server exactly as
     * the caller wrote it, with no rounding in this class.
     */
    private String amount;
    private String orderId;
    /**
     * Identifies an existing pay record; null until set, as with every field here.
     */
    private String orderPayId;
    private String payType;
    private String remark;
    private String feeType;
    private String goodsSpecsId;
    /**
     * Holds spec beans from GoodDetailBean; the setter keeps the given list itself, so later edits
     * by the caller show through.
     */
    private List<GoodDetailBean.GsmGoodsSpecAppsBean> protocolUpgradList;
    /**
     * Stored by reference like the list above; null and empty lists pass through unchanged.
     */
    private List<DictBean> supplePayTypeFreeVoList;


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderPayId() {
        return orderPayId;
    }

    public void setOrderPayId(String orderPayId) {
        this.orderPayId = orderPayId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getGoodsSpecsId() {
        return goodsSpecsId;
    }

    public void setGoodsSpecsId(String goodsSpecsId) {
        this.goodsSpecsId = goodsSpecsId;
    }

    public List<GoodDetailBean.GsmGoodsSpecAppsBean> getProtocolUpgradList() {
        return protocolUpgradList;
    }

    public void setProtocolUpgradList(List<GoodDetailBean.GsmGoodsSpecAppsBean> protocolUpgradList) {
        this.protocolUpgradList = protocolUpgradList;
    }

    public List<DictBean> getSupplePayTypeFreeVoList() {
        return supplePayTypeFreeVoList;
    }

    public void setSupplePayTypeFreeVoList(List<DictBean> supplePayTypeFreeVoList) {
        this.supplePayTypeFreeVoList = supplePayTypeFreeVoList;
    }
}
