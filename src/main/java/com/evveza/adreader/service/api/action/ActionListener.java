package com.evveza.adreader.service.api.action;

/**
 * The answer of an API call as its code and its data, already read into the call's bean (null
 * when the call failed).
 */
public interface ActionListener {
    void onResponse(int code, Object data);
}
