package com.evveza.ad.huawei.splash2;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

/**
 * Adds nothing to SplashMixView, so all splash rendering and listener handling come from the base
 * class.
 */
public class HuaweiSplashVideo extends SplashMixView<SplashAdInteractor> {

    public HuaweiSplashVideo(Context context, SplashAdInteractor adInteractor, AdLayoutParams adLayoutParams, SplashViewListener listener) {
        super(context, adInteractor, adLayoutParams, listener);
    }
}
