/*
 * Binds SplashMixView to SplashAdInteractor and forwards the context, ad, layout params and
 * listener unchanged, adding no resources or behavior of its own.
 */
package com.evveza.ad.splash3;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class SplashAdViewFactory extends SplashMixView<SplashAdInteractor> {


    public SplashAdViewFactory(Context context, SplashAdInteractor ad, AdLayoutParams adParams, SplashViewListener listener) {
        super(context, ad, adParams, listener);
    }

}
