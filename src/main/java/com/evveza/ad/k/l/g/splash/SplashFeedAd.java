package com.evveza.ad.k.l.g.splash;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

/**
 * Adds nothing to its base. Unlike the templates above, it is built from a SplashAdInteractor,
 * AdLayoutParams and SplashViewListener.
 */
public class SplashFeedAd extends SplashMixView<SplashAdInteractor> {

    public SplashFeedAd(Context context, SplashAdInteractor adInteractor, AdLayoutParams adLayoutParams, SplashViewListener adSlotListener) {
        super(context, adInteractor, adLayoutParams, adSlotListener);
    }

}
