/*
 * Sends requests under the server's /api/v2/ path with the token header and any JSON body, keeps
 * the HTTP status, and parses the reply body, error replies included, as JSON.
 */
package com.app.dfjy.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls the server as the app does: JSON bodies, the token header, the original host. */
final class Client {
    final StubServer server;
    String token = "";
    int status;

    Client(StubServer server) {
        this.server = server;
    }

    JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v2/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    JsonObject get(String path) throws Exception {
        return call("GET", path, null);
    }

    JsonObject post(String path, String json) throws Exception {
        return call("POST", path, json);
    }

    /** Signs in with the seed's account and keeps the token. */
    Client login() throws Exception {
        token = post("login-by-password", "{\"mobile\":\"13800000001\",\"password\":\"123456\"}")
                .getAsJsonObject("data").get("token").getAsString();
        return this;
    }
}
