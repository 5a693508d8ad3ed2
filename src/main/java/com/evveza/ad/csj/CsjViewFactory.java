/*
 * Maps each ad view slot the shared layer asks for to a concrete view class built from the
 * context, the ad and the listener. The slots cover book-shelf cover and list, read-page banners
 * and screen ads, splash feeds and sign-in. Most slots take a NativeAd2; the live variants take a
 * NativeAdInfo, and the splash view takes a SplashAdInteractor. Only the splash view receives
 * adParams; every other method ignores it. The new instance is neither stored nor returned, so
 * each method relies on construction alone to do its work.
 */
package com.evveza.ad.csj;

import android.content.Context;

import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.csj.banner.DualBanner;
import com.evveza.ad.csj.banner.NormalBanner;
import com.evveza.ad.csj.banner.SingleImageBanner;
import com.evveza.ad.bookshelf2.BookShelfCoverAd;
import com.evveza.ad.bookshelf2.BookShelfListAd;
import com.evveza.ad.screen.ScreenDualAcrossAd;
import com.evveza.ad.screen.ScreenHighLightAd;
import com.evveza.ad.screen.ScreenLiveAd;
import com.evveza.ad.screen.ScreenMixtureAd;
import com.evveza.ad.screen.ScreenDualVerticalAd;
import com.evveza.ad.screen.ScreenDualLiveVerticalAd;
import com.evveza.ad.signin4.SignInAd;
import com.evveza.ad.splash4.SplashFeedAd;
import com.evveza.ad.splash4.SplashFeedHorizontalAd;
import com.evveza.ad.splash4.SplashFeedLiveAd;
import com.evveza.ad.splash4.SplashFeedVerticalAd;

/**
 * 穿山甲广告View工厂
 */
public class CsjViewFactory extends AdViewLoader {

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        // The cover-style book-shelf ad; as in most methods here, adParams is dropped.
        new BookShelfCoverAd(context, ad, adListener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new BookShelfListAd(context, ad, adListener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new SplashFeedHorizontalAd(context, ad, adListener);
    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        // This live variant takes a NativeAdInfo rather than a NativeAd2, as do the other live
        // slots in this factory.
        new SplashFeedLiveAd(context, ad, adListener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new SplashFeedVerticalAd(context, ad, adListener);
    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        // The plain read-page banner; the 203 variant maps to SingleImageBanner and the dual
        // variant to DualBanner.
        new NormalBanner(context, ad, adListener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new SingleImageBanner(context, ad, adListener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new DualBanner(context, ad, adListener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        // The across and vertical dual screen ads are separate classes; only the vertical one has
        // a live counterpart, which takes a NativeAdInfo.
        new ScreenDualAcrossAd(context, ad, adListener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new ScreenHighLightAd(context, ad, adListener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        // The three-item mixture screen ad gets its own class rather than a parameter on another
        // view.
        new ScreenMixtureAd(context, ad, adListener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new ScreenDualVerticalAd(context, ad, adListener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new ScreenDualLiveVerticalAd(context, ad, adListener);
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        new ScreenLiveAd(context, ad, adListener);
    }

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor ad, AdLayoutParams adParams, SplashViewListener adListener) {
        // This is the only method that passes adParams on to the view it creates.
        new SplashFeedAd(context, ad, adParams, adListener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {
        // The sign-in slot is built with the same three arguments as the native templates.
        new SignInAd(context, ad, adListener);
    }

    @Override
    public void loadApiSplashView(Context context, NativeAd2 ad, AdLayoutParams adParams, TemplateAdListener adListener) {

    }
}
