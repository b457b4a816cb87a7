package com.app.dfjy.std.event;

/**
 * Base of the EventBus events: a code (read back as type) and up to two attached objects.
 */
public class BaseEvent {
    public int type;
    public Object obj1;
    public Object obj2;

    public BaseEvent(int code) {
        this.type = code;
    }

    public BaseEvent(int code, Object data) {
        this.type = code;
        this.obj1 = data;
    }

    public BaseEvent(int code, Object data, Object data2) {
        this.type = code;
        this.obj1 = data;
        this.obj2 = data2;
    }
}
