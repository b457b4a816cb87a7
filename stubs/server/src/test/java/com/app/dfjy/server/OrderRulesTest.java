package com.app.dfjy.server;

import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderRulesTest {
    private StubServer server;
    private Client c;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        c = new Client(server).login();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject order(String id) {
        return server.store().find("orders", "orderId", server.store().find("bills", "payBillNo", id).get("orderId").getAsString());
    }

    @Test
    public void amountIsTheSpecPriceLessTheCouponAndStaysUnpaid() throws Exception {
        // spec 14012 costs 3980; the seed's user coupon 1551 takes 100 off (threshold 500)
        JsonObject bill = c.post("basic/order/", "{\"goodsId\":\"1401\",\"goodsSpecsId\":\"14012\",\"userDiscountId\":\"1551\",\"payType\":\"1\"}")
                .getAsJsonObject("data");
        assertEquals("3880", bill.get("payAmount").getAsString());
        JsonObject o = order(bill.get("payBillNo").getAsString());
        assertEquals("1", o.get("payStatus").getAsString());
        // the coupon is spent, so a second order cannot use it; cancelling gives it back
        c.post("basic/order/", "{\"goodsId\":\"1401\",\"goodsSpecsId\":\"14011\",\"userDiscountId\":\"1551\"}");
        assertEquals(422, c.status);
        c.get("basic/order/cancelOrder/" + o.get("orderId").getAsString());
        assertEquals("5", o.get("payStatus").getAsString());
        JsonObject again = c.post("basic/order/", "{\"goodsId\":\"1401\",\"goodsSpecsId\":\"14011\",\"userDiscountId\":\"1551\"}").getAsJsonObject("data");
        assertEquals("1880", again.get("payAmount").getAsString());
    }

    @Test
    public void couponMustFitTheGoodsAndGroupBuysUseTheGroupPrice() throws Exception {
        c.post("basic/lmmStudentDiscount/doReceiveCoupons", "{\"discountId\":\"1501\"}");
        String mine = server.store().where("userCoupons", x -> x.get("discountId").getAsString().equals("1501")).get(0).get("userDiscountId").getAsString();
        c.post("basic/order/", "{\"goodsId\":\"1401\",\"goodsSpecsId\":\"14011\",\"userDiscountId\":\"" + mine + "\"}");
        assertEquals(422, c.status);   // 1501 is for goods 1403 only
        JsonObject fit = c.post("basic/order/", "{\"goodsId\":\"1403\",\"goodsSpecsId\":\"14032\",\"userDiscountId\":\"" + mine + "\"}").getAsJsonObject("data");
        assertEquals("449", fit.get("payAmount").getAsString());   // 499 less the 50 coupon (the goods' discount event counts only as a received coupon)
        JsonObject join = c.post("basic/order/", "{\"goodsId\":\"1402\",\"orderType\":\"4\",\"groupBillId\":\"1801\"}").getAsJsonObject("data");
        assertEquals("599", join.get("payAmount").getAsString());
        assertTrue(server.store().find("groupBills", "groupBillId", "1801").get("memberIds").getAsString().contains("10001"));
        JsonObject head = c.post("basic/order/", "{\"goodsId\":\"1402\",\"orderType\":\"4\",\"groupBillId\":\"\"}").getAsJsonObject("data");
        assertEquals("499", head.get("payAmount").getAsString());
    }

    @Test
    public void oneAddressIsTheDefault() throws Exception {
        c.post("basic/lmmStudentAddress", "{\"name\":\"李雷\",\"tel\":\"13900000000\",\"province\":\"浙江省\",\"city\":\"杭州市\",\"township\":\"西湖区\",\"address\":\"文三路1号\",\"isDefault\":\"1\"}");
        JsonObject def = c.get("basic/lmmStudentAddress/default").getAsJsonObject("data");
        assertEquals("李雷", def.get("name").getAsString());
        assertEquals(1, server.store().where("addresses", a -> a.get("isDefault").getAsBoolean()).size());
        c.call("DELETE", "basic/lmmStudentAddress/" + def.get("addressId").getAsString(), null);
        assertEquals(1, server.store().where("addresses", a -> a.get("isDefault").getAsBoolean()).size());
    }
    @Test
    public void aTopUpIsForAPaidOrderAndAnUpgradeCostsTheDifference() throws Exception {
        c.post("basic/lmmOrderPay/doOrderAfterPayApp", "{\"orderId\":\"1962\",\"amount\":\"100\",\"feeType\":\"2\",\"payType\":\"2\"}");
        assertEquals(422, c.status);   // 1962 is unpaid
        JsonObject info = c.post("basic/lmmOrderPay/getOrderAfterPayInfo", "{\"orderId\":\"1961\"}").getAsJsonObject("data");
        // order 1961 holds spec 14011 (1980); the 14012 spec (3980) is offered at the difference
        JsonObject up = info.getAsJsonArray("protocolUpgradList").get(1).getAsJsonObject();
        assertEquals("2000", up.get("price").getAsString());
        assertEquals("1", info.getAsJsonArray("protocolUpgradList").get(0).getAsJsonObject().get("isSelect").getAsString());
        JsonObject bill = c.post("basic/lmmOrderPay/doOrderAfterPayApp", "{\"orderId\":\"1961\",\"goodsSpecsId\":\"14012\",\"amount\":\"1\",\"feeType\":\"3\",\"payType\":\"2\"}")
                .getAsJsonObject("data");
        assertEquals("2000", bill.get("payAmount").getAsString());   // the server's price, not the sent amount
        // the pending top-up comes back with its kind
        assertEquals("3", c.post("basic/lmmOrderPay/getOrderAfterPayInfo", "{\"orderId\":\"1961\"}").getAsJsonObject("data").get("feeType").getAsString());
    }

    @Test
    public void aPositionCountsThePaidStudentsWhoChoseIt() throws Exception {
        JsonObject page = c.get("basic/eamPosition/getEamPositionPage?goodsId=1406&page=1&size=30").getAsJsonObject("data");
        assertEquals("0", page.getAsJsonArray("records").get(0).getAsJsonObject().get("applicantsNumber").getAsString());
        assertEquals("1", page.getAsJsonArray("records").get(1).getAsJsonObject().get("applicantsNumber").getAsString());
    }
}
