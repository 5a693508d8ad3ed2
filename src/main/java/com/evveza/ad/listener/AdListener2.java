package com.evveza.ad.listener;

/**
 * Base callback set that every ad listener type below extends.
 */
public interface AdListener2 {
    void onAdExposed();

    void onAdClick();

    void onError(int code, String msg);

    void onAdWillShow();
}
