/*
 * Carries just one string, accountId, through a plain getter and setter.
 */
package com.app.dfjy.std.request;

public class GongSheRequest {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
