/*
 * Ad provider that serves no real inventory: every ad format except the web-stream feed is passed
 * straight to callFunctionError with its request and listener. Web-stream requests check the
 * context first and then go through NativeAdBuilder, using the provider's factory() for rendering.
 * The view factory it creates is EmptyViewFactory, whose render methods all do nothing. init keeps
 * no state, so calls can be made in any order.
 */
package com.evveza.ad.fallback;

import android.content.Context;

import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.nativead.builder.NativeAdBuilder;

/**
 * 打底广告加载器
 */
public class FallbackAdLoader extends AbstractAdProvider {
    /**
     * The config string is ignored; no setup is needed before loading.
     */
    @Override
    public void init(String config) {

    }

    /**
     * Each call returns a fresh EmptyViewFactory, so any template render asked of it yields no
     * view and no listener callback.
     */
    @Override
    public AdViewLoader createViewFactory() {
        return new EmptyViewFactory();
    }


    /**
     * This and the other load methods up to loadNativeDrawAd hand the request and listener to
     * callFunctionError unchanged, with no network or SDK call.
     */
    @Override
    public void loadNativeFeedAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest adRequest, TemplateAdEvents adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest adRequest, InsertAdSource adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest adRequest, SplashAdEvents adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest adRequest, RewardAdSource adListener) {
        callFunctionError(adRequest, adListener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        callFunctionError(adRequest, adListener);
    }

    /**
     * Web-stream native ads are the only format this provider actually builds.
     */
    @Override
    public void loadWebStreamAd(Context context, AdRequest adRequest, NativeAdListener2 adListener) {
        // When checkContextIsNull returns true, the method stops here and NativeAdBuilder is never
        // reached.
        if (checkContextIsNull(context, adRequest, adListener)) {
            return;
        }

        // A new builder is made per request; factory() chooses the renderer and the listener is
        // passed on unchanged.
        new NativeAdBuilder().loadNativeAd(adRequest, factory(), adListener);
    }

}
