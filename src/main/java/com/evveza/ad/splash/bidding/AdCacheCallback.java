/*
 * Receives a single splash ad interactor once it is ready.
 */
package com.evveza.ad.splash.bidding;

import com.evveza.ad.d.h.splash.SplashAdInteractor;

public interface AdCacheCallback {
    void onAdReady(SplashAdInteractor showable);
}
