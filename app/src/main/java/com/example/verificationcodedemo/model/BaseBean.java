package com.example.verificationcodedemo.model;

/**
 * The server's reply envelope with a payload: status code, message and data.
 * The code is the server's status (StatusCodeUtil.checkCode takes 20 and 200 as success).
 */
public class BaseBean<T> {
    private Integer code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
