package com.evveza.common.http.base;

/**
 * The ad API's answer, its data typed.
 */
public class NewApiResponse<T> {
    public int code;
    public String msg;
    public T data;
    public String ip;
}
