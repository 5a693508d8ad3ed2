/*
 * Maps each template slot that the view loader defines to a concrete style class. Each slot with a
 * body constructs the matching style from the context, the native ad and the template listener.
 * The AdLayoutParams argument is not forwarded, and the new object is neither returned nor stored,
 * so any rendering or listener callback has to be started by that constructor. Reading-page and
 * bookshelf slots use styles from the mixstyle packages, while the splash and sign-in slots use
 * views from the partner template packages.
 */
package com.evveza.ad.provider2;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.mixstyle.banner.Banner203Style;
import com.evveza.ad.mixstyle.banner.BannerDualStyle;
import com.evveza.ad.mixstyle.banner.BannerNormalStyle;
import com.evveza.ad.mixstyle.bookshelf.BookShelfCoverStyle;
import com.evveza.ad.mixstyle.bookshelf.BookShelfListStyle;
import com.evveza.ad.mixstyle.screen.ScreenDualAcrossStyle;
import com.evveza.ad.mixstyle.screen.ScreenDualVerticalStyle;
import com.evveza.ad.mixstyle.screen.ScreenHighLightStyle;
import com.evveza.ad.mixstyle.screen.ScreenMixtureAcrossStyle;
import com.evveza.ad.partner.mimo.template.signin.WelfareSignInView;
import com.evveza.ad.partner.mimo.template.splash.SplashHorizontalView;
import com.evveza.ad.partner.mimo.template.splash.SplashVerticalView;

/**
 * The class has no fields, so one instance holds no state between calls and the order of calls
 * does not matter to it.
 */
public class AdViewFactoryImpl extends AdViewLoader {

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The plain reading-page banner slot maps to the normal banner style.
        new BannerNormalStyle(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The "mixture three" slot is served by the across-layout mixture style; the names differ,
        // but this is the mapping a change must keep.
        new ScreenMixtureAcrossStyle(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // Highlight slot maps to the highlight screen style, with the same three arguments as its
        // siblings.
        new ScreenHighLightStyle(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The 203 banner slot has its own style class rather than sharing the normal banner one.
        new Banner203Style(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The dual banner slot maps to the dual banner style.
        new BannerDualStyle(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // Across-dual screen slot uses the dual across style; its vertical counterpart follows
        // below.
        new ScreenDualAcrossStyle(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The vertical-dual screen slot uses the dual vertical style.
        new ScreenDualVerticalStyle(context, nativeAd, listener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // Bookshelf cover slot uses the cover style from the bookshelf mixstyle package.
        new BookShelfCoverStyle(context, nativeAd, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The bookshelf list slot uses the list style from the same package as the cover style.
        new BookShelfListStyle(context, nativeAd, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // Splash slots switch to views from the partner splash template package instead of the
        // mixstyle classes.
        new SplashVerticalView(context, nativeAd, listener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // Horizontal splash uses the horizontal partner view, with the same arguments as the
        // vertical one.
        new SplashHorizontalView(context, nativeAd, listener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
        // The welfare sign-in slot uses the partner sign-in template view.
        new WelfareSignInView(context, nativeAd, listener);
    }

    @Override
    public void loadApiSplashView(Context context, NativeAd2 nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAd, AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    }

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor nativeAd, AdLayoutParams adLayoutParams, SplashViewListener listener) {
    }
}
