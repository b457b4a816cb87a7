/*
 * Holds a mobile number, a code, a password and an access token as four strings for binding, with
 * plain accessors and no checks.
 */
package com.app.dfjy.std.request;

public class BindingQQRequest {
    private String mobile;
    private String code;
    private String password;
    /**
     * Stored as given; nothing here reads, trims or checks it, and it stays null until set.
     */
    private String accessToken;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
