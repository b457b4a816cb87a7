/*
 * Holds one String flag, isBind, read through getIsBind; it is null until set.
 */
package com.app.dfjy.std.bean;

public class BingStauseBean {
    private String isBind;

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }
}
