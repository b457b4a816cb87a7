package com.app.dfjy.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Goods, orders, payments, coupons, group buys, addresses, reviews (GoodsApi, OrderApi, GoodsReviewApi, MeApi addresses). */
final class ShopArea extends Area {
    ShopArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    @Override
    void register() {
    }

    /**
     * A payment bill for an order as the pay stand-ins take it (WeChat fields and an Alipay order text);
     * it stays unpaid: the pay stand-ins answer unpaid and nothing here marks it paid.
     */
    static JsonObject bill(Store s, JsonObject order, String payType) {
        String no = "PB" + s.newId();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject b = obj("payBillNo", no, "orderId", str(order, "orderId"), "payAmount", str(order, "payAmount"),
                "payType", payType.isEmpty() ? "1" : payType, "noncestr", nonce, "timestamp", ts,
                "sign", Integer.toHexString((no + nonce + ts).hashCode()), "deductionfree", "0",
                "groupBillId", str(order, "groupBillId"), "appid", "wxstandin", "partnerid", "standin", "prepayid", "wx" + no,
                "package", "Sign=WXPay", "orderInfo", "out_trade_no=" + no + "&total_amount=" + str(order, "payAmount"),
                "status", "0", "createTime", Store.now());
        s.list("bills").add(b);
        return b;
    }
}
