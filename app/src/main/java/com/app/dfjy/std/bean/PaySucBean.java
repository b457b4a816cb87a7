package com.app.dfjy.std.bean;

/**
 * EventBus message that a payment, binding or posting succeeded; name tells which.
 */
public class PaySucBean {
    private String name;

    public PaySucBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
