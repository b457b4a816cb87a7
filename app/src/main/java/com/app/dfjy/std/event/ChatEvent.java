/*
 * Event that carries an int code and up to two data objects, all handed to BaseEvent; CLEAN_MSG is
 * its only defined code.
 */
package com.app.dfjy.std.event;

public class ChatEvent extends BaseEvent {
    public static final int CLEAN_MSG = 10;

    public ChatEvent(int code) {
        super(code);
    }

    public ChatEvent(int code, Object data) {
        super(code, data);
    }

    public ChatEvent(int code, Object data, Object data2) {
        super(code, data, data2);
    }
}
