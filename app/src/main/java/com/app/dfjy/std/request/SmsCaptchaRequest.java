/*
 * Mutable bean of four Strings for an SMS code request: a mobile number, a resource, an action and
 * a captcha code. Each is null until set, and no setter checks its format.
 */
package com.app.dfjy.std.request;

public class SmsCaptchaRequest {
    private String mobile;
    private String resource;
    private String action;
    private String captchaCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }
}
