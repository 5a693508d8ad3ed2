/*
 * Ad provider that answers each ad-type load call from the host framework. Only native feed and
 * reward requests do real work: each first asks the inherited checkContextIsNull and stops if it
 * returns true, otherwise it builds a fresh provider object for that one request and hands it the
 * request and listener. Every other ad type passes the same request and listener straight to the
 * inherited callFunctionError and loads nothing itself. View creation is separate:
 * createViewFactory supplies the template factory from this package.
 */
package com.evveza.ad.provider2;

import android.content.Context;

import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.nativead.NativeAdProvider;
import com.evveza.ad.rewardvideo2.RewardVideoProvider;

public class AdServiceImpl extends AbstractAdProvider {

    @Override
    public AdViewLoader createViewFactory() {
        // A new factory object is made on each call, and this class caches none.
        return new AdViewFactoryImpl();
    }

    @Override
    public void init(String token) {}

    @Override
    public void loadFeedAd(Context context, AdRequest adRequest, TemplateAdEvents listener) {
        // Feed ads are not loaded here, and the same holds for every method below that only calls
        // callFunctionError.
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest adRequest, InsertAdSource listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        // The guard runs before any provider is built, so a true result means no loader is created
        // and nothing more is called from this method.
        if (checkContextIsNull(context, adRequest, listener)) {
            return;
        }
        // The provider is a local, not a field, so this class keeps no reference to it once the
        // call returns.
        NativeAdProvider provider = new NativeAdProvider();
        // factory() comes from the base class and goes in with the request and listener, but the
        // Context is not passed on this path.
        provider.loadNativeAd(adRequest, factory(), listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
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
    public void loadRewardAd(Context context, AdRequest adRequest, RewardAdSource listener) {
        if (checkContextIsNull(context, adRequest, listener)) {
            return;
        }
        RewardVideoProvider provider = new RewardVideoProvider();
        // Unlike the native feed path, the reward provider receives the Context itself along with
        // the request and listener.
        provider.loadRewardVideo(context, adRequest, listener);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest adRequest, SplashAdEvents listener) {
        callFunctionError(adRequest, listener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest adRequest, NativeAdListener2 listener) {
        callFunctionError(adRequest, listener);
    }
}
