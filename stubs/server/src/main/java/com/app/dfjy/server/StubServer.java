package com.app.dfjy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the eight API hosts behind apiurl/*Api.java). One in-memory store,
 * seeded from seed.json, serves every interface; each answer is computed from the store and the request.
 * The app reaches it through the system property dfjy.server; requests keep their path and carry their
 * original host in X-Original-Host, which decides where two hosts share a path.
 * Run: java -cp stubs/server/target/classes:gson.jar com.app.dfjy.server.StubServer 8080
 * Tests: StubServer s = StubServer.start(0); s.baseUrl(); s.store(); s.stop().
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** What a handler does; returns the envelope's data, a Raw reply or a Bare body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer: HTTP status with {code, msg, message}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A reply sent as is. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] data;

        Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    /** A JSON body sent without the envelope (the older REST calls). */
    static final class Bare {
        final JsonElement json;

        Bare(JsonElement json) {
            this.json = json;
        }
    }

    static final class Route {
        final String method, host;
        final Pattern path;
        final List<String> vars = new ArrayList<>();
        final Handler h;
        boolean open;

        Route(String method, String host, String path, Handler h) {
            this.method = method;
            this.host = host;
            this.h = h;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer re = new StringBuffer();
            while (m.find()) {
                vars.add(m.group(1));
                m.appendReplacement(re, "([^/]+)");
            }
            m.appendTail(re);
            this.path = Pattern.compile(re.toString());
        }

        /** No token needed (sign-in, SMS, dictionaries, domains). */
        Route open() {
            open = true;
            return this;
        }
    }

    /** The route table that the area classes fill. */
    static final class Router {
        final List<Route> routes = new ArrayList<>();

        Route add(String method, String host, String path, Handler h) {
            Route r = new Route(method, host, Req.keyOf("/" + path), h);
            routes.add(r);
            return r;
        }

        Route get(String path, Handler h) { return add("GET", null, path, h); }
        Route post(String path, Handler h) { return add("POST", null, path, h); }
        Route put(String path, Handler h) { return add("PUT", null, path, h); }
        Route patch(String path, Handler h) { return add("PATCH", null, path, h); }
        Route delete(String path, Handler h) { return add("DELETE", null, path, h); }

        /** Literal paths before templated ones; a route for the request's original host before the others. */
        Route find(Req req) {
            Route any = null;
            for (int pass = 0; pass < 2 && any == null; pass++) for (Route r : routes) {
                if (r.vars.isEmpty() != (pass == 0)) continue;
                if (!r.method.equals(req.method)) continue;
                Matcher m = r.path.matcher(req.key);
                if (!m.matches()) continue;
                for (int i = 0; i < r.vars.size(); i++) {
                    req.p.addProperty(r.vars.get(i), java.net.URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                }
                if (r.host != null && r.host.equals(req.host)) return r;
                if (any == null) any = r;
            }
            return any;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Router router = new Router();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        Routes.register(router, store);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the port (0: any free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** http://127.0.0.1:PORT, the value for the system property dfjy.server. */
    public String baseUrl() {
        return store.base;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + s.baseUrl() + "  (set -Ddfjy.server=" + s.baseUrl() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req req = new Req(ex);
            out = answer(req);
        } catch (Fail f) {
            out = fail(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(500, "服务器内部错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        if (ex.getRequestMethod().equals("HEAD")) {
            // the length of the body left out: downloaders size their file by it
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.data.length));
            ex.sendResponseHeaders(out.status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(out.status, out.data.length == 0 ? -1 : out.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.data);
        }
    }

    private Raw answer(Req req) throws Exception {
        if (req.key.startsWith("oss/") && (req.method.equals("PUT") || req.method.equals("POST"))) {
            synchronized (store) {
                return store.ossPut(req);
            }
        }
        if (req.key.startsWith("oss/")) return store.file("files/" + req.key.substring(4));
        if (req.key.startsWith("files/") || req.key.startsWith("pages/")) return store.file(req.key);
        Route r = router.find(req);
        if (r == null) throw new Fail(404, "no such endpoint: " + req.method + " " + req.key);
        if (!r.open) {
            req.user = store.userOfToken(req.token);
            if (req.user == null) throw new Fail(401, "登录已过期，请重新登录");
        } else {
            req.user = store.userOfToken(req.token);
        }
        Object data;
        synchronized (store) {
            data = r.h.handle(req);
        }
        if (data instanceof Raw) return (Raw) data;
        String json;
        if (data instanceof Bare) {
            json = GSON.toJson(((Bare) data).json);
        } else {
            JsonObject env = new JsonObject();
            env.addProperty("code", 200);
            env.addProperty("msg", "success");
            if (data != null) env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            json = GSON.toJson(env);
        }
        return new Raw(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Raw fail(int status, String msg) {
        JsonObject env = new JsonObject();
        env.addProperty("code", status);
        env.addProperty("msg", msg);
        env.addProperty("message", msg);
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }
}
