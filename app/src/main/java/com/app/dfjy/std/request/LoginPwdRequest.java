/*
 * Holds a mobile number and a password as two strings for a password login, with plain accessors
 * and no checks.
 */
package com.app.dfjy.std.request;

public class LoginPwdRequest {
    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
