/*
 * Maps each placement hook of AdViewLoader to one generic template view for the Mt provider. Every
 * implemented method constructs its template and drops the reference, so any rendering or listener
 * wiring must happen inside the template constructors. Most templates take a NativeAd2, while the
 * live variants take a NativeAdInfo. Only the splash view receives layoutParams. Every other
 * template is built from context, ad and listener alone, so the layout parameters passed to those
 * hooks have no effect.
 */
package com.evveza.ad.mt.adapter;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.k.l.g.banner.BannerDualAd;
import com.evveza.ad.k.l.g.banner.BannerNormalAd;
import com.evveza.ad.k.l.g.banner.BannerSingleAd;
import com.evveza.ad.k.l.g.bookshelf.BookShelfCoverAd;
import com.evveza.ad.k.l.g.bookshelf.BookShelfListAd;
import com.evveza.ad.k.l.g.screen.ScreenDualAcrossAd;
import com.evveza.ad.k.l.g.screen.ScreenDualLiveVerticalAd;
import com.evveza.ad.k.l.g.screen.ScreenDualVerticalAd;
import com.evveza.ad.k.l.g.screen.ScreenHighLightAd;
import com.evveza.ad.k.l.g.screen.ScreenLiveAd;
import com.evveza.ad.k.l.g.screen.ScreenMixtureAcrossAd;
import com.evveza.ad.k.l.g.signin.SignInAd;
import com.evveza.ad.k.l.g.splash.SplashFeedAd;
import com.evveza.ad.k.l.g.splash.SplashFeedHorizontalAd;
import com.evveza.ad.k.l.g.splash.SplashFeedLiveAd;
import com.evveza.ad.k.l.g.splash.SplashFeedVerticalAd;

public class MtViewFactory extends AdViewLoader {
    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor feedAd, AdLayoutParams layoutParams, SplashViewListener listener) {
        // This is the only template here that is given layoutParams. It takes a SplashAdInteractor
        // and a SplashViewListener rather than the template listener types.
        new SplashFeedAd(context, feedAd, layoutParams, listener);
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo ad, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Live placements take a NativeAdInfo rather than NativeAd2, so they need live-specific
        // templates.
        new ScreenLiveAd(context, ad, listener);
    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 ad, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Standard read-page banner; layoutParams is accepted but not forwarded.
        new BannerNormalAd(context, ad, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo ads, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Built from the same NativeAdInfo input type as the screen live view, unlike the
        // NativeAd2-based dual vertical screen further down.
        new ScreenDualLiveVerticalAd(context, ads, listener);
    }

    @Override
    public void loadApiSplashView(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 feedAd,AdLayoutParams layoutParams,  TemplateAdListener listener) {
        // The horizontal and vertical native splash hooks use separate template classes that share
        // the same three-argument constructor.
        new SplashFeedHorizontalAd(context, feedAd, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new SplashFeedVerticalAd(context, feedAd, listener);
    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo ads, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The live splash takes NativeAdInfo and, like the other native splash templates, ignores
        // layoutParams.
        new SplashFeedLiveAd(context, ads, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenHighLightAd(context, feedAd, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The mixture-three placement is served by ScreenMixtureAcrossAd.
        new ScreenMixtureAcrossAd(context, feedAd, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenDualAcrossAd(context, feedAd, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenDualVerticalAd(context, feedAd, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 ad, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The dual banner, the 203 banner below and the normal banner above each map to a
        // different banner class.
        new BannerDualAd(context, ad, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 ad, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // loadReadPageBanner203 is served by BannerSingleAd, not by BannerNormalAd.
        new BannerSingleAd(context, ad, listener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 ad, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new SignInAd(context, ad, listener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The bookshelf cover and list styles take the same NativeAd2 input but map to different
        // templates.
        new BookShelfCoverAd(context, feedAd, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 feedAd, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BookShelfListAd(context, feedAd, listener);
    }
}
