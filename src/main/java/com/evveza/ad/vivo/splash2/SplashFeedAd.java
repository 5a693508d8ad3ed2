/*
 * Splash view that differs from the other templates here: it takes a SplashAdInteractor, layout
 * params and a SplashViewListener, overrides no hooks, and passes all four arguments unchanged to
 * SplashMixView.
 */
package com.evveza.ad.vivo.splash2;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class SplashFeedAd extends SplashMixView<SplashAdInteractor> {
    public SplashFeedAd(Context context, SplashAdInteractor adInfo, AdLayoutParams layoutParams, SplashViewListener listener) {
        super(context, adInfo, layoutParams, listener);
    }
}
