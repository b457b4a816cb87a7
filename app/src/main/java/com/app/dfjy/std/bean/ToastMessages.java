/*
 * Holds one message string, which is null until setMessage is called.
 */
package com.app.dfjy.std.bean;

public class ToastMessages {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
