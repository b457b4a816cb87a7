/*
 * Each test starts a fresh server with a Client that holds no token and checks the sign-in rules
 * by HTTP status or the envelope's fields. SMS codes are read back through Store.smsCode, and the
 * slider captcha is answered from the first column of a set colour found in the background image.
 * A token is needed for closed routes and stops working after logout.
 */
package com.app.dfjy.server;

import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginRulesTest {
    private StubServer server;
    private Client c;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        c = new Client(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void smsLoginAcceptsOnlyTheIssuedCode() throws Exception {
        c.post("sms/captcha", "{\"mobile\":\"13800000001\",\"action\":\"login\"}");
        String code = server.store().smsCode("13800000001");
        assertNotNull(code);
        String wrong = code.equals("000000") ? "111111" : "000000";
        c.post("login-by-captcha", "{\"mobile\":13800000001,\"code\":\"" + wrong + "\",\"action\":\"login\"}");
        assertEquals(422, c.status);
        JsonObject ok = c.post("login-by-captcha", "{\"mobile\":13800000001,\"code\":\"" + code + "\",\"action\":\"login\"}");
        assertEquals(200, ok.get("code").getAsInt());
        assertEquals("10001", ok.getAsJsonObject("data").getAsJsonObject("userInfo").get("userId").getAsString());
        // a code serves one login only
        c.post("login-by-captcha", "{\"mobile\":13800000001,\"code\":\"" + code + "\",\"action\":\"login\"}");
        assertEquals(422, c.status);
    }

    @Test
    public void captchaActionNeedsTheSliderAtThePiecesPlace() throws Exception {
        c.post("sms/captchaAction", "{\"mobile\":\"13800000001\",\"action\":\"login\",\"captchaCode\":\"\"}");
        assertEquals(422, c.status);
        JsonObject pz = c.post("captcha/get", "{\"captchaType\":\"blockPuzzle\"}").getAsJsonObject("repData");
        String token = pz.get("token").getAsString();
        BufferedImage bg = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(pz.get("originalImageBase64").getAsString())));
        int x = 0;
        while (x < bg.getWidth() && (bg.getRGB(x, 100) & 0xffffff) != 0x1F3B5C && (bg.getRGB(x, 60) & 0xffffff) != 0x1F3B5C) x++;
        JsonObject miss = c.post("captcha/check", "{\"token\":\"" + token + "\",\"pointJson\":\"{\\\"x\\\":" + (x + 40) + ",\\\"y\\\":5}\"}");
        assertFalse(miss.get("success").getAsBoolean());
        pz = c.post("captcha/get", "{}").getAsJsonObject("repData");
        token = pz.get("token").getAsString();
        bg = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(pz.get("originalImageBase64").getAsString())));
        x = 0;
        while (x < bg.getWidth() && (bg.getRGB(x, 100) & 0xffffff) != 0x1F3B5C && (bg.getRGB(x, 60) & 0xffffff) != 0x1F3B5C) x++;
        JsonObject hit = c.post("captcha/check", "{\"token\":\"" + token + "\",\"pointJson\":\"{\\\"x\\\":" + (x + 2) + ",\\\"y\\\":5}\"}");
        assertTrue(hit.get("success").getAsBoolean());
        c.post("sms/captchaAction", "{\"mobile\":\"13800000001\",\"action\":\"login\",\"captchaCode\":\"" + token + "---{}\"}");
        assertEquals(200, c.status);
        assertNotNull(server.store().smsCode("13800000001"));
    }

    @Test
    public void passwordLoginChecksThePassword() throws Exception {
        c.post("login-by-password", "{\"mobile\":\"13800000001\",\"password\":\"wrong\"}");
        assertEquals(422, c.status);
        c.post("login-by-password", "{\"mobile\":\"13900000000\",\"password\":\"123456\"}");
        assertEquals(422, c.status);
        c.login();
        assertEquals(32, c.token.length());
    }

    @Test
    public void tokenIsRequiredAndEndsWithLogout() throws Exception {
        c.post("wxController/getBindStatus", "{}");
        assertEquals(401, c.status);
        c.get("basic/dict/domains");
        assertEquals(200, c.status);
        c.login();
        c.post("wxController/getBindStatus", "{}");
        assertEquals(200, c.status);
        c.call("DELETE", "logout", null);
        c.post("wxController/getBindStatus", "{}");
        assertEquals(401, c.status);
    }
}
