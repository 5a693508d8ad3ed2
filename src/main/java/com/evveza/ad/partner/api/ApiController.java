/*
 * Routes ad loads for the API partner. Only native feed and native banner loads do real work;
 * every other ad type goes straight to callFunctionError with its request and listener. The two
 * supported paths first return early through checkContextIsNull. They then pick a loader from the
 * request's content style: ApiSplash for "splashCompatibleStream", ApiFeed for anything else. The
 * chosen loader gets the context, request, the base class's factory() and the listener.
 */
package com.evveza.ad.partner.api;

import android.content.Context;

import com.evveza.ad.d.h.banner.BannerAd;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.partner.api.feed.ApiFeed;
import com.evveza.ad.partner.api.splash.ApiSplash;

public class ApiController extends AbstractAdProvider {

  public ApiController() {
  }

  @Override
  public AdViewLoader createViewFactory() {
    // The view loader handed back here is ApiViewFactory, whose methods build the API partner's
    // template views.
    return new ApiViewFactory();
  }

  /**
   * This provider needs no setup, so the source argument is ignored.
   */
  @Override
  public void init(String source) {

  }

  @Override
  public void loadSplashAd(Context context, AdRequest adRequest, SplashAdEvents adEvent) {
    // Splash loads are not served by this provider; the request and listener go to
    // callFunctionError.
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadNativeFeedAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    // Returns before contentConfig is read when checkContextIsNull reports true.
    if (checkContextIsNull(context, adRequest, adEvent)) {
      return;
    }

    // Comparing from the literal means a null style does not throw; it falls through to ApiFeed.
    if ("splashCompatibleStream".equals(adRequest.contentConfig.style)) {
      new ApiSplash().loadAd(context, adRequest, factory(), adEvent);
      // The return keeps ApiFeed from loading a second ad for the same request.
      return;
    }

    new ApiFeed().loadAd(context, adRequest, factory(), adEvent);
  }

  @Override
  public void loadNativeBannerAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    // Banner loads follow the same guard and loader choice as loadNativeFeedAd.
    if (checkContextIsNull(context, adRequest, adEvent)) {
      return;
    }

    if ("splashCompatibleStream".equals(adRequest.contentConfig.style)) {
      new ApiSplash().loadAd(context, adRequest, factory(), adEvent);
      return;
    }

    new ApiFeed().loadAd(context, adRequest, factory(), adEvent);
  }

  @Override
  public void loadNativeInsertAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadNativeDrawAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadNativePatchAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadNativePortraitAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadFeedAd(Context context, AdRequest adRequest, TemplateAdEvents adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadRewardAd(Context context, AdRequest adRequest, RewardAdSource adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadInsertAd(Context context, AdRequest adRequest, InsertAdSource adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  public void loadBannerAd(Context context, AdRequest adRequest, TemplateAdEvents adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  @Override
  public void loadWebStreamAd(Context context, AdRequest adRequest, NativeAdListener2 adEvent) {
    callFunctionError(adRequest, adEvent);
  }

  public void loadFullScreenAd(Context context, AdRequest adRequest, BannerAd bannerRequest) {
    // The BannerAd argument is passed to callFunctionError in place of an event listener.
    callFunctionError(adRequest, bannerRequest);
  }

  public void loadDrawAd(Context context, AdRequest adRequest, TemplateAdEvents adEvent) {
    callFunctionError(adRequest, adEvent);
  }
}
