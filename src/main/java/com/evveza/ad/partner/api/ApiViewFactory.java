/*
 * Binds each template slot of AdViewLoader to an API-partner view class. Each implemented slot
 * constructs that view from the context, the NativeAd2 and the listener. The layout params are
 * never passed on. The constructed object is not stored or returned, so whatever a view does must
 * start in its own constructor. The live-view slots and the SplashAdInteractor splash slot are
 * left empty, so nothing is built and the listener is not touched for them.
 */
package com.evveza.ad.partner.api;

import android.content.Context;

import com.evveza.ad.d.h.nativead.NativeAd2;
import com.evveza.ad.d.h.nativeinfo.NativeAdInfo;
import com.evveza.ad.d.h.splash.SplashAdInteractor;
import com.evveza.ad.d.params.AdLayoutParams;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.render.splash.SplashViewListener;
import com.evveza.ad.d.h.template.TemplateAdListener;
import com.evveza.ad.partner.api.views.banner.ApiBanner203;
import com.evveza.ad.partner.api.views.banner.ApiBannerNormal;
import com.evveza.ad.partner.api.views.banner.ApiDualBanner;
import com.evveza.ad.partner.api.views.library.ApiBookShelfCoverView;
import com.evveza.ad.partner.api.views.library.ApiBookShelfListStyle;
import com.evveza.ad.partner.api.views.screen.ApiScreenAcrossDual;
import com.evveza.ad.partner.api.views.screen.ApiScreenHighLight;
import com.evveza.ad.partner.api.views.screen.ApiScreenMixtureAcross;
import com.evveza.ad.partner.api.views.screen.ApiScreenVerticalDual;
import com.evveza.ad.partner.api.views.signin.ApiSignInView;
import com.evveza.ad.partner.api.views.splash.ApiNativeSplashHorizontalView;
import com.evveza.ad.partner.api.views.splash.ApiNativeSplashVerticalView;
import com.evveza.ad.partner.api.views.splash.ApiSplashView;

public class ApiViewFactory extends AdViewLoader {

  /**
   * Live screen views take a NativeAdInfo rather than a NativeAd2, and this factory builds nothing
   * for them.
   */
  @Override
  public void loadScreenLiveView(Context context, NativeAdInfo adInfo, AdLayoutParams adLayoutParams,
                                 TemplateAdListener listener) {
  }

  /**
   * The live splash slot is also empty.
   */
  @Override
  public void loadNativeSplashLiveView(Context context, NativeAdInfo adInfo,
                                       AdLayoutParams adLayoutParams,TemplateAdListener listener) {
  }

  @Override
  public void loadNativeSplashHorizontalView(Context context, NativeAd2 nativeAd,
                                             AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    // Horizontal native splash slot; adLayoutParams is dropped, and the view sees only context, ad
    // and listener.
    new ApiNativeSplashHorizontalView(context, nativeAd, listener);
  }

  @Override
  public void loadNativeSplashVerticalView(Context context, NativeAd2 nativeAd,
                                           AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    // Vertical counterpart of the horizontal splash slot, built the same way with
    // ApiNativeSplashVerticalView.
    new ApiNativeSplashVerticalView(context, nativeAd, listener);
  }

  @Override
  public void loadReadPageBanner(Context context, NativeAd2 nativeAd2,
                                 AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    // The standard read-page banner uses ApiBannerNormal.
    new ApiBannerNormal(context, nativeAd2, listener);
  }

  @Override
  public void loadReadPageBanner203(Context context, NativeAd2 nativeAd2,
                                 AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    // The 203 banner variant has its own class rather than reusing ApiBannerNormal.
    new ApiBanner203(context, nativeAd2, listener);
  }

  @Override
  public void loadReadPageDualBanner(Context context, NativeAd2 nativeAd2,
                                     AdLayoutParams adLayoutParams, TemplateAdListener listener) {
    // The dual read-page banner is built with ApiDualBanner.
    new ApiDualBanner(context, nativeAd2, listener);
  }

  @Override
  public void loadReadPageScreenMixtureThree(Context context, NativeAd2 nativeAd2, AdLayoutParams layoutParams,
                                             TemplateAdListener listener) {
    // The "MixtureThree" slot is served by ApiScreenMixtureAcross.
    new ApiScreenMixtureAcross(context, nativeAd2, listener);
  }

  @Override
  public void loadReadPageScreenAcrossDual(Context context, NativeAd2 nativeAd2, AdLayoutParams layoutParams,
                                           TemplateAdListener listener) {
    // The across-dual screen slot maps to ApiScreenAcrossDual.
    new ApiScreenAcrossDual(context, nativeAd2, listener);
  }

  @Override
  public void loadReadPageScreenVerticalDual(Context context, NativeAd2 nativeAd2,
                                             AdLayoutParams layoutParams, TemplateAdListener listener) {
    // The vertical-dual screen slot maps to ApiScreenVerticalDual.
    new ApiScreenVerticalDual(context, nativeAd2, listener);
  }

  /**
   * The live form of the vertical-dual slot gets its ad as NativeAdInfo and is not built here.
   */
  @Override
  public void loadReadPageScreenVerticalDualLive(Context context, NativeAdInfo nativeAdInfo,
                                                 AdLayoutParams layoutParams, TemplateAdListener listener) {
  }

  @Override
  public void loadReadPageScreenHighLight(Context context, NativeAd2 nativeAd, AdLayoutParams layoutParams,
                                            TemplateAdListener listener) {
    // The highlight screen slot maps to ApiScreenHighLight.
    new ApiScreenHighLight(context, nativeAd, listener);
  }

  @Override
  public void loadWelfareSignIn(Context context, NativeAd2 nativeAd2, AdLayoutParams layoutParams,
                                TemplateAdListener listener) {
    // The welfare sign-in slot uses ApiSignInView.
    new ApiSignInView(context, nativeAd2, listener);
  }

  @Override
  public void loadApiSplashView(Context context, NativeAd2 nativeAd2, AdLayoutParams layoutParams,
                                TemplateAdListener listener) {
    // API splash creatives delivered as NativeAd2 are drawn by ApiSplashView.
    new ApiSplashView(context, nativeAd2, listener);
  }

  @Override
  public void loadSplashAdView(Context context, SplashAdInteractor interactor, AdLayoutParams layoutParams,
                               SplashViewListener adListener) {
  }

  @Override
  public void loadBookShelfListStyle(Context context, NativeAd2 nativeAd2,
                                     AdLayoutParams layoutParams, TemplateAdListener listener) {
    // The bookshelf list and cover slots each have their own view class.
    new ApiBookShelfListStyle(context, nativeAd2, listener);
  }

  @Override
  public void loadBookShelfCover(Context context, NativeAd2 nativeAd2,
                                 AdLayoutParams layoutParams, TemplateAdListener listener) {
    new ApiBookShelfCoverView(context, nativeAd2, listener);
  }

}
