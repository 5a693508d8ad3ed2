/*
 * Maps each view slot of the ad view loader onto a concrete view class. Each method that has a
 * body builds its view from the context, the ad and the listener, and returns nothing. The view is
 * therefore not held here, and any result can only travel through the listener given to its
 * constructor. Only the splash method forwards AdLayoutParams; the other methods with a body
 * ignore it.
 */
package com.evveza.ad.k.galtedor;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.gdt.banner2.GdtBanner203Style;
import com.evveza.ad.gdt.banner2.GdtBannerDualStyle;
import com.evveza.ad.gdt.banner2.GdtBannerNormalStyle;
import com.evveza.ad.bookshelf.BookShelfCoverView;
import com.evveza.ad.bookshelf.BookShelfListView;
import com.evveza.ad.readpage.ScreenDualAcrossView;
import com.evveza.ad.readpage.ScreenDualVerticalView;
import com.evveza.ad.readpage.ScreenHighLightView;
import com.evveza.ad.readpage.ScreenMixtureAcrossView;
import com.evveza.ad.signin2.SignInView;
import com.evveza.ad.splash2.NativeSplashView;
import com.evveza.ad.splash2.SplashFeedHorizontalView;
import com.evveza.ad.splash2.SplashFeedVerticalView;

public class GalteDorViewLoader extends AdViewLoader {
    @Override
    public void loadSplashAdView(final Context context, SplashAdInteractor adInfo,
                                 AdLayoutParams layoutParams, SplashViewListener listener) {
        // The splash view is the one view here that takes a SplashAdInteractor and a
        // SplashViewListener instead of a NativeAd2 and a TemplateAdListener. It is also the only
        // one given the layout params.
        new NativeSplashView(context, adInfo, layoutParams, listener);
    }

    @Override
    public void loadApiSplashView(final Context context, NativeAd2 viewInfo,
                                  AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo adInfo,
                                         AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 viewInfo,
                                               AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Imported from the galtedor view package, while the vertical splash view comes from
        // splash2.
        new SplashFeedHorizontalView(context, viewInfo, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 viewInfo,
                                             AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The vertical splash feed view is built exactly like the horizontal one above; the two
        // differ only in the class that is chosen.
        new SplashFeedVerticalView(context, viewInfo, listener);
    }


    @Override
    public void loadReadPageBanner(Context context, NativeAd2 viewInfo,
                                   AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The three read-page banner slots pick the normal, 203 and dual banner styles in turn.
        // All three styles share one constructor shape, so a style can be swapped without changing
        // the call.
        new GdtBannerNormalStyle(context, viewInfo, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 viewInfo,
                                      AdLayoutParams layoutParams, TemplateAdListener listener) {
        new GdtBanner203Style(context, viewInfo, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 viewInfo,
                                       AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The dual banner style gets the same three arguments as the single styles; nothing here
        // tells it that it holds two ads.
        new GdtBannerDualStyle(context, viewInfo, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 viewInfo,
                                             AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The across and vertical dual-screen slots use separate view classes that take identical
        // arguments.
        new ScreenDualAcrossView(context, viewInfo, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 viewInfo,
                                               AdLayoutParams layoutParams, TemplateAdListener listener) {
        new ScreenDualVerticalView(context, viewInfo, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo adInfo,
                                                   AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo adInfo,
                                   AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 viewInfo,
                                              AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The highlight screen view gets only the context, the ad and the listener, like the
        // dual-screen views.
        new ScreenHighLightView(context, viewInfo, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 viewInfo,
                                               AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The three-ad mixture slot is served by the mixture-across view class.
        new ScreenMixtureAcrossView(context, viewInfo, listener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 viewInfo,
                                   AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The bookshelf cover and list slots use two different view classes fed with the same
        // arguments.
        new BookShelfCoverView(context, viewInfo, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 viewInfo,
                                       AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BookShelfListView(context, viewInfo, listener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 viewInfo,
                                  AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The welfare sign-in slot builds the sign-in view, following the same pattern as the
        // other slots.
        new SignInView(context, viewInfo, listener);
    }

}
