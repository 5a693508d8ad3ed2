/*
 * Routes each ad format request either to the Klevin loader for that format or to
 * callFunctionError when this provider does not handle the format. Only interstitial, native feed
 * and reward ads reach a loader, and each of those first goes through checkContextIsNull and stops
 * there when it returns true. A new loader object is made for every request, so no state is kept
 * between loads, and init ignores its appId.
 */
package com.evveza.ad.klevin;

import android.content.Context;

import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.klevin.feed.KlevinNativeAdRequester;
import com.evveza.ad.klevin.interstitial.KlevinInterstitialLoader;
import com.evveza.ad.klevin.reward.KlevinRewardLoader;

public class KlevinAdLoader extends AbstractAdProvider {

    /**
     * Does nothing, so no SDK setup happens through this provider.
     */
    @Override
    public void init(String appId) {
    }

    @Override
    public AdViewLoader createViewFactory() {
        // Returns a new factory on each call. loadNativeFeedAd passes factory() to the requester,
        // which attaches it to every loaded ad.
        return new KlevinViewFactory();
    }

    @Override
    public void loadFeedAd(Context context, AdRequest adRequest, TemplateAdEvents adEvents) {
        // Template feed ads are not handled here; the request and callback go to callFunctionError
        // instead of any loader.
        callFunctionError(adRequest, adEvents);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest adRequest, SplashAdEvents adEvents) {
        callFunctionError(adRequest, adEvents);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest adRequest, InsertAdSource adSource) {
        if (checkContextIsNull(context, adRequest, adSource)) {
            return;
        }
        // The loader is held only in this local variable.
        KlevinInterstitialLoader loader = new KlevinInterstitialLoader();
        loader.loadAd(context, adRequest, adSource);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        if (checkContextIsNull(context, adRequest, listener)) {
            return;
        }
        KlevinNativeAdRequester loader = new KlevinNativeAdRequester();
        // Unlike the other two loaders, the native requester takes no context; the context is only
        // null-checked above.
        loader.requestNativeAds(adRequest, factory(), listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest adRequest, RewardAdSource adSource) {
        if (checkContextIsNull(context, adRequest, adSource)) {
            return;
        }
        new KlevinRewardLoader().loadAd(context, adRequest, adSource);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }
}
