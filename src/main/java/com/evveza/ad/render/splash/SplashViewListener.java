/*
 * Callback that SplashAdView invokes after its layout is inflated and onCreateView has run.
 */
package com.evveza.ad.render.splash;

import com.evveza.ad.d.render.base.AdViewData;

public interface SplashViewListener extends AdViewData {
    void onSplashViewReady(SplashAdRenderer view);
}
