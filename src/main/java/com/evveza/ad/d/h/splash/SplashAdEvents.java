/*
 * Callback contract for a splash ad being closed or clicked, each call given the
 * SplashAdInteractor it concerns.
 */
package com.evveza.ad.d.h.splash;

import com.evveza.ad.core.obj.AdBase;

public interface SplashAdEvents extends AdBase {
    /**
     * 开屏关闭时回调
     */
    void onAdClosed(SplashAdInteractor interactor);

    void onAdClicked(SplashAdInteractor interactor);

}
