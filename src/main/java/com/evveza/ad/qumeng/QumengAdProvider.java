/*
 * Qumeng ad-network provider that routes each ad-format request either to a Qumeng loader or to a
 * rejection. Splash, reward and native feed requests first pass checkContextIsNull and, if it
 * returns false, go to a new SplashAdLoader, RewardAdLoader or QumengFeedLoader. The splash and
 * feed loaders also receive the shared factory() so that the ads they build can be rendered
 * through it. Every other format is handed straight to callFunctionError with the request and
 * listener.
 */
package com.evveza.ad.qumeng;

import android.content.Context;

import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.qumeng.feed.QumengFeedLoader;
import com.evveza.ad.qumeng.reward.RewardAdLoader;
import com.evveza.ad.qumeng.splash.SplashAdLoader;

public class QumengAdProvider extends AbstractAdProvider {

    /**
     * No SDK setup happens here, and the source argument is ignored.
     */
    @Override
    public void init(String source) {
    }

    @Override
    public AdViewLoader createViewFactory() {
        return new QumengViewFactory();
    }

    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents listener) {
        // When checkContextIsNull returns true, the request goes no further and no loader is
        // created.
        if (checkContextIsNull(context, request, listener))
            return;
        SplashAdLoader loader = new SplashAdLoader();
        loader.loadSplash(request, factory(), listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource listener) {
        if (checkContextIsNull(context, request, listener))
            return;
        RewardAdLoader loader = new RewardAdLoader();
        // Reward loading receives no view factory, unlike splash and feed.
        loader.loadReward(request, listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 listener) {
        // This provider does not serve banner, insert, draw, web stream, template feed, portrait
        // or patch formats; each of those methods only calls callFunctionError.
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkContextIsNull(context, request, listener))
            return;

        QumengFeedLoader loader = new QumengFeedLoader();
        // A fresh loader is made for each request, and the loader keeps no fields between calls.
        loader.requestAd(request, factory(), listener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource listener) {
        callFunctionError(request, listener);
    }
}
