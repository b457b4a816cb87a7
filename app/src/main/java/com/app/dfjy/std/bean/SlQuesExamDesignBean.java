/*
 * Wraps a single SlQuesExamBean under a data field; data stays null until set.
 */
package com.app.dfjy.std.bean;

public class SlQuesExamDesignBean {
    private SlQuesExamBean data;

    public SlQuesExamBean getData() {
        return data;
    }

    public void setData(SlQuesExamBean data) {
        this.data = data;
    }
}
