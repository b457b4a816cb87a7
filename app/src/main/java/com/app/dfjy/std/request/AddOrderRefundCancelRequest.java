/*
 * Holds the order ID and the refund record ID that together pick which refund application on an
 * order is withdrawn; accessors only store and return them.
 */
package com.app.dfjy.std.request;

/**
 * 取消订单退款申请请求参数
 *
 */
public class AddOrderRefundCancelRequest {
    private String orderId;
    private String orderRefundId;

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


}
