package com.app.dfjy.std.bean;

/**
 * Shared envelope fields of the list replies that extend it.
 */
public class BaseListBean {
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
