/*
 * Answers course requests by registering GET, POST and PATCH handlers on the router. The data
 * comes from named record lists in the shared Store, such as goods, videos, lastTimes, goodsFiles,
 * lives, notices, orders and exams. Before adding per-user fields, most handlers deep-copy stored
 * goods, videos, files, lives and notices, so the stored records stay as they were. Write handlers
 * do change state: they add screen comments, create or bump lastTimes entries keyed by user id and
 * object id, store learning records and mark notices read. Access hinges on owns, which accepts a
 * bought relation or a singleSaleType of "2"; video copies also open when the video's isFree is
 * "1", and closed ones lose their videoUrl. Group exam rows take each exam's latest attempt from
 * the Practice given to the constructor.
 */
package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Courses of bought goods and their class groups: videos, timetable, PPT, files, exams of a group,
 * notices, lives, screen comments, resume positions, study time, watch history, today's courses, VIP
 * cards (GoodsApi videos/files/lives, GsmGoodExamApi, NoticeApi, GoodsPPTApi, LastTimeApi, LearningApi,
 * OrderApi files/VIP/today, ExerciseApi learning log and course goods, QuestionsApi my courses,
 * IMApi goods layout).
 */
final class CourseArea extends Area {
    final Practice p;

    CourseArea(StubServer.Router r, Store s, Practice p) {
        super(r, s);
        this.p = p;
    }

    /** Whether the user may watch the goods: bought, or free. */
    boolean owns(Req q, JsonObject g) {
        return s.has("bought", q.uid(), str(g, "goodsId")) || "2".equals(str(g, "singleSaleType"));
    }

    private JsonObject video(JsonObject v, Req q) {
        JsonObject c = v.deepCopy();
        JsonObject g = s.find("goods", "goodsId", str(v, "goodsId"));
        c.addProperty("goodsName", str(g, "goodsName"));
        JsonObject last = s.find("lastTimes", "key", q.uid() + "|" + str(v, "objectId"));
        c.addProperty("learningLength", last == null ? "0" : str(last, "lastTime"));
        c.addProperty("timesWatched", last == null ? "0" : str(last, "times"));
        c.addProperty("isPaly", last == null ? "0" : "1");
        boolean open = g != null && (owns(q, g) || "1".equals(str(v, "isFree")));
        if (!open) c.addProperty("videoUrl", "");
        // a live lesson's status is its live state (2 live, 5 playback...); a video's tells whether it is open
        if (!"2".equals(str(v, "objectType"))) c.addProperty("status", open ? "1" : "0");
        return c;
    }

    private List<JsonObject> videosOf(String goodsId, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : all("videos")) {
            if (!goodsId.equals(str(v, "goodsId"))) continue;
            if (!q.s("goodsName").isEmpty() && !str(v, "title").contains(q.s("goodsName"))) continue;
            out.add(video(v, q));
        }
        return out;
    }

    /** CourseVideoListBean: the goods (or each bought goods) with its video list. */
    private JsonArray videoLists(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject g : all("goods")) {
            if (!q.s("goodsId").isEmpty() && !q.s("goodsId").equals(str(g, "goodsId"))) continue;
            if (q.s("goodsId").isEmpty() && !owns(q, g)) continue;
            List<JsonObject> vs = videosOf(str(g, "goodsId"), q);
            out.add(obj("goodsId", str(g, "goodsId"), "goodsName", str(g, "goodsName"), "coverUrl", str(g, "coverUrl"), "videoList", arr(vs)));
        }
        return out;
    }

    @Override
    void register() {
        r.get("basic/goods/goodsVideo", q -> videoLists(q));
        r.get("basic/goods/goodsVideoOpn", q -> videoLists(q));
        r.get("basic/goods/getGoodsTimetable", q -> obj("data", arr(Store.items(Store.page(videosOf(q.s("goodsId"), q), q).getAsJsonArray("records")))));
        r.get("basic/goods/getGoodsAllowRecFlag", q -> obj("allowRecFlag", str(need("goods", "goodsId", q.s("goodsId")), "allowRec")));
        r.get("basic/goodsPpt/{goodsTimetableId}", q -> arr(sel(all("ppts"), x -> str(x, "goodsTimetableId").equals(q.s("goodsTimetableId")))));
        r.get("basic/goods/getGoodsFile", q -> obj("data", Store.page(files(q.s("goodsId"), ""), q).get("records")));
        r.get("basic/gsmGoodsFile/getOpnGoodsFilePage", q -> Store.page(sel(files("", ""), f -> q.s("openCtnId").equals(str(f, "openCtnId"))), q));
        r.get("basic/order/myFilesGoods", q -> obj("data", groupFiles(q, false)));
        r.get("basic/order/myFilesGoodsOpn", q -> obj("data", groupFiles(q, true)));
        r.get("basic/order/myFiles", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : all("goods")) {
                if (!s.has("bought", q.uid(), str(g, "goodsId"))) continue;
                out.add(obj("goodsId", str(g, "goodsId"), "goodsName", str(g, "goodsName"), "coverUrl", str(g, "coverUrl"), "goodsType", str(g, "goodsType"),
                        "fileName", "", "createTime", "", "fileUrl", "", "myFilesVoList", arr(named(files(str(g, "goodsId"), ""), g))));
            }
            return out;
        });
        // live classes
        r.get("basic/goods/getLiveDoingAllApp", q -> arr(lives(q)));
        r.get("basic/mpmActivePage/getMpmActiveApp", q -> arr(lives(q)));
        r.get("basic/goods/getLiveStreamingStatus", q -> {
            List<JsonObject> l = lives(q);
            return obj("status", l.isEmpty() ? "0" : "1", "name", l.isEmpty() ? "" : str(l.get(0), "goodsName"));
        });
        r.get("basic/goods/getGsmGoodLayout/{goodsId}", q -> {
            need("goods", "goodsId", q.s("goodsId"));
            return s.list("goodsLayout");
        });
        // screen comments on an open video
        r.get("basic/opnScreenCmt/getOpnScreenCmtList", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : sel(all("screenComments"), x -> str(x, "openCtnId").equals(q.s("openCtnId")))) {
                // accountId: the writer (the player hides the comments tab when it equals UserManager.accountId)
                out.add(obj("commentContent", str(c, "content"), "sendTime", str(c, "second"), "accountId", str(c, "userId")));
            }
            return out;
        });
        r.post("basic/opnScreenCmt/doAddScreenCmt", q -> {
            JsonObject ctn = need("contents", "openCtnId", q.s("openCtnId"));
            if (q.any("content", "commentContent").trim().isEmpty()) throw bad("弹幕内容不能为空");
            JsonObject c = obj("screenCmtId", s.newId(), "openCtnId", q.s("openCtnId"), "content", q.any("content", "commentContent"),
                    "second", q.any("sendTime", "second", "playTime"), "userId", q.uid(), "nickName", str(q.user, "nickName"));
            s.list("screenComments").add(c);
            ctn.addProperty("screenCmtNum", String.valueOf((int) num(ctn, "screenCmtNum") + 1));
            // the player reads the answer as the comment's JSON text, in the list's fields
            return StubServer.GSON.toJson(obj("commentContent", str(c, "content"), "sendTime", str(c, "second")));
        });
        // resume positions and study time
        r.patch("basic/LastTime", q -> {
            String key = q.uid() + "|" + q.s("objectId");
            JsonObject last = s.find("lastTimes", "key", key);
            if (last == null) {
                last = obj("key", key, "userId", q.uid(), "times", "0");
                s.list("lastTimes").add(last);
            }
            merge(last, q, "key", "userId");
            last.addProperty("times", String.valueOf((int) num(last, "times") + 1));
            last.addProperty("updateTime", System.currentTimeMillis());
            return null;
        });
        r.get("basic/LastTime/getLasttime", q -> {
            JsonObject found = null;
            for (JsonObject l : s.where("lastTimes", x -> q.uid().equals(str(x, "userId")) && q.s("topGoodsId").equals(str(x, "topGoodsId")))) {
                if (found == null || num(l, "updateTime") > num(found, "updateTime")) found = l;
            }
            if (found == null) {
                List<JsonObject> vs = videosOf(q.s("topGoodsId"), q);
                return obj("lastTime", 0L, "goodsVideoVo", vs.isEmpty() ? new JsonObject() : vs.get(0));
            }
            JsonObject v = s.find("videos", "objectId", str(found, "objectId"));
            return obj("lastTime", (long) num(found, "lastTime"), "goodsVideoVo", v == null ? new JsonObject() : video(v, q));
        });
        r.get("basic/LastTime/{accountId}", q -> BankArea.envelope(arr(s.where("lastTimes", x -> q.uid().equals(str(x, "userId"))))));
        r.patch("basic/LearningDtl", q -> {
            if (q.i("length", -1) < 0) throw bad("学习时长无效");
            JsonObject d = create("learning", "learningId", q);
            d.addProperty("length", q.i("length", 0));
            return null;
        });
        r.get("basic/gsmGoodsLearningLog/getStuLearningLogHis", q -> arr(history(q)));
        r.post("basic/gsmGoodsLearningLog/doLearningLogVo", q -> {
            for (com.google.gson.JsonElement id : q.arr("ids")) {
                s.list("lastTimes").remove(s.find("lastTimes", "key", q.uid() + "|" + id.getAsString()));
            }
            return null;
        });
        r.get("basic/order/getStudentTodayCourse", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : all("goods")) if (s.has("bought", q.uid(), str(g, "goodsId"))) rows.addAll(videosOf(str(g, "goodsId"), q));
            return Store.page(rows, q);
        });
        r.get("basic/order/myVipCard", q -> obj("data", arr(vips(q))));
        r.get("basic/order/myVip", q -> BankArea.envelope(Store.page(vips(q), q)));
        r.get("basic/order/myCourse", q -> BankArea.envelope(Store.page(vips(q), q)));
        r.get("basic/order/myVipCard/{goodsId}", q -> {
            JsonObject g = need("goods", "goodsId", q.s("goodsId"));
            return arr(List.of(obj("goodsName", str(g, "goodsName"), "singleSaleType", str(g, "singleSaleType"), "price", str(g, "price"),
                    "soldQuantity", str(g, "soldQuantity"), "introduce", str(g, "introduce"), "coverUrl", str(g, "coverUrl"))));
        });
        r.get("basic/order/myVip/{orderId}", q -> BankArea.envelope(need("orders", "orderId", q.s("orderId"))));
        r.get("basic/order/getMyCoursesPage", q -> Store.page(sel(all("goods"), g -> s.has("bought", q.uid(), str(g, "goodsId"))
                && (q.s("goodsName").isEmpty() || str(g, "goodsName").contains(q.s("goodsName")))), q));
        // courses for a weak point: goods of the project, split by bought / not bought
        r.get("basic/goods/getCourseGoods", q -> courseGoods(q, false));
        r.get("basic/goods/getMyCourseGoods", q -> courseGoods(q, true));
        // exams inside a class group
        r.get("basic/gsmGoodsExam/getGoodsExclusiveExamList", q -> groupExams(q));
        r.get("basic/gsmGoodsExam/getGoodsExclusiveExamOpn", q -> groupExams(q));
        // group notices
        r.get("basic/gsmGoodsNotice/getGsmGoodsNoticeAppPage", q -> {
            JsonObject g = s.find("goods", "imGroupId", q.s("imGroupId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : all("notices")) {
                if (g != null && !str(g, "goodsId").equals(str(n, "goodsId"))) continue;
                if (!q.s("title").isEmpty() && !str(n, "title").contains(q.s("title"))) continue;
                rows.add(notice(n, q));
            }
            return BankArea.envelope(Store.page(rows, q));
        });
        r.get("basic/gsmGoodsNotice/getNoticDetailsApp", q -> {
            JsonObject n = need("notices", "noticeId", q.s("goodsNoticeId"));
            s.relate("noticeRead", q.uid(), str(n, "noticeId"), true);
            return BankArea.envelope(notice(n, q));
        });
    }

    private JsonObject notice(JsonObject n, Req q) {
        JsonObject c = n.deepCopy();
        c.addProperty("goodsNoticeId", str(n, "noticeId"));
        c.addProperty("goodsNoticeGroupId", str(n, "goodsId"));
        c.addProperty("readCount", String.valueOf(s.count("noticeRead", str(n, "noticeId"))));
        c.addProperty("publishTime", String.valueOf(Store.T0));
        c.addProperty("isRead", s.has("noticeRead", q.uid(), str(n, "noticeId")) ? "1" : "0");
        return c;
    }

    private List<JsonObject> files(String goodsId, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : all("goodsFiles")) {
            if (!goodsId.isEmpty() && !goodsId.equals(str(f, "goodsId"))) continue;
            if (!name.isEmpty() && !str(f, "fileName").contains(name)) continue;
            JsonObject c = f.deepCopy();
            c.addProperty("goodsFileId", str(f, "fileId"));
            c.addProperty("updateTime", str(f, "createTime"));
            c.addProperty("createUser", "10002");
            c.addProperty("updateUser", "10002");
            c.addProperty("versionNo", 1);
            c.addProperty("accountId", "1");
            c.addProperty("status", "1");
            out.add(c);
        }
        return out;
    }

    private List<JsonObject> named(List<JsonObject> files, JsonObject g) {
        for (JsonObject f : files) {
            f.addProperty("goodsName", str(g, "goodsName"));
            f.addProperty("coverUrl", str(g, "coverUrl"));
            f.addProperty("goodsType", str(g, "goodsType"));
            f.add("myFilesVoList", new JsonArray());
        }
        return files;
    }

    private JsonArray groupFiles(Req q, boolean openOnly) {
        JsonObject g = need("goods", "goodsId", q.s("goodsId"));
        if (!openOnly && !owns(q, g)) throw new StubServer.Fail(403, "请先购买课程");
        JsonArray out = new JsonArray();
        for (JsonObject f : Store.items(Store.page(named(files(str(g, "goodsId"), q.s("fileName")), g), q).getAsJsonArray("records"))) out.add(f);
        return out;
    }

    private List<JsonObject> lives(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : all("lives")) {
            if (!q.s("goodsId").isEmpty() && !q.s("goodsId").equals(str(l, "goodsId"))) continue;
            JsonObject c = l.deepCopy();
            JsonObject g = s.find("goods", "goodsId", str(l, "goodsId"));
            c.addProperty("isPurchased", g != null && owns(q, g) ? "1" : "0");
            out.add(c);
        }
        return out;
    }

    private List<JsonObject> history(Req q) {
        List<JsonObject> out = new ArrayList<>();
        // the last watched first
        for (JsonObject l : sortedDesc(s.where("lastTimes", x -> q.uid().equals(str(x, "userId"))), "updateTime")) {
            JsonObject v = s.find("videos", "objectId", str(l, "objectId"));
            JsonObject ctn = s.find("contents", "openCtnId", str(l, "objectId"));
            JsonObject src = v != null ? v : ctn;
            if (src == null) continue;
            // the list shows playDate as sent: the record's time (epoch milliseconds) as a date and time
            out.add(obj("goodsLearningLogId", str(l, "objectId"), "objectId", str(l, "objectId"), "objectType", str(l, "objectType"), "goodsId", str(l, "goodsId"),
                    "openCtnId", ctn == null ? "" : str(ctn, "openCtnId"), "couseContent", v != null ? str(v, "title") : str(ctn, "titleName"),
                    "lengthNum", str(src, "lengthNum"), "length", str(src, "length"), "thumbnailUrl", v != null ? str(v, "thumbnailUrl") : str(ctn, "coverUrl"),
                    "videoUrl", str(src, "videoUrl"), "videoSource", str(src, "videoSource"), "playPositon", str(l, "lastTime"),
                    "playDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((long) num(l, "updateTime"))), "playStatus", str(l, "playStatus"), "categoryName", v != null ? "课程" : "公开课",
                    "marqueeContent", v == null ? "" : StubServer.GSON.toJson(obj("fontSize", str(v, "fontSize"), "fontColor", str(v, "fontColor"),
                            "transparence", str(v, "transparence"), "displayType", str(v, "displayType"), "doubleMarquee", str(v, "doubleMarquee"))), "allowDownloadFlag", "1", "drawMarqueeFlag", "0", "status", "1", "check", false));
        }
        return out;
    }

    private List<JsonObject> vips(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.where("orders", x -> q.uid().equals(str(x, "userId")) && "2".equals(str(x, "payStatus")))) {
            JsonObject g = s.find("goods", "goodsId", str(o, "goodsId"));
            if (g == null || out.stream().anyMatch(x -> str(x, "goodsId").equals(str(g, "goodsId")))) continue;
            JsonObject c = g.deepCopy();
            c.addProperty("orderId", str(o, "orderId"));
            // the benefits last the goods' failureDays from the payment: the days left and the last day
            String paid = str(o, "payTime");
            java.time.LocalDate until = (paid.length() >= 10 ? java.time.LocalDate.parse(paid.substring(0, 10)) : java.time.LocalDate.now())
                    .plusDays((long) num(g, "failureDays"));
            c.addProperty("effectiveDate", until.toString());
            c.addProperty("failureDays", String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), until)));
            out.add(c);
        }
        return out;
    }

    private Object courseGoods(Req q, boolean bought) {
        List<JsonObject> rows = sel(all("goods"), g -> (q.s("projectId").isEmpty() || q.s("projectId").equals(str(g, "projectId")))
                && s.has("bought", q.uid(), str(g, "goodsId")) == bought);
        // GoodsBuyBean: the bought goods in one list, the others paged
        return bought ? obj("myGoods", arr(rows)) : obj("goodsNotPurchasedPage", Store.page(rows, q));
    }

    private Object groupExams(Req q) {
        JsonObject g = need("goods", "goodsId", q.s("goodsId"));
        JsonArray out = new JsonArray();
        for (JsonObject e : sel(all("exams"), x -> str(x, "projectId").equals(str(g, "projectId")))) {
            if (!q.s("examName").isEmpty() && !str(e, "examName").contains(q.s("examName"))) continue;
            JsonObject a = p.latest(q.uid(), "examId", str(e, "examId"));
            JsonObject row = obj("examName", str(e, "examName"), "stuExamStatus", ExamArea.stuStatus(a), "goodsId", str(g, "goodsId"),
                    "examId", str(e, "examId"), "studentExamId", a == null ? "" : str(a, "studentExamId"), "userId", q.uid(),
                    "earliestDate", "2026-01-01", "examType", str(e, "examType"));
            // the group's own exams come as single rows (a row with qwmGoodsStuExamVos is a goods' folder of exams)
            row.addProperty("goodsExamId", str(g, "goodsId") + str(e, "examId"));
            row.addProperty("accountId", str(g, "accountId"));
            row.addProperty("goodsName", str(g, "goodsName"));
            out.add(row);
        }
        return out;
    }
}
