/*
 * Carries one access token string for login through a plain getter and setter.
 */
package com.app.dfjy.std.request;

public class LoginQQRequest {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
