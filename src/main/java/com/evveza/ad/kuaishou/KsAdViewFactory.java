/*
 * Picks a concrete view class for each placement that AdViewLoader defines: splash, read-page
 * banners and screens, bookshelf slots and the welfare sign-in. Each call constructs one view with
 * the context, the ad and the listener. The object is never stored or called again, so any
 * rendering or listener callback has to be started by its constructor.
 * KsAdProvider.createViewFactory supplies this factory.
 */
package com.evveza.ad.kuaishou;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativead.NativeAdObj;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.kuaishou.banner.KsBanner203Style;
import com.evveza.ad.kuaishou.banner.KsDualBannerStyle;
import com.evveza.ad.kuaishou.banner.KsNormalBannerStyle;
import com.evveza.ad.kuaishou.bookshelf.KsBookShelfCoverStyle;
import com.evveza.ad.kuaishou.bookshelf.KsBookShelfListStyle;
import com.evveza.ad.k.i.h.kuaishou.mix.ScreenDualAcrossAd;
import com.evveza.ad.k.i.h.kuaishou.mix.ScreenDualVerticalAd;
import com.evveza.ad.k.i.h.kuaishou.mix.ScreenHighLightAd;
import com.evveza.ad.k.i.h.kuaishou.mix.ScreenMixtureAcrossAd;
import com.evveza.ad.k.i.h.kuaishou.signin.SignInAd;
import com.evveza.ad.k.i.h.kuaishou.splash.SplashFeedAd;
import com.evveza.ad.k.i.h.kuaishou.splash.SplashFeedHorizontalAd;
import com.evveza.ad.k.i.h.kuaishou.splash.SplashFeedVerticalAd;

public class KsAdViewFactory extends AdViewLoader {

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor ad, AdLayoutParams layoutParams, SplashViewListener listener) {
        // Only the splash view receives layoutParams; every other view built here ignores them.
        new SplashFeedAd(context, ad, layoutParams, listener);
    }

    @Override
    public void loadApiSplashView(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The banner and bookshelf styles cast the ad to NativeAdObj. An ad of any other NativeAd2
        // type fails with ClassCastException before a view exists.
        new KsNormalBannerStyle(context, (NativeAdObj) nativeAd, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The 203 banner variant uses the same cast and arguments as the normal banner; only the
        // view class differs.
        new KsBanner203Style(context, (NativeAdObj) nativeAd, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The dual banner follows the same rule: the ad must be a NativeAdObj.
        new KsDualBannerStyle(context, (NativeAdObj) nativeAd, listener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The native splash views take the NativeAd2 uncast, so any implementation is accepted.
        new SplashFeedHorizontalAd(context, nativeAd, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new SplashFeedVerticalAd(context, nativeAd, listener);
    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams layoutParams, TemplateAdListener listener) {
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The read-page screen views (vertical dual, highlight, three-item mixture, across dual)
        // likewise take the NativeAd2 as given.
        new ScreenDualVerticalAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenHighLightAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenMixtureAcrossAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenDualAcrossAd(context, nativeAd, listener);
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Both bookshelf styles require a NativeAdObj, like the banners.
        new KsBookShelfCoverStyle(context, (NativeAdObj) nativeAd, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new KsBookShelfListStyle(context, (NativeAdObj) nativeAd, listener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The sign-in ad receives the NativeAd2 without a cast.
        new SignInAd(context, nativeAd, listener);
    }

}
