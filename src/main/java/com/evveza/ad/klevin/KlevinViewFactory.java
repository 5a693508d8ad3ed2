/*
 * Maps each ad placement, such as reading-page banners and screens, bookshelf, splash feed and
 * sign-in, to a style class built from the NativeAd2 and its TemplateAdListener. Each method only
 * constructs the style and drops the reference, so any inflating, binding or listener calls have
 * to start inside that style's constructor. No method reads adLayoutParams. The NativeAdInfo-based
 * entries, the API splash entry and the interactor splash entry are empty and leave their listener
 * uncalled.
 */
package com.evveza.ad.klevin;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.signin.SignInAdStyle;
import com.evveza.ad.splashfeed.SplashFeedHorizontalStyle;
import com.evveza.ad.splashfeed.SplashFeedVerticalStyle;
import com.evveza.ad.style.banner.BannerStyleDual;
import com.evveza.ad.style.banner.BannerStyleNormal;
import com.evveza.ad.style.banner.BannerStyleStandard;
import com.evveza.ad.style.bookshelf.BookShelfCoverStyle;
import com.evveza.ad.style.bookshelf.BookShelfListStyle;
import com.evveza.ad.style.screen.AcrossScreenStyle;
import com.evveza.ad.style.screen.DualVerticalScreenStyle;
import com.evveza.ad.style.screen.HighLightScreenStyle;
import com.evveza.ad.style.screen.MixtureAcrossStyle;

/**
 * KlevinAdLoader.createViewFactory returns a new instance of this class.
 */
public class KlevinViewFactory extends AdViewLoader {

    /* 阅读页 */

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        new BannerStyleNormal(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        // The 203 banner placement uses the standard banner style, which is a different class from
        // the normal banner above.
        new BannerStyleStandard(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        new BannerStyleDual(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        new HighLightScreenStyle(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        // The mixture-three placement is rendered by MixtureAcrossStyle.
        new MixtureAcrossStyle(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        new AcrossScreenStyle(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        // Vertical dual screen with a NativeAd2 uses DualVerticalScreenStyle; the live counterpart
        // below produces nothing.
        new DualVerticalScreenStyle(context,nativeAdObj,templateAdListener);
    }

    /**
     * Takes a NativeAdInfo instead of a NativeAd2 and does nothing, so a live vertical dual screen
     * gets no view from this factory and its listener is never called.
     */
    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /* 书架 */
    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        // Both bookshelf entries pass only the context, ad and listener, and drop the layout
        // params as everywhere in this factory.
        new BookShelfListStyle(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        new BookShelfCoverStyle(context, nativeAdObj, templateAdListener);
    }

    /* 开屏 */
    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        // Native splash views come from the splashfeed package styles, not from the Huawei splash2
        // views.
        new SplashFeedHorizontalStyle(context, nativeAdObj, templateAdListener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        // Vertical counterpart of the horizontal splash entry above.
        new SplashFeedVerticalStyle(context, nativeAdObj, templateAdListener);
    }

    /**
     * Interactor-driven splash views are not rendered by this factory. The call does nothing and
     * never invokes listener.
     */
    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor adInteractor, AdLayoutParams adLayoutParams, SplashViewListener listener) { }


    /* 福利专区 */

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {
        new SignInAdStyle(context, nativeAdObj, templateAdListener);
    }

    /* API样式 */

    @Override
    public void loadApiSplashView(Context context, NativeAd2 nativeAdObj, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * Empty like the other NativeAdInfo entries, so no live screen view is produced.
     */
    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }

    /**
     * Also empty, so a live native splash request through this factory renders nothing.
     */
    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo nativeAdInfo, AdLayoutParams adLayoutParams, TemplateAdListener templateAdListener) {

    }
}
