/*
 * Specializes SplashMixView for a SplashAdInteractor without adding any behaviour. The constructor
 * forwards context, interactor, layout params and listener unchanged, and nothing is overridden,
 * so all rendering is left to the base class.
 */
package com.evveza.ad.baidu.splash2;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

public class BaiduSplashAdView extends SplashMixView<SplashAdInteractor> {

    public BaiduSplashAdView(Context context, SplashAdInteractor splashAdInteractor,
                             AdLayoutParams adLayoutParams,
                             SplashViewListener adListener) {
        super(context, splashAdInteractor, adLayoutParams, adListener);
    }
}
