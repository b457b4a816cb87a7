/*
 * Holds the code from WeChat authorization that is sent to log the user in.
 */
package com.app.dfjy.std.request;

/**
 * 微信登录
 *
 */
public class LoginWxRequest {

    private String wxCode;

    public String getWxCoe() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }
}
