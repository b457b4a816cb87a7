package com.example.verificationcodedemo.model;

/**
 * The server's reply envelope without a payload: status code and message.
 */
public class BaseSuccessBean {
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
