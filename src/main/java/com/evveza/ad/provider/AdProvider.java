/*
 * Routes ad requests to per-format loaders. Splash, native feed and reward loads each build a
 * fresh loader after a context check inherited from the base class. Every other format is answered
 * through the inherited callFunctionError and never reaches a loader. Rendering goes through a new
 * AdViewFactory each time the base class asks for one.
 */
package com.evveza.ad.provider;

import android.content.Context;

import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.vivo.nativead.NativeAdLoader2;
import com.evveza.ad.vivo.reward.RewardAdLoader;
import com.evveza.ad.vivo.splash.SplashAdLoader;

public class AdProvider extends AbstractAdProvider {
    /**
     * The app id is ignored and no setup happens.
     */
    @Override
    public void init(String appId) {

    }

    @Override
    public AdViewLoader createViewFactory() {
        // A fresh factory per call; nothing is cached here.
        return new AdViewFactory();
    }

    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents listener) {
        // When the inherited check returns true, the method returns before any loader is created,
        // and the same holds in the other two checked loads.
        if (checkContextIsNull(context, request, listener)) {
            return;
        }
        new SplashAdLoader().loadAd(context, request, listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkContextIsNull(context, request, listener)) {
            return;
        }
        // Only this load also gets factory() from the base class, alongside the request and
        // listener.
        new NativeAdLoader2().loadAd2(context, request, factory(), listener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents listener) {
        // Template feed ads go straight to callFunctionError, without the context check.
        callFunctionError(request, listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource listener) {
        if (checkContextIsNull(context, request, listener)) {
            return;
        }
        new RewardAdLoader().loadAd(context, request, listener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource listener) {
        // Interstitial requests follow the same route as loadFeedAd.
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 listener) {
        // This and each native format below it go to callFunctionError as well.
        callFunctionError(request, listener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }


}
