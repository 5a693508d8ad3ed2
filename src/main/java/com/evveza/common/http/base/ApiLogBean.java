package com.evveza.common.http.base;

import java.util.Map;

/**
 * What a request was, kept for the request log: when, where and with which form fields.
 */
public class ApiLogBean {
    public long requestTime;
    public String requestUrl;
    public Map<String, String> requestParams;

    public ApiLogBean(String url, Map<String, String> params) {
        this.requestTime = System.currentTimeMillis();
        this.requestUrl = url;
        this.requestParams = params;
    }
}
