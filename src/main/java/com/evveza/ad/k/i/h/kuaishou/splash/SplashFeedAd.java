/*
 * Binds the splash mix view to SplashAdInteractor and overrides nothing else. Unlike its sibling
 * splash classes it takes AdLayoutParams, and it passes all four constructor arguments straight to
 * the base class.
 */
package com.evveza.ad.k.i.h.kuaishou.splash;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class SplashFeedAd extends SplashMixView<SplashAdInteractor> {
    public SplashFeedAd(Context context, SplashAdInteractor adInfo, AdLayoutParams layoutParams,
                        SplashViewListener listener) {
        super(context, adInfo, layoutParams, listener);
    }

}
