/*
 * Holds one int, startSecond, which reads 0 until setStartSecond is called.
 */
package com.app.dfjy.std.bean;

public class PPTBean {
    private int startSecond;

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }
}
