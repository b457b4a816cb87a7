/*
 * Points RetrofitFactory at a local HttpServer through the SERVER_PROPERTY system property, so a
 * request declared for an absolute URL on another host arrives here. The handler records path,
 * X-Original-Host, Authorization and body in seen, and answers with the status and reply the test
 * last set. run() sends one request through HttpConnect.networkRequest with a BaseObserver and
 * advances the main looper until a reply or error arrives. The tests check the forwarded header
 * and body, that non-200 answers still reach onHandleSuccess, that a 401 clears the token and
 * starts LoginActivity only when a token is stored, and that a dead server reaches onHandleError.
 */
package com.app.dfjy.std.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.SPUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The rules every request rests on: where requests go under dfjy.server, the token header, and
 * what BaseObserver does with a non-200 reply, an error envelope, an expired token and a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class NetRulesTest {

    /**
     * Declared with a full URL on another host; the first test shows the path kept and that host
     * sent as X-Original-Host.
     */
    interface EchoApi {
        @POST("https://api.edu.example/api/v2/basic/echo")
        Observable<Response<ResponseBody>> echo(@Body JSONObject body);
    }

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence the concurrent map
     * and the volatile fields below.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * status and reply are set by the test and read by the handler on each request.
     */
    private volatile int status = 200;
    private volatile String reply = "{\"code\":200,\"msg\":\"ok\",\"data\":null}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back when setting the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("path", exchange.getRequestURI().getPath());
            // String.valueOf turns a missing header into "null", so an absent header still gives a
            // value to compare.
            seen.put("host", String.valueOf(exchange.getRequestHeaders().getFirst("X-Original-Host")));
            seen.put("auth", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            seen.put("body", read(exchange.getRequestBody()));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Clearing the instance after setting the property makes the next getServices build
        // against this server.
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        RetrofitFactory.setInstanceNull();
    }

    @After
    public void stopServer() {
        // Property and instance are both cleared so later tests do not reach this stopped server.
        System.clearProperty(RetrofitFactory.SERVER_PROPERTY);
        RetrofitFactory.setInstanceNull();
        server.stop(0);
    }

    @Test
    public void requestsGoToTheSetServerWithOriginalHostTokenAndJsonBody() {
        SPUtil.putString(SPUtil.TOKEN, "t-123");
        List<Response<ResponseBody>> replies = run(null);

        assertEquals(1, replies.size());
        assertEquals("/api/v2/basic/echo", seen.get("path"));
        assertEquals("api.edu.example", seen.get("host"));
        assertEquals("Bearer t-123", seen.get("auth"));
        // The fastjson body arrives as compact JSON.
        assertEquals("{\"paramCode\":\"upgrade\"}", seen.get("body"));
    }

    @Test
    public void nonSuccessRepliesReachTheScreenAndOnlyAnExpiredTokenLogsOut() throws Exception {
        // an error envelope with HTTP 200 and an HTTP error are both handed on untouched
        reply = "{\"code\":500,\"msg\":\"bad\"}";
        SPUtil.putString(SPUtil.TOKEN, "t-1");
        List<Response<ResponseBody>> replies = run(null);
        // The 500 inside the body leaves the HTTP code at 200 and still reaches onHandleSuccess.
        assertEquals(200, replies.get(0).code());
        status = 404;
        replies = run(null);
        assertEquals(404, replies.get(0).code());
        // Neither answer logs out: the token stays and no screen is started.
        assertTrue(SPUtil.isLogin());
        assertNull(shadowOf(BaseAPP.getInstance()).getNextStartedActivity());

        // 401 with a token stored: token cleared, login opened, reply still handed on
        status = BaseObserver.CODE_TOKEN_EXPIRED;
        replies = run(null);
        // The constant is 401, as this assert reads.
        assertEquals(401, replies.get(0).code());
        // isLogin turns false once the stored token is cleared.
        assertFalse(SPUtil.isLogin());
        Intent next = shadowOf(BaseAPP.getInstance()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.app.dfjy.std.activity.LoginActivity", next.getComponent().getClassName());

        // 401 with no token (not logged in): nothing to expire
        replies = run(null);
        // With no token left, the same 401 starts no screen.
        assertEquals(401, replies.get(0).code());
        assertNull(shadowOf(BaseAPP.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aTransportFailureGoesToOnHandleError() {
        // Stopping the server first makes the connection fail, so no reply can arrive.
        server.stop(0);
        List<Throwable> errors = new ArrayList<>();
        List<Response<ResponseBody>> replies = run(errors);
        assertTrue(replies.isEmpty());
        // Exactly one error, and onHandleSuccess is never called.
        assertEquals(1, errors.size());
    }

    /**
     * With errors null, failures are not collected and the loop waits only for a reply or the time
     * limit.
     */
    private List<Response<ResponseBody>> run(List<Throwable> errors) {
        List<Response<ResponseBody>> replies = new ArrayList<>();
        JSONObject body = new JSONObject();
        body.put("paramCode", "upgrade");
        HttpConnect.networkRequest(RetrofitFactory.getServices(EchoApi.class).echo(body),
                new BaseObserver<Response<ResponseBody>>(BaseAPP.getInstance(), null) {
                    @Override
                    protected void onHandleSuccess(Response<ResponseBody> response) {
                        replies.add(response);
                    }

                    @Override
                    protected void onHandleError(Throwable e) {
                        // BaseObserver's own error handling runs before the error is recorded.
                        super.onHandleError(e);
                        if (errors != null) {
                            errors.add(e);
                        }
                    }
                });
        // A ten-second limit ends the loop if nothing arrives; the test's asserts then fail on the
        // empty list.
        long end = System.currentTimeMillis() + 10_000;
        while (replies.isEmpty() && (errors == null || errors.isEmpty()) && System.currentTimeMillis() < end) {
            // Callbacks reach the observer only as the main looper is advanced, so it is run in 10
            // ms steps.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return replies;
    }

    /**
     * Reads the whole request body and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
