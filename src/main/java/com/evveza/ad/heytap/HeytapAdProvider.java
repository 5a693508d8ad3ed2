/*
 * Routes ad requests for one provider to loaders. Only splash and native feed requests start a
 * load, through a new SplashAdLoader or NativeAdLoader2; every other load method passes its
 * request and listener to callFunctionError. Both loading paths run checkContextIsNull first and
 * stop if it returns true. The native feed loader also receives factory(), and createViewFactory
 * hands out a HeytapViewFactory for rendering.
 */
package com.evveza.ad.heytap;

import android.content.Context;

import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.k.k.nativead.NativeAdLoader2;
import com.evveza.ad.k.k.splash.SplashAdLoader;

public class HeytapAdProvider extends AbstractAdProvider {

    /**
     * Ignores appId. No field is set here, so none of the load methods below depend on this call
     * having run.
     */
    @Override
    public void init(String appId) {

    }

    @Override
    public AdViewLoader createViewFactory() {
        // Returns a new factory on each call; the provider keeps no reference to it here.
        return new HeytapViewFactory();
    }

    @Override
    public void loadRewardAd(final Context context, final AdRequest request, final RewardAdSource adEvents) {
        // Reward ads are not loaded by this provider. The context is neither checked nor used, and
        // the request and listener go to callFunctionError. The insert, native insert, template
        // feed, draw, portrait, patch, banner and web stream methods below follow the same
        // pattern.
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadSplashAd(final Context context, final AdRequest request, final SplashAdEvents adEvents) {
        // The loader only runs when checkContextIsNull returns false. The check is also given the
        // request and listener, so it can answer the caller itself before returning.
        if (checkContextIsNull(context, request, adEvents)) {
            return;
        }
        // A fresh loader is built per request; none is cached on the provider.
        new SplashAdLoader().load(context, request, adEvents);
    }

    @Override
    public void loadInsertAd(final Context context, final AdRequest request, final InsertAdSource adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadNativeFeedAd(final Context context, final AdRequest request, final NativeAdListener2 adEvents) {
        if (checkContextIsNull(context, request, adEvents)) {
            return;
        }
        // Same guard as the splash path, but this loader additionally takes factory(), the view
        // loader passed along for rendering the returned native ads.
        new NativeAdLoader2().load(context, request, factory(), adEvents);
    }

    @Override
    public void loadNativeInsertAd(final Context context, final AdRequest request, final NativeAdListener2 adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadFeedAd(final Context context, final AdRequest request, final TemplateAdEvents adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadNativeDrawAd(final Context context, final AdRequest request, final NativeAdListener2 adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadNativeBannerAd(final Context context, final AdRequest request, final NativeAdListener2 adEvents) {
        callFunctionError(request, adEvents);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 adEvents) {
        callFunctionError(request, adEvents);
    }
}
