/*
 * Holds five strings for binding: a user id, mobile, code, password and wxCode, each behind a
 * plain accessor pair with no checks.
 */
package com.app.dfjy.std.request;

public class BindingWxRequest {
    private String userId;
    private String mobile;
    private String code;
    private String password;
    /**
     * Separate from the code field above; the two are set independently, and neither is derived
     * from the other.
     */
    private String wxCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }
}
