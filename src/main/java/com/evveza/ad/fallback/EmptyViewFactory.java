/*
 * Supplies a view loader whose every override has an empty body, so each render request it
 * receives is dropped with no view created and no callback made to the listener it is given.
 * Whoever asks it for a splash, bookshelf, welfare, read-page or live layout gets nothing back and
 * must cope with the silence on its own side, for example through its own timeout.
 */
package com.evveza.ad.fallback;

import android.content.Context;

import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;

/**
 * 占位工厂
 */
public class EmptyViewFactory extends AdViewLoader {

    /**
     * Horizontal native splash: the NativeAd2 and TemplateAdListener are left untouched, so the
     * listener never hears success or failure.
     */
    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener adiListener) {

    }

    /**
     * Vertical native splash is dropped the same way; no AbstractSplashVerticalView is built here.
     */
    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener adiListener) {

    }

    /**
     * Live overlay requests are dropped the same way as native ones. The NativeAdInfo is neither
     * shown nor released here.
     */
    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo liveOverlayAd, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * Full-screen live layout: same behaviour as the splash live overlay above.
     */
    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo liveOverlayAd, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * Bookshelf cover and list styles (this and the next method) create no view and report
     * nothing.
     */
    @Override
    public void loadBookShelfCover(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * The welfare sign-in slot stays empty; the listener gets no callback.
     */
    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * All read-page templates (dual, single, 203, highlight, vertical dual, across dual, mixture
     * three) follow the same rule: the method returns at once with no side effects.
     */
    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * The one read-page variant that takes a NativeAdInfo rather than a NativeAd2 is also ignored.
     */
    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo liveOverlayAd, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * The API splash layout is dropped too, so no render path through this factory ever shows
     * anything.
     */
    @Override
    public void loadApiSplashView(Context context, NativeAd2 adInfoLegacy, AdLayoutParams adLayoutParams, TemplateAdListener adiListener) {

    }

    /**
     * Splash interactor requests are ignored as well. Nothing here reports a failure to the
     * SplashViewListener.
     */
    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor splashAdInteractor, AdLayoutParams adLayoutParams, SplashViewListener adListener) {

    }
}
