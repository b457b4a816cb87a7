/*
 * Mutable bean of three Strings used to check a code: mobile, code and action. Each is null until
 * set and none is validated here.
 */
package com.app.dfjy.std.request;

public class SmsCheckingCaptchaRequest {
    private String mobile;
    private String code;
    private String action;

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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
