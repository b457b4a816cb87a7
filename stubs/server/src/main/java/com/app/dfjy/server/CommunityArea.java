package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The square (QuestionsApi mmc/*, basic/cdmStudy, backgrounds): posts, questions and shares with
 * likes, collects, opinions, shares and comments; follows, visits and profiles with privacy switches;
 * topics; search and keywords; rankings; communities and contacts; customer-service polls.
 * Relations: like, collect, opt1..3 (useful, funny, bored) on posts; follow, visit, ulike on users;
 * topic on topics; clike, copt1..3 on comments; rlike on rankings.
 */
final class CommunityArea extends Area {
    CommunityArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    // ---------------------------------------------------------------- views

    JsonObject post(JsonObject m, Req q) {
        JsonObject c = flags(m, q, "messageId", "like", "isLikes", "collect", "isCollect");
        JsonObject author = s.find("users", "userId", str(m, "userId"));
        c.addProperty("nickName", str(author, "nickName"));
        c.addProperty("profilePicture", str(author, "profilePicture"));
        c.addProperty("introduction", str(author, "introduction"));
        c.addProperty("followStatus", s.has("follow", q.uid(), str(m, "userId")) ? "1" : "0");
        c.addProperty("admin", "1".equals(str(q.user, "admin")) || q.uid().equals(str(m, "userId")) ? "1" : "0");
        c.addProperty("allowMessage", "0".equals(str(author, "allowMessage")) ? "0" : "1");
        c.addProperty("allowComment", "0".equals(str(author, "allowComment")) ? "0" : "1");
        String[] opts = {"usefulNum", "funnyNum", "boredNum"};
        String[] mine = {"isUsefulNum", "isFunnyNum", "isBoredNum"};
        for (int i = 0; i < 3; i++) {
            c.addProperty(opts[i], String.valueOf(s.count("opt" + (i + 1), str(m, "messageId"))));
            c.addProperty(mine[i], s.has("opt" + (i + 1), q.uid(), str(m, "messageId")) ? 1 : 0);
        }
        List<JsonObject> likers = new ArrayList<>();
        for (String uid : s.subjects("like", str(m, "messageId"))) {
            JsonObject u = s.find("users", "userId", uid);
            if (u != null) likers.add(u);
        }
        c.addProperty("likeUsers", likers.isEmpty() ? "" : str(likers.get(0), "nickName"));
        JsonObject last = null;
        for (JsonObject cm : all("comments")) if (str(m, "messageId").equals(str(cm, "objectId")) && "message".equals(str(cm, "objectType"))) last = cm;
        c.addProperty("commentNickName", str(last, "commentNickName"));
        c.addProperty("commentContent", str(last, "commentContent"));
        c.addProperty("isMessageReply", s.where("replies", x -> str(x, "messageId").equals(str(m, "messageId"))).isEmpty() ? "0" : "1");
        JsonArray replies = new JsonArray();
        for (JsonObject x : s.where("replies", x -> str(x, "messageId").equals(str(m, "messageId")))) replies.add(x);
        c.add("mmcMessageReplyDetailDtoList", replies);
        return c;
    }

    private List<JsonObject> posts(Req q, java.util.function.Predicate<JsonObject> f, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        String t = q.any("title", "content");
        for (JsonObject m : all("messages")) {
            if (!"1".equals(str(m, "status")) || !f.test(m)) continue;
            if ("0".equals(str(m, "publishFlag")) && !q.uid().equals(str(m, "userId"))) continue;
            // 给谁看: 2 the author only, 3 the author and those who follow the author
            String w = str(m, "whoRead");
            if (!q.uid().equals(str(m, "userId")) && ("2".equals(w) || "3".equals(w) && !s.has("follow", q.uid(), str(m, "userId")))) continue;
            if (!t.isEmpty() && !str(m, "title").contains(t) && !str(m, "content").contains(t)) continue;
            out.add(m);
        }
        if (order != null) out.sort(order);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : out) views.add(post(m, q));
        return views;
    }

    static final Comparator<JsonObject> NEWEST = (a, b) -> str(b, "createTime").compareTo(str(a, "createTime"));
    static final Comparator<JsonObject> HOTTEST = (a, b) -> Double.compare(num(b, "likesNum") + num(b, "commentNum"), num(a, "likesNum") + num(a, "commentNum"));

    /** A page that both list shapes read: data.records and data.data. */
    static JsonObject listPage(List<JsonObject> items, Req q) {
        JsonObject page = Store.page(items, q);
        page.add("data", page.get("records"));
        return page;
    }

    /** The user a request is about: userId when sent, else the signed-in user. */
    String who(Req q) {
        return q.s("userId").isEmpty() ? q.uid() : q.s("userId");
    }

    /** A list of the person's posts that their privacy switch may hide from others. */
    private Object personal(Req q, String show, java.util.function.Predicate<JsonObject> f) {
        JsonObject u = need("users", "userId", who(q));
        if (!who(q).equals(q.uid()) && "0".equals(str(u, show))) return BankArea.envelope(listPage(new ArrayList<>(), q));
        return BankArea.envelope(listPage(posts(q, f, NEWEST), q));
    }

    JsonObject person(JsonObject u, Req q) {
        JsonObject c = obj("userId", str(u, "userId"), "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"),
                "introduction", str(u, "introduction"), "provinceName", str(u, "regProvinceName"), "bizProvinceName", str(u, "bizProvinceName"),
                "followStatus", s.has("follow", q.uid(), str(u, "userId")) ? (s.has("follow", str(u, "userId"), q.uid()) ? "2" : "1") : "0",
                "interStatus", s.has("follow", str(u, "userId"), q.uid()) ? "1" : "0", "followersId", str(u, "userId"),
                "userFollowId", str(u, "userId"), "status", followCode(q.uid(), str(u, "userId")), "tip", "", "createTime", Store.now(),
                "nickFormat", "@" + str(u, "nickName"), "imId", str(u, "imId"), "mobile", str(u, "mobile"), "gradeName", str(u, "gradeName"));
        c.addProperty("objectId", str(u, "userId"));
        c.addProperty("objectType", "user");
        // as the @ picker lists a user, and the text it puts in the writing box
        c.addProperty("nameFormat", str(u, "nickName"));
        c.addProperty("codeFormat", "@" + str(u, "nickName") + " ");
        return c;
    }

    /** A person row's follow state, from the follows both ways: 1 mutual, 2 neither, 3 they follow me, 4 I follow them; none for me. */
    private String followCode(String me, String uid) {
        if (me.equals(uid)) return "";
        boolean mine = s.has("follow", me, uid), theirs = s.has("follow", uid, me);
        return mine ? (theirs ? "1" : "4") : (theirs ? "3" : "2");
    }

    private List<JsonObject> people(List<String> ids, Req q) {
        List<JsonObject> out = new ArrayList<>();
        String name = q.any("name", "nickName", "userName", "content");
        for (String id : ids) {
            JsonObject u = s.find("users", "userId", id);
            if (u == null || (!name.isEmpty() && !str(u, "nickName").contains(name))) continue;
            out.add(person(u, q));
        }
        return out;
    }

    private Object peoplePage(List<String> ids, Req q) {
        return BankArea.envelope(listPage(people(ids, q), q));
    }

    /** Users who liked any post of the user. */
    private List<String> likersOf(String uid) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject m : s.where("messages", m -> uid.equals(str(m, "userId")))) out.addAll(s.subjects("like", str(m, "messageId")));
        return new ArrayList<>(out);
    }

    private List<String> mutual(String uid) {
        List<String> out = new ArrayList<>();
        for (String id : s.objects("follow", uid)) if (s.has("follow", id, uid)) out.add(id);
        return out;
    }

    // ---------------------------------------------------------------- counts answers

    private JsonObject postCounts(JsonObject m) {
        String id = str(m, "messageId");
        return counts("likesNum", str(m, "likesNum"), "likesCount", str(m, "likesNum"), "collectNum", str(m, "collectNum"),
                "shareNum", str(m, "shareNum"), "commentNum", str(m, "commentNum"), "usefulNum", s.count("opt1", id),
                "funnyNum", s.count("opt2", id), "boredNum", s.count("opt3", id),
                "optionTotal", s.count("opt1", id) + s.count("opt2", id) + s.count("opt3", id), "count", str(m, "likesNum"));
    }

    private JsonObject userCounts(String uid) {
        return counts("followerNum", s.subjects("follow", uid).size(), "idolNum", s.objects("follow", uid).size(),
                "followNum", s.objects("follow", uid).size(), "myFansNum", s.subjects("follow", uid).size(), "likesCount", s.count("ulike", uid),
                "count", s.subjects("follow", uid).size());
    }

    @Override
    void register() {
        lists();
        posting();
        actions();
        comments();
        people();
        topics();
        rankings();
        groups();
        settings();
    }

    private void lists() {
        r.get("mmc/mmcMessageApp/getMessageHotHomePage", q -> BankArea.envelope(listPage(posts(q, m -> true, HOTTEST), q)));
        r.get("mmc/mmcMessageApp/getMessageHotPage", q -> BankArea.envelope(listPage(posts(q, m -> true, HOTTEST), q)));
        r.get("mmc/mmcMessageApp/getMessageNewPage", q -> BankArea.envelope(listPage(posts(q, m -> true, NEWEST), q)));
        r.get("mmc/mmcMessageApp/getMessageFollowPage", q -> BankArea.envelope(listPage(posts(q, m -> s.has("follow", q.uid(), str(m, "userId")), NEWEST), q)));
        // 本地 sends the user's province (推荐 none): a post is of its author's province, by name (广东 of 广东省)
        r.get("mmc/mmcMessageApp/getMessageSellPage", q -> BankArea.envelope(listPage(posts(q, m -> "1".equals(str(m, "sellFlag")) && (q.s("provinceId").isEmpty()
                || !str(m, "bizProvinceName").isEmpty() && str(s.find("provinces", "id", q.s("provinceId")), "name").startsWith(str(m, "bizProvinceName"))), NEWEST), q)));
        r.get("mmc/mmcMessageApp/getMessageAskPage", q -> BankArea.envelope(listPage(posts(q, m -> "2".equals(str(m, "messageType")), NEWEST), q)));
        r.get("mmc/mmcMessageApp/getMessageExperiencePage", q -> BankArea.envelope(listPage(posts(q, m -> "1".equals(str(m, "messageType")), NEWEST), q)));
        r.get("mmc/mmcMessageApp/getAskMePage", q -> BankArea.envelope(listPage(posts(q, m -> q.uid().equals(str(m, "askUserId")), NEWEST), q)));
        r.get("mmc/mmcMessageApp/getMyQuestionPage", q -> BankArea.envelope(listPage(posts(q, m -> "2".equals(str(m, "messageType")) && q.uid().equals(str(m, "userId")), NEWEST), q)));
        r.get("mmc/mmcSearch/getMessageEsKeyPage", q -> BankArea.envelope(listPage(posts(q, m -> true, NEWEST), q)));
        r.get("mmc/mmcSearch/getMessageAskEsKeyPage", q -> BankArea.envelope(listPage(posts(q, m -> "2".equals(str(m, "messageType")), NEWEST), q)));
        r.get("mmc/mmcSearch/getMessageExperienceKeyPage", q -> BankArea.envelope(listPage(posts(q, m -> "1".equals(str(m, "messageType")), NEWEST), q)));
        r.get("mmc/mmcSearch/getMessageHotEs", q -> arr(posts(q, m -> true, HOTTEST)));
        r.get("mmc/mmcMessageApp/getHomeMsgRelTopicAppPage", q -> BankArea.envelope(listPage(posts(q, m -> hasTopic(m, q.s("topicId")), NEWEST), q)));
        r.get("mmc/mmcMessageApp/getMmcMessageRelTopicAppPage", q -> listPage(posts(q, m -> hasTopic(m, q.s("topicId")), NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcMessageRelTopicHotPage", q -> listPage(posts(q, m -> hasTopic(m, q.s("topicId")), HOTTEST), q));
        // posts shared inside a class group (goodsId)
        r.get("mmc/mmcMessageApp/getMmcMessageAppOpnPage", q -> listPage(posts(q, m -> q.s("goodsId").equals(str(m, "goodsId")), NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcMessageHotAppOpnPage", q -> listPage(posts(q, m -> q.s("goodsId").equals(str(m, "goodsId")), HOTTEST), q));
        r.get("mmc/mmcMessageApp/getMmcMesKnowledgeAppOpnPage", q -> listPage(posts(q, m -> q.s("goodsId").equals(str(m, "goodsId")) && "4".equals(str(m, "messageType")), NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcMesKnowledgeHotAppOpnPage", q -> listPage(posts(q, m -> q.s("goodsId").equals(str(m, "goodsId")) && "4".equals(str(m, "messageType")), HOTTEST), q));
        // my and someone's posts, collections, likes, opinions
        r.get("mmc/mmcHomeApp/getMsgCurUser", q -> BankArea.envelope(listPage(posts(q, m -> q.uid().equals(str(m, "userId")), NEWEST), q)));
        r.get("mmc/mmcHomeApp/getMsgPerUser", q -> personal(q, "showPublish", m -> who(q).equals(str(m, "userId"))));
        r.get("mmc/mmcHomeApp/getMsgCurUserCollect", q -> BankArea.envelope(listPage(posts(q, m -> s.has("collect", q.uid(), str(m, "messageId")), NEWEST), q)));
        r.get("mmc/mmcHomeApp/getMsgPerUserCollect", q -> personal(q, "showCollect", m -> s.has("collect", who(q), str(m, "messageId"))));
        r.get("mmc/mmcHomeApp/getMsgCurUserLikes", q -> BankArea.envelope(listPage(posts(q, m -> s.has("like", q.uid(), str(m, "messageId")), NEWEST), q)));
        r.get("mmc/mmcHomeApp/getMsgPerUserLikes", q -> personal(q, "showLikes", m -> s.has("like", who(q), str(m, "messageId"))));
        String[][] opinions = {{"Useful", "1", "showUseful"}, {"Funny", "2", "showFunny"}, {"Bored", "3", "showBored"}};
        for (String[] o : opinions) {
            r.get("mmc/mmcMessageApp/getMmcMessage" + o[0] + "CurrentUser", q -> personal(q, o[2], m -> s.has("opt" + o[1], q.uid(), str(m, "messageId"))));
            r.get("mmc/mmcMessageApp/getMmcMessage" + o[0] + "PersonalUser", q -> personal(q, o[2], m -> s.has("opt" + o[1], who(q), str(m, "messageId"))));
            r.get("mmc/mmcMessageApp/getMmcComment" + o[0] + "CurrentUser", q -> BankArea.envelope(commentList(q, c -> s.has("copt" + o[1], q.uid(), str(c, "commentId")))));
            r.get("mmc/mmcMessageApp/getMmcComment" + o[0] + "PersonalUser", q -> BankArea.envelope(commentList(q, c -> s.has("copt" + o[1], who(q), str(c, "commentId")))));
        }
        r.get("mmc/mmcMessageApp/getMmcMessageShareCurrentUser", q -> personal(q, "showShare", m -> s.has("share", q.uid(), str(m, "messageId"))));
        r.get("mmc/mmcMessageApp/getMmcMessageSharePersonalUser", q -> personal(q, "showShare", m -> s.has("share", who(q), str(m, "messageId"))));
        r.get("mmc/mmcMessageApp/getMmcMessageBeLikeCurrentUser", q -> personal(q, "showLikes", m -> q.uid().equals(str(m, "userId")) && s.count("like", str(m, "messageId")) > 0));
        r.get("mmc/mmcMessageApp/getMmcMessageBeLikePersonalUser", q -> personal(q, "showLikes", m -> who(q).equals(str(m, "userId")) && s.count("like", str(m, "messageId")) > 0));
        r.get("mmc/mmcMessageApp/getMmcMessageReplyPersonalUser", q -> personal(q, "showReply", m -> !s.where("comments", c -> who(q).equals(str(c, "userId")) && str(m, "messageId").equals(str(c, "objectId"))).isEmpty()));
        r.get("mmc/mmcHomeApp/getInteractionMsgCurtUser", q -> personal(q, "showInteract", m -> q.uid().equals(str(m, "userId")) && !s.subjects("like", str(m, "messageId")).isEmpty()));
        r.get("mmc/mmcHomeApp/getInteractionMsgPerUser", q -> personal(q, "showInteract", m -> who(q).equals(str(m, "userId")) && !s.subjects("like", str(m, "messageId")).isEmpty()));
        // interactions around my posts and comments
        r.get("mmc/mmcMessageApp/getMmcMessageBeLike", q -> listPage(posts(q, m -> q.uid().equals(str(m, "userId")) && s.count("like", str(m, "messageId")) > 0, NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcMessageToBeReturned", q -> listPage(posts(q, m -> q.uid().equals(str(m, "askUserId")) && !answered(m, q.uid()), NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcMessageNoReplyAppPage", q -> listPage(posts(q, m -> q.uid().equals(str(m, "userId")) && "2".equals(str(m, "messageType")) && noComments(m), NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcMessageReturned", q -> listPage(posts(q, m -> q.uid().equals(str(m, "askUserId")) && answered(m, q.uid()), NEWEST), q));
        r.get("mmc/mmcMessageApp/getMmcCommentBeLike", q -> commentList(q, c -> q.uid().equals(str(c, "userId")) && s.count("clike", str(c, "commentId")) > 0));
        r.get("mmc/mmcMessageApp/getMmcCommentBeLikeCurrentUser", q -> BankArea.envelope(commentList(q, c -> q.uid().equals(str(c, "userId")) && s.count("clike", str(c, "commentId")) > 0)));
        r.get("mmc/mmcMessageApp/getMmcCommentBeLikePersonalUser", q -> BankArea.envelope(commentList(q, c -> who(q).equals(str(c, "userId")) && s.count("clike", str(c, "commentId")) > 0)));
        r.get("mmc/mmcMessageApp/getMmcCommentToBeReturned", q -> commentList(q, c -> onPost(c) && toMe(c, q.uid()) && !hasReplyFrom(c, q.uid())));
        r.get("mmc/mmcMessageApp/getMmcCommentReturned", q -> commentList(q, c -> onPost(c) && toMe(c, q.uid()) && hasReplyFrom(c, q.uid())));
        r.get("mmc/mmcMessageApp/getMmcCommentNoReplyAppPage", q -> commentList(q, c -> onPost(c) && q.uid().equals(str(c, "userId")) && !hasReplyFrom(c, "")));
        r.get("mmc/mmcMessageApp/getReceiveCommentPage", q -> received(q));
        r.get("mmc/mmcMessageApp/getEvaluationPage", q -> evaluations(q));
        r.get("mmc/mmcMessageApp/getLatestLearning", q -> {
            int done = s.objects("done", q.uid()).size();
            long secs = 0;
            for (JsonObject l : s.where("learning", x -> q.uid().equals(str(x, "userId")))) secs += (long) num(l, "length");
            // the square's entries: rows behind 答疑回复 and 评论, the users who follow me (关注, as its list holds them), whom I follow and my followers
            return counts("count", done, "questionNum", done, "likesCount", secs / 60, "followNum", s.subjects("follow", q.uid()).size(),
                    "evaluationNum", (int) num(evaluations(q), "total"), "commentNum", (int) num(received(q), "total"),
                    "peopleConcernedNum", s.objects("follow", q.uid()).size(), "myFansNum", s.subjects("follow", q.uid()).size());
        });
        r.post("mmc/mmcMessageApp/doClearMsgCount", q -> {
            q.user.addProperty("msgReadTime", Store.now());
            return null;
        });
        r.get("mmc/mmcMessageApp/getUserFollowCount", q -> BankArea.envelope(userCounts(q.uid())));
    }

    /** Comments on my posts, answering me or mentioning me, and the posts mentioning me (评论 of the square). */
    private JsonObject received(Req q) {
        return feed(q, c -> (isMine(c, q.uid()) || mentions(c, q.uid())) && !q.uid().equals(str(c, "userId")), true, false);
    }

    /** Comments answering me and the likes of my comments (答疑回复 of the square). */
    private JsonObject evaluations(Req q) {
        return feed(q, c -> toMe(c, q.uid()), false, true);
    }

    private boolean hasTopic(JsonObject m, String topicId) {
        for (JsonObject t : Store.items(m.getAsJsonArray("topic"))) if (topicId.equals(str(t, "topicId"))) return true;
        return false;
    }

    private boolean answered(JsonObject m, String uid) {
        return !s.where("comments", c -> uid.equals(str(c, "userId")) && str(m, "messageId").equals(str(c, "objectId"))).isEmpty();
    }

    private boolean noComments(JsonObject m) {
        return s.where("comments", c -> str(m, "messageId").equals(str(c, "objectId")) && "message".equals(str(c, "objectType"))).isEmpty();
    }

    private static boolean onPost(JsonObject c) {
        return "message".equals(str(c, "objectType"));
    }

    /** Whether someone else's comment answers the user (a top-level one answers the post's author). */
    private static boolean toMe(JsonObject c, String uid) {
        return uid.equals(str(c, "toUserId")) && !uid.equals(str(c, "userId"));
    }

    private boolean hasReplyFrom(JsonObject c, String uid) {
        return !s.where("comments", x -> str(c, "commentId").equals(str(x, "pid")) && (uid.isEmpty() || uid.equals(str(x, "userId")))).isEmpty();
    }

    /** Whether the comment is on one of the user's posts, or answers the user. */
    private boolean isMine(JsonObject c, String uid) {
        JsonObject m = s.find("messages", "messageId", str(c, "objectId"));
        return uid.equals(str(c, "toUserId")) || (m != null && "message".equals(str(c, "objectType")) && uid.equals(str(m, "userId")));
    }

    private boolean mentions(JsonObject o, String uid) {
        for (JsonObject u : Store.items(o.getAsJsonArray("mentionUsers"))) if (uid.equals(str(u, "objectId"))) return true;
        return false;
    }

    /**
     * Rows of the message screen, newest first: comments as objectType 0 with objectId the comment and
     * childParentComments the comment it answers, each with a tip saying what it did; with likes, a row
     * per user who liked one of the user's comments (objectType 1, under the liker's name); with posts,
     * the posts mentioning the user as objectType 1, commentType 0 (answered by a comment on the post).
     */
    private JsonObject feed(Req q, java.util.function.Predicate<JsonObject> f, boolean withPosts, boolean withLikes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("comments")) {
            if (!onPost(c) || Area.hidden(c)) continue;
            if (f.test(c)) {
                JsonObject v = feedRow(c, q);
                v.addProperty("tip", !str(c, "pid").isEmpty() && toMe(c, q.uid()) ? "回复了你的评论" : isMine(c, q.uid()) ? "评论了你的帖子" : "@了你");
                out.add(v);
            }
            if (!withLikes || !q.uid().equals(str(c, "userId"))) continue;
            for (String uid : s.subjects("clike", str(c, "commentId"))) {
                JsonObject liker = s.find("users", "userId", uid);
                if (liker == null || uid.equals(q.uid())) continue;
                JsonObject v = feedRow(c, q);
                v.addProperty("objectType", "1");
                v.addProperty("userId", uid);
                v.addProperty("nickName", str(liker, "nickName"));
                v.addProperty("profilePicture", str(liker, "profilePicture"));
                v.addProperty("tip", "赞了你的评论");
                out.add(v);
            }
        }
        for (JsonObject m : withPosts ? posts(q, m -> mentions(m, q.uid()), NEWEST) : List.<JsonObject>of()) {
            out.add(obj("objectId", str(m, "messageId"), "objectType", "1", "commentType", "0", "messageId", str(m, "messageId"),
                    "userId", str(m, "userId"), "nickName", str(m, "nickName"), "profilePicture", str(m, "profilePicture"),
                    "title", str(m, "title"), "coverUrl", str(m, "coverUrl"), "comments", str(m, "content"), "tip", "@了你",
                    "createTime", str(m, "createTime"), "createTimeDiff", str(m, "createTimeDiff"), "originId", "0", "pid", "0",
                    "isLikes", s.has("like", q.uid(), str(m, "messageId")) ? "1" : "0", "mentionUsers", new JsonArray(),
                    "mmcCommentImageVos", new JsonArray(), "mmcCommentVoiceVo", new JsonArray(), "children", new JsonArray(),
                    "childParentComments", new JsonArray()));
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        return listPage(out, q);
    }

    private JsonObject feedRow(JsonObject c, Req q) {
        JsonObject v = commentView(c, q, false), m = s.find("messages", "messageId", str(c, "objectId"));
        JsonObject parent = str(c, "pid").isEmpty() ? null : s.find("comments", "commentId", str(c, "pid"));
        v.addProperty("objectId", str(c, "commentId"));
        v.addProperty("objectType", "0");
        v.addProperty("title", m == null ? "" : str(m, "title"));
        v.addProperty("coverUrl", m == null ? "" : str(m, "coverUrl"));
        v.add("childParentComments", parent == null ? new JsonArray() : arr(List.of(commentView(parent, q, false))));
        return v;
    }

    private JsonObject commentList(Req q, java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        String text = q.s("commentContent");
        for (JsonObject c : all("comments")) {
            if (!f.test(c) || (!text.isEmpty() && !str(c, "commentContent").contains(text))) continue;
            JsonObject v = commentView(c, q, true);
            v.addProperty("nickFormat", "@" + str(c, "commentNickName"));
            JsonObject m = s.find("messages", "messageId", str(c, "objectId"));
            v.addProperty("title", m == null ? "" : str(m, "title"));
            v.addProperty("coverUrl", m == null ? "" : str(m, "coverUrl"));
            String[] names = {"usefulNumCount", "funnyNumCount", "boredNumCount"};
            String[] mine = {"isUsefulNum", "isFunnyNum", "isBoredNum"};
            for (int i = 0; i < 3; i++) {
                v.addProperty(names[i], String.valueOf(s.count("copt" + (i + 1), str(c, "commentId"))));
                v.addProperty(mine[i], s.has("copt" + (i + 1), q.uid(), str(c, "commentId")) ? "1" : "0");
            }
            v.addProperty("usefulNum", v.get("usefulNumCount").getAsString());
            v.addProperty("funnyNum", v.get("funnyNumCount").getAsString());
            v.addProperty("boredNum", v.get("boredNumCount").getAsString());
            out.add(0, v);
        }
        return listPage(out, q);
    }

    // ---------------------------------------------------------------- posting

    private JsonObject newPost(Req q, String type) {
        String title = q.s("title"), content = q.s("content");
        if (title.trim().isEmpty() && content.trim().isEmpty()) throw bad("内容不能为空");
        if ("0".equals(str(q.user, "allowMessage"))) throw bad("您已被禁止发表");
        JsonObject m = obj("messageId", s.newId(), "userId", q.uid(), "title", title, "content", content, "messageType", type,
                "coverUrl", q.s("coverUrl"), "createTime", Store.now(), "createTimeDiff", "刚刚", "readNum", "0", "likesNum", "0", "collectNum", "0",
                "commentNum", "0", "shareNum", "0", "usefulNum", "0", "funnyNum", "0", "boredNum", "0", "popularQuantity", "0",
                "bizProvinceName", str(q.user, "bizProvinceName"), "showStyle", q.i("showStyle", 1), "objectPara", q.s("objectPara"),
                "replyUser", "", "publishFlag", q.s("publishFlag").isEmpty() ? "1" : q.s("publishFlag"), "publishFlagName", "公开",
                "whoRead", q.s("whoRead").isEmpty() ? "1" : q.s("whoRead"), "closeComment", "0", "allowMessage", "1", "allowComment", "1", "sellFlag", "0", "goodsId", q.any("goodsId", "refrenceId"),
                "sourceFrom", q.s("sourceFrom"), "askUserId", "", "status", "1", "weather", "晴", "weekDay", "", "mentionUsers", new JsonArray());
        media(m, q);
        JsonArray mentions = arrOf(q, "mmcMessageMentionAddVos", "mmcMessageMentionEditVos");
        if ("2".equals(type) && mentions.size() > 0) m.addProperty("askUserId", str(mentions.get(0).getAsJsonObject(), "objectId"));
        s.list("messages").add(m);
        return m;
    }

    private static JsonArray arrOf(Req q, String... names) {
        for (String n : names) if (q.p.has(n) && q.p.get(n).isJsonArray()) return q.p.getAsJsonArray(n);
        return new JsonArray();
    }

    /** Images, voices, topics and mentions of a post, as the create and edit bodies send them. */
    private void media(JsonObject m, Req q) {
        String id = str(m, "messageId");
        JsonArray covers = new JsonArray(), voices = new JsonArray(), topics = new JsonArray(), mentions = new JsonArray();
        int i = 0;
        for (JsonObject c : Store.items(arrOf(q, "mmcMessageCoverAddVos", "mmcMessageCoverEditVos"))) {
            covers.add(obj("imageUrl", str(c, "imageUrl").isEmpty() ? str(c, "pathUrl") : str(c, "imageUrl"), "videoUrl", str(c, "videoUrl"),
                    "messageId", id, "messageReplyId", "", "voiceUrl", "", "length", "", "indexNo", String.valueOf(i++)));
        }
        for (JsonObject v : Store.items(arrOf(q, "mmcMessageVoiceVos", "mmcMessageVoiceEditVos"))) {
            voices.add(obj("voiceUrl", str(v, "voiceUrl"), "length", str(v, "length"), "messageId", id, "messageReplyId", "", "imageUrl", "", "videoUrl", "", "indexNo", "0"));
        }
        for (JsonObject t : Store.items(arrOf(q, "mmcMessegeTopicAddVos", "mmcMessegeTopicEditVos"))) {
            JsonObject topic = s.find("topics", "topicId", str(t, "topicId"));
            if (topic == null && !str(t, "topicFormat").isEmpty()) {
                // the text a picked topic puts in the writing box ends with a space, as an @-mention's does
                topic = obj("topicId", s.newId(), "topicName", str(t, "topicFormat").replace("#", "").trim(), "topicFormat", str(t, "topicFormat").trim() + " ",
                        "imageUrl", s.base + "/files/topic.png", "followNum", "0", "messageNum", "0", "readNum", "0", "isTopicCollect", "0", "type", "2",
                        "labelName", str(t, "topicFormat").replace("#", "").trim(), "hot", "0");
                s.list("topics").add(topic);
            }
            if (topic == null) continue;
            topic.addProperty("messageNum", String.valueOf((int) num(topic, "messageNum") + 1));
            topics.add(obj("topicId", str(topic, "topicId"), "topicFormat", str(topic, "topicFormat"), "indexNo", (int) num(t, "indexNo")));
        }
        for (JsonObject u : Store.items(arrOf(q, "mmcMessageMentionAddVos", "mmcMessageMentionEditVos"))) {
            mentions.add(obj("objectId", str(u, "objectId"), "objectType", "user", "nickFormat", str(u, "nickFormat"), "indexNo", (int) num(u, "indexNo"),
                    "mentionFormat", str(u, "nickFormat")));
        }
        m.add("mmcMessageCoverDetailDtoList", covers);
        m.add("mmcMessageVoiceDetailDtoList", voices);
        m.add("topic", topics);
        m.add("mentionUsers", mentions);
        if (str(m, "coverUrl").isEmpty() && covers.size() > 0) m.addProperty("coverUrl", str(covers.get(0).getAsJsonObject(), "imageUrl"));
    }

    private JsonObject myPost(Req q) {
        JsonObject m = need("messages", "messageId", q.s("messageId"));
        if (!q.uid().equals(str(m, "userId")) && !"1".equals(str(q.user, "admin"))) throw new StubServer.Fail(403, "只能操作自己的帖子");
        return m;
    }

    private Object allow(Req q, String field) {
        if (!"1".equals(str(q.user, "admin"))) throw new StubServer.Fail(403, "无权操作");
        JsonObject u = need("users", "userId", q.s("userId"));
        if (!q.s(field).equals("0") && !q.s(field).equals("1")) throw bad("取值为0或1");
        u.addProperty(field, q.s(field));
        return null;
    }

    private void posting() {
        r.post("mmc/mmcMessageApp/doAskPublishMessage", q -> {
            newPost(q, "1");
            return null;
        });
        r.post("mmc/mmcMessageApp/doAskQuestionsMessage", q -> {
            newPost(q, "2");
            return null;
        });
        r.post("mmc/mmcMessageApp/doAskKnowledgeMessage", q -> {
            newPost(q, "4");
            return null;
        });
        r.post("mmc/mmcMessageApp/doMmcMessageReply", q -> {
            JsonObject m = need("messages", "messageId", q.s("messageId"));
            if (q.any("replyContent", "content").trim().isEmpty()) throw bad("回答内容不能为空");
            s.list("replies").add(obj("messageReplyId", s.newId(), "messageId", str(m, "messageId"), "userId", q.uid(), "nickName", str(q.user, "nickName"),
                    "profilePicture", str(q.user, "profilePicture"), "introduction", str(q.user, "introduction"), "replyContent", q.any("replyContent", "content"),
                    "createTimeDiff", "刚刚", "bizProvinceName", str(q.user, "bizProvinceName"), "mmcMessageReplyCoverDetailDtoList", new JsonArray(),
                    "mmcMessageReplyVoiceList", new JsonArray(), "mentionUsers", new JsonArray()));
            return null;
        });
        r.get("mmc/mmcHomeApp/getMsgCurtUserEdit/{messageId}", q -> {
            JsonObject m = myPost(q);
            JsonArray covers = new JsonArray(), voices = new JsonArray(), topics = new JsonArray(), mentions = new JsonArray();
            for (JsonObject c : Store.items(m.getAsJsonArray("mmcMessageCoverDetailDtoList"))) covers.add(obj("imageUrl", str(c, "imageUrl"), "pathUrl", str(c, "imageUrl"), "videoUrl", str(c, "videoUrl")));
            for (JsonObject v : Store.items(m.getAsJsonArray("mmcMessageVoiceDetailDtoList"))) voices.add(obj("voiceUrl", str(v, "voiceUrl"), "length", str(v, "length")));
            for (JsonObject t : Store.items(m.getAsJsonArray("topic"))) topics.add(t);
            for (JsonObject u : Store.items(m.getAsJsonArray("mentionUsers"))) mentions.add(u);
            return obj("messageId", str(m, "messageId"), "title", str(m, "title"), "coverUrl", str(m, "coverUrl"), "content", str(m, "content"),
                    "sourceFrom", str(m, "sourceFrom"), "refrenceId", str(m, "goodsId"), "whoRead", str(m, "whoRead").isEmpty() ? 1 : (int) num(m, "whoRead"),
                    "messageType", str(m, "messageType"), "mmcMessageCoverEditVos", covers, "mmcMessageVoiceEditVos", voices,
                    "mmcMessegeTopicEditVos", topics, "mmcMessageMentionEditVos", mentions);
        });
        r.post("mmc/mmcHomeApp/doMessageEdit", q -> {
            JsonObject m = myPost(q);
            if (q.s("title").trim().isEmpty() && q.s("content").trim().isEmpty()) throw bad("内容不能为空");
            m.addProperty("title", q.s("title"));
            m.addProperty("content", q.s("content"));
            if (q.p.has("coverUrl")) m.addProperty("coverUrl", q.s("coverUrl"));
            if (q.p.has("whoRead")) m.addProperty("whoRead", q.s("whoRead"));
            media(m, q);
            return null;
        });
        r.post("mmc/mmcHomeApp/doMessageRemove", q -> {
            JsonObject m = myPost(q);
            m.addProperty("status", "0");
            return null;
        });
        r.post("mmc/mmcMessageApp/doMessagePublishFlag", q -> {
            JsonObject m = myPost(q);
            m.addProperty("publishFlag", q.s("publishFlag").isEmpty() ? ("1".equals(str(m, "publishFlag")) ? "0" : "1") : q.s("publishFlag"));
            return null;
        });
        r.post("mmc/mmcMessageApp/doMessageCloseCommen", q -> {
            JsonObject m = myPost(q);
            m.addProperty("closeComment", q.s("closeComment").isEmpty() ? ("1".equals(str(m, "closeComment")) ? "0" : "1") : q.s("closeComment"));
            return null;
        });
        // an admin allows or bars a user's posts and comments
        r.add("POST", "api01.service.example", "mmc/mmcMessageApp/doAllowComment", q -> allow(q, "allowComment"));
        r.post("mmc/mmcMessageApp/doAllowMessage", q -> allow(q, "allowMessage"));
        r.get("mmc/mmcMessageApp/{messageId}", q -> {
            JsonObject m = need("messages", "messageId", q.s("messageId"));
            if (!"1".equals(str(m, "status"))) throw new StubServer.Fail(404, "帖子已删除");
            m.addProperty("readNum", String.valueOf((int) num(m, "readNum") + 1));
            return post(m, q);
        });
        r.get("mmc/mmcMessageApp/getMmcMessageView/{messageId}", q -> post(need("messages", "messageId", q.s("messageId")), q));
    }

    // ---------------------------------------------------------------- likes, collects, opinions, shares, follows

    private void actions() {
        r.post("mmc/mmcMessageApp/doMmcMessageLikes", q -> msgToggle(q, "like", "likesNum", true));
        r.post("mmc/mmcMessageApp/doMmcMessageLikesCancel", q -> msgToggle(q, "like", "likesNum", false));
        r.post("mmc/mmcMessageApp/doMmcMessageCollect", q -> msgToggle(q, "collect", "collectNum", true));
        r.post("mmc/mmcMessageApp/doCancelMmcMessageCollect", q -> msgToggle(q, "collect", "collectNum", false));
        r.post("mmc/mmcMessageApp/doMmcMessageOption", q -> {
            JsonObject m = need("messages", "messageId", q.s("messageId"));
            String k = option(q);
            for (int i = 1; i <= 3; i++) s.relate("opt" + i, q.uid(), str(m, "messageId"), ("opt" + i).equals(k));
            return postCounts(m);
        });
        r.post("mmc/mmcMessageApp/doMmcMessageOptionCancel", q -> {
            JsonObject m = need("messages", "messageId", q.s("messageId"));
            for (int i = 1; i <= 3; i++) s.relate("opt" + i, q.uid(), str(m, "messageId"), false);
            return postCounts(m);
        });
        r.post("mmc/mmcMessageApp/doMmcMessageShared", q -> {
            JsonObject m = need("messages", "messageId", q.s("messageId"));
            s.relate("share", q.uid(), str(m, "messageId"), true);
            m.addProperty("shareNum", String.valueOf((int) num(m, "shareNum") + 1));
            return postCounts(m);
        });
        StubServer.Handler follow = q -> {
            // the app sends the follower as followersId and the followed user as userId
            String target = q.any("userId", "objectId", "followersId");
            need("users", "userId", target);
            if (target.equals(q.uid())) throw bad("不能关注自己");
            s.relate("follow", q.uid(), target, true);
            return userCounts(target);
        };
        StubServer.Handler unfollow = q -> {
            String target = q.any("userId", "objectId", "followersId");
            s.relate("follow", q.uid(), target, false);
            return userCounts(target);
        };
        r.post("mmc/mmcMessageApp/doUserFollow", q -> {
            follow.handle(q);
            return null;
        });
        r.post("mmc/mmcMessageApp/doCancelUserFollow", q -> {
            unfollow.handle(q);
            return null;
        });
        r.post("mmc/mmcMessageApp/doUserFollowPersonal", follow);
        r.post("mmc/mmcMessageApp/doCancelUserFollowPersonal", unfollow);
        r.post("mmc/mmcMessageApp/doUserLikes", q -> {
            need("users", "userId", q.any("userId", "followersId"));
            s.relate("ulike", q.uid(), q.any("userId", "followersId"), true);
            return BankArea.envelope(userCounts(q.any("userId", "followersId")));
        });
        r.post("mmc/mmcMessageApp/doCancelUserLikes", q -> {
            s.relate("ulike", q.uid(), q.any("userId", "followersId"), false);
            return BankArea.envelope(userCounts(q.any("userId", "followersId")));
        });
        r.post("mmc/mmcMessageApp/dommcUserVisit", q -> {
            String target = q.any("userId", "followersId");
            need("users", "userId", target);
            if (!target.equals(q.uid())) {
                s.relate("visit", q.uid(), target, false);
                s.relate("visit", q.uid(), target, true);
            }
            return null;
        });
        r.post("basic/sysUser/doUserAuth", q -> {
            if (q.s("userName").trim().isEmpty()) throw bad("请填写真实姓名");
            if (!q.s("idCard").matches("\\d{17}[\\dXx]")) throw bad("身份证号格式不正确");
            q.user.addProperty("verifyFlag", "1");
            q.user.addProperty("idCard", q.s("idCard"));
            q.user.addProperty("userName", q.s("userName"));
            return null;
        });
    }

    /** useful (1), funny (2) or bored (3), from optionType or from which count field the body sets. */
    private String option(Req q) {
        String t = q.any("optionType", "option", "type");
        if (t.isEmpty()) t = q.i("usefulNum", 0) > 0 ? "1" : q.i("funnyNum", 0) > 0 ? "2" : q.i("boredNum", 0) > 0 ? "3" : "1";
        return "opt" + t;
    }

    private Object msgToggle(Req q, String kind, String counter, boolean on) {
        JsonObject m = need("messages", "messageId", q.s("messageId"));
        toggle(kind, q, m, "messageId", counter, on);
        return postCounts(m);
    }

    // ---------------------------------------------------------------- comments on posts

    private void comments() {
        r.get("mmc/mmcMessageApp/getMmcCommentAppPage", q -> commentPage("message", q.s("messageId"), q));
        r.get("mmc/mmcMessageApp/getMmcCommentReplyAppPage", q -> {
            List<JsonObject> all = replies(q.s("commentId"), q);
            int from = Math.min(all.size(), q.i("offset", 0));
            return arr(all.subList(from, Math.min(all.size(), from + 10)));
        });
        r.post("mmc/mmcMessageApp/doCommentAdd", q -> {
            JsonObject m = need("messages", "messageId", q.s("messageId"));
            if ("0".equals(str(m, "allowComment")) && !q.uid().equals(str(m, "userId"))) throw bad("作者已关闭评论");
            if ("0".equals(str(q.user, "allowComment"))) throw bad("您已被禁止评论");
            if (q.p.has("mmcCommentImageAdds")) q.p.add("commentImageVos", q.p.get("mmcCommentImageAdds"));
            if (q.p.has("mmcCommentVoiceAdds")) q.p.add("voiceList", q.p.get("mmcCommentVoiceAdds"));
            JsonObject c = addComment("message", str(m, "messageId"), q, m);
            if (q.p.has("mmcCommentMentionAdds")) c.add("mentionUsers", q.p.get("mmcCommentMentionAdds"));
            // a comment on the post itself (toUserId empty or "0", as the app sends it) answers the post's author
            if (str(c, "pid").isEmpty() && (str(c, "toUserId").isEmpty() || "0".equals(str(c, "toUserId")))) c.addProperty("toUserId", str(m, "userId"));
            JsonObject out = postCounts(m);
            out.addProperty("commentId", str(c, "commentId"));
            return out;
        });
        r.post("mmc/mmcMessageApp/doCommentRemove", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            removeComment(q.s("commentId"), q, "messages", "messageId");
            return postCounts(need("messages", "messageId", str(c, "objectId")));
        });
        r.delete("mmc/mmcMessageApp/delMmcComment", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            removeComment(q.s("commentId"), q, "messages", "messageId");
            JsonObject m = s.find("messages", "messageId", str(c, "objectId"));
            return m == null ? counts("count", 0) : postCounts(m);
        });
        r.post("mmc/mmcMessageApp/doCommentLikes", q -> likeComment(q.s("commentId"), q, true));
        r.post("mmc/mmcMessageApp/doCancelCommentLikes", q -> likeComment(q.s("commentId"), q, false));
        r.post("mmc/mmcMessageApp/doCommentOption", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            String k = "c" + option(q);
            for (int i = 1; i <= 3; i++) s.relate("copt" + i, q.uid(), str(c, "commentId"), ("copt" + i).equals(k));
            return counts("usefulNum", s.count("copt1", str(c, "commentId")), "funnyNum", s.count("copt2", str(c, "commentId")),
                    "boredNum", s.count("copt3", str(c, "commentId")), "commentId", str(c, "commentId"));
        });
        r.post("mmc/mmcMessageApp/doCancelCommenOption", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            for (int i = 1; i <= 3; i++) s.relate("copt" + i, q.uid(), str(c, "commentId"), false);
            return counts("usefulNum", 0, "funnyNum", 0, "boredNum", 0, "commentId", str(c, "commentId"));
        });
        r.post("mmc/mmcMessageApp/doCommentFlag", q -> {
            JsonObject c = need("comments", "commentId", q.s("commentId"));
            JsonObject m = s.find("messages", "messageId", str(c, "objectId"));
            if (m != null && !q.uid().equals(str(m, "userId")) && !"1".equals(str(q.user, "admin"))) throw new StubServer.Fail(403, "只有作者和管理员可以屏蔽评论");
            c.addProperty("status", "0");
            return null;
        });
        r.post("mmc/mmcMessageApp/doMmcCommentComplaint", q -> {
            if (q.any("complaintType", "content", "complaintCause", "reason").isEmpty()) throw bad("请选择举报原因");
            create("complaints", "complaintId", q);
            return null;
        });
        r.get("mmc/mmcMessageApp/getLikeMessageUser", q -> peoplePage(s.subjects("like", q.s("messageId")), q));
        r.get("mmc/mmcMessageApp/getLikeCommentUser", q -> peoplePage(s.subjects("clike", q.s("commentId")), q));
    }

    // ---------------------------------------------------------------- people and profiles

    private JsonObject home(JsonObject u, Req q) {
        String uid = str(u, "userId");
        JsonObject h = profile(u);
        h.addProperty("followerNum", String.valueOf(s.subjects("follow", uid).size()));
        h.addProperty("idolNum", String.valueOf(s.objects("follow", uid).size()));
        h.addProperty("followStatus", s.has("follow", q.uid(), uid) ? "1" : "0");
        h.addProperty("interStatus", s.has("follow", uid, q.uid()) ? "1" : "0");
        h.addProperty("likesStatus", s.has("ulike", q.uid(), uid) ? "1" : "0");
        h.addProperty("visitStatus", s.has("visit", q.uid(), uid) ? "1" : "0");
        h.addProperty("visitNum", String.valueOf(s.subjects("visit", uid).size()));
        h.addProperty("isChat", "1");
        int likes = 0, collects = 0, comments = 0, msgs = 0;
        for (JsonObject m : s.where("messages", m -> uid.equals(str(m, "userId")) && "1".equals(str(m, "status")))) {
            likes += (int) num(m, "likesNum"); // as the post's row shows them
            collects += (int) num(m, "collectNum");
            msgs++;
        }
        for (JsonObject c : s.where("comments", c -> uid.equals(str(c, "userId")))) comments++;
        h.addProperty("likesNum", String.valueOf(likes));
        h.addProperty("collectNum", String.valueOf(collects));
        h.addProperty("likesAndCollectNum", String.valueOf(likes + collects));
        h.addProperty("msgNum", String.valueOf(msgs));
        h.addProperty("commentNum", String.valueOf(comments));
        h.addProperty("nickFormat", "@" + str(u, "nickName"));
        h.addProperty("imageUrl", str(u, "profilePicture"));
        h.addProperty("usefulNum", "0");
        h.addProperty("funnyNum", "0");
        h.addProperty("boredNum", "0");
        h.addProperty("optionTotal", "0");
        JsonArray topics = new JsonArray();
        for (String t : s.objects("topic", uid)) {
            JsonObject topic = s.find("topics", "topicId", t);
            if (topic != null) topics.add(topic);
        }
        h.add("userHomeTopicDtos", topics);
        JsonArray inter = new JsonArray();
        for (JsonObject pz : people(mutual(uid), q)) inter.add(pz);
        h.add("userHomeInteractDtos", inter);
        return h;
    }

    private void people() {
        r.get("mmc/mmcMessageApp/homePageCurrentUser", q -> home(q.user, q));
        r.get("mmc/mmcMessageApp/homePagePersonalUser", q -> home(need("users", "userId", who(q)), q));
        r.get("mmc/mmcMessageApp/getMmcUserIntroduction", q -> str(q.user, "introduction"));
        r.put("mmc/mmcMessageApp/doUserIntroduction", q -> {
            if (q.s("introduction").length() > 200) throw bad("简介不能超过200字");
            q.user.addProperty("introduction", q.s("introduction"));
            return null;
        });
        r.get("mmc/mmcHomeApp/getHomeFollowList", q -> peoplePage(s.objects("follow", q.uid()), q));
        r.get("mmc/mmcHomeApp/getHomeFollowPerUser", q -> hidden(q, "showIdol") ? peoplePage(new ArrayList<>(), q) : peoplePage(s.objects("follow", who(q)), q));
        r.get("mmc/mmcHomeApp/getHomeMyFollowers", q -> peoplePage(s.subjects("follow", q.uid()), q));
        r.get("mmc/mmcHomeApp/getHomeFollowersPerUser", q -> hidden(q, "showFollower") ? peoplePage(new ArrayList<>(), q) : peoplePage(s.subjects("follow", who(q)), q));
        r.get("mmc/mmcHomeApp/getHomeVisitList", q -> peoplePage(s.subjects("visit", q.uid()), q));
        r.get("mmc/mmcHomeApp/getHomeVisitPerUser", q -> hidden(q, "showVisitor") ? peoplePage(new ArrayList<>(), q) : peoplePage(s.subjects("visit", who(q)), q));
        r.get("mmc/mmcHomeApp/getHomeLikesList", q -> peoplePage(likersOf(q.uid()), q));
        r.get("mmc/mmcHomeApp/getHomeLikesPerUser", q -> hidden(q, "showLikesList") ? peoplePage(new ArrayList<>(), q) : peoplePage(likersOf(who(q)), q));
        r.get("mmc/mmcMessageApp/getHomeInteractCurrentUser", q -> peoplePage(mutual(q.uid()), q));
        r.get("mmc/mmcMessageApp/getHomeInteractPersonalUser", q -> hidden(q, "showInteract") ? peoplePage(new ArrayList<>(), q) : peoplePage(mutual(who(q)), q));
        r.get("mmc/mmcMessageApp/getMmcUserFollowAppPage", q -> {
            // the users who follow me: 1 when I follow them back (相互关注), 0 for one to follow back (回粉)
            List<JsonObject> out = people(s.subjects("follow", q.uid()), q);
            for (JsonObject c : out) c.addProperty("status", "1".equals(str(c, "status")) ? "1" : "0");
            return BankArea.envelope(listPage(out, q));
        });
        r.get("mmc/mmcSearch/getUserEsPage", q -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject u : all("users")) if (!str(u, "userId").equals(q.uid())) ids.add(str(u, "userId"));
            return peoplePage(ids, q);
        });
        r.get("mmc/mmcMessageApp/getMessageUsers", q -> {
            List<String> ids = new ArrayList<>(s.objects("follow", q.uid()));
            for (JsonObject u : all("users")) if (!ids.contains(str(u, "userId")) && !str(u, "userId").equals(q.uid())) ids.add(str(u, "userId"));
            return arr(people(ids, q));
        });
        r.get("mmc/mmcHomeApp/getVisitLatestQty", q -> obj("visitNum", String.valueOf(s.subjects("visit", q.uid()).size())));
        StubServer.Handler contacts = q -> {
            List<String> ids = new ArrayList<>();
            boolean teacher = q.key.endsWith("getContactTeacher"), tutor = q.key.endsWith("getContactTutor");
            for (JsonObject u : all("users")) {
                if (str(u, "userId").equals(q.uid())) continue;
                boolean staff = "1".equals(str(u, "mStatus"));
                if (teacher && !(staff && "1".equals(str(u, "admin")))) continue;
                if (tutor && !(staff && !"1".equals(str(u, "admin")))) continue;
                if (!teacher && !tutor && !mutual(q.uid()).contains(str(u, "userId"))) continue;
                ids.add(str(u, "userId"));
            }
            return listPage(people(ids, q), q);
        };
        r.get("mmc/mmcSearch/getContactTeacher", contacts);
        r.get("mmc/mmcSearch/getContactTutor", contacts);
        r.get("mmc/mmcSearch/getFriendsPage", contacts);
        r.get("mmc/mmcSearchKeyword/getMmcSearchKeyword", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject k : sortedDesc(all("keywords"), "searchNum")) out.add(obj("keywords", str(k, "keyword"), "keyword", str(k, "keyword")));
            return BankArea.envelope(out);
        });
        r.post("mmc/mmcSearch/doCreateKeywords", q -> {
            String k = q.any("keywords", "keyword", "title");
            if (k.trim().isEmpty()) throw bad("关键词不能为空");
            JsonObject row = s.find("keywords", "keyword", k);
            if (row == null) {
                row = obj("keyword", k, "searchNum", "0");
                s.list("keywords").add(row);
            }
            row.addProperty("searchNum", String.valueOf((int) num(row, "searchNum") + 1));
            return BankArea.envelope(row);
        });
    }

    /** Whether the person's privacy switch hides this list from the asking user. */
    private boolean hidden(Req q, String show) {
        JsonObject u = need("users", "userId", who(q));
        return !who(q).equals(q.uid()) && "0".equals(str(u, show));
    }

    // ---------------------------------------------------------------- topics

    private JsonObject topic(JsonObject t, Req q) {
        JsonObject c = t.deepCopy();
        c.addProperty("isTopicCollect", s.has("topic", q.uid(), str(t, "topicId")) ? "1" : "0");
        c.addProperty("followNum", String.valueOf((int) num(t, "followNum") + s.count("topic", str(t, "topicId"))));
        return c;
    }

    private List<JsonObject> topics(Req q, java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        String name = q.s("topicName");
        for (JsonObject t : all("topics")) if (f.test(t) && (name.isEmpty() || str(t, "topicName").contains(name))) out.add(topic(t, q));
        return out;
    }

    private void topics() {
        r.get("mmc/mmcHomeTopic/getMmcHomeTopicList", q -> arr(topics(q, t -> "1".equals(str(t, "hot")))));
        r.get("mmc/mmcMessageApp/getMmcTopics", q -> arr(topics(q, t -> true)));
        r.get("mmc/mmcSearch/getMmcTopics", q -> listPage(topics(q, t -> true), q));
        r.get("mmc/mmcMessageApp/getTopicsAppPage", q -> listPage(topics(q, t -> true), q));
        r.get("mmc/mmcMessageApp/getAppMmcTopicPage", q -> BankArea.envelope(listPage(topics(q, t -> true), q)));
        r.get("mmc/mmcMessageApp/getLikesTopicsPage", q -> listPage(topics(q, t -> s.has("topic", who(q), str(t, "topicId"))), q));
        r.get("mmc/mmcMessageApp/getTopicCollect", q -> BankArea.envelope(listPage(topics(q, t -> s.has("topic", q.uid(), str(t, "topicId"))), q)));
        r.get("mmc/mmcMessageApp/getHomeTopicCurrentUser", q -> BankArea.envelope(listPage(topics(q, t -> s.has("topic", q.uid(), str(t, "topicId"))), q)));
        r.get("mmc/mmcMessageApp/getHomeTopicPersonalUser", q -> BankArea.envelope(listPage(hidden(q, "showTopic") ? new ArrayList<>()
                : topics(q, t -> s.has("topic", who(q), str(t, "topicId"))), q)));
        r.post("mmc/mmcMessageApp/doMmcTopicCollect", q -> {
            s.relate("topic", q.uid(), str(need("topics", "topicId", q.s("topicId")), "topicId"), true);
            return null;
        });
        r.post("mmc/mmcMessageApp/doCancelMmcTopicCollect", q -> {
            s.relate("topic", q.uid(), q.s("topicId"), false);
            return null;
        });
        r.post("mmc/mmcMessageApp/doMmcUserTopicFlag", q -> {
            JsonObject t = need("topics", "topicId", q.s("topicId"));
            t.addProperty("readNum", String.valueOf((int) num(t, "readNum") + 1));
            return topic(t, q);
        });
    }

    // ---------------------------------------------------------------- rankings: questions answered and study time

    private List<JsonObject> ranking(Req q, boolean study) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : all("users")) {
            String uid = str(u, "userId");
            long secs = 0;
            for (JsonObject l : s.where("learning", x -> uid.equals(str(x, "userId")))) secs += (long) num(l, "length");
            int qs = s.objects("done", uid).size();
            rows.add(obj("userId", uid, "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"), "province", str(u, "regProvinceName"),
                    "city", str(u, "regCityName"), "questionNums", String.valueOf(qs), "timesLong", String.valueOf(secs / 60),
                    "sectionsNum", String.valueOf(s.where("learning", x -> uid.equals(str(x, "userId"))).size()),
                    "likesNum", String.valueOf(s.count("rlike" + (study ? "s" : "q"), uid)), "isLikes", s.has("rlike" + (study ? "s" : "q"), q.uid(), uid) ? "1" : "0",
                    "score", study ? secs : qs));
        }
        rows.sort((a, b) -> Double.compare(num(b, "score"), num(a, "score")));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("indexNo", i + 1);
        return rows;
    }

    private JsonObject mine(List<JsonObject> rows, Req q) {
        for (JsonObject x : rows) if (q.uid().equals(str(x, "userId"))) return x;
        return rows.get(0);
    }

    private void rankings() {
        r.get("mmc/mmcUserRankingStatic/getRankingStaticQwm", q -> mine(ranking(q, false), q));
        r.get("mmc/mmcUserRankingStatic/getRankingStaticStudy", q -> mine(ranking(q, true), q));
        r.get("mmc/mmcUserRankingStatic/getRankingStaticQwmPage", q -> Store.page(ranking(q, false), q));
        r.get("mmc/mmcUserRankingStatic/getRankingStaticStudyPage", q -> Store.page(ranking(q, true), q));
        StubServer.Handler like = q -> {
            String kind = "rlike" + ("2".equals(q.s("rankingType")) ? "s" : "q");
            boolean on = !q.key.endsWith("doCancelRankingLikes");
            String target = str(need("users", "userId", q.s("userId")), "userId");
            s.relate(kind, q.uid(), target, on);
            return counts("likesNum", s.count(kind, target), "likesCount", s.count(kind, target), "count", s.count(kind, target));
        };
        r.post("mmc/mmcUserRankingStatic/doRankingLikes", like);
        r.post("mmc/mmcUserRankingStatic/doCancelRankingLikes", like);
    }

    // ---------------------------------------------------------------- communities (class groups), teachers, polls

    private JsonObject community(JsonObject c, Req q) {
        JsonObject v = c.deepCopy();
        JsonObject g = s.find("goods", "goodsId", str(c, "goodsId"));
        v.addProperty("goodsName", str(g, "goodsName"));
        v.addProperty("coverUrl", str(c, "imageUrl"));
        v.addProperty("faceUrl", str(c, "imageUrl"));
        v.addProperty("name", str(c, "groupName"));
        v.addProperty("introduction", str(g, "introduce"));
        v.addProperty("singleSaleType", str(g, "singleSaleType"));
        v.addProperty("type", "1");
        v.addProperty("isJoin", joined(q.uid(), c) ? "1" : "0");
        v.addProperty("followStatus", joined(q.uid(), c) ? "1" : "0");
        return v;
    }

    private boolean joined(String uid, JsonObject c) {
        return s.has("bought", uid, str(c, "goodsId")) || s.has("join", uid, str(c, "groupId"));
    }

    private List<JsonObject> communities(Req q, java.util.function.Predicate<JsonObject> f, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        String name = q.any("goodsName", "content", "name");
        for (JsonObject c : all("communities")) {
            if (!f.test(c) || (!name.isEmpty() && !str(c, "groupName").contains(name))) continue;
            if (!q.s("projectId").isEmpty() && !q.s("projectId").equals(str(c, "projectId"))) continue;
            out.add(c);
        }
        if (order != null) out.sort(order);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : out) views.add(community(c, q));
        return views;
    }

    private void groups() {
        r.get("basic/cdmStudy/getJoinCommunityPage", q -> listPage(communities(q, c -> q.s("singleSaleType").isEmpty()
                || q.s("singleSaleType").equals(str(s.find("goods", "goodsId", str(c, "goodsId")), "singleSaleType")), null), q));
        r.get("basic/cdmStudy/getJoinCommunityHotPage", q -> listPage(communities(q, c -> true, (a, b) -> Double.compare(num(b, "memberNum"), num(a, "memberNum"))), q));
        r.get("basic/cdmStudy/getJoinCommunityNewPage", q -> listPage(communities(q, c -> true, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime"))), q));
        r.get("basic/cdmStudy/getPerUserJoinGroupPage", q -> listPage(communities(q, c -> joined(who(q), c), null), q));
        r.get("basic/cdmStudy/getJoinedGroupList", q -> {
            List<JsonObject> mine = communities(q, c -> joined(q.uid(), c), null);
            if (q.p.has("limit")) {
                int from = Math.min(mine.size(), q.i("offset", 0));
                return BankArea.envelope(arr(mine.subList(from, Math.min(mine.size(), from + q.i("limit", 10)))));
            }
            return arr(mine);
        });
        r.get("basic/gsmCatalogGoods/getCatalogGoodsAppPage", q -> {
            JsonObject p = s.find("projects", "appColumnsId", q.s("appColumnsId"));
            // a project's column, else a subject's column of the bank tab
            return listPage(communities(q, c -> p == null ? q.s("appColumnsId").equals(str(c, "subjectId"))
                    : str(p, "projectId").equals(str(c, "projectId")), null), q);
        });
        r.get("basic/cdmStudy/getTeacherInfo", q -> {
            JsonObject u = need("users", "userId", q.s("userId"));
            JsonObject poll = latestPoll(q.uid(), str(u, "userId"));
            return obj("userId", str(u, "userId"), "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"),
                    "pollValue", poll == null ? "" : str(poll, "pollValue"), "isEvaluate", poll != null && "1".equals(str(poll, "status")) ? "1" : "0",
                    "servicePollId", poll == null ? "" : str(poll, "servicePollId"), "status", poll == null ? "0" : str(poll, "status"));
        });
        r.post("basic/cdmStudy/doLmmServicePollAdd", q -> {
            JsonObject u = need("users", "userId", q.any("userId", "serviceUserId"));
            JsonObject poll = obj("servicePollId", s.newId(), "userId", str(u, "userId"), "studentId", q.uid(), "status", "0", "pollValue", "",
                    "nickName", str(u, "nickName"), "profilePicture", str(u, "profilePicture"), "isEvaluate", "0", "createTime", Store.now());
            s.list("polls").add(poll);
            return poll;
        });
        r.get("basic/cdmStudy/getLmmServicePollView", q -> {
            JsonObject poll = need("polls", "servicePollId", q.s("servicePollId"));
            // the chosen tags by their names, as the screen matches them against the poll_items dictionary
            JsonArray names = new JsonArray();
            for (JsonObject it : Store.items(poll.has("items") ? poll.getAsJsonArray("items") : new JsonArray())) {
                for (JsonObject d : Store.items(s.db.getAsJsonObject("dicts").getAsJsonArray("poll_items"))) {
                    if (str(d, "itemCode").equals(str(it, "pollItemCode"))) names.add(str(d, "itemName"));
                }
            }
            return obj("item1Value", str(poll, "item1Value"), "item2Value", str(poll, "item2Value"), "item3Value", str(poll, "item3Value"),
                    "pollContent", str(poll, "pollContent"), "lmmServicePollDtlViewVoList", names);
        });
        r.post("basic/cdmStudy/doLmmServicePollSubmit", q -> {
            JsonObject poll = need("polls", "servicePollId", q.s("servicePollId"));
            if ("1".equals(str(poll, "status"))) throw bad("已评价过了");
            for (String k : new String[] {"item1Value", "item2Value", "item3Value", "pollContent", "pollValue"}) poll.addProperty(k, q.s(k));
            if (q.p.has("lmmServicePollDtlAddVoList")) poll.add("items", q.p.get("lmmServicePollDtlAddVoList"));
            poll.addProperty("status", "1");
            return BankArea.envelope(poll);
        });
    }

    private JsonObject latestPoll(String student, String teacher) {
        JsonObject found = null;
        for (JsonObject x : all("polls")) if (student.equals(str(x, "studentId")) && teacher.equals(str(x, "userId"))) found = x;
        return found;
    }

    // ---------------------------------------------------------------- home-page privacy and backgrounds

    private static final String[] SHOWS = {"showTopic", "showFriend", "showPublish", "showReply", "showLikes", "showShare", "showIdol", "showFollower",
        "showUseful", "showFunny", "showBored", "showPoll", "showInteract", "showVisitor", "showGroup", "showCollect", "showLikesList"};

    private void settings() {
        r.get("mmc/mmcMessageApp/getMmcUserPrivacy", q -> {
            JsonObject o = new JsonObject();
            for (String k : SHOWS) o.addProperty(k, str(q.user, k).isEmpty() ? "1" : str(q.user, k));
            return o;
        });
        r.put("mmc/mmcMessageApp/doUserPrivacy", q -> {
            for (String k : SHOWS) {
                if (!q.p.has(k)) continue;
                if (!q.s(k).equals("0") && !q.s(k).equals("1")) throw bad("开关取值为0或1");
                q.user.addProperty(k, q.s(k));
            }
            return null;
        });
        r.get("basic/cdmBackgroud/getBackgroudApp", q -> arr(backgrounds(q)));
        r.get("basic/cdmBackgroud/getBackgroudAppPage", q -> BankArea.envelope(listPage(backgrounds(q), q)));
        r.post("basic/cdmUserBackgroud/doSave", q -> {
            String url = q.any("backgroudUrl", "imageUrl");
            if (url.isEmpty() && !q.s("backgroudId").isEmpty()) url = str(need("backgrounds", "backgroudId", q.s("backgroudId")), "imageUrl");
            if (url.isEmpty()) throw bad("请选择背景");
            q.user.addProperty("1".equals(q.s("backgroudType")) ? "msBackgroudUrl" : "imBackgroudUrl", url);
            return null;
        });
        r.post("basic/sysUser/updateImUrl", q -> {
            q.user.addProperty("imBackgroudUrl", q.any("imBackgroudUrl", "url"));
            return null;
        });
        r.post("basic/sysUser/updateMsUrl", q -> {
            q.user.addProperty("msBackgroudUrl", q.any("msBackgroudUrl", "url"));
            return null;
        });
        r.post("basic/sysUser/updateMsTran", q -> {
            int t = q.i("msTransparent", -1);
            if (t < 0 || t > 255) throw bad("透明度为0到255");
            q.user.addProperty("msTransparent", String.valueOf(t));
            return null;
        });
    }

    private List<JsonObject> backgrounds(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : all("backgrounds")) {
            if (!q.s("backgroudType").isEmpty() && !q.s("backgroudType").equals(str(b, "backgroudType"))) continue;
            JsonObject c = b.deepCopy();
            c.addProperty("backgroudUrl", str(b, "imageUrl"));
            c.addProperty("isSelect", str(b, "imageUrl").equals(str(q.user, "imBackgroudUrl")) || str(b, "imageUrl").equals(str(q.user, "msBackgroudUrl")) ? "1" : "0");
            out.add(c);
        }
        return out;
    }
}
