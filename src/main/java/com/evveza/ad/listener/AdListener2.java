package com.evveza.ad.listener;

/**
 * Base callback set that every ad listener type below extends.
 */
public interface AdListener2 {
    void onAdExposed();

    void onAdClick();

    void onError(int code, String msg);

    // Called just before the ad is put on screen; most listeners have nothing to do then.
    default void onAdWillShow() {
    }
}
