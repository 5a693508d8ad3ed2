/*
 * Connects the Kuaishou ad SDK (KsAdSDK) to the app's AbstractAdProvider contract. init sets up
 * the SDK with the application context. Each supported load method stops early when
 * checkContextIsNull returns true; otherwise it passes the request and listener to a newly built
 * loader for that format. The splash, native-feed and feed loaders also receive factory() from the
 * base class, for rendering. The remaining native formats go to callFunctionError and load
 * nothing.
 */
package com.evveza.ad.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.kuaishou.nativead.NativeAdLoader;
import com.evveza.ad.kuaishou.splash.SplashAdLoader;
import com.evveza.ad.kuaishou.feed.FeedAdLoader;
import com.evveza.ad.kuaishou.interstitial.KsInterstitialLoader;
import com.evveza.ad.kuaishou.reward.KsRewardVideoLoader;

public class KsAdProvider extends AbstractAdProvider {
    @Override
    public AdViewLoader createViewFactory() {
        // The view factory is a new KsAdViewFactory on every call; this class stores none.
        return new KsAdViewFactory();
    }

    @Override
    public void init(String adxID) {
        // The caller's ID becomes the SDK app id. NoMacCustomController is installed so the SDK is
        // handed a null MAC address.
        KsAdSDK.init(AdSdk.getAppContext(), new SdkConfig.Builder()
                .appId(adxID)
                .appName("Example Reader")
                .showNotification(true)
                .customController(new NoMacCustomController())
                .build());
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource listener) {
        // The listener is passed along with the request, so the base-class check has both at hand
        // when the context is null.
        if (checkContextIsNull(context, request, listener))
            return;
        // Each call builds its own loader, so no loader state is shared between requests.
        new KsInterstitialLoader().loadAd(request, listener);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents splashAdListener) {
        if (checkContextIsNull(context, request, splashAdListener))
            return;
        // Splash, native and feed ads need a view factory to render, while interstitial and reward
        // loaders are given only the request and listener.
        new SplashAdLoader().loadSplashAd(request, factory(), splashAdListener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource listener) {
        if (checkContextIsNull(context, request, listener))
            return;
        new KsRewardVideoLoader().loadAd(request, listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        if (checkContextIsNull(context, request, nativeListener))
            return;
        new NativeAdLoader().loadNativeAds(request, factory(), nativeListener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents templateListener) {
        if (checkContextIsNull(context, request, templateListener))
            return;
        new FeedAdLoader().loadFeedAd(request, factory(), templateListener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        // This native format and the five below it are not served here: each forwards the request
        // and listener to callFunctionError and never reaches the SDK.
        callFunctionError(request, nativeListener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        callFunctionError(request, nativeListener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        callFunctionError(request, nativeListener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        callFunctionError(request, nativeListener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        callFunctionError(request, nativeListener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 nativeListener) {
        callFunctionError(request, nativeListener);
    }
}
