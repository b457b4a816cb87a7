/*
 * Serves the shop routes over the shared Store: goods lists and details, coupons, group buys,
 * orders with their top-ups and refunds, addresses and reviews, each handler registered by
 * register. goodsView returns a deep copy of stored goods, adding the current user's favourite,
 * purchase, coupon, agreement and order-button state. buy prices both new and repeated orders. It
 * takes the spec or deposit price, or the group's head or member price, subtracts at most one
 * coupon, then updates the group bill and the coupon and passes the order to bill. inGroup links
 * the two detail routes to getMyDiscountOrder.
 */
package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Goods, orders, payments, coupons, group buys, addresses, logistics, agreements, reviews (GoodsApi
 * goods and coupons, OrderApi orders, GoodsReviewApi, MeApi addresses). Orders are created unpaid with
 * the amount computed from goods, spec, group price and coupon; only a zero amount is paid at once,
 * and only Store.markPaid (a test's own call) pays a bill.
 */
final class ShopArea extends Area {
    /** user/goods whose order form last read the goods as a group's */
    private final Set<String> inGroup = ConcurrentHashMap.newKeySet();

    ShopArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    @Override
    void register() {
        goods();
        coupons();
        groups();
        orders();
        afterSale();
        addresses();
        reviews();
    }

    // ---------------------------------------------------------------- goods

    /** The goods' event (group or discount), or an empty one. */
    static JsonObject event(JsonObject g) {
        return g.has("mpmGroupEventJson") && g.get("mpmGroupEventJson").isJsonObject() ? g.getAsJsonObject("mpmGroupEventJson") : new JsonObject();
    }

    /** The order form's gender ("1" male, "0" female) of a user's sex, stored as 男/女 or as "1"/"2". */
    private static String orderGender(String sex) {
        if ("1".equals(sex) || "男".equals(sex)) return "1";
        return "2".equals(sex) || "女".equals(sex) ? "0" : "";
    }

    JsonObject goodsView(JsonObject g, Req q) {
        return goodsView(g, q, num(g, "minPrice"));
    }

    /** The goods as the app reads it; the coupon offered is the user's best one whose threshold {@code offerAt} reaches. */
    JsonObject goodsView(JsonObject g, Req q, double offerAt) {
        JsonObject c = g.deepCopy();
        c.addProperty("isFavourite", s.has("fav1", q.uid(), str(g, "goodsId")) ? "1" : "0");
        c.addProperty("isPurchased", s.has("bought", q.uid(), str(g, "goodsId")) ? "1" : "0");
        JsonArray open = new JsonArray();
        for (JsonObject b : openBills(str(g, "goodsId"))) {
            JsonArray pics = new JsonArray();
            for (String uid : members(b)) pics.add(str(s.find("users", "userId", uid), "profilePicture"));
            open.add(openRow(b, g));
        }
        c.add("groupBillInfoDetailConvert", open);
        c.addProperty("memberNumApp", str(event(g), "memberNum"));
        c.add("offlineUserInfoAppVo", obj("userName", str(q.user, "userName"), "wechat", "", "mobile", str(q.user, "mobile"),
                "gender", orderGender(str(q.user, "sex")), "classTime", "", "locationName", str(q.user, "regionName"), "isAccommodation", "0",
                "learnHow", "", "knowFrom", "", "salesmanId", "", "salesmanName", ""));
        // an option-price class collects the written exam and post on one entry, which the order form fills
        JsonArray collect = new JsonArray();
        if ("4".equals(str(g, "singleSaleType"))) collect.add(obj("positionCode", "", "positionName", "", "recruitNumber", "",
                "property1", "", "property2", "", "property3", "", "property5", ""));
        c.add("lmmOrderCollectInfoApps", collect);
        if (!c.has("mandatory")) c.addProperty("mandatory", 0);
        JsonObject best = null;
        for (JsonObject uc : usable(q, g, offerAt)) if (best == null || num(uc, "discountAmount") > num(best, "discountAmount")) best = uc;
        // no coupon to offer: the goods carries none (the app reads a present id as a discount)
        if (best == null) c.remove("userDiscountId");
        else c.addProperty("userDiscountId", str(best, "userDiscountId"));
        c.addProperty("discountAmount", best == null ? str(g, "discountAmount") : str(best, "discountAmount"));
        c.addProperty("discountName", best == null ? "" : str(best, "discountName"));
        c.addProperty("courseType", str(g, "courseType").isEmpty() ? str(g, "goodsType") : str(g, "courseType"));
        c.addProperty("stopFlag", "1".equals(str(g, "status")) ? "0" : "1");
        // an agreement is asked for until the user has signed one for the goods
        c.addProperty("confirmFlag", "1".equals(str(g, "confirmFlag")) && !signed(q, str(g, "goodsId")) ? "1" : "0");
        c.addProperty("couponStatus", received(q, str(event(g), "discountId")) ? "1" : "0");
        // what the goods' button offers the user: 4 pay the unpaid order, 2 in an open group,
        // 1 bought (3 for free goods), otherwise nothing yet (buy)
        String gid = str(g, "goodsId"), op = "0", orderId = "";
        for (JsonObject o : s.where("orders", x -> q.uid().equals(str(x, "userId")) && gid.equals(str(x, "goodsId")))) {
            JsonObject b = s.find("groupBills", "groupBillId", str(o, "groupBillId"));
            if ("1".equals(str(o, "payStatus"))) {
                op = "4";
                orderId = str(o, "orderId");
            } else if ("2".equals(str(o, "payStatus")) && !op.equals("4")) {
                op = b != null && "1".equals(str(b, "status")) ? "2" : "2".equals(str(g, "singleSaleType")) ? "3" : "1";
            }
        }
        c.addProperty("operationStatus", op);
        c.addProperty("orderId", orderId);
        return c;
    }

    /**
     * One goods as its detail page reads it: for a group event, status is the event's (1 not started yet, 2 running),
     * which decides whether the page offers starting a group.
     */
    private JsonObject detailView(JsonObject g, Req q, double offerAt) {
        JsonObject c = offerAt < 0 ? goodsView(g, q) : goodsView(g, q, offerAt);
        JsonObject ev = event(g);
        if ("1".equals(str(g, "eventType")) && ev.size() > 0) {
            long now = System.currentTimeMillis();
            c.addProperty("status", now < (long) num(ev, "startTime") ? "1" : "2");
        }
        return c;
    }

    private boolean signed(Req q, String goodsId) {
        return !s.where("agreements", a -> q.uid().equals(str(a, "userId")) && goodsId.equals(str(a, "goodsId")) && "1".equals(str(a, "status"))).isEmpty();
    }

    private List<JsonObject> goodsViews(List<JsonObject> items, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : items) out.add(goodsView(g, q));
        return out;
    }

    /** A goods page that both list beans read: data.data and data.records. */
    private JsonObject goodsPage(List<JsonObject> items, Req q) {
        JsonObject page = Store.page(goodsViews(items, q), q);
        page.add("data", page.get("records"));
        return page;
    }

    private List<JsonObject> onSale(Req q) {
        return sel(all("goods"), g -> "1".equals(str(g, "status")));
    }

    private JsonObject project(String appColumnsId) {
        JsonObject p = s.find("projects", "appColumnsId", appColumnsId);
        return p != null ? p : s.find("projects", "projectId", appColumnsId);
    }

    private void goods() {
        r.get("basic/goods/getAppBranchGoods", q -> {
            List<JsonObject> rows = goodsViews(sel(onSale(q), g -> q.s("branchProjectId").isEmpty() || q.s("branchProjectId").equals(str(g, "projectId"))), q);
            // the project's columns that hold no goods (the promoter row, the shortcut icons) follow its goods as rows of their own
            rows.addAll(sel(all("columns"), c -> q.s("branchProjectId").isEmpty() || q.s("branchProjectId").equals(str(c, "branchProjectId"))));
            return arr(rows);
        });
        r.get("basic/goods/getAppBranchGoodsTop", q -> arr(goodsViews(sortedDesc(sel(onSale(q), g -> q.s("accountId").isEmpty() || q.s("accountId").equals(str(g, "accountId"))), "soldQuantity"), q)));
        r.get("basic/goods", q -> BankArea.envelope(goodsPage(filter(onSale(q), q, eq("projectId", "accountId"), null), q)));
        StubServer.Handler column = q -> {
            JsonObject p = project(q.s("appColumnsId"));
            return BankArea.envelope(goodsPage(sel(onSale(q), g -> p == null || str(p, "projectId").equals(str(g, "projectId"))), q));
        };
        // more goods of a column: the column (a branch column of the goods, else a project's app column) with a page of its goods as children
        r.get("basic/goods/getProjectBannerMoreGoods", q -> {
            List<JsonObject> goods = sel(onSale(q), g -> q.s("appColumnsId").equals(str(g, "branchColumnId")));
            JsonObject p = goods.isEmpty() ? project(q.s("appColumnsId")) : null;
            if (p != null) goods = sel(onSale(q), g -> str(p, "projectId").equals(str(g, "projectId")));
            JsonObject first = goods.isEmpty() ? new JsonObject() : goods.get(0);
            JsonObject col = obj("appColumnsId", q.s("appColumnsId"), "columnsName", p != null ? str(p, "columnsName") : str(first, "columnName"),
                    "columnsType", p != null ? "1" : str(first, "columnType"), "children", Store.page(goodsViews(goods, q), q).get("records"));
            JsonArray cols = new JsonArray();
            cols.add(col);
            return BankArea.envelope(obj("data", cols));
        });
        r.get("basic/goods/getProjectBannerGoods", column);
        r.get("basic/goods/getPoliticsGoodsPageApp", q -> BankArea.envelope(goodsPage(filter(onSale(q), q, eq("subjectId"), null), q)));
        r.get("basic/goods/getTchGoodsPageApp", q -> BankArea.envelope(goodsPage(sel(onSale(q), g -> "47".equals(str(g, "projectId"))), q)));
        // projectId "0": the square's search, over every project
        r.get("basic/goods/search", q -> BankArea.envelope(goodsPage(filter(onSale(q), q, "0".equals(q.s("projectId")) ? eq() : eq("projectId"),
                new String[] {"goodsName", "goodsName"}), q)));
        r.get("basic/goods/searchDiscount", q -> {
            JsonObject cp = need("coupons", "discountId", q.s("discountId"));
            return BankArea.envelope(goodsPage(sel(onSale(q), g -> fits(cp, g)), q));
        });
        // the VIP zone: goods of the project that come with a class group, as FavoriteListBean (data)
        r.get("basic/appColumns/vip", q -> obj("data", Store.page(goodsViews(sel(onSale(q), g -> !str(g, "imGroupId").isEmpty()
                && (q.s("projectId").isEmpty() || q.s("projectId").equals(str(g, "projectId")))), q), q).get("records")));
        r.get("basic/goods/detail/{goodsId}", q -> {
            inGroup.remove(q.uid() + "/" + q.s("goodsId"));
            return detailView(need("goods", "goodsId", q.s("goodsId")), q, -1);
        });
        // a group's coupon is offered against the lower of its prices, the head's
        r.get("basic/goods/getGroupDetail", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            inGroup.add(q.uid() + "/" + q.s("goodsId"));
            return detailView(g, q, groupPrice(g, num(g, "minPrice")));
        });
        r.get("basic/frontTeacher/getContactTeacher", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : sel(all("users"), u -> "1".equals(str(u, "mStatus")))) {
                out.add(obj("userId", str(u, "userId"), "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"),
                        "introduction", str(u, "introduction"), "imId", str(u, "imId"), "mobile", str(u, "mobile"),
                        "followStatus", s.has("follow", q.uid(), str(u, "userId")) ? "1" : "0"));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- coupons

    /** Whether a coupon applies to the goods (all goods, or its listed ones). */
    static boolean fits(JsonObject coupon, JsonObject g) {
        return num(coupon, "fitAll") == 1 || ("," + str(coupon, "goodsIds") + ",").contains("," + str(g, "goodsId") + ",");
    }

    static boolean expired(JsonObject coupon) {
        return str(coupon, "expirationDate").compareTo(Store.now().substring(0, 10)) < 0;
    }

    /** A user coupon with its template's fields and its state: 0 unused, 1 used, 2 expired. */
    JsonObject couponView(JsonObject uc) {
        JsonObject c = s.find("coupons", "discountId", str(uc, "discountId")).deepCopy();
        c.addProperty("userDiscountId", str(uc, "userDiscountId"));
        c.addProperty("status", "1".equals(str(uc, "status")) ? "1" : expired(c) ? "2" : "0");
        return c;
    }

    /** The user's unused, unexpired coupons that fit the goods and whose threshold the amount reaches. */
    List<JsonObject> usable(Req q, JsonObject g, double amount) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject uc : s.where("userCoupons", x -> q.uid().equals(str(x, "userId")))) {
            JsonObject c = couponView(uc);
            if ("0".equals(str(c, "status")) && fits(c, g) && amount >= num(c, "minAmount")) out.add(c);
        }
        return out;
    }

    private void coupons() {
        r.get("basic/lmmStudentDiscount/getNpmDiscountAppPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject uc : s.where("userCoupons", x -> q.uid().equals(str(x, "userId")))) {
                JsonObject c = couponView(uc);
                if (q.s("status").isEmpty() || q.s("status").equals(str(c, "status"))) rows.add(c);
            }
            return Store.page(rows, q);
        });
        // the request does not tell a group's order from a plain one: the order form last read the goods as a group's (its head price) or as plain goods
        r.get("basic/lmmStudentDiscount/getMyDiscountOrder", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            double base = basePrice(g, q.s("goodsSpecsId"));
            return arr(usable(q, g, inGroup.contains(q.uid() + "/" + q.s("goodsId")) ? groupPrice(g, base) : base));
        });
        r.get("basic/lmmStudentDiscount/getCouponsScan", q -> {
            JsonObject c = s.find("coupons", "dataKey", q.s("dataKey"));
            if (c == null) throw bad("优惠券二维码无效");
            JsonObject v = c.deepCopy();
            v.addProperty("status", expired(c) ? "2" : received(q, str(c, "discountId")) ? "1" : "0");
            return v;
        });
        r.post("basic/lmmStudentDiscount/doReceiveCoupons", q -> {
            JsonObject c = s.find("coupons", "discountId", q.s("discountId"));
            if (c == null) c = s.find("coupons", "dataKey", q.s("dataKey"));
            if (c == null) throw new StubServer.Fail(404, "优惠券不存在");
            if (expired(c)) throw bad("优惠券已过期");
            if (received(q, str(c, "discountId"))) throw bad("已领取过该优惠券");
            s.list("userCoupons").add(obj("userDiscountId", s.newId(), "discountId", str(c, "discountId"), "userId", q.uid(),
                    "status", "0", "receiveTime", Store.now()));
            return null;
        });
    }

    private boolean received(Req q, String discountId) {
        return !s.where("userCoupons", x -> q.uid().equals(str(x, "userId")) && discountId.equals(str(x, "discountId"))).isEmpty();
    }

    // ---------------------------------------------------------------- group buys

    List<String> members(JsonObject bill) {
        List<String> out = new ArrayList<>();
        for (String id : str(bill, "memberIds").split(",")) if (!id.isEmpty()) out.add(id);
        return out;
    }

    int left(JsonObject bill, JsonObject g) {
        int need = (int) num(event(g), "memberNum");
        return Math.max(0, need - members(bill).size());
    }

    List<JsonObject> openBills(String goodsId) {
        return sel(all("groupBills"), b -> goodsId.equals(str(b, "goodsId")) && "1".equals(str(b, "status"))
                && num(b, "endTime") > System.currentTimeMillis());
    }

    /** An open group as the goods' group rows read it: members' pictures, places left, its end in epoch milliseconds. */
    JsonObject openRow(JsonObject b, JsonObject g) {
        JsonArray pics = new JsonArray();
        for (String uid : members(b)) pics.add(str(s.find("users", "userId", uid), "profilePicture"));
        return obj("groupBillId", str(b, "groupBillId"), "profilePictures", pics, "leftNum", left(b, g), "endTime", str(b, "endTime"));
    }

    /** A group bill's state as the app reads it: 2 in progress, 3 formed, 4 failed (stored: 1 open, 2 full, 3 dissolved). */
    static String groupState(JsonObject b) {
        return "1".equals(str(b, "status")) ? "2" : "2".equals(str(b, "status")) ? "3" : "4";
    }

    /** The same state in the words an order shows. */
    static String groupStateName(JsonObject b) {
        return b == null ? "" : new String[] {"拼团中", "拼团成功", "拼团失败"}[Integer.parseInt(groupState(b)) - 2];
    }

    JsonObject billView(JsonObject b) {
        JsonObject g = need("goods", "goodsId", str(b, "goodsId"));
        JsonObject ev = event(g);
        JsonArray detail = new JsonArray();
        for (String uid : members(b)) {
            JsonObject u = s.find("users", "userId", uid);
            detail.add(obj("userId", uid, "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"), "isHead", uid.equals(str(b, "headUserId")) ? "1" : "0"));
        }
        return obj("groupBillId", str(b, "groupBillId"), "goodsId", str(g, "goodsId"), "goodsName", str(g, "goodsName"), "coverUrl", str(g, "coverUrl"),
                "introduce", str(g, "introduce"), "eventId", str(b, "eventId"), "groupPrice", str(ev, "groupPrice"), "headPrice", str(ev, "headPrice"),
                "memberNum", str(ev, "memberNum"), "groupNum", String.valueOf(left(b, g)), "status", groupState(b), "groupStatus", groupState(b),
                "endTime", str(b, "endTime"), "groupBillInfoDetail", detail, "salesmanId", str(b, "salesmanId"), "isShow", "1",
                "gsmGoodsCoverApps", arr(List.of(obj("coverUrl", str(g, "coverUrl")))), "stopFlag", "0", "courseType", str(g, "goodsType"),
                "confirmFlag", "0", "agreementUrl", "");
    }

    private void groups() {
        r.get("basic/mpmGroupBill/getGroupBillDetail", q -> billView(need("groupBills", "groupBillId", q.s("groupBillId"))));
        r.get("basic/mpmGroupBill/getGroupDetailInfoPage", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : openBills(str(g, "goodsId"))) {
                rows.add(openRow(b, g));
            }
            return Store.page(rows, q);
        });
    }

    // ---------------------------------------------------------------- orders

    /** The lowest price of the goods' group event: the head's, else the members'; without one, {@code otherwise}. */
    static double groupPrice(JsonObject g, double otherwise) {
        JsonObject ev = event(g);
        return num(ev, "headPrice") > 0 ? num(ev, "headPrice") : num(ev, "groupPrice") > 0 ? num(ev, "groupPrice") : otherwise;
    }

    /** The price of the goods, or of the chosen spec. */
    static double basePrice(JsonObject g, String specId) {
        if (!specId.isEmpty()) {
            for (JsonObject sp : Store.items(g.getAsJsonArray("gsmGoodsSpecApps"))) if (specId.equals(str(sp, "goodsSpecsId"))) return num(sp, "price");
            throw bad("规格不存在");
        }
        return num(g, "price");
    }

    /**
     * Creates an unpaid order (or re-prices an unpaid one): amount = spec or goods price (the goods' deposit
     * when the order pays a deposit), or the group price (head price when starting a group), less the
     * user's coupon. The goods' discount event is a coupon of its own: it counts once received and chosen.
     * Nothing is stored (no group opened or joined, no coupon used) unless the order can be made.
     */
    JsonObject buy(Req q, JsonObject order) {
        JsonObject g = need("goods", "goodsId", q.s("goodsId"));
        if (!"1".equals(str(g, "status"))) throw bad("商品已下架");
        double price = basePrice(g, q.s("goodsSpecsId"));
        String specName = "";
        for (JsonObject sp : Store.items(g.getAsJsonArray("gsmGoodsSpecApps"))) if (q.s("goodsSpecsId").equals(str(sp, "goodsSpecsId"))) specName = str(sp, "specsName");
        boolean deposit = "1".equals(q.s("isDeposit"));
        if (deposit) {
            if (num(g, "deposit") <= 0) throw bad("该商品不支持订金");
            price = num(g, "deposit");
        }
        JsonObject ev = event(g);
        JsonObject bill = null;
        boolean group = "4".equals(q.s("orderType"));
        if (order != null && !str(order, "groupBillId").isEmpty()) {
            // paying a group order again: the user is already in its group, at the price it joined for
            bill = need("groupBills", "groupBillId", str(order, "groupBillId"));
            price = num(order, "price");
            group = false;
        } else if (group) {
            if (!"1".equals(str(g, "eventType")) || ev.size() == 0) throw bad("该商品没有拼团活动");
            if (q.s("groupBillId").isEmpty()) {
                price = num(ev, "headPrice") > 0 ? num(ev, "headPrice") : num(ev, "groupPrice");
            } else {
                bill = need("groupBills", "groupBillId", q.s("groupBillId"));
                if (!"1".equals(str(bill, "status")) || left(bill, g) == 0) throw bad("该团已满或已结束");
                if (members(bill).contains(q.uid())) throw bad("您已在该团中");
                price = num(ev, "groupPrice");
            }
        }
        double discount = 0;
        JsonObject coupon = null;
        if (!q.s("userDiscountId").isEmpty()) {
            // the app sends the user's coupon, or the coupon picked from its list by the coupon's own id
            JsonObject uc = s.find("userCoupons", "userDiscountId", q.s("userDiscountId"));
            if (uc == null) uc = s.where("userCoupons", x -> q.uid().equals(str(x, "userId")) && q.s("userDiscountId").equals(str(x, "discountId")))
                    .stream().findFirst().orElse(null);
            if (uc == null) throw new StubServer.Fail(404, "优惠券不存在");
            if (!q.uid().equals(str(uc, "userId"))) throw new StubServer.Fail(403, "不是您的优惠券");
            JsonObject c = couponView(uc);
            if (!"0".equals(str(c, "status")) && !(order != null && str(uc, "userDiscountId").equals(str(order, "userDiscountId")))) throw bad("优惠券不可用");
            if (!fits(c, g)) throw bad("优惠券不适用于该商品");
            if (price < num(c, "minAmount")) throw bad("未达到优惠券使用门槛");
            discount += num(c, "discountAmount");
            coupon = uc;
        }
        if (group) {
            if (bill == null) {
                bill = obj("groupBillId", s.newId(), "goodsId", str(g, "goodsId"), "eventId", str(g, "eventId"), "headUserId", q.uid(),
                        "memberIds", "", "status", "1", "groupStatus", "1", "createTime", Store.now(), "salesmanId", q.s("salesmanId"),
                        "endTime", String.valueOf(System.currentTimeMillis() + 24 * 3600_000L));
                s.list("groupBills").add(bill);
            }
            List<String> m = members(bill);
            m.add(q.uid());
            bill.addProperty("memberIds", String.join(",", m));
            if (left(bill, g) == 0) bill.addProperty("status", "2");
        }
        if (coupon != null) coupon.addProperty("status", "1");
        double pay = Math.max(0, price - discount);
        if (order == null) {
            order = obj("orderId", s.newId(), "userId", q.uid(), "createTime", Store.now());
            order.addProperty("orderNo", "DD" + str(order, "orderId"));
            s.list("orders").add(order);
        } else if (!str(order, "userDiscountId").isEmpty() && (coupon == null || !str(coupon, "userDiscountId").equals(str(order, "userDiscountId")))) {
            JsonObject old = s.find("userCoupons", "userDiscountId", str(order, "userDiscountId"));
            if (old != null) old.addProperty("status", "0");
        }
        for (String k : new String[] {"goodsId", "goodsName", "coverUrl", "introduce", "singleSaleType", "goodsType", "postProtection", "goodsRemark", "testsInterview"}) {
            order.addProperty(k, str(g, k));
        }
        order.add("courseTitleList", g.get("courseTitleList"));
        order.addProperty("objectType", "1");
        order.addProperty("shelfStatus", "02"); // on sale (1 and 3: taken off)
        order.addProperty("orderType", bill != null ? "4" : q.s("orderType").isEmpty() ? "1" : q.s("orderType"));
        order.addProperty("goodsSpecsId", q.s("goodsSpecsId"));
        order.addProperty("specsName", specName);
        order.addProperty("price", money(price));
        order.addProperty("isDposit", deposit ? "1" : "0");
        order.addProperty("dpositStr", deposit ? "订金" : "");
        order.addProperty("discountAmount", money(discount));
        order.addProperty("payAmount", money(pay));
        order.addProperty("userDiscountId", coupon == null ? "" : str(coupon, "userDiscountId"));
        order.addProperty("discountName", coupon == null ? "" : str(couponView(coupon), "discountName"));
        order.addProperty("groupBillId", bill == null ? "" : str(bill, "groupBillId"));
        order.addProperty("statusGroup", groupStateName(bill));
        order.addProperty("payType", q.s("payType"));
        order.addProperty("payStatus", "1");
        order.addProperty("orderTime", Store.now());
        for (String k : new String[] {"receiverAddress", "receiverMobile", "receiverName", "remark", "salesmanId", "accountId", "sourceAccountId", "eventId"}) {
            order.addProperty(k, q.s(k));
        }
        for (String k : new String[] {"gsmGoodsInfoPropertyApps", "offlineUserOrderAppVo", "lmmOrderCollectInfoApps"}) if (q.p.has(k)) order.add(k, q.p.get(k));
        order.addProperty("isPayFlag", "0");
        order.addProperty("isRefundFlag", "0");
        order.addProperty("isSupplyFlag", g.getAsJsonArray("gsmGoodsInfoPropertyApps").size() > 0 ? "1" : "0");
        order.addProperty("logisticsStatus", "0");
        order.addProperty("logisticsNo", "");
        order.addProperty("contractUrl", "");
        JsonObject b = bill(s, order, q.s("payType"));
        if (pay == 0) {
            s.markPaid(str(b, "payBillNo"));
            b.addProperty("deductionfree", "1");
        }
        return b;
    }

    JsonObject myOrder(Req q, String id) {
        JsonObject o = need("orders", "orderId", id);
        if (!q.uid().equals(str(o, "userId"))) throw new StubServer.Fail(403, "不是您的订单");
        return o;
    }

    private void orders() {
        r.post("basic/order", q -> buy(q, null));
        r.post("basic/order/reOrder", q -> {
            JsonObject o = s.find("orders", "orderNo", q.s("orderNo"));
            if (o == null || !q.uid().equals(str(o, "userId"))) throw new StubServer.Fail(404, "订单不存在");
            if (!"1".equals(str(o, "payStatus"))) throw bad("订单不是待支付状态");
            if (q.s("goodsSpecsId").isEmpty()) q.p.addProperty("goodsSpecsId", str(o, "goodsSpecsId"));
            return buy(q, o);
        });
        r.get("basic/order/getMyOrderNewPage", q -> Store.page(myOrders(q), q));
        r.get("basic/order/myOrder", q -> BankArea.envelope(Store.page(myOrders(q), q)));
        r.get("basic/order/detail/{orderId}", q -> {
            JsonObject o = myOrder(q, q.s("orderId")).deepCopy();
            JsonObject seller = s.find("users", "userId", str(o, "salesmanId"));
            o.addProperty("salesmanName", str(seller, "nickName"));
            o.addProperty("nickName", str(q.user, "nickName"));
            JsonObject g = s.find("goods", "goodsId", str(o, "goodsId"));
            // the order's goods price above its paid amount; the crossed-out price of the goods
            o.addProperty("amount", str(o, "price"));
            o.addProperty("underlinedPrice", str(g, "underlinedPrice"));
            if (!o.has("isDposit")) o.addProperty("isDposit", "0");
            if (!str(o, "orderAgreementId").isEmpty()) o.addProperty("agreementId", str(o, "orderAgreementId"));
            JsonObject b = s.find("groupBills", "groupBillId", str(o, "groupBillId"));
            o.addProperty("statusGroup", groupStateName(b));
            o.addProperty("isLeader", b != null && q.uid().equals(str(b, "headUserId")) ? "1" : "0");
            o.addProperty("groupBillNo", str(o, "groupBillId"));
            if (b != null) {
                // an open group of a paid order is shared to get it filled: how many are missing, at which price
                o.addProperty("isShow", "1".equals(str(b, "status")) && "2".equals(str(o, "payStatus")) ? "1" : "0");
                o.addProperty("groupNum", String.valueOf(left(b, g)));
                o.addProperty("groupPrice", str(event(g), "groupPrice"));
            }
            o.addProperty("statusDescription", statusName(str(o, "payStatus")));
            o.add("orderPayRetrunVoList", arr(afterPays(o)));
            return o;
        });
        r.get("basic/order/cancelOrder/{orderId}", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            if (!"1".equals(str(o, "payStatus"))) throw bad("只能取消待支付的订单");
            o.addProperty("payStatus", "5");
            JsonObject uc = s.find("userCoupons", "userDiscountId", str(o, "userDiscountId"));
            if (uc != null) uc.addProperty("status", "0");
            JsonObject b = s.find("groupBills", "groupBillId", str(o, "groupBillId"));
            if (b != null) {
                List<String> m = members(b);
                m.remove(q.uid());
                b.addProperty("memberIds", String.join(",", m));
                if (m.isEmpty()) b.addProperty("status", "3");
            }
            return null;
        });
        r.get("basic/order/getMySupplyInfoApp", q -> myOrder(q, q.s("orderId")));
        r.post("basic/order/doOrderSupply", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            for (String k : new String[] {"gsmGoodsInfoPropertyApps", "offlineUserOrderAppVo", "lmmOrderCollectInfoApps", "salesmanId", "salesmanName"}) {
                if (q.p.has(k)) o.add(k, q.p.get(k));
            }
            o.addProperty("isSupplyFlag", "0");
            return null;
        });
        r.get("basic/eamPosition/getEamPositionPage", q -> {
            // applicants: the paid orders whose student chose the position
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : filter(all("positions"), q, eq(), new String[] {"content", "positionName"})) {
                String code = str(p, "positionCode");
                JsonObject c = p.deepCopy();
                c.addProperty("applicantsNumber", String.valueOf(s.where("orders", o -> "2".equals(str(o, "payStatus"))
                        && o.has("lmmOrderCollectInfoApps") && o.get("lmmOrderCollectInfoApps").isJsonArray()
                        && Store.items(o.getAsJsonArray("lmmOrderCollectInfoApps")).stream().anyMatch(i -> code.equals(str(i, "positionCode")))).size()));
                out.add(c);
            }
            return Store.page(out, q);
        });
        // agreement: preview (with the signature image) and confirm
        r.post("basic/order/onlinePreview", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            String url = q.parts.isEmpty() ? "" : new MeArea(r, s).saveUploads(q).get(0);
            JsonObject a = obj("orderAgreementId", s.newId(), "userId", q.uid(), "goodsId", str(g, "goodsId"), "signartureUrl", url,
                    "agreementSignatureUrl", s.base + "/files/agreement-" + str(g, "goodsId") + ".pdf", "status", "0");
            s.list("agreements").add(a);
            return a;
        });
        // confirm: the signature is stored with the goods' agreement, which counts as signed from then on
        r.post("basic/order/onlineSignConf", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            if (q.parts.isEmpty()) throw bad("请签名");
            s.list("agreements").add(obj("orderAgreementId", s.newId(), "userId", q.uid(), "goodsId", str(g, "goodsId"),
                    "signartureUrl", new MeArea(r, s).saveUploads(q).get(0), "status", "1"));
            return null;
        });
    }

    static String statusName(String st) {
        switch (st) {
            case "1": return "待付款";
            case "2": return "已付款";
            case "3": return "已退款";
            case "4": return "部分退款";
            case "5": return "已取消";
            default: return "";
        }
    }

    /** What was paid or refunded after the order, as its detail lists it: top-ups (business type 1), then refunds. */
    private List<JsonObject> afterPays(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.where("orderPays", x -> str(x, "orderId").equals(str(o, "orderId")))) {
            String st = str(p, "payStatus");
            out.add(obj("businessType", "1", "amount", str(p, "amount"), "businessDate", str(p, "createTime"), "status", st,
                    "statusName", "2".equals(st) ? "已支付" : "5".equals(st) ? "已取消" : "待支付", "remark", str(p, "remark"), "offlineType", ""));
        }
        for (JsonObject rf : s.where("refunds", x -> str(x, "orderId").equals(str(o, "orderId")))) {
            out.add(obj("businessType", "2", "amount", str(rf, "amount"), "businessDate", str(rf, "businessDate"), "status", str(rf, "status"),
                    "statusName", str(rf, "statusName"), "remark", str(rf, "refundReason"), "offlineType", str(rf, "offlineType")));
        }
        return out;
    }

    /** A paid order for which the school agreed to a refund (stored refundable "1"). */
    private static boolean refundable(JsonObject o) {
        return "1".equals(str(o, "refundable"));
    }

    private List<JsonObject> myOrders(Req q) {
        String st = q.s("payStatus");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.where("orders", x -> q.uid().equals(str(x, "userId")))) {
            boolean topUp = s.where("orderPays", x -> str(x, "orderId").equals(str(o, "orderId"))).size() > 0;
            if (!st.isEmpty() && !st.equals("8") && !st.equals(str(o, "payStatus"))) continue;
            JsonObject c = o.deepCopy();
            c.addProperty("isPayFlag", topUp ? "1" : str(o, "isPayFlag"));
            // the refund entry shows while a refund may be asked (the school agreed) or one is asked
            c.addProperty("isRefundFlag", "2".equals(str(o, "payStatus")) && refundable(o) || "1".equals(str(o, "isRefundFlag")) ? "1" : "0");
            if (!st.equals("8")) out.add(0, c);
            // the top-up tab lists the order's top-ups, each with its own state, amount and id
            else for (JsonObject p : s.where("orderPays", x -> str(x, "orderId").equals(str(o, "orderId")))) {
                JsonObject t = c.deepCopy();
                t.addProperty("payStatus", str(p, "payStatus"));
                t.addProperty("payAmount", str(p, "amount"));
                t.addProperty("orderPayId", str(p, "orderPayId"));
                t.addProperty("remark", str(p, "remark"));
                out.add(0, t);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- after sale: refunds, top-ups, logistics

    private void afterSale() {
        r.get("basic/gsmGoodsStyle/getGsmGoodsStyle/{goodsId}", q -> {
            need("goods", "goodsId", q.s("goodsId"));
            return arr(List.of(obj("url", s.base + "/files/refund-style-" + q.s("goodsId") + ".png")));
        });
        r.get("basic/order/getOnlineRefundEdit/{orderId}", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            JsonObject rf = s.find("refunds", "orderId", str(o, "orderId"));
            return rf != null ? rf : obj("orderId", str(o, "orderId"), "accountId", str(o, "accountId"), "refundStyle", "1", "offlineType", "1",
                    "refundReason", "", "cardNumber", "", "accountName", "", "bankName", "", "isCardStatus", "0", "refundFlag", "0",
                    "refundSource", "1", "orderRefundId", "", "lmmOrderRefundAttachVoList", new JsonArray());
        });
        r.post("basic/order/onlineRefund", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            if (!"2".equals(str(o, "payStatus")) || !refundable(o)) throw bad("该订单不能申请退款");
            if (q.any("refundReason", "reason").trim().isEmpty()) throw bad("请填写退款原因");
            remove("refunds", "orderId", str(o, "orderId"));
            JsonObject rf = q.p.deepCopy();
            rf.addProperty("orderRefundId", s.newId());
            rf.addProperty("refundFlag", "1");
            rf.addProperty("status", "1");
            rf.addProperty("statusName", "退款审核中");
            rf.addProperty("amount", str(o, "payAmount"));
            rf.addProperty("businessDate", Store.now());
            if (!q.parts.isEmpty()) rf.add("lmmOrderRefundAttachVoList", strs(new MeArea(r, s).saveUploads(q)));
            s.list("refunds").add(rf);
            o.addProperty("isRefundFlag", "1");
            return null;
        });
        r.post("basic/order/doCanceRefund", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            if (!remove("refunds", "orderId", str(o, "orderId"))) throw bad("没有进行中的退款");
            o.addProperty("isRefundFlag", "0");
            return null;
        });
        r.post("basic/lmmOrderPay/getOrderAfterPayInfo", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            JsonObject g = need("goods", "goodsId", str(o, "goodsId"));
            // the upgrades: the goods' specs priced at what an upgrade from the order's price costs; the order's own spec is marked
            JsonArray upgrades = new JsonArray();
            for (JsonObject sp : Store.items(g.getAsJsonArray("gsmGoodsSpecApps"))) {
                JsonObject u = sp.deepCopy();
                u.addProperty("price", money(Math.max(0, num(sp, "price") - num(o, "price"))));
                u.addProperty("isSelect", str(sp, "goodsSpecsId").equals(str(o, "goodsSpecsId")) ? "1" : "0");
                upgrades.add(u);
            }
            JsonObject pending = s.where("orderPays", x -> str(x, "orderId").equals(str(o, "orderId")) && "1".equals(str(x, "payStatus"))).stream().findFirst().orElse(null);
            JsonObject info = obj("accountId", str(o, "accountId"), "orderId", str(o, "orderId"), "orderPayId", pending == null ? "" : str(pending, "orderPayId"),
                    "amount", pending == null ? "" : str(pending, "amount"), "payType", "1", "remark", pending == null ? "" : str(pending, "remark"),
                    "goodsSpecsId", pending == null ? str(o, "goodsSpecsId") : str(pending, "goodsSpecsId"), "protocolUpgradList", upgrades,
                    "supplePayTypeFreeVoList", s.db.getAsJsonObject("dicts").get("supple_pay_type"));
            // a pending top-up's kind is chosen again
            if (pending != null && !str(pending, "feeType").isEmpty()) info.addProperty("feeType", str(pending, "feeType"));
            return info;
        });
        r.post("basic/lmmOrderPay/doOrderAfterPayApp", q -> {
            JsonObject o = myOrder(q, q.s("orderId"));
            if (!"2".equals(str(o, "payStatus"))) throw bad("订单未付款，不能补缴");
            JsonObject g = need("goods", "goodsId", str(o, "goodsId"));
            double amount = q.s("goodsSpecsId").isEmpty() ? num(q.p, "amount")
                    : Math.max(0, basePrice(g, q.s("goodsSpecsId")) - num(o, "price"));
            if (amount <= 0) throw bad("补缴金额无效");
            // an order has one pending top-up at a time (its pay screen and its row show it): paid again, it is priced anew
            JsonObject pay = s.where("orderPays", x -> str(x, "orderId").equals(str(o, "orderId")) && "1".equals(str(x, "payStatus"))).stream().findFirst().orElse(null);
            if (pay == null) s.list("orderPays").add(pay = obj("orderPayId", s.newId(), "orderId", str(o, "orderId"), "payStatus", "1", "createTime", Store.now()));
            for (String k : new String[] {"goodsSpecsId", "feeType", "remark"}) pay.addProperty(k, q.s(k));
            pay.addProperty("amount", money(amount));
            JsonObject topUp = obj("orderId", str(o, "orderId"), "payAmount", money(amount), "groupBillId", "");
            JsonObject b = bill(s, topUp, q.s("payType"));
            b.addProperty("orderPayId", str(pay, "orderPayId"));
            return b;
        });
        r.post("basic/lmmOrderPay/doOrderAfterPayCancel", q -> {
            JsonObject pay = s.find("orderPays", "orderPayId", q.s("orderPayId"));
            if (pay == null) pay = s.find("orderPays", "orderId", q.s("orderId"));
            if (pay == null || !"1".equals(str(pay, "payStatus"))) throw bad("没有待支付的补缴");
            pay.addProperty("payStatus", "5");
            return null;
        });
        r.get("basic/order/getLogisticsInfoPage", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : sel(myOrders(q), x -> !str(x, "receiverAddress").isEmpty() && "2".equals(str(x, "payStatus")))) {
                JsonObject c = o.deepCopy();
                // the receiver as the track page shows it
                c.addProperty("stuInfo", str(o, "receiverName") + " " + str(o, "receiverMobile") + " " + str(o, "receiverAddress"));
                rows.add(c);
            }
            return Store.page(rows, q);
        });
        r.post("basic/orderLogistics/doOrderTrack", q -> {
            // the app asks by waybill number (logisticsNo); newest step first
            JsonObject byNo = q.s("logisticsNo").isEmpty() ? null
                    : sel(myOrders(q), x -> q.s("logisticsNo").equals(str(x, "logisticsNo"))).stream().findFirst().orElse(null);
            JsonObject o = byNo != null ? byNo : myOrder(q, q.s("orderId"));
            JsonArray track = new JsonArray();
            if (!str(o, "logisticsNo").isEmpty()) track.add(obj("time", str(o, "shipTime"), "context", "已发货，运单号 " + str(o, "logisticsNo"), "status", "1",
                    "opTime", str(o, "shipTime"), "memo", str(o, "logisticsCompany") + " 已揽收，运单号 " + str(o, "logisticsNo")));
            track.add(obj("time", str(o, "orderTime"), "context", "订单已付款，等待发货", "status", "0", "opTime", str(o, "orderTime"), "memo", "订单已付款，等待发货"));
            return obj("orderId", str(o, "orderId"), "logisticsNo", str(o, "logisticsNo"), "logisticsCompany", str(o, "logisticsCompany"),
                    "receiverAddress", str(o, "receiverAddress"), "receiverName", str(o, "receiverName"), "receiverMobile", str(o, "receiverMobile"),
                    "goodsName", str(o, "goodsName"), "coverUrl", str(o, "coverUrl"), "data", track, "list", track, "deliveryCode", track);
        });
    }

    // ---------------------------------------------------------------- addresses

    private List<JsonObject> myAddresses(Req q) {
        return s.where("addresses", a -> q.uid().equals(str(a, "userId")));
    }

    private void setDefault(Req q, String addressId) {
        for (JsonObject a : myAddresses(q)) a.addProperty("isDefault", addressId.equals(str(a, "addressId")));
    }

    private void checkAddress(Req q) {
        if (q.s("name").trim().isEmpty()) throw bad("请填写收货人");
        if (!q.s("tel").matches("1\\d{10}")) throw bad("手机号格式不正确");
        if (q.s("address").trim().isEmpty()) throw bad("请填写详细地址");
    }

    private void addresses() {
        r.get("basic/lmmStudentAddress", q -> arr(myAddresses(q)));
        r.get("basic/lmmStudentAddress/default", q -> {
            for (JsonObject a : myAddresses(q)) if ("true".equals(str(a, "isDefault"))) return a;
            return null;
        });
        r.get("basic/lmmStudentAddress/{addressId}", q -> BankArea.envelope(mine(q)));
        r.post("basic/lmmStudentAddress", q -> {
            checkAddress(q);
            JsonObject a = obj("addressId", s.newId(), "userId", q.uid(), "name", q.s("name"), "tel", q.s("tel"), "province", q.s("province"),
                    "city", q.s("city"), "township", q.s("township"), "address", q.s("address"), "isDefault", false);
            s.list("addresses").add(a);
            if ("1".equals(q.s("isDefault")) || myAddresses(q).size() == 1) setDefault(q, str(a, "addressId"));
            return null;
        });
        r.put("basic/lmmStudentAddress/{addressId}", q -> {
            JsonObject a = mine(q);
            checkAddress(q);
            for (String k : new String[] {"name", "tel", "province", "city", "township", "address"}) a.addProperty(k, q.s(k));
            if ("1".equals(q.s("isDefault"))) setDefault(q, str(a, "addressId"));
            return null;
        });
        r.delete("basic/lmmStudentAddress/{addressId}", q -> {
            JsonObject a = mine(q);
            remove("addresses", "addressId", str(a, "addressId"));
            List<JsonObject> left = myAddresses(q);
            if ("true".equals(str(a, "isDefault")) && !left.isEmpty()) setDefault(q, str(left.get(0), "addressId"));
            return null;
        });
        r.post("basic/lmmStudentAddress/updateAddressApp", q -> {
            q.p.addProperty("addressId", q.s("addressId"));
            setDefault(q, str(mine(q), "addressId"));
            return null;
        });
    }

    private JsonObject mine(Req q) {
        JsonObject a = need("addresses", "addressId", q.s("addressId"));
        if (!q.uid().equals(str(a, "userId"))) throw new StubServer.Fail(403, "不是您的地址");
        return a;
    }

    // ---------------------------------------------------------------- reviews

    private JsonObject review(JsonObject rv, Req q) {
        JsonObject c = rv.deepCopy();
        c.addProperty("isPraise", s.has("rlike", q.uid(), str(rv, "goodsReviewId")) ? "1" : "0");
        JsonArray replies = new JsonArray();
        for (JsonObject x : all("reviews")) if (str(rv, "goodsReviewId").equals(str(x, "pid"))) replies.add(x);
        c.add("gsmGoodsReviewList", replies);
        return c;
    }

    /** Reviews carry createTime in epoch milliseconds: the review list reads it as a number. */
    private void reviews() {
        r.get("basic/gsmGoodsReview/getGsmGoodsReviewCount", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rv : all("reviews")) {
                if (str(rv, "goodsId").equals(q.s("goodsId")) && str(rv, "pid").isEmpty()
                        && (q.s("objectId").isEmpty() || q.s("objectId").equals(str(rv, "objectId")))) rows.add(0, review(rv, q));
            }
            JsonObject page = Store.page(rows, q);
            return obj("data", page.get("records"), "total", rows.size());
        });
        r.post("basic/gsmGoodsReview", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            if (q.s("content").trim().isEmpty()) throw bad("评价内容不能为空");
            String pid = q.s("pid").isEmpty() ? q.s("goodsReviewId") : q.s("pid");
            if (!pid.isEmpty()) need("reviews", "goodsReviewId", pid);
            s.list("reviews").add(obj("goodsReviewId", s.newId(), "goodsId", str(g, "goodsId"), "objectType", q.s("objectType"), "objectId", q.s("objectId"),
                    "userId", q.uid(), "content", q.s("content"), "likesCount", 0, "isShow", "1", "isRead", "0", "isGoodsShow", "1",
                    "createTime", String.valueOf(System.currentTimeMillis()), "updateTime", Store.now(), "createUser", q.uid(), "updateUser", 0, "versionNo", "1",
                    "accountId", q.s("accountId"), "praiseCount", 0, "nickName", str(q.user, "nickName"), "profilePicture", str(q.user, "profilePicture"),
                    "isPraise", "0", "pid", pid));
            return null;
        });
        r.post("basic/gsmGoodsReviewLikes/edit", q -> {
            JsonObject rv = need("reviews", "goodsReviewId", q.s("goodsReviewId"));
            int n = toggle("rlike", q, rv, "goodsReviewId", "praiseCount", "1".equals(q.s("operation")));
            rv.addProperty("praiseCount", n);
            rv.addProperty("likesCount", n);
            return null;
        });
    }

    /**
     * A payment bill for an order as the pay stand-ins take it (WeChat fields and an Alipay order text);
     * it stays unpaid until Store.markPaid.
     */
    static JsonObject bill(Store s, JsonObject order, String payType) {
        String no = "PB" + s.newId();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is only the hex String.hashCode of the bill number, nonce and timestamp, and
        // appid and partnerid are fixed texts. WeChat Pay instead expects these app fields to be
        // signed with the merchant's key. orderInfo carries only out_trade_no and total_amount,
        // whereas an Alipay app payment takes a signed order string that also holds the app id and
        // the business content.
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
