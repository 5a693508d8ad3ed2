/*
 * Maps each ad layout slot requested by the rendering layer to a concrete view class for Qumeng
 * ads. Each override builds one view object from the context, the ad and the listener and keeps no
 * reference to it, so that object's constructor is the only code run here. Splash and sign-in use
 * the shared splash3 and signin3 factories, while reading-page banners, screens and bookshelf
 * slots use Qumeng-specific classes. The live-stream and API splash slots are left empty.
 */
package com.evveza.ad.qumeng;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.qumeng.bookshelf.QumengBookShelfCoverAd;
import com.evveza.ad.qumeng.bookshelf.QumengBookShelfListAd;
import com.evveza.ad.qumeng.banner.QumengBannerDualAd;
import com.evveza.ad.qumeng.banner.QumengBannerNormalAd;
import com.evveza.ad.qumeng.banner.QumengBannerStyle203Ad;
import com.evveza.ad.qumeng.screen.QumengScreenDualAcrossAd;
import com.evveza.ad.qumeng.screen.QumengScreenDualVerticalAd;
import com.evveza.ad.qumeng.screen.QumengScreenHighLightAd;
import com.evveza.ad.qumeng.screen.QumengScreenMixtureAd;
import com.evveza.ad.signin3.SignInViewFactory;
import com.evveza.ad.splash3.HorizontalSplashViewFactory;
import com.evveza.ad.splash3.SplashAdViewFactory;
import com.evveza.ad.splash3.VerticalSplashViewFactory;

public class QumengViewFactory extends AdViewLoader {

    /**
     * API splash rendering is not provided: nothing is built and the listener is never called.
     */
    @Override
    public void loadApiSplashView(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {

    }
    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor ad, AdLayoutParams params, SplashViewListener listener) {
        // Only this splash path passes the layout params on; the other builders below receive just
        // the context, ad and listener.
        new SplashAdViewFactory(context, ad, params, listener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        // The new object is discarded at once, so any display work or listener callbacks must be
        // started from its constructor.
        new SignInViewFactory(context, ad, listener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new HorizontalSplashViewFactory(context, ad, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new VerticalSplashViewFactory(context, ad, listener);
    }

    /**
     * Live formats take a NativeAdInfo instead of a NativeAd2 and have no Qumeng view, so the call
     * returns without building anything.
     */
    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo ad, AdLayoutParams params, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        // The normal, 203 and dual reading-page banner styles each have their own Qumeng view
        // class.
        new QumengBannerNormalAd(context, ad, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new QumengBannerStyle203Ad(context, ad, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new QumengBannerDualAd(context, ad, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        // The full-screen reading-page layouts (mixture, highlight, across dual and vertical dual)
        // likewise map one-to-one onto Qumeng screen classes.
        new QumengScreenMixtureAd(context, ad, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new QumengScreenHighLightAd(context, ad, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new QumengScreenDualAcrossAd(context, ad, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new QumengScreenDualVerticalAd(context, ad, listener);
    }

    /**
     * Like the other live slots this is empty, so callers that wait for listener feedback get
     * none.
     */
    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo ad, AdLayoutParams params, TemplateAdListener listener) {

    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo ad, AdLayoutParams params, TemplateAdListener listener) {

    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        // The bookshelf cover and list styles complete the mapping with their own Qumeng classes.
        new QumengBookShelfCoverAd(context, ad, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 ad, AdLayoutParams params, TemplateAdListener listener) {
        new QumengBookShelfListAd(context, ad, listener);
    }
}
