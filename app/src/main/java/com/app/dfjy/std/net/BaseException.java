package com.app.dfjy.std.net;

/**
 * A failed request: the reply code and the message to show.
 */
public class BaseException extends Exception {
    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
