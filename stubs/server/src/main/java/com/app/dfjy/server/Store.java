package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend stand-in's state: the collections of seed.json (image and file URLs in it point at this
 * server), the issued SMS codes and tokens, the user's relations (likes, collects, follows ...) and the
 * uploaded files. Tests read it for their assertions.
 */
public final class Store {
    final String base;
    final JsonObject db;
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Set<String> relations = new LinkedHashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> ossTokens = new LinkedHashSet<>();
    /** 2026-01-01 00:00 UTC, the seed's reference time. */
    static final long T0 = 1767225600000L;
    private long nextId = 90000;
    /** Told of each order once it is paid (an essay order moves its sitting on). */
    final List<java.util.function.Consumer<JsonObject>> paidListeners = new ArrayList<>();

    Store(String base) throws IOException {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            String text = new String(Req.readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
            db = JsonParser.parseString(text).getAsJsonObject();
        }
        for (JsonElement r : list("relations")) relations.add(r.getAsString());
        for (JsonObject o : items(list("orders"))) if ("2".equals(str(o, "payStatus"))) relate("bought", str(o, "userId"), str(o, "goodsId"), true);
    }

    /** A collection of the store (created empty when absent). */
    public JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first item of a collection whose field holds the value, or null. */
    public JsonObject find(String coll, String field, String value) {
        for (JsonElement e : list(coll)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field))) return o;
        }
        return null;
    }

    /** The last SMS code issued to a phone number. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A token for a user, as a login issues it. */
    public String signIn(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        sessions.put(t, userId);
        return t;
    }

    /** The user a token was issued to, or null (no such session, or logged out). */
    public JsonObject userOfToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "userId", id);
    }

    /** Whether the user holds the relation (kind: like, collect, follow ...) to the object. */
    public boolean has(String kind, String user, String object) {
        return relations.contains(kind + "|" + user + "|" + object);
    }

    /** Sets or clears a relation; says whether it changed. */
    boolean relate(String kind, String user, String object, boolean on) {
        String k = kind + "|" + user + "|" + object;
        return on ? relations.add(k) : relations.remove(k);
    }

    int count(String kind, String object) {
        int n = 0;
        for (String k : relations) if (k.startsWith(kind + "|") && k.endsWith("|" + object)) n++;
        return n;
    }

    /** The objects a user holds the relation to, newest first. */
    List<String> objects(String kind, String user) {
        List<String> out = new ArrayList<>();
        for (String k : relations) {
            String[] a = k.split("\\|", 3);
            if (a[0].equals(kind) && a[1].equals(user)) out.add(0, a[2]);
        }
        return out;
    }

    /** The users holding the relation to an object, newest first. */
    List<String> subjects(String kind, String object) {
        List<String> out = new ArrayList<>();
        for (String k : relations) {
            String[] a = k.split("\\|", 3);
            if (a[0].equals(kind) && a[2].equals(object)) out.add(0, a[1]);
        }
        return out;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> items(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String coll, Predicate<JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items(list(coll))) if (f.test(o)) out.add(o);
        return out;
    }

    /** One page of a list as the records beans read it; page and size as the callers send them. */
    static JsonObject page(List<? extends JsonElement> all, Req r) {
        int size = Math.max(1, r.i("size", r.i("pageSize", r.i("limit", 10))));
        int page = Math.max(1, r.i("page", r.i("current", r.i("pageNum", 1))));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) records.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("records", records);
        o.addProperty("total", all.size());
        o.addProperty("size", size);
        o.addProperty("current", page);
        o.addProperty("pages", (all.size() + size - 1) / size);
        o.addProperty("searchCount", true);
        o.addProperty("optimizeCountSql", true);
        o.addProperty("hitCount", false);
        o.addProperty("countId", "");
        o.addProperty("maxLimit", 0);
        return o;
    }

    /**
     * Marks a payment bill paid, as the payment provider's notice would: its order becomes paid and the
     * goods bought (a top-up bill pays its top-up). Nothing in the app's API calls this; tests do.
     */
    public void markPaid(String payBillNo) {
        JsonObject bill = find("bills", "payBillNo", payBillNo);
        if (bill == null) throw new IllegalArgumentException("no bill " + payBillNo);
        bill.addProperty("status", "1");
        if (bill.has("commissionId")) {
            JsonObject paidBack = find("orders", "orderId", str(bill, "commissionId"));
            if (paidBack != null) paidBack.addProperty("settlementStatus", "4");
            return;
        }
        if (bill.has("orderPayId")) {
            JsonObject pay = find("orderPays", "orderPayId", str(bill, "orderPayId"));
            if (pay != null) pay.addProperty("payStatus", "2");
            return;
        }
        JsonObject order = find("orders", "orderId", str(bill, "orderId"));
        if (order == null) return;
        order.addProperty("payStatus", "2");
        order.addProperty("payTime", now());
        order.addProperty("payType", str(bill, "payType"));
        relate("bought", str(order, "userId"), str(order, "goodsId"), true);
        for (java.util.function.Consumer<JsonObject> l : paidListeners) l.accept(order);
    }

    /** PUT /oss/{bucket}/{key}: stores an object for a holder of an issued security token; served at /files/{bucket}/{key}. */
    StubServer.Raw ossPut(Req q) {
        if (!ossTokens.contains(q.ossToken)) throw new StubServer.Fail(403, "InvalidSecurityToken");
        String name = q.key.substring(4);
        files.put(name, q.raw);
        JsonObject up = new JsonObject();
        list("uploads").add(up);
        up.addProperty("url", base + "/files/" + name);
        up.addProperty("size", q.raw.length);
        up.addProperty("createTime", now());
        return new StubServer.Raw(200, "text/plain", new byte[0]);
    }

    /** Files: uploads by name; otherwise a tiny PNG, PDF, MP3 or MP4 by extension; pages/: a small HTML page. */
    StubServer.Raw file(String key) throws IOException {
        if (key.startsWith("pages/")) {
            String title = str(db.getAsJsonObject("pages"), key.substring(6));
            if (title.isEmpty()) title = key;
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3></body></html>";
            return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        String name = key.substring(6);
        byte[] up = files.get(name);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") ? "image/" + ext
                : ext.equals("pdf") ? "application/pdf" : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        if (up != null) return new StubServer.Raw(200, type, up);
        byte[] made = ext.equals("png") || ext.equals("jpg") ? png(name) : ext.equals("pdf") ? pdf(name)
                : ext.equals("mp3") ? mp3() : ext.equals("mp4") ? mp4() : null;
        if (made == null) throw new StubServer.Fail(404, "no such file: " + name);
        return new StubServer.Raw(200, ext.equals("jpg") ? "image/png" : type, made);
    }

    /** A solid square whose colour follows the name, so that different pictures look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 40 760 Td (" + title.replaceAll("[^A-Za-z0-9 ._-]", "") + ") Tj ET";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Twenty silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz): about half a second. */
    private static byte[] mp3() {
        byte[] out = new byte[417 * 20];
        for (int f = 0; f < 20; f++) {
            out[f * 417] = (byte) 0xFF;
            out[f * 417 + 1] = (byte) 0xFB;
            out[f * 417 + 2] = (byte) 0x90;
            out[f * 417 + 3] = (byte) 0x64;
        }
        return out;
    }

    /** An MP4 header box only: enough for the stand-in players, which do not decode. */
    private static byte[] mp4() {
        return new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }
}
