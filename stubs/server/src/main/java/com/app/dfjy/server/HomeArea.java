package com.app.dfjy.server;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The home feed of open content (QuestionsApi basic/opnHome/*: categories, recommended, hot, live,
 * search, video detail with likes, collects, shares and comments), its banners (AppColumnsApi
 * getBannerList) and short share links (basic/smartUrl, IMApi queryShareContent reads them).
 */
final class HomeArea extends Area {
    HomeArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    @Override
    void register() {
        r.get("basic/opnHome/getCategory", q -> s.list("channels"));
        r.get("basic/opnHome/getBannerList", q -> arr(filter(all("banners"), q, eq("channelId"), null)));
        r.get("basic/opnHome/getRecContentPage", q -> Store.page(views(filter(all("contents"), q, eq(), kw()), q), q));
        r.get("basic/opnHome/getTypeContentPage", q -> Store.page(views(filter(all("contents"), q, eq("channelId"), null), q), q));
        r.get("basic/opnHome/getPopularContentPage", q -> Store.page(views(sortedDesc(filter(all("contents"), q, eq(), kw()), "popular"), q), q));
        r.get("basic/opnHome/getEsContentPage", q -> Store.page(views(filter(all("contents"), q, eq(), kw()), q), q));
        r.get("basic/opnHome/getOpnCtnRelTeacherPage", q -> {
            JsonObject c = need("contents", "openCtnId", q.s("openCtnId"));
            return Store.page(views(sel(all("contents"), o -> str(o, "teacherId").equals(str(c, "teacherId"))
                    && !str(o, "openCtnId").equals(str(c, "openCtnId"))), q), q);
        });
        r.get("basic/opnHome/getRecContentDetails", q -> {
            JsonObject c = need("contents", "openCtnId", q.s("openCtnId"));
            c.addProperty("readNum", String.valueOf((int) num(c, "readNum") + 1));
            c.addProperty("popular", String.valueOf((int) num(c, "popular") + 1));
            return view(c, q);
        });
        r.get("basic/opnHome/getOpenLiveDoingList", q -> arr(views(sel(all("contents"), o -> "2".equals(str(o, "status"))), q)));
        r.get("basic/opnHome/getExclusiveLiveDoingList", q -> arr(views(sel(all("contents"), o -> "2".equals(str(o, "status"))
                && s.has("bought", q.uid(), str(o, "goodsId"))), q)));
        r.get("basic/goods/getLiveChannel/{goodsId}", q -> {
            for (JsonObject c : all("channels")) if (q.s("goodsId").equals(str(c, "goodsId"))) return c;
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            return obj("channelId", str(g, "channelId"), "channelName", str(g, "goodsName"), "goodsId", str(g, "goodsId"), "objectType", "1", "objectId", str(g, "goodsId"));
        });
        r.post("basic/opnHome/doOpenCtnLikes", q -> like(q, true));
        r.post("basic/opnHome/doOpenCtnLikesCancel", q -> like(q, false));
        r.post("basic/opnHome/doOpenCtnCollect", q -> collect(q, true));
        r.post("basic/opnHome/doOpenCtnCollectCancel", q -> collect(q, false));
        r.post("basic/opnHome/doOpenCtnShared", q -> {
            JsonObject c = need("contents", "openCtnId", q.s("openCtnId"));
            c.addProperty("shareNum", String.valueOf((int) num(c, "shareNum") + 1));
            return str(c, "shareNum");
        });
        r.get("basic/opnHome/getMyVideoCollectPage", q -> Store.page(views(byIds("contents", "openCtnId", s.objects("ctnCollect", q.uid())), q), q));
        // comments under an open video
        r.get("basic/opnHome/getOpnCommentAppPage", q -> commentPage("content", q.s("openCtnId"), q));
        r.get("basic/opnHome/getMmcCommentReplyAppPage", q -> {
            List<JsonObject> all = replies(q.s("commentId"), q);
            int from = Math.min(all.size(), q.i("offset", 0));
            return arr(all.subList(from, Math.min(all.size(), from + 10)));
        });
        // adding and clearing answer the video's comment count, which the comment header shows
        r.post("basic/opnHome/doCommentAdd", q -> {
            JsonObject ctn = need("contents", "openCtnId", q.s("openCtnId"));
            addComment("content", q.s("openCtnId"), q, ctn);
            return str(ctn, "commentNum");
        });
        r.post("basic/opnHome/doCommentLikes", q -> str(likeComment(q.s("commentId"), q, true), "likesNum"));
        r.post("basic/opnHome/doCancelCommentLikes", q -> str(likeComment(q.s("commentId"), q, false), "likesNum"));
        r.post("basic/opnHome/doCommentClear", q -> {
            JsonObject ctn = s.find("contents", "openCtnId", str(need("comments", "commentId", q.s("commentId")), "objectId"));
            removeComment(q.s("commentId"), q, "contents", "openCtnId");
            return str(ctn, "commentNum");
        });
        // short links: the query of the long URL becomes the share's content
        r.post("basic/smartUrl/doCreateShortUrl", q -> {
            String longUrl = q.s("longUrl");
            if (!longUrl.startsWith("http")) throw bad("链接无效");
            String code = s.newId();
            JsonObject content = new JsonObject();
            String query = URI.create(longUrl.replace(" ", "%20")).getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) content.addProperty(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            if (!content.has("objectType")) content.addProperty("objectType", "1");
            s.list("shares").add(obj("code", code, "key", "0D1F2W3L" + code, "longUrl", longUrl, "content", StubServer.GSON.toJson(content),
                    "userId", q.uid(), "createTime", Store.now()));
            return new StubServer.Bare(obj("code", 200, "msg", "success", "data", s.base + "/s/" + code));
        });
        r.get("s/{code}", q -> {
            JsonObject sh = need("shares", "code", q.s("code"));
            return new StubServer.Raw(200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                    + str(sh, "longUrl") + "\"></head><body>" + str(sh, "key") + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }).open();
    }

    private static String[] kw() {
        return new String[] {"ctnName", "titleName"};
    }

    private JsonObject view(JsonObject c, Req q) {
        return flags(c, q, "openCtnId", "ctnLike", "isLikes", "ctnCollect", "isCollect");
    }

    private List<JsonObject> views(List<JsonObject> items, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) out.add(view(c, q));
        return out;
    }

    private Object like(Req q, boolean on) {
        JsonObject c = need("contents", "openCtnId", q.s("openCtnId"));
        return String.valueOf(toggle("ctnLike", q, c, "openCtnId", "likesNum", on));
    }

    private Object collect(Req q, boolean on) {
        JsonObject c = need("contents", "openCtnId", q.s("openCtnId"));
        return String.valueOf(toggle("ctnCollect", q, c, "openCtnId", "collectNum", on));
    }
}
