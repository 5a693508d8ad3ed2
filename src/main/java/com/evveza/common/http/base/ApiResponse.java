package com.evveza.common.http.base;

/**
 * The app API's answer: {code, msg, data}, and the ip the server saw.
 */
public class ApiResponse {
    private int code;
    private String msg;
    private Object data;
    private String ip;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getIp() {
        return ip;
    }
}
