package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * The user's own things: profile, region, upgrade notices, system parameters, promotion (MeApi);
 * uploads and object storage (OssApi, UpLoadFileApi); customer service and scans (IMApi); chat
 * collections (CollectionApi); favourite goods (FavoriteApi).
 */
final class MeArea extends Area {
    MeArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    @Override
    void register() {
        profile();
        region();
        app();
        promotion();
        storage();
        im();
        collections();
    }

    private void profile() {
        r.get("basic/sysUser/profile/info", q -> profile(q.user));
        r.patch("basic/sysUser/profile/info", q -> {
            if (q.p.has("nickName") && q.s("nickName").trim().isEmpty()) throw bad("昵称不能为空");
            merge(q.user, q, "userId", "password", "mobile", "token", "wx", "qq");
            if (!q.s("province").isEmpty() || !q.s("city").isEmpty()) {
                q.user.addProperty("regionName", q.s("province") + q.s("city") + q.s("county"));
            }
            return profile(q.user);
        });
        r.post("basic/sysUser/updaterRgProvinceCityName", q -> {
            for (String k : new String[] {"regProvinceId", "regProvinceName", "regCityId", "regCityName", "sex"}) {
                if (q.p.has(k)) q.user.add(k, q.p.get(k));
            }
            if (q.p.has("userProjectVoList")) q.user.add("userProjectVoList", q.p.get("userProjectVoList"));
            q.user.addProperty("regionName", str(q.user, "regProvinceName") + str(q.user, "regCityName"));
            return null;
        });
        r.get("basic/sysUser/getUserSetupAvatar", q -> s.list("avatars"));
        r.post("basic/sysUser/doUserSetupAvatarPic", q -> {
            if (q.s("profilePicture").isEmpty()) throw bad("请选择头像");
            q.user.addProperty("profilePicture", q.s("profilePicture"));
            return null;
        });
        r.post("basic/sysUser/doUserPic", q -> obj("profilePicture", str(q.user, "profilePicture")));
        r.get("basic/sysUser/getPerAccount", q -> str(q.user, "accountId"));
        r.post("basic/sysUser/doUpdateAuth", q -> {
            merge(q.user, q, "userId", "password", "mobile", "token");
            return null;
        });
        r.get("basic/sysUser/profile/orderPerInfo", q -> obj("idCard", str(q.user, "idCard"), "mobile", str(q.user, "mobile"),
                "userName", str(q.user, "userName"), "userAssistCode", str(q.user, "userAssistCode")));
    }

    private void region() {
        r.get("basic/cdmProvince/listAllAppJson", q -> s.list("provinces"));
        r.get("basic/cdmProvince/getDefaultRegion", q -> obj("provinceId", str(q.user, "regProvinceId"),
                "provinceName", str(q.user, "regProvinceName"), "cityId", str(q.user, "regCityId"), "cityName", str(q.user, "regCityName")));
        r.post("getRegion", q -> obj("provinceId", str(q.user, "regProvinceId"), "province", str(q.user, "regProvinceName"),
                "cityId", str(q.user, "regCityId"), "city", str(q.user, "regCityName"), "area", "", "ip", "127.0.0.1", "type", "1"));
        r.get("qwm/projectHomePage/getQwmProvinceCityHome", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : all("provinces")) {
                JsonArray citys = new JsonArray();
                for (JsonObject c : Store.items(p.getAsJsonArray("cityList"))) {
                    citys.add(obj("provinceId", str(p, "id"), "cityId", str(c, "id"), "cityName", str(c, "name")));
                }
                out.add(obj("provinceId", str(p, "id"), "provinceName", str(p, "name"), "cityId", "", "cityName", "", "citys", citys));
            }
            return out;
        });
        r.get("basic/cdmBizProvince/getAppProvince", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : all("provinces")) list.add(obj("bizProvinceId", str(p, "id"), "bizProvinceName", str(p, "name"),
                    "provinceId", str(p, "id"), "provinceName", str(p, "name")));
            String mine = str(q.user, "courseProvinceId").isEmpty() ? str(q.user, "regProvinceId") : str(q.user, "courseProvinceId");
            return obj("bizProvinceId", mine, "provinceList", list, "list", list);
        });
    }

    private void app() {
        r.get("basic/sysAppUpgradeNotice/getAppUpgradeNotice/{appType}", q -> {
            JsonObject latest = null;
            for (JsonObject u : all("upgrades")) {
                if (str(u, "appType").equals(q.s("appType")) && (latest == null || str(u, "publishVersion").compareTo(str(latest, "publishVersion")) > 0)) latest = u;
            }
            return latest;
        });
        r.post("basic/sysAppUpgradeList", q -> create("upgradeRecords", "upgradeRecordId", q));
        r.post("basic/sysParam/getSysParam", q -> {
            JsonObject params = s.db.getAsJsonObject("sysParams");
            if (!params.has(q.s("paramCode"))) throw new StubServer.Fail(404, "参数不存在: " + q.s("paramCode"));
            return params.get(q.s("paramCode"));
        });
        r.post("basic/sysParam/getMiDeeplink", q -> s.base + "/pages/index");
    }

    /** Promoters: an application, an identity check, then sales of goods shared by the promoter. */
    private void promotion() {
        r.post("basic/distAct/doApplyForBusiness", q -> {
            JsonObject p = s.find("promoters", "userId", q.uid());
            if (p == null) {
                p = obj("userId", q.uid(), "status", "0", "remark", "待认证", "weChatBindingStatus", str(q.user, "wxGzBind"),
                        "succRead", "0", "inviterId", q.s("inviterId"), "createTime", Store.now());
                s.list("promoters").add(p);
            }
            return null;
        });
        r.post("basic/distAct/doSalesIdCardAuth", q -> {
            if (!q.s("idCard").matches("\\d{17}[\\dXx]")) throw bad("身份证号格式不正确");
            if (q.s("userName").isEmpty()) throw bad("请填写真实姓名");
            JsonObject p = s.find("promoters", "userId", q.uid());
            if (p == null) throw bad("请先申请成为推广员");
            merge(p, q, "userId", "status", "token");
            p.addProperty("status", "1");
            p.addProperty("remark", "已认证");
            q.user.addProperty("idCard", q.s("idCard"));
            return null;
        });
        r.post("basic/distAct/doRead", q -> {
            JsonObject p = s.find("promoters", "userId", q.uid());
            if (p != null) p.addProperty("succRead", "1");
            return null;
        });
        r.get("basic/distAct/getPromoterStatus", q -> {
            JsonObject p = s.find("promoters", "userId", q.uid());
            return p == null ? obj("status", "0", "remark", "未申请", "weChatBindingStatus", str(q.user, "wxGzBind"), "succRead", "0")
                    : obj("status", str(p, "status"), "remark", str(p, "remark"), "weChatBindingStatus", str(q.user, "wxGzBind"), "succRead", str(p, "succRead"));
        });
        r.get("basic/distAct/getSalesIdCardInfo", q -> {
            JsonObject p = s.find("promoters", "userId", q.uid());
            return obj("idCard", str(p, "idCard"), "mobile", str(q.user, "mobile"), "userName", str(p, "userName"), "userAssistCode", str(q.user, "userAssistCode"));
        });
        r.get("basic/distAct/getPromotionGoods", q -> arr(sel(all("goods"), g -> !"2".equals(str(g, "singleSaleType")))));
        r.get("basic/distAct/getPromotionGoodsPage", q -> Store.page(sel(all("goods"), g -> !"2".equals(str(g, "singleSaleType"))), q));
        r.get("basic/distAct/getMyromotion", q -> {
            List<JsonObject> sales = sales(q.uid(), "1");
            List<JsonObject> invites = sales(q.uid(), "2");
            double revenue = 0;
            double bonus = 0;
            List<String> buyers = new ArrayList<>();
            for (JsonObject o : sales) {
                revenue += num(o, "afterTaxAmount");
                if (!buyers.contains(str(o, "userId"))) buyers.add(str(o, "userId"));
            }
            for (JsonObject o : invites) bonus += num(o, "afterTaxAmount");
            int invited = s.where("promoters", p -> q.uid().equals(str(p, "inviterId"))).size();
            JsonObject p = s.find("promoters", "userId", q.uid());
            // the level's progress: the share of the 10 sales and 5 invited promoters the next level asks for
            return obj("nickName", str(q.user, "nickName"), "profilePicture", str(q.user, "profilePicture"), "totalRevenue", money(revenue + bonus),
                    "commission", money(revenue), "customerNum", String.valueOf(buyers.size()), "orderNum", String.valueOf(sales.size()),
                    "inviteBonus", money(bonus), "inviteSalesmanNum", String.valueOf(invited), "inviteOrderNum", String.valueOf(invites.size()), "allGoods", String.valueOf(all("goods").size()),
                    "gradeSeq", 1, "statusProp", p == null ? 0 : 1, "groupGradeSeq", 1, "saleProp", share(sales.size(), 10), "invitationProp", share(invited, 5), "gradeName", "初级推广员",
                    "signFlag", p != null && "1".equals(str(p, "status")) ? "1" : "0", "gradeUrl", s.base + "/files/grade1.png");
        });
        r.get("basic/distAct/getPromoteSalesPage", q -> Store.page(sales(q.uid(), q.s("incomeType")), q));
        r.get("basic/distAct/getPendReviewPage", q -> {
            // the filter's codes: 1 not yet settled, 2 settled, 3 refunded (commission taken back); time: last 3, 6, 12 months
            String filter = q.s("settlementStatus");
            List<String> states = filter.equals("1") ? List.of("1", "2", "6") : filter.equals("2") ? List.of("3", "7") : List.of();
            String since = q.s("curdateType").isEmpty() ? "" : java.time.LocalDateTime.now().minusMonths(List.of(0, 3, 6, 12).get(Integer.parseInt(q.s("curdateType"))))
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return Store.page(sel(sales(q.uid(), q.s("incomeType")), o -> str(o, "payTime").compareTo(since) >= 0
                    && (filter.equals("3") ? "3".equals(str(o, "payStatus")) : states.isEmpty() || states.contains(str(o, "settlementStatus")))), q);
        });
        r.get("basic/distAct/getPurchasedUsersPage", q -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject o : sales(q.uid(), "1")) if (!ids.contains(str(o, "userId"))) ids.add(str(o, "userId"));
            return new StubServer.Bare(obj("code", 200, "msg", "success", "data", Store.page(people(byIds("users", "userId", ids)), q)));
        });
        r.get("basic/distAct/getInvitedPromotersPage", q -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject p : s.where("promoters", p -> q.uid().equals(str(p, "inviterId")))) ids.add(str(p, "userId"));
            return new StubServer.Bare(obj("code", 200, "msg", "success", "data", Store.page(people(byIds("users", "userId", ids)), q)));
        });
        // a settled commission of an order refunded in full is paid back by the promoter; the bill names the commission, not the order
        r.post("basic/distAct/doCommissionRefundPayApp", q -> {
            JsonObject o = need("orders", "orderId", q.any("commissionId", "orderId"));
            if (!q.uid().equals(str(o, "salesmanId")) || !"3".equals(str(o, "payStatus")) || !"3".equals(str(o, "settlementStatus"))) {
                throw bad("该订单没有需要退回的佣金");
            }
            JsonObject bill = ShopArea.bill(s, obj("orderId", "", "payAmount", money(num(o, "payAmount") * 0.1), "groupBillId", ""), q.s("payType"));
            bill.remove("orderId");
            bill.addProperty("commissionId", str(o, "orderId"));
            o.addProperty("commissionRefundBill", str(bill, "payBillNo"));
            return bill;
        });
    }

    /**
     * Commission rows of paid or refunded orders: incomeType 1, the promoter's own sales (10%); 2, the sales of the
     * promoters he invited (2%). An order's settlementStatus, once the platform has set one, stands; before that it
     * is 2 (settling) while a refund is asked for, else 1 (not settled). A failed settlement names the missing WeChat binding.
     */
    private List<JsonObject> sales(String promoter, String incomeType) {
        List<String> invited = new ArrayList<>();
        for (JsonObject p : s.where("promoters", p -> promoter.equals(str(p, "inviterId")))) invited.add(str(p, "userId"));
        JsonObject me = s.find("users", "userId", promoter);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all("orders")) {
            String type = promoter.equals(str(o, "salesmanId")) ? "1" : invited.contains(str(o, "salesmanId")) ? "2" : "";
            if (type.isEmpty() || !incomeType.isEmpty() && !incomeType.equals(type) || !List.of("2", "3").contains(str(o, "payStatus"))) continue;
            JsonObject c = o.deepCopy();
            c.addProperty("commissionId", str(o, "orderId"));
            c.addProperty("incomeType", type);
            c.addProperty("incomeRate", type.equals("1") ? "10%" : "2%");
            c.addProperty("afterTaxAmount", money(num(o, "payAmount") * (type.equals("1") ? 0.1 : 0.02)));
            c.addProperty("settlementStatus", o.has("settlementStatus") ? str(o, "settlementStatus") : str(o, "isRefundFlag").equals("1") ? "2" : "1");
            c.addProperty("isUserVerif", "1".equals(str(me, "wxGzBind")) ? "0" : "1");
            c.addProperty("errDesc", "1".equals(str(me, "wxGzBind")) ? "结算失败，请联系客服" : "未绑定微信，佣金无法转入，请重新绑定微信");
            JsonObject buyer = s.find("users", "userId", str(o, "userId"));
            c.addProperty("nickName", str(buyer, "nickName"));
            c.addProperty("profilePicture", str(buyer, "profilePicture"));
            out.add(c);
        }
        return out;
    }

    static List<JsonObject> people(List<JsonObject> users) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            out.add(obj("userId", str(u, "userId"), "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"),
                    "introduction", str(u, "introduction"), "provinceName", str(u, "regProvinceName"), "followStatus", "0",
                    "followersId", str(u, "userId"), "userFollowId", str(u, "userId"), "interStatus", "0", "status", "1", "tip", "", "createTime", Store.now()));
        }
        return out;
    }

    /**
     * Uploads: multipart files are stored and served back under /files/; object storage (OSS) tokens
     * name this server as their endpoint, and objects are PUT to /oss/{bucket}/{key} with the issued
     * security token; play-auth is a base64 JSON that names the video's URL.
     */
    private void storage() {
        r.get("basic/oss/tokens", q -> {
            String sts = UUID.randomUUID().toString().replace("-", "");
            s.ossTokens.add(sts);
            // The key id only imitates the "STS." prefix of Alibaba Cloud temporary credentials;
            // endpoint and host name this server instead of an OSS region, so a client using these
            // values uploads to and reads from this stub.
            return obj("accessKeyId", "STS." + q.uid(), "accessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                    "securityToken", sts, "expiration", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date(System.currentTimeMillis() + 8 * 3600_000L)),
                    "bucketName", q.s("bucketName"), "endpoint", s.base + "/oss/", "host", s.base + "/files/" + q.s("bucketName") + "/");
        });
        r.get("basic/oss/securityUrlToken", q -> {
            String url = q.s("url");
            return url.startsWith("http") ? url : s.base + "/files/" + q.s("bucketName") + "/" + url.replaceFirst("^/+", "");
        });
        r.get("basic/oss/getGoodsVideoPlayAuth", q -> playAuth(q.s("objectId")));
        r.get("basic/oss/getPlayInfo", q -> playAuth(q.s("objectId")));
        r.get("basic/oss/getCoverPlayAuthToken", q -> playAuth(q.s("goodsCoverId")));
        r.get("basic/oss/getVideoPlayAuthJson", q -> playAuth(q.s("videoId")));
        r.post("basic/sysUser/upload", q -> {
            String url = saveUploads(q).get(0);
            q.user.addProperty("profilePicture", url);
            return profile(q.user);
        });
        r.post("upload", q -> new StubServer.Bare(obj("code", 200, "msg", "success", "data", strs(saveUploads(q)), "urls", strs(saveUploads(q)))));
    }

    /** Stores the request's files; returns their URLs. */
    List<String> saveUploads(Req q) {
        if (q.parts.isEmpty()) throw bad("未选择文件");
        List<String> urls = new ArrayList<>();
        for (Req.Part p : q.parts) {
            String name = s.newId() + "-" + p.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            s.files.put(name, p.data);
            String url = s.base + "/files/" + name;
            s.list("uploads").add(obj("url", url, "userId", q.uid(), "field", p.name, "type", p.type, "size", p.data.length, "createTime", Store.now()));
            urls.add(url);
        }
        return urls;
    }

    /** A play authority for a course video, open-content video or goods cover: base64 JSON with its URL. */
    JsonObject playAuth(String id) {
        JsonObject v = s.find("videos", "objectId", id);
        if (v == null) v = s.find("contents", "openCtnId", id);
        if (v == null) v = s.find("goods", "goodsId", id);
        if (v == null) throw new StubServer.Fail(404, "视频不存在");
        String url = str(v, "videoUrl").isEmpty() ? s.base + "/files/cover" + id + ".mp4" : str(v, "videoUrl");
        JsonObject auth = obj("videoId", id, "playUrl", url, "title", str(v, str(v, "title").isEmpty() ? "goodsName" : "title"),
                "coverUrl", str(v, "coverUrl"), "expireTime", System.currentTimeMillis() + 3600_000L);
        String playAuth = Base64.getEncoder().encodeToString(StubServer.GSON.toJson(auth).getBytes(StandardCharsets.UTF_8));
        return obj("playAuth", playAuth, "videoId", id, "body", obj("playAuth", playAuth, "videoId", id));
    }

    private void im() {
        r.get("basic/im/user-sig", q -> obj("userId", str(q.user, "imId"), "userSig", Base64.getEncoder().encodeToString((str(q.user, "imId") + ":" + q.token).getBytes(StandardCharsets.UTF_8))));
        r.get("im/my-customer", q -> new StubServer.Bare(customer(q.any("accountId", "provinceId"))));
        r.get("basic/sysUser/getUserInfo", q -> {
            JsonObject u = s.find("users", "imId", q.s("imUserId"));
            if (u == null) u = q.user;
            return obj("userId", str(u, "userId"), "imId", str(u, "imId"), "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"),
                    "userName", str(u, "userName"), "mStatus", str(u, "mStatus"), "admin", str(u, "admin"));
        });
        r.get("basic/sysUser/getOnlineCustomersNew", q -> customer(q.s("provinceId")));
        r.get("basic/cdmServiceStudents/getConsultService", q -> customer(""));
        r.get("basic/cdmServiceStudents/getCustomerService", q -> customer(""));
        r.get("basic/cdmServiceStudents/getCustomerOnline", q -> {
            JsonObject c = customer("");
            return obj("userId", str(c, "userId"), "nickName", str(c, "nickName"), "profilePicture", str(c, "profilePicture"), "imId", str(c, "imId"),
                    "mobile", str(c, "mobile"), "wechat", str(c, "wechat"), "qrCode", str(c, "qrCode"), "goodsId", q.s("goodsId"));
        });
        r.post("basic/students/doSetStatusApp", q -> {
            JsonObject u = need("users", "userId", q.any("userId", "studentId"));
            u.addProperty("studentStatus", q.s("status"));
            return null;
        });
        r.post("basic/im/doGlobalBanApp", q -> {
            JsonObject u = need("users", "userId", q.any("userId", "imUserId"));
            u.addProperty("banned", q.any("status", "banFlag"));
            return null;
        });
        r.post("queryShareContent", q -> {
            JsonObject sh = s.find("shares", "key", q.s("key"));
            if (sh == null) throw bad("分享内容已失效");
            return str(sh, "content");
        });
        // the website's login QR: operationType 0 scanned, 1 refused, 2 confirmed (the site then holds a session of the user)
        r.post("login-scanOperation", q -> {
            String key = q.any("qrCode", "dataKey", "key");
            if (key.isEmpty()) throw bad("二维码无效");
            JsonObject login = s.find("webLogins", "key", key);
            if (login == null) s.list("webLogins").add(login = obj("key", key, "userId", q.uid(), "time", Store.now()));
            if (!q.uid().equals(str(login, "userId"))) throw bad("二维码已被使用");
            if ("2".equals(str(login, "state")) || "1".equals(str(login, "state"))) throw bad("二维码已失效");
            login.addProperty("state", q.s("operationType"));
            if ("2".equals(q.s("operationType"))) login.addProperty("token", s.signIn(q.uid()));
            return null;
        });
    }

    /** The customer-service person for a province (the first one otherwise). */
    private JsonObject customer(String provinceId) {
        for (JsonObject c : all("customers")) if (str(c, "provinceId").equals(provinceId)) return c;
        return all("customers").get(0);
    }

    private void collections() {
        r.get("basic/sysImUserCollection/getSysImUserCollectionPage", q -> new StubServer.Bare(obj("code", 200, "msg", "success",
                "data", Store.page(filter(s.where("imCollections", o -> q.uid().equals(str(o, "userId"))), q, eq("messageType"), null), q))));
        r.post("basic/sysImUserCollection", q -> {
            if (q.s("content").isEmpty()) throw bad("内容不能为空");
            JsonObject o = create("imCollections", "imUserCollectionId", q);
            o.addProperty("comment", q.s("content"));
            return null;
        });
        r.put("basic/sysImUserCollection", q -> {
            JsonObject o = need("imCollections", "imUserCollectionId", q.s("imUserCollectionId"));
            if (!q.uid().equals(str(o, "userId"))) throw new StubServer.Fail(403, "只能编辑自己的收藏");
            merge(o, q, "imUserCollectionId", "userId");
            o.addProperty("comment", q.s("content"));
            return null;
        });
        r.delete("basic/sysImUserCollection", q -> {
            for (com.google.gson.JsonElement id : q.arr("idList")) remove("imCollections", "imUserCollectionId", id.getAsString());
            return null;
        });
        r.put("basic/im/groupMsgRecall", q -> {
            if (!"1".equals(str(q.user, "admin")) && !"1".equals(str(q.user, "mStatus"))) throw new StubServer.Fail(403, "无权撤回");
            s.list("recalls").add(q.p.deepCopy());
            return null;
        });
        // favourites (favouriteType 1: goods); operation 1 adds, 0 removes
        r.post("basic/favourite", q -> {
            need("goods", "goodsId", q.s("favouriteObjectId"));
            s.relate("fav" + q.s("favouriteType"), q.uid(), q.s("favouriteObjectId"), !"0".equals(q.s("operation")));
            return null;
        });
        r.get("basic/favourite/MyFavourite", q -> {
            List<JsonObject> goods = byIds("goods", "goodsId", s.objects("fav" + (q.s("favouriteType").isEmpty() ? "1" : q.s("favouriteType")), q.uid()));
            JsonObject page = Store.page(goods, q);
            return obj("data", page.get("records"), "total", page.get("total"));
        });
    }
}
