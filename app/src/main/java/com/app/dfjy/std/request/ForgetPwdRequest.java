/*
 * Holds a mobile number, a code and the new password as three strings with plain accessors.
 */
package com.app.dfjy.std.request;

public class ForgetPwdRequest {
    private String mobile;
    private String code;
    /**
     * Kept as the given text; nothing here checks its length or content.
     */
    private String newPassword;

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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
