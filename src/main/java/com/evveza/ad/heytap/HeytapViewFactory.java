/*
 * Maps each ad template kind that the framework asks for to a concrete view class, built from the
 * given context, ad data and listener. Nothing is returned or stored: the new object is dropped
 * here, so any further link to it runs through what its constructor received. Only
 * loadSplashAdView forwards layoutParams; every other method that builds a view ignores them.
 */
package com.evveza.ad.heytap;

import android.content.Context;

import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.k.k.banner.OppoBannerAd;
import com.evveza.ad.k.k.banner.OppoDualBannerAd;
import com.evveza.ad.k.k.banner.OppoNormalBannerAd;
import com.evveza.ad.k.k.bookshelf.OppoBookShelfCoverAd;
import com.evveza.ad.k.k.bookshelf.OppoBookShelfListAd;
import com.evveza.ad.oppo.readpage.OppoDualAcrossBanner;
import com.evveza.ad.oppo.readpage.OppoDualVerticalBanner;
import com.evveza.ad.oppo.readpage.OppoHighLightBanner;
import com.evveza.ad.oppo.readpage.OppoMixtureAcrossBanner;
import com.evveza.ad.oppo.signin.OppoSignInBanner;
import com.evveza.ad.oppo.splash.OppoSplashHorizontal;
import com.evveza.ad.oppo.splash.OppoSplashVertical;
import com.evveza.ad.oppo.splash.OppoSplashView;

public class HeytapViewFactory extends AdViewLoader {

    @Override
    public void loadWelfareSignIn(Context context, NativeAd2 data,
                                  AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Sign-in template: builds OppoSignInBanner from the NativeAd2 data and the listener.
        new OppoSignInBanner(context, data, listener);
    }

    @Override
    public void loadScreenLiveView(Context context, NativeAdInfo data, AdLayoutParams layoutParams,
                                   TemplateAdListener listener) {

    }

    @Override
    public void loadApiSplashView(Context context, NativeAd2 data, AdLayoutParams layoutParams,
                                  TemplateAdListener listener) {

    }

    @Override
    public void loadNativeSplashLiveView(Context context, NativeAdInfo data,
                                         AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadNativeSplashHorizontalView(Context context, NativeAd2 data,
                                               AdLayoutParams layoutParams, TemplateAdListener listener) {
        // The horizontal and vertical splash feed methods take the same inputs and differ only in
        // the class they build.
        new OppoSplashHorizontal(context, data, listener);
    }

    @Override
    public void loadNativeSplashVerticalView(Context context, NativeAd2 data,
                                             AdLayoutParams layoutParams, TemplateAdListener listener) {
        new OppoSplashVertical(context, data, listener);
    }

    @Override
    public void loadSplashAdView(Context context, SplashAdInteractor data, AdLayoutParams layoutParams,
                                 SplashViewListener listener) {
        // This is the one view built from a SplashAdInteractor with a SplashViewListener, not from
        // NativeAd2 with a TemplateAdListener, and the only one handed layoutParams.
        new OppoSplashView(context, data, layoutParams, listener);
    }


    @Override
    public void loadBookShelfListStyle(Context context, NativeAd2 data,
                                       AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Bookshelf list style and bookshelf cover map to two separate classes,
        // OppoBookShelfListAd and OppoBookShelfCoverAd.
        new OppoBookShelfListAd(context, data, listener);
    }

    @Override
    public void loadBookShelfCover(Context context, NativeAd2 data, AdLayoutParams layoutParams,
                                   TemplateAdListener listener) {
        new OppoBookShelfCoverAd(context, data, listener);
    }

    @Override
    public void loadReadPageScreenHighLight(Context context, NativeAd2 data,
                                              AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Read-page highlight screen template.
        new OppoHighLightBanner(context, data, listener);
    }

    @Override
    public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo data, AdLayoutParams layoutParams, TemplateAdListener listener) {

    }

    @Override
    public void loadReadPageScreenVerticalDual(Context context, NativeAd2 data, AdLayoutParams layoutParams
            , TemplateAdListener listener) {
        // Vertical dual layout for the read page; the across dual layout is built further down by
        // OppoDualAcrossBanner.
        new OppoDualVerticalBanner(context, data, listener);
    }

    @Override
    public void loadReadPageBanner(Context context, NativeAd2 data, AdLayoutParams layoutParams
            , TemplateAdListener listener) {
        // Plain read-page banner. It uses OppoNormalBannerAd, while loadReadPageBanner203 below
        // uses OppoBannerAd, so the two entry points give different views.
        new OppoNormalBannerAd(context, data, listener);
    }

    @Override
    public void loadReadPageBanner203(Context context, NativeAd2 data, AdLayoutParams layoutParams, TemplateAdListener listener) {
        new OppoBannerAd(context, data, listener);
    }

    @Override
    public void loadReadPageDualBanner(Context context, NativeAd2 data, AdLayoutParams layoutParams
            , TemplateAdListener listener) {
        // Dual banner for the read page, built as OppoDualBannerAd.
        new OppoDualBannerAd(context, data, listener);
    }

    @Override
    public void loadReadPageScreenMixtureThree(Context context, NativeAd2 data,
                                               AdLayoutParams layoutParams, TemplateAdListener listener) {
        // Three-item mixture layout across the screen, built as OppoMixtureAcrossBanner.
        new OppoMixtureAcrossBanner(context, data, listener);
    }

    @Override
    public void loadReadPageScreenAcrossDual(Context context, NativeAd2 data,
                                             AdLayoutParams layoutParams, TemplateAdListener listener) {
        new OppoDualAcrossBanner(context, data, listener);
    }
}
