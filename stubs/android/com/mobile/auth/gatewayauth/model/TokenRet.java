// Stand-in for Aliyun Number Auth's TokenRet (com.mobile.auth.gatewayauth.model): a result with code, msg and token.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

/**
 * Keeps only code, msg and token, while the SDK's TokenRet has more fields; fromJson here drops
 * them.
 */
public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet() {
    }

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
