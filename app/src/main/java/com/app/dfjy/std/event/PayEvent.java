/*
 * Event whose int code and up to two data objects are handed to BaseEvent; its codes 1 to 4 are
 * PAY_SUCCESS, PAY_FAIL, PAY_REMOVE and SHOW_GROUP.
 */
package com.app.dfjy.std.event;

public class PayEvent extends BaseEvent {

    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAIL = 2;
    public static final int PAY_REMOVE = 3;
    public static final int SHOW_GROUP = 4;

    public PayEvent(int code) {
        super(code);
    }

    public PayEvent(int code, Object data) {
        super(code, data);
    }

    public PayEvent(int code, Object data, Object data2) {
        super(code, data, data2);
    }
}
