/*
 * Maps each render slot of AdViewLoader to a GDT view class. Each method builds that view from the
 * context, the ad and the listener. Nothing is done with the new object here, so anything it does
 * starts from its constructor. adParam is ignored everywhere except the splash view. The API
 * splash method and the three live methods have empty bodies, so for those slots no view is built
 * and the listener is not called here.
 */
package com.evveza.ad.provider.gdt;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.gdt.banner.GdtBannerAd;
import com.evveza.ad.gdt.banner.GdtBannerDualAd;
import com.evveza.ad.gdt.banner.GdtBannerVideoAd;
import com.evveza.ad.gdt.bookshelf.GdtBookShelfCoverAd;
import com.evveza.ad.gdt.bookshelf.GdtBookShelfListAd;
import com.evveza.ad.gdt.screen.GdtScreenDualAcrossAd;
import com.evveza.ad.gdt.screen.GdtScreenDualVerticalAd;
import com.evveza.ad.gdt.screen.GdtScreenHighLightAd;
import com.evveza.ad.gdt.screen.GdtScreenMixtureAd;
import com.evveza.ad.gdt.signin.GdtSignInAd;
import com.evveza.ad.gdt.splash.GdtSplashAd;
import com.evveza.ad.gdt.splash.GdtSplashFeedHorizontalAd;
import com.evveza.ad.gdt.splash.GdtSplashFeedVerticalAd;

/**
 * 广点通-View渲染
 *
 */
public class ViewFactoryImpl extends AdViewLoader {

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The read-page banner 203 slot is rendered by the video banner class.
        new GdtBannerVideoAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The highlighted full-screen read-page slot uses GdtScreenHighLightAd.
        new GdtScreenHighLightAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The horizontal and vertical native splash slots use separate feed classes.
        new GdtSplashFeedHorizontalAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor nativeAd, AdLayoutParams adParam, SplashViewListener listener) {
        // The splash view is the only one given adParam; it takes a SplashAdInteractor and a
        // SplashViewListener instead of NativeAd2 and TemplateAdListener.
        new GdtSplashAd(context, nativeAd, adParam, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        new GdtSplashFeedVerticalAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The across and vertical dual full-screen slots map to two different classes.
        new GdtScreenDualAcrossAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        new GdtScreenDualVerticalAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The dual banner slot and the single banner slot use separate classes.
        new GdtBannerDualAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        new GdtBannerAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The three-item mixture screen slot uses GdtScreenMixtureAd.
        new GdtScreenMixtureAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The bookshelf cover and bookshelf list slots each have their own class.
        new GdtBookShelfCoverAd(context, nativeAd, templateAdListener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        new GdtBookShelfListAd(context, nativeAd, templateAdListener);
    }

    /**
     * The body is empty, so an API splash request through this factory shows nothing.
     */
    @Override
    public void loadApiSplashView(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {

    }

    /**
     * The live slots receive NativeAdInfo rather than NativeAd2, and their bodies are empty.
     */
    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAd, AdLayoutParams adParam, TemplateAdListener templateAdListener) {
        // The welfare sign-in slot is rendered by GdtSignInAd.
        new GdtSignInAd(context, nativeAd, templateAdListener);
    }
}
