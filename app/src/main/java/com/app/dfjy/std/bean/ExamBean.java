/*
 * Holds a name; the no-argument constructor leaves it null, and the other constructor sets it.
 */
package com.app.dfjy.std.bean;

public class ExamBean {
    private String name;

    public ExamBean() {
    }

    public ExamBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
