/*
 * Connects the Baidu mobile ads SDK to the shared ad framework as one ad provider. init must run
 * before any load: it configures the SDK with the app id and sets the SDK's device-ID and app-list
 * permission flags. Each supported load method first checks its inputs, then starts a new
 * single-use loader. Splash, feed and portrait loaders also get the view factory from factory();
 * reward and interstitial loaders do not. Unsupported ad types go to callFunctionError, and
 * registerEnterTransition feeds splash focus clicks and icon shows into BI tracking.
 */
package com.evveza.ad.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.SplashAd;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.baidu.feed.BaiduFeedLoader;
import com.evveza.ad.baidu.feed2.PortraitVideoLoader;
import com.evveza.ad.baidu.interstitial.InterstitialLoader;
import com.evveza.ad.baidu.reward.RewardVideoLoader;
import com.evveza.ad.baidu.splash.SplashLoader;

import java.util.HashMap;

public class BaiduAdProvider extends AbstractAdProvider {
    @Override
    public void init(String adAppId) {
        // The config is built on the context returned by AdSdk.getAppContext(), not on any
        // caller's context, and config.init() must follow build() before the SDK is used.
        BDAdConfig config = new BDAdConfig.Builder().setAppsid(adAppId).build(AdSdk.getAppContext());
        config.init();
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    @Override
    public AdViewLoader createViewFactory() {
        // A new factory is returned on each call; BaiduViewFactory has no fields, so separate
        // instances build the same views.
        return new BaiduViewFactory();
    }

    public void registerEnterTransition(Activity activity, int targetHeight, int targetBottomMargin) {
        // The SDK drives this listener. Only clicks and icon shows are tracked, each as a BI event
        // tagged with cp "bd". Ad close and landing-page close are ignored.
        SplashAd.registerEnterTransition(activity, targetHeight, targetBottomMargin, new SplashAd.SplashFocusAdListener() {
            @Override
            public void onAdClick() {
                HashMap<String, String> map = new HashMap<>();
                map.put("cp", "bd");
                AdSdk.trackBiEvent("46-1-2", "click", 0, "", map);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdIconShow() {
                HashMap<String, String> map = new HashMap<>();
                map.put("cp", "bd");
                AdSdk.trackBiEvent("46-1-1", "show", 0, "", map);
            }

            @Override
            public void onLpClosed() {

            }
        });
    }


    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents listener) {
        // When checkContextIsNull returns true, the request stops here and no loader is created;
        // reporting to the listener is left to that base method.
        if (checkContextIsNull(context, request, listener)) return;
        new SplashLoader().loadSplash(context, request, factory(), listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkContextIsNull(context, request, listener)) return;
        new BaiduFeedLoader().loadFeedAds(context, request, factory(), listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 listener) {
        // Native banners are not loaded by this provider: the request goes to callFunctionError,
        // as do native insert, draw and patch, template feed and web stream requests.
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkContextIsNull(context, request, listener)) return;
        // The portrait loader gets the same view factory as the splash and feed loaders, so its
        // ads render through BaiduViewFactory.
        new PortraitVideoLoader().loadPortraitVideo(context, request, factory(), listener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource rewardVideoListener) {
        if (checkContextIsNull(context, request, rewardVideoListener)) return;
        // Reward and interstitial loaders are not given the view factory, unlike the splash, feed
        // and portrait loaders.
        new RewardVideoLoader().loadRewardVideo(context, request, rewardVideoListener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents templateAdListener) {
        callFunctionError(request, templateAdListener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource adInsertListener) {
        if (checkContextIsNull(context, request, adInsertListener)) return;
        new InterstitialLoader().loadInterstitial(context, request, adInsertListener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }


}
