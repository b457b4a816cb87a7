/*
 * Holds the current and the new password as two strings with plain accessors.
 */
package com.app.dfjy.std.request;

public class ModifyPasswordRequest {
    private String currentPassword;
    /**
     * Stored apart from the current password; nothing here compares the two.
     */
    private String newPassword;

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
