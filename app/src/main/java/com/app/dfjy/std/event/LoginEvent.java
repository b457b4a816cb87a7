/*
 * Event whose int code and up to two data objects are handed to BaseEvent; codes 1, 2 and 3 mark
 * login success, re-login success and logout.
 */
package com.app.dfjy.std.event;

public class LoginEvent extends BaseEvent {

    public static final int LOGIN_SUCCESS = 1;

    public static final int RELOGIN_SUCCESS = 2;

    public static final int LOGIN_OUT = 3;

    public LoginEvent(int code) {
        super(code);
    }

    public LoginEvent(int code, Object data) {
        super(code, data);
    }

    public LoginEvent(int code, Object data, Object data2) {
        super(code, data, data2);
    }
}
