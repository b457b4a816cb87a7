/*
 * Holds a mobile number, a code and an action for a login by verification code.
 */
package com.app.dfjy.std.request;

public class LoginVerifyCodeRequest {
    /**
     * A long, not a string: it reads 0 until set and cannot keep a leading zero or a plus sign.
     */
    private long mobile;
    private String code;
    private String action;

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
