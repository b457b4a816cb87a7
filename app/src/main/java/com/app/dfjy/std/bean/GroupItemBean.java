/*
 * Holds one option as three strings (a name, a value and a show marker), each read and replaced
 * only through its accessors.
 */
package com.app.dfjy.std.bean;

public class GroupItemBean {
    private String optionName;
    private String optionValue;
    /**
     * Kept as a String, not a boolean, so callers compare its text, and it stays null until set.
     */
    private String isShow;

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
}
