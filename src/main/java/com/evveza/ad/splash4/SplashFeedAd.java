/*
 * Binds SplashMixView to a SplashAdInteractor without overriding anything, so all layout and
 * behaviour come from the base class.
 */
package com.evveza.ad.splash4;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class SplashFeedAd extends SplashMixView<SplashAdInteractor> {
    /**
     * Also takes AdLayoutParams and a SplashViewListener, and passes both through unchanged.
     */
    public SplashFeedAd(Context context, SplashAdInteractor splashAdInteractor, AdLayoutParams layoutParams, SplashViewListener adListener) {
        super(context, splashAdInteractor, layoutParams, adListener);
    }
}
