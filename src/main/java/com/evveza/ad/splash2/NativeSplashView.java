/*
 * Fixes SplashMixView's data type to SplashAdInteractor. The context, data, layout params and
 * SplashViewListener all go to the superclass unchanged, and this class adds no overrides or
 * fields.
 */
package com.evveza.ad.splash2;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.nativeview.splash.SplashMixView;

/**
 * 渲染开屏广告
 */

public class NativeSplashView extends SplashMixView<SplashAdInteractor> {

    public NativeSplashView(Context context, SplashAdInteractor data,
                            AdLayoutParams layoutParams, SplashViewListener listener) {
        super(context, data, layoutParams, listener);
    }
}
