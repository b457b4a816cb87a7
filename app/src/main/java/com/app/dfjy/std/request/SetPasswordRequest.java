/*
 * Mutable bean carrying only a new password String, which is null until set.
 */
package com.app.dfjy.std.request;

public class SetPasswordRequest {
    private String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
