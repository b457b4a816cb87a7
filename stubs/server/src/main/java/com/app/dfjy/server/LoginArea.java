package com.app.dfjy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Sign-in (LoginApi): slider captcha, SMS codes, password and third-party logins, passwords, accounts; DictApi. */
final class LoginArea extends Area {
    /** Issued slider puzzles: token -> {x, secretKey}; checked ones move to passed. */
    final Map<String, String[]> puzzles = new HashMap<>();
    final Map<String, String> passed = new HashMap<>();
    private final Random random = new Random();

    LoginArea(StubServer.Router r, Store s) {
        super(r, s);
    }

    @Override
    void register() {
        r.post("captcha/get", this::captchaGet).open();
        r.post("captcha/check", this::captchaCheck).open();
        r.post("sms/captcha", q -> sendSms(q, false)).open();
        r.post("sms/captchaAction", q -> sendSms(q, true)).open();
        r.post("sms/checking-captcha", q -> {
            checkSms(q, false);
            return null;
        }).open();
        r.post("login-by-captcha", q -> {
            checkSms(q, true);
            JsonObject u = s.find("users", "mobile", q.s("mobile"));
            if (u == null) u = newUser(q.s("mobile"));
            return login(u);
        }).open();
        r.post("login-by-password", q -> {
            JsonObject u = s.find("users", "mobile", q.s("mobile"));
            if (u == null) throw bad("该手机号未注册");
            if (str(u, "password").isEmpty() || !str(u, "password").equals(q.s("password"))) throw bad("手机号或密码错误");
            return login(u);
        }).open();
        r.post("login-by-weixin", q -> thirdLogin("wx", q.s("wxCode"))).open();
        r.post("login-by-qq", q -> thirdLogin("qq", q.s("accessToken"))).open();
        // one-key login: the number-auth stand-in hands over the SIM's phone number as its token
        r.post("login-by-onekey", q -> {
            String mobile = q.s("accessToken");
            if (!mobile.matches("1\\d{10}")) throw bad("一键登录失败，请使用其他方式登录");
            JsonObject u = s.find("users", "mobile", mobile);
            return login(u != null ? u : newUser(mobile));
        }).open();
        r.post("binding-weixin", q -> bindThird("wx", q.s("wxCode"), q)).open();
        r.post("binding-qq", q -> bindThird("qq", q.s("accessToken"), q)).open();
        r.post("wxController/wxBind", q -> {
            if (q.s("wxCode").isEmpty()) throw bad("微信授权失败");
            // bound from the bind screen: the SMS code sent to its phone comes along
            if (!q.s("code").isEmpty()) checkSms(q, true);
            q.user.addProperty("wxGzBind", "1");
            return obj("token", q.token, "userInfo", profile(q.user));
        });
        r.post("wxController/unbind", q -> {
            q.user.addProperty("wxGzBind", "0");
            return obj("token", q.token, "userInfo", profile(q.user));
        });
        r.post("wxController/getBindStatus", q -> obj("isBind", "1".equals(str(q.user, "wxGzBind")) ? "1" : "0"));
        r.get("basic/distAct/getSalesVerif", q -> new StubServer.Bare(obj("code", 200, "msg", "success",
                "data", s.find("promoters", "userId", q.uid()) != null ? "1" : "0")));
        r.patch("password/forgot", q -> {
            checkSms(q, true);
            JsonObject u = s.find("users", "mobile", q.s("mobile"));
            if (u == null) throw bad("该手机号未注册");
            if (q.s("newPassword").length() < 6) throw bad("密码至少6位");
            u.addProperty("password", q.s("newPassword"));
            return login(u);
        }).open();
        r.post("password/doSetPassword", q -> {
            JsonObject u = q.user != null ? q.user : s.find("users", "mobile", q.s("mobile"));
            if (u == null) throw bad("该手机号未注册");
            setPassword(u, q.s("newPassword"));
            return login(u);
        }).open();
        // profile/password: the relative setPassword (newPassword only) and modifyPassword (with currentPassword)
        r.patch("profile/password", q -> {
            if (q.p.has("currentPassword") && !q.s("currentPassword").equals(str(q.user, "password"))) throw bad("原密码错误");
            setPassword(q.user, q.s("newPassword"));
            return null;
        });
        r.delete("logout", q -> {
            s.sessions.remove(q.token);
            return null;
        });
        r.post("wake-up-callback", q -> obj("userId", q.uid(), "time", Store.now())).open();
        r.get("browse/accounts", q -> new StubServer.Bare(accounts(q))).open();
        r.patch("browse/accounts", q -> {
            if (q.user != null) q.user.addProperty("accountId", q.any("accountId", "id"));
            return new StubServer.Bare(accounts(q));
        }).open();
        r.get("basic/cdmServiceUser/doQuit", q -> {
            q.user.addProperty("courseAccountId", "");
            return null;
        });
        // course accounts by province: the institution accounts with their columns, buttons and banners
        StubServer.Handler courseAccounts = q -> {
            String mine = str(q.user, "courseProvinceId").isEmpty() ? str(q.user, "regProvinceId") : str(q.user, "courseProvinceId");
            boolean known = false;
            for (JsonObject a : all("accounts")) if (str(a, "bizProvinceId").equals(mine)) known = true;
            return obj("defaultBizProvinceId", known ? mine : str(all("accounts").get(0), "bizProvinceId"), "appProvinceVoList", s.list("accounts"));
        };
        r.get("basic/cdmAppColumns/getCourseAccount", courseAccounts);
        r.get("basic/cdmAppColumns/getCoursePageInfo", courseAccounts);
        r.get("basic/dict/{dictCodes}", this::dict).open();
        r.post("basic/eamComplaint", q -> create("complaints", "complaintId", q));
    }

    private JsonObject login(JsonObject u) {
        return obj("token", s.signIn(str(u, "userId")), "userInfo", profile(u));
    }

    private JsonObject newUser(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw bad("手机号格式不正确");
        JsonObject u = s.list("users").get(0).getAsJsonObject().deepCopy();
        String id = s.newId();
        for (String k : new String[] {"password", "wx", "qq", "wxGzBind", "introduction", "accountId", "sex"}) u.addProperty(k, "");
        u.addProperty("userId", id);
        u.addProperty("mobile", mobile);
        u.addProperty("userName", mobile);
        u.addProperty("nickName", "用户" + mobile.substring(7));
        u.addProperty("newFlag", "1");
        u.addProperty("regProvinceId", "");
        u.addProperty("regProvinceName", "");
        u.addProperty("regCityId", "");
        u.addProperty("regCityName", "");
        s.list("users").add(u);
        return u;
    }

    private void setPassword(JsonObject u, String pwd) {
        if (pwd.length() < 6) throw bad("密码至少6位");
        u.addProperty("password", pwd);
        u.addProperty("newFlag", "0");
    }

    /** Third-party login: a known identity signs in; an unknown one answers code 42 (bind a phone first). */
    private Object thirdLogin(String kind, String id) {
        if (id.isEmpty()) throw bad("授权失败");
        JsonObject u = s.find("users", kind, id);
        if (u == null) return new StubServer.Bare(obj("code", 42, "msg", "请绑定手机号"));
        return login(u);
    }

    private Object bindThird(String kind, String id, Req q) {
        checkSms(q, true);
        JsonObject u = s.find("users", "mobile", q.s("mobile"));
        if (u == null) u = newUser(q.s("mobile"));
        if (!q.s("password").isEmpty()) setPassword(u, q.s("password"));
        u.addProperty(kind, id);
        return login(u);
    }

    /** Issues a six-digit code (printed on stdout); captchaAction first needs a passed slider puzzle. */
    private Object sendSms(Req q, boolean needPuzzle) throws Exception {
        String mobile = q.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw bad("手机号格式不正确");
        if (needPuzzle && !puzzlePassed(q.s("captchaCode"))) throw bad("请先完成滑块验证");
        if ("forget".equals(q.s("action")) && s.find("users", "mobile", mobile) == null) throw bad("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + " (" + q.s("action") + "): " + code);
        return null;
    }

    private void checkSms(Req q, boolean consume) {
        String mobile = q.s("mobile");
        String code = s.smsCodes.get(mobile);
        if (code == null || !code.equals(q.s("code"))) throw bad("验证码错误");
        if (consume) s.smsCodes.remove(mobile);
    }

    /** AJ-Captcha style block puzzle: background and piece as base64 PNG, the piece's x kept here. */
    private Object captchaGet(Req q) throws Exception {
        int x = 60 + random.nextInt(190), y = 40 + random.nextInt(60);
        String token = UUID.randomUUID().toString().replace("-", "");
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // Issued puzzles and passed tokens stay in these maps with no expiry, unlike AJ-Captcha,
        // which lets an unchecked token lapse after a short time.
        puzzles.put(token, new String[] {String.valueOf(x), key});
        // The background and the piece are plain coloured rectangles drawn here, whereas
        // AJ-Captcha cuts the piece out of a picture; the puzzle's y is only drawn and never
        // compared on check.
        BufferedImage bg = new BufferedImage(310, 155, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        g.setColor(new Color(0x4A90D9));
        g.fillRect(0, 0, 310, 155);
        g.setColor(new Color(0x1F3B5C));
        g.fillRect(x, y, 47, 47);
        g.dispose();
        BufferedImage piece = new BufferedImage(47, 155, BufferedImage.TYPE_INT_ARGB);
        g = piece.createGraphics();
        g.setColor(new Color(0xF5A623));
        g.fillRect(0, y, 47, 47);
        g.dispose();
        JsonObject data = obj("originalImageBase64", b64(bg), "jigsawImageBase64", b64(piece), "token", token,
                "secretKey", key, "captchaType", "blockPuzzle", "result", false, "opAdmin", false);
        return new StubServer.Bare(obj("repCode", "0000", "repMsg", null, "success", true, "repData", data));
    }

    private Object captchaCheck(Req q) {
        String token = q.s("token");
        String[] pz = puzzles.remove(token);
        boolean ok = false;
        if (pz != null) {
            try {
                JsonObject point = JsonParser.parseString(plain(q.s("pointJson"), pz[1])).getAsJsonObject();
                ok = Math.abs(point.get("x").getAsDouble() - Integer.parseInt(pz[0])) <= 6;
            } catch (RuntimeException e) {
                ok = false;
            }
        }
        if (ok) passed.put(token, pz[1]);
        JsonObject data = obj("captchaType", "blockPuzzle", "token", token, "result", ok, "opAdmin", false);
        return new StubServer.Bare(obj("repCode", ok ? "0000" : "6111", "repMsg", ok ? null : "验证失败", "success", ok, "repData", data));
    }

    /** A passed puzzle's token, or its verification text (token---point, plain or AES with its key). */
    private boolean puzzlePassed(String code) {
        for (Map.Entry<String, String> e : passed.entrySet()) {
            if (code.startsWith(e.getKey()) || plain(code, e.getValue()).startsWith(e.getKey())) {
                passed.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    /** Text the client may have AES-encrypted (ECB, PKCS7) with the puzzle's key; plain text as is. */
    static String plain(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return text;
        }
    }

    private static String b64(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Institution accounts; the user's chosen one first. */
    private JsonArray accounts(Req q) {
        JsonArray a = new JsonArray();
        String mine = q.user == null ? "" : str(q.user, "accountId");
        for (JsonObject o : all("accounts")) {
            JsonObject c = o.deepCopy();
            boolean chosen = str(o, "accountId").equals(mine);
            c.addProperty("accountCode", chosen ? "1" : "0");
            if (chosen) {
                JsonArray b = new JsonArray();
                b.add(c);
                b.addAll(a);
                a = b;
            } else {
                a.add(c);
            }
        }
        return a;
    }

    /** Dictionaries by comma-separated codes: {code: [items]}; domains computed from the server's own URL. */
    private Object dict(Req q) {
        JsonObject out = new JsonObject();
        JsonObject dicts = s.db.getAsJsonObject("dicts");
        for (String code : q.s("dictCodes").split(",")) {
            code = code.trim();
            if (code.equals("domains")) {
                JsonArray d = new JsonArray();
                d.add(obj("dictTypeId", "35", "itemCode", "web", "itemName", s.base + "/", "orderNo", "1"));
                d.add(obj("dictTypeId", "36", "itemCode", "files", "itemName", s.base + "/files/", "orderNo", "2"));
                out.add(code, d);
            } else {
                out.add(code, dicts.has(code) ? dicts.get(code) : new JsonArray());
            }
        }
        return out;
    }
}
