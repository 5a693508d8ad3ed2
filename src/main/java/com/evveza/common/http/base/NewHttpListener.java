package com.evveza.common.http.base;

public interface NewHttpListener<T> {
    void onResponse(NewApiResponse<T> apiResponse);

    void onFailure(int code, String message);
}
