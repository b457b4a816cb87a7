/*
 * Event whose int code and up to two data objects are handed to BaseEvent; its codes 1 to 3 are
 * DOWN_LOAD_SUCCESS, PAY_FAIL and PAY_REMOVE.
 */
package com.app.dfjy.std.event;

public class DownloadEvent extends BaseEvent {
    public static final int DOWN_LOAD_SUCCESS = 1;
    public static final int PAY_FAIL = 2;
    public static final int PAY_REMOVE = 3;

    public DownloadEvent(int code) {
        super(code);
    }

    public DownloadEvent(int code, Object data) {
        super(code, data);
    }

    public DownloadEvent(int code, Object data, Object data2) {
        super(code, data, data2);
    }
}
