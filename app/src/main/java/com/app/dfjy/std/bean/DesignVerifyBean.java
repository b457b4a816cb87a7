/*
 * Holds one primitive boolean, data, which is false until set.
 */
package com.app.dfjy.std.bean;

public class DesignVerifyBean {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
