/*
 * Gives SplashMixView a concrete type over SplashAdInteractor, adding nothing beyond passing the
 * context, ad interactor, layout parameters and splash listener to the base constructor.
 */
package com.evveza.ad.gdt.splash;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class GdtSplashAd extends SplashMixView<SplashAdInteractor> {
    public GdtSplashAd(Context context, SplashAdInteractor splashAd, AdLayoutParams adParams, SplashViewListener splashAdListener) {
        super(context, splashAd, adParams, splashAdListener);
    }
}
