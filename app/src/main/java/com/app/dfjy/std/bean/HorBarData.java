package com.app.dfjy.std.bean;

/**
 * One bar of the horizontal bar chart: its value and the text beside it.
 */
public class HorBarData {
    private float value;
    private String desc;

    public HorBarData(float value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
