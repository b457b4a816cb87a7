/*
 * Builds one request's view from an HttpExchange. It takes the route key from the path and the
 * host from X-Original-Host, else Host, with any trailing port removed. The token comes from the
 * token header, else Authorization, else a token parameter, with a leading bearer word dropped.
 * Query and form pairs go into p only where the key is still absent, while multipart text fields
 * and the fields of a JSON object body replace earlier values. Multipart file fields are kept as
 * parts instead. The accessors s, any, i and arr then read p as text, the first non-empty value,
 * an int or an array.
 */
package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One request to the backend stand-in: its route key, its parameters (query, JSON body, form, path) and its parts. */
final class Req {
    final String method;
    final String key;
    final String host;
    final String token;
    /** Query, body and path parameters in one object; the body's own fields win over the query's. */
    final JsonObject p = new JsonObject();
    /** The JSON body as sent (an object, an array or null). */
    JsonElement body;
    final List<Part> parts = new ArrayList<>();
    /** The body as sent, and the object-storage security token header (for PUT /oss/...). */
    byte[] raw;
    final String ossToken;
    /** The signed-in user, set by the router for routes that need the token. */
    JsonObject user;

    static final class Part {
        final String name, fileName, type;
        final byte[] data;

        Part(String name, String fileName, String type, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        key = keyOf(ex.getRequestURI().getPath());
        String h = ex.getRequestHeaders().getFirst("X-Original-Host");
        if (h == null) h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "");
        query(ex.getRequestURI().getRawQuery());
        raw = readAll(ex.getRequestBody());
        ossToken = String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token"));
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(raw, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            query(new String(raw, StandardCharsets.UTF_8));
        } else if (raw.length > 0) {
            try {
                body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (body.isJsonObject()) {
                    for (String k : body.getAsJsonObject().keySet()) p.add(k, body.getAsJsonObject().get(k));
                }
            } catch (RuntimeException notJson) {
                body = null;
            }
        }
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null) t = ex.getRequestHeaders().getFirst("Authorization");
        if (t == null && p.has("token") && p.get("token").isJsonPrimitive()) t = p.get("token").getAsString();
        token = t == null ? "" : t.replaceFirst("^(?i)bearer\\s+", "").trim();
    }

    /** Route key of a path: what follows /api/v2/ (or the leading slash), without a trailing slash or blanks. */
    static String keyOf(String path) {
        String k = path.startsWith("/api/v2/") ? path.substring(8) : path.replaceFirst("^/+", "");
        k = k.trim();
        while (k.endsWith("/")) k = k.substring(0, k.length() - 1);
        return k;
    }

    private void query(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : dec(pair.substring(i + 1));
            if (!p.has(k)) p.addProperty(k, v);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] raw, String type) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 2 > raw.length || (raw[start] == '-' && raw[start + 1] == '-')) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, b, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);
            String name = headParam(head, "name");
            String file = headParam(head, "filename");
            String ct = head.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
            if (ct.equals(head)) ct = "application/octet-stream";
            if (file == null) {
                p.addProperty(name, new String(data, StandardCharsets.UTF_8));
            } else {
                parts.add(new Part(name, file, ct.trim(), data));
            }
            pos = next;
        }
    }

    private static String headParam(String head, String n) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + n + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A parameter as text ("" when absent or null); arrays and objects come as their JSON. */
    String s(String name) {
        JsonElement e = p.get(name);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first non-empty of several parameter names. */
    String any(String... names) {
        for (String n : names) if (!s(n).isEmpty()) return s(n);
        return "";
    }

    int i(String name, int def) {
        try {
            return s(name).isEmpty() ? def : (int) Double.parseDouble(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter as an array: a JSON array as sent, or a comma-separated text split. */
    JsonArray arr(String name) {
        JsonElement e = p.get(name);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        for (String x : s(name).split(",")) if (!x.trim().isEmpty()) a.add(new JsonPrimitive(x.trim()));
        return a;
    }

    String uid() {
        return user == null ? "" : user.get("userId").getAsString();
    }
}
