/*
 * Holds a single access_token string, whose underscore spelling carries into getAccess_token and
 * setAccess_token.
 */
package com.app.dfjy.std.bean;

public class QQAccessTokenResult {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
