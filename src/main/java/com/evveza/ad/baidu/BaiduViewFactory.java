/*
 * Maps each template slot the framework asks for to a Baidu-specific view class. Each method that
 * builds a view constructs exactly one, passing it the context, the ad object and the listener.
 * The factory keeps no reference to the view afterwards, so the listener handed to the constructor
 * is the only link from the view back to the caller. Only the splash ad view also receives the
 * layout params; the other view classes are built without them.
 */
package com.evveza.ad.baidu;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.baidu.banner.BaiduBannerBasic;
import com.evveza.ad.baidu.banner.BaiduBannerDual;
import com.evveza.ad.baidu.banner.BaiduBannerNormal;
import com.evveza.ad.baidu.bookshelf.BaiduBookShelfCover;
import com.evveza.ad.baidu.bookshelf.BaiduBookShelfList;
import com.evveza.ad.baidu.screen.BaiduScreenDualAcross;
import com.evveza.ad.baidu.screen.BaiduScreenDualVertical;
import com.evveza.ad.baidu.screen.BaiduScreenHighLight;
import com.evveza.ad.baidu.screen.BaiduScreenMixtureAcross;
import com.evveza.ad.baidu.signin.BaiduSignInAdView;
import com.evveza.ad.baidu.splash2.BaiduSplashAdView;
import com.evveza.ad.baidu.splash2.BaiduSplashHorizontalAdView;
import com.evveza.ad.baidu.splash2.BaiduSplashVerticalAdView;

public class BaiduViewFactory extends AdViewLoader {

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor nativeAdObj, AdLayoutParams layoutParams, SplashViewListener listener) {
        // The splash view takes a SplashAdInteractor and a SplashViewListener instead of a
        // NativeAd2 and a TemplateAdListener. It is the only view here that is given layoutParams.
        new BaiduSplashAdView(context, nativeAdObj, layoutParams, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Vertical and horizontal native splash templates use two separate view classes. Both drop
        // layoutParams and take only the context, the ad and the listener.
        new BaiduSplashVerticalAdView(context, nativeAdObj, listener);
    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BaiduSplashHorizontalAdView(context, nativeAdObj, listener);
    }


    @Override
    public void loadApiSplashView(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }


    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The sign-in view gets the same three arguments as the other template views; layoutParams
        // is not forwarded.
        new BaiduSignInAdView(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // loadReadPageBanner builds BaiduBannerNormal, while loadReadPageBanner203 builds
        // BaiduBannerBasic. The two banner entry points therefore use different view classes for
        // the same NativeAd2 input.
        new BaiduBannerNormal(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BaiduBannerBasic(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The dual banner slot has its own class, separate from both single-banner variants above.
        new BaiduBannerDual(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Each read-page screen slot maps to its own class, so changing one slot's view leaves the
        // others untouched.
        new BaiduScreenHighLight(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BaiduScreenDualVertical(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BaiduScreenDualAcross(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The three-item mixture slot is served by BaiduScreenMixtureAcross, which takes the same
        // three arguments as the other screen views.
        new BaiduScreenMixtureAcross(context, nativeAdObj, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Bookshelf cover and bookshelf list styles are built by two distinct classes from the
        // same NativeAd2.
        new BaiduBookShelfCover(context, nativeAdObj, listener);
    }

    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAdObj, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new BaiduBookShelfList(context, nativeAdObj, listener);
    }
}
