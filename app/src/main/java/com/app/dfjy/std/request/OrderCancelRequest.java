/*
 * Names the order to cancel and its payment record by ID; both are plain strings with no checks
 * and stay null until set.
 */
package com.app.dfjy.std.request;

/**
 * 订单取消请求参数
 *
 */
public class OrderCancelRequest {

    private String orderId;
    private String orderPayId;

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
}
