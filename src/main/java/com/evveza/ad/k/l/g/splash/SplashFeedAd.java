package com.evveza.ad.k.l.g.splash;

import android.content.Context;

import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.core.listener.splash.AdSlotListener;
import com.evveza.ad.render.base.template.splash.SplashFeedBaseView;

/**
 * Adds nothing to its base. Unlike the templates above, it is built from a SplashAdInteractor,
 * AdLayoutParams and AdSlotListener.
 */
public class SplashFeedAd extends SplashFeedBaseView<SplashAdInteractor> {

    public SplashFeedAd(Context context, SplashAdInteractor adInteractor, AdLayoutParams adLayoutParams, AdSlotListener adSlotListener) {
        super(context, adInteractor, adLayoutParams, adSlotListener);
    }

}
