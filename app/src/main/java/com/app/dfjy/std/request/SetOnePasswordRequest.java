/*
 * Mutable bean pairing a mobile number with a new password, both Strings that stay null until
 * their setters run.
 */
package com.app.dfjy.std.request;

public class SetOnePasswordRequest {
    private String mobile;
    private String newPassword;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
