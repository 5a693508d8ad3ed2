package com.evveza.adreader.bean;

/**
 * The search gateway's answer: {code, message, data}, its data typed. Code 0 is success; any
 * other code comes with the message to show.
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;
}
