/*
 * Maps each rendering slot of AdViewLoader to a concrete view class for one layout: bookshelf
 * cover and list, read-page banners, read-page full-screen layouts, native splash in two
 * orientations, splash video and welfare sign-in. Each filled method only constructs its class
 * with the context, the ad and the template listener. The object is not kept here, so the listener
 * passed in is the only link this code gives back to the caller. The methods taking NativeAdInfo,
 * and loadApiSplashView, have empty bodies and return without building a view or calling the
 * listener.
 */
package com.evveza.ad.huawei;

import android.content.Context;

import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.huawei.banner.HuaweiBanner203Ad;
import com.evveza.ad.huawei.banner.HuaweiBannerDualAd;
import com.evveza.ad.huawei.banner.HuaweiBannerNormalAd;
import com.evveza.ad.huawei.bookshelf.HuaweiBookShelfCoverAd;
import com.evveza.ad.huawei.bookshelf.HuaweiBookShelfListAd;
import com.evveza.ad.huawei.screen.HuaweiScreenDualAcrossAd;
import com.evveza.ad.huawei.screen.HuaweiScreenDualVerticalAd;
import com.evveza.ad.huawei.screen.HuaweiScreenHighLightAd;
import com.evveza.ad.huawei.screen.HuaweiScreenMixtureAcrossAd;
import com.evveza.ad.huawei.splash2.HuaweiSplashFeedHorizontal;
import com.evveza.ad.huawei.splash2.HuaweiSplashFeedVertical;
import com.evveza.ad.huawei.splash2.HuaweiSplashVideo;
import com.evveza.ad.huawei.signin.HuaweiSignInAd;

public class HuaweiViewFactory extends AdViewLoader {

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        // Bookshelf cover style; params is not forwarded to the view class.
        new HuaweiBookShelfCoverAd(context, nativeAd, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiBookShelfListAd(context, nativeAd, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        // Vertical and horizontal native splash use separate classes, so the caller picks the
        // orientation by choosing which method to call.
        new HuaweiSplashFeedVertical(context, nativeAd, listener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiSplashFeedHorizontal(context, nativeAd, listener);
    }

    /**
     * Live styles arrive as NativeAdInfo rather than NativeAd2. No view class is built for them
     * here, so the call does nothing.
     */
    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAd, AdLayoutParams params, TemplateAdListener listener) {
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAd, AdLayoutParams params, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        // Standard read-page banner; the 203 and dual variants below use their own classes with
        // the same three-argument constructor.
        new HuaweiBannerNormalAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiBanner203Ad(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiBannerDualAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        // The across-dual, mixture-three, highlight and vertical-dual full-screen styles each map
        // to one screen class built from context, ad and listener.
        new HuaweiScreenDualAcrossAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiScreenMixtureAcrossAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiScreenHighLightAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAd, AdLayoutParams params, TemplateAdListener listener) {
        new HuaweiScreenDualVerticalAd(context, nativeAd, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAd, AdLayoutParams params, TemplateAdListener listener) {

    }

    /**
     * Empty body: an API splash built from NativeAd2 produces no view and no listener call.
     */
    @Override
    public void loadApiSplashView(Context context, NativeAd2 nativeAd, AdLayoutParams nativeViewType, TemplateAdListener templateAdListener) {

    }

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor statistics, AdLayoutParams nativeViewType, SplashViewListener templateAdListener) {
        // This is the only slot that forwards its AdLayoutParams. It takes a SplashAdInteractor
        // and a SplashViewListener in place of a NativeAd2 and a TemplateAdListener.
        new HuaweiSplashVideo(context, statistics, nativeViewType, templateAdListener);
    }

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAd, AdLayoutParams nativeViewType, TemplateAdListener listener) {
        // Welfare sign-in style; nativeViewType is not forwarded.
        new HuaweiSignInAd(context, nativeAd, listener);
    }
}
