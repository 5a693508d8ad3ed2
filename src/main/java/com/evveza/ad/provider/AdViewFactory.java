/*
 * Maps each render slot of the base view loader to a concrete ad view class by constructing that
 * class with the context, the ad and the listener. The created object is neither stored nor
 * returned, so any result reaches the caller only through the listener given to its constructor.
 * Only the splash feed slot passes the layout params on. All other constructing slots drop them,
 * and the slots taking NativeAdInfo construct nothing.
 */
package com.evveza.ad.provider;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.vivo.bookshelf.BookShelfCoverAd;
import com.evveza.ad.vivo.bookshelf.BookShelfListAd;
import com.evveza.ad.vivo.banner.Banner203Ad;
import com.evveza.ad.vivo.banner.BannerDualAd;
import com.evveza.ad.vivo.banner.BannerNormalAd;
import com.evveza.ad.vivo.screen.ScreenDualAcrossAd;
import com.evveza.ad.vivo.screen.ScreenDualVerticalAd;
import com.evveza.ad.vivo.screen.ScreenHighLightAd;
import com.evveza.ad.vivo.screen.ScreenMixtureAcrossAd;
import com.evveza.ad.vivo.signin.SignInAd;
import com.evveza.ad.vivo.splash2.SplashFeedAd;
import com.evveza.ad.vivo.splash2.SplashHorizontalAd;
import com.evveza.ad.vivo.splash2.SplashVerticalAd;

public class AdViewFactory extends AdViewLoader {
    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // adLayoutParams is dropped here; only the context, ad and listener reach the view class.
        new SplashHorizontalAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // Same arguments as the horizontal splash slot, with the vertical class.
        new SplashVerticalAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener adListener) {

    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The reading-page banner slot builds the plain banner class.
        new BannerNormalAd(context, nativeAdInfo, listener);
    }

    /**
     * Unlike the other slots, this one receives a SplashAdInteractor instead of a native ad, plus
     * its own SplashViewListener, and forwards adLayoutParams.
     */
    @Override public void loadSplashAdView(Context context, SplashAdInteractor adContainer, AdLayoutParams adLayoutParams, SplashViewListener listener) {
        new SplashFeedAd(context, adContainer, adLayoutParams, listener);
    }

    @Override public void loadApiSplashView(Context context, NativeAd2 nativeAd2, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        //not support
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        // The 203 banner and dual banner slots below each map to their own class with the same
        // three arguments.
        new Banner203Ad(context, nativeAdInfo, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        new BannerDualAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        // The reading-page screen slots map to one class each: highlight, vertical dual, across
        // dual and mixture.
        new ScreenHighLightAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        new ScreenDualVerticalAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        new ScreenDualAcrossAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        new ScreenMixtureAcrossAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams,TemplateAdListener listener) {
        // Bookshelf cover and list styles are separate classes, each built with the same three
        // arguments.
        new BookShelfCoverAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        new BookShelfListAd(context, nativeAdInfo, listener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The welfare sign-in slot builds SignInAd, and layout params are dropped as in the other
        // native slots.
        new SignInAd(context, nativeAdInfo, listener);
    }
}
