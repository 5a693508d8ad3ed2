package com.evveza.common.http.base;

public interface ApiListener {
    void onResponse(ApiResponse response);

    void onFailure(int netError, String errMsg);
}
