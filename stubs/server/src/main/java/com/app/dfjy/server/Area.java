package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/** Shared helpers of the route areas: lookups, filters, pages, toggles and JSON building. */
abstract class Area {
    final StubServer.Router r;
    final Store s;

    Area(StubServer.Router r, Store s) {
        this.r = r;
        this.s = s;
    }

    abstract void register();

    static StubServer.Fail bad(String msg) {
        return new StubServer.Fail(422, msg);
    }

    /** The item or a 404 answer. */
    JsonObject need(String coll, String field, String id) {
        JsonObject o = s.find(coll, field, id);
        if (o == null) throw new StubServer.Fail(404, "不存在: " + coll + " " + id);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray strs(List<String> items) {
        JsonArray a = new JsonArray();
        for (String e : items) a.add(new JsonPrimitive(e));
        return a;
    }

    static String str(JsonObject o, String f) {
        return Store.str(o, f);
    }

    static double num(JsonObject o, String f) {
        return Store.num(o, f);
    }

    /** A number as the beans show amounts: no trailing ".0", two decimals otherwise. */
    static String money(double v) {
        long c = Math.round(v * 100);
        return c % 100 == 0 ? String.valueOf(c / 100) : String.format(Locale.ROOT, "%.2f", c / 100.0);
    }

    /** Progress as the adapters read it: the share done, a fraction ("0.5"). */
    static String share(int done, int total) {
        return total == 0 ? "0" : String.valueOf((double) done / total);
    }

    List<JsonObject> all(String coll) {
        return Store.items(s.list(coll));
    }

    /**
     * Filters by the request: each named parameter that is sent non-empty must equal the item's field
     * (items without the field pass); each keyword parameter must occur in the item's keyword field.
     */
    static List<JsonObject> filter(List<JsonObject> items, Req q, String[] eq, String[] kw) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            boolean ok = true;
            for (String f : eq) {
                String v = q.s(f);
                if (!v.isEmpty() && o.has(f) && !v.equals(str(o, f))) ok = false;
            }
            for (int i = 0; kw != null && i + 1 < kw.length; i += 2) {
                String v = q.s(kw[i]);
                if (!v.isEmpty() && !str(o, kw[i + 1]).toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT))) ok = false;
            }
            if (ok) out.add(o);
        }
        return out;
    }

    static String[] eq(String... f) {
        return f;
    }

    static List<JsonObject> sel(List<JsonObject> items, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (p.test(o)) out.add(o);
        return out;
    }

    static List<JsonObject> sortedDesc(List<JsonObject> items, String field) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingDouble((JsonObject o) -> num(o, field)).reversed());
        return out;
    }

    /** Items of a collection whose id field is among the ids, in the ids' order. */
    List<JsonObject> byIds(String coll, String field, List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject o = s.find(coll, field, id);
            if (o != null) out.add(o);
        }
        return out;
    }

    /**
     * Sets or clears the user's relation to an item and keeps the item's counter in step; returns the
     * counter after the change.
     */
    int toggle(String kind, Req q, JsonObject item, String idField, String counter, boolean on) {
        String id = str(item, idField);
        if (s.relate(kind, q.uid(), id, on) && counter != null) {
            item.addProperty(counter, String.valueOf(Math.max(0, (int) num(item, counter) + (on ? 1 : -1))));
        }
        return counter == null ? s.count(kind, id) : (int) num(item, counter);
    }

    /** A copy of the item with the user's flags set ("1"/"0") for each relation kind. */
    JsonObject flags(JsonObject item, Req q, String idField, String... kindAndField) {
        JsonObject c = item.deepCopy();
        String id = str(item, idField);
        for (int i = 0; i + 1 < kindAndField.length; i += 2) {
            c.addProperty(kindAndField[i + 1], s.has(kindAndField[i], q.uid(), id) ? "1" : "0");
        }
        return c;
    }

    List<JsonObject> flagsAll(List<JsonObject> items, Req q, String idField, String... kindAndField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) out.add(flags(o, q, idField, kindAndField));
        return out;
    }

    /** A new item: the body's fields, an id, the user and a time. */
    JsonObject create(String coll, String idField, Req q) {
        JsonObject o = q.p.deepCopy();
        o.addProperty(idField, s.newId());
        if (q.user != null) o.addProperty("userId", q.uid());
        o.addProperty("createTime", Store.now());
        s.list(coll).add(o);
        return o;
    }

    /** Copies the request's fields onto the item (all but the listed ones). */
    static void merge(JsonObject item, Req q, String... keep) {
        outer:
        for (String k : q.p.keySet()) {
            for (String x : keep) if (x.equals(k)) continue outer;
            item.add(k, q.p.get(k));
        }
    }

    boolean remove(String coll, String field, String id) {
        JsonArray a = s.list(coll);
        for (int i = 0; i < a.size(); i++) {
            if (id.equals(str(a.get(i).getAsJsonObject(), field))) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A user as the profile beans read it: without password and third-party identities. */
    static JsonObject profile(JsonObject u) {
        JsonObject c = u.deepCopy();
        for (String k : new String[] {"password", "wx", "qq"}) c.remove(k);
        return c;
    }

    JsonObject counts(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return o;
    }

    // ---- comments: one collection for posts ("message"), questions ("question") and open videos ("content") ----

    /** Top-level comments of an object, newest first, each with its replies and the user's like flag. */
    JsonObject commentPage(String type, String objectId, Req q) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : all("comments")) {
            if (type.equals(str(c, "objectType")) && objectId.equals(str(c, "objectId")) && str(c, "pid").isEmpty() && !hidden(c)) top.add(0, commentView(c, q, true));
        }
        return Store.page(top, q);
    }

    /** Replies under a top-level comment, oldest first. */
    List<JsonObject> replies(String commentId, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("comments")) if (commentId.equals(str(c, "originId")) && !str(c, "pid").isEmpty() && !hidden(c)) out.add(commentView(c, q, false));
        return out;
    }

    /** A comment that an admin or the post's author hid from the list. */
    static boolean hidden(JsonObject c) {
        return "0".equals(str(c, "status"));
    }

    JsonObject commentView(JsonObject c, Req q, boolean withReplies) {
        JsonObject v = flags(c, q, "commentId", "clike", "isLikes");
        v.addProperty("isAuthor", str(c, "userId").equals(q.uid()) ? "1" : "0");
        // whether the writer may post and comment, as the admin menu shows it
        JsonObject writer = s.find("users", "userId", str(c, "userId"));
        v.addProperty("allowMessage", "0".equals(str(writer, "allowMessage")) ? "0" : "1");
        v.addProperty("allowComment", "0".equals(str(writer, "allowComment")) ? "0" : "1");
        if (withReplies) {
            List<JsonObject> rs = replies(str(c, "commentId"), q);
            v.add("children", arr(rs.size() > 2 ? rs.subList(0, 2) : rs));
            v.add("childParentComments", arr(rs.size() > 2 ? rs.subList(0, 2) : rs));
            v.addProperty("numCommentsLeft", Math.max(0, rs.size() - 2));
        }
        return v;
    }

    /** A new comment (or a reply when pid is sent) by the user; the object's commentNum follows. */
    JsonObject addComment(String type, String objectId, Req q, JsonObject owner) {
        String content = q.any("commentContent", "content", "comments");
        if (content.trim().isEmpty() && q.arr("commentImageVos").size() == 0 && q.arr("voiceList").size() == 0) throw bad("评论内容不能为空");
        if (owner != null && "1".equals(str(owner, "closeComment"))) throw bad("评论已关闭");
        // a top-level comment comes with no parent, or parent "0"
        String pid = "0".equals(q.s("pid")) ? "" : q.s("pid");
        JsonObject parent = pid.isEmpty() ? null : need("comments", "commentId", pid);
        JsonObject c = obj("commentId", s.newId(), "objectId", objectId, "objectType", type, "messageId", objectId, "userId", q.uid(),
                "commentContent", content, "comments", content, "commentNickName", str(q.user, "nickName"),
                "commentProfilePicture", str(q.user, "profilePicture"), "nickName", str(q.user, "nickName"),
                "profilePicture", str(q.user, "profilePicture"), "likesCount", "0", "likesNum", "0", "createTimeDiff", "刚刚",
                "createTime", Store.now(), "isLikes", "0", "numCommentsLeft", 0, "bizProvinceName", str(q.user, "bizProvinceName"),
                "commentType", pid.isEmpty() ? "1" : "2", "pid", pid, "originId", parent == null ? "" : (str(parent, "originId").isEmpty() ? pid : str(parent, "originId")),
                "toCommentNickName", parent == null ? "" : str(parent, "commentNickName"), "toUserId", parent == null ? q.s("toUserId") : str(parent, "userId"),
                "commentImageVos", q.p.has("commentImageVos") ? q.p.get("commentImageVos") : new JsonArray(),
                "mmcCommentImageVos", q.p.has("commentImageVos") ? q.p.get("commentImageVos") : new JsonArray(),
                "mmcCommentVoiceVo", q.p.has("voiceList") ? q.p.get("voiceList") : new JsonArray(), "mentionUsers", new JsonArray(),
                "allowMessage", "1", "allowComment", "1", "status", "1", "isTop", "0", "title", "", "coverUrl", "", "tip", "", "likesUsers", "",
                "optionTotal", "0", "usefulNumCount", "0", "funnyNumCount", "0", "boredNumCount", "0", "isUsefulNum", "0", "isFunnyNum", "0", "isBoredNum", "0");
        if (parent == null) c.addProperty("originId", str(c, "commentId"));
        s.list("comments").add(c);
        if (owner != null) owner.addProperty("commentNum", String.valueOf((int) num(owner, "commentNum") + 1));
        return c;
    }

    /** Removes the user's comment (and its replies); the owner's commentNum follows. */
    void removeComment(String commentId, Req q, String ownerColl, String ownerField) {
        JsonObject c = need("comments", "commentId", commentId);
        JsonObject owner = ownerColl == null ? null : s.find(ownerColl, ownerField, str(c, "objectId"));
        boolean admin = "1".equals(str(q.user, "admin")) || (owner != null && q.uid().equals(str(owner, "userId")));
        if (!q.uid().equals(str(c, "userId")) && !admin) throw new StubServer.Fail(403, "只能删除自己的评论");
        JsonArray a = s.list("comments");
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject x = a.get(i).getAsJsonObject();
            if (commentId.equals(str(x, "commentId")) || (str(c, "pid").isEmpty() && commentId.equals(str(x, "originId")))) {
                a.remove(i);
            }
        }
        if (owner != null && str(c, "pid").isEmpty()) owner.addProperty("commentNum", String.valueOf(Math.max(0, (int) num(owner, "commentNum") - 1)));
    }

    /** Likes a comment or takes the like back; answers the counts the beans read. */
    JsonObject likeComment(String commentId, Req q, boolean on) {
        JsonObject c = need("comments", "commentId", commentId);
        int n = toggle("clike", q, c, "commentId", "likesNum", on);
        c.addProperty("likesCount", String.valueOf(n));
        return counts("likesNum", n, "likesCount", n, "count", n, "commentId", commentId);
    }
}
