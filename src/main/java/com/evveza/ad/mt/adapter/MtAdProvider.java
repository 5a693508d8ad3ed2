/*
 * Adapts the Mt SDK to the shared ad-provider contract. Each load call either refuses its format
 * by passing the request and callback to callFunctionError, or checks the context and hands the
 * request to a newly created loader. Only native feed, reward and splash requests get a loader.
 * The native and splash loaders also receive the view factory from factory(), while the reward
 * loader does not. init builds an SDK configuration and starts the Mt SDK with the host
 * application.
 */
package com.evveza.ad.mt.adapter;

import android.content.Context;

import com.qqkj.sdk.client.MtConfigBuilder;
import com.qqkj.sdk.client.MtPhoneInfoProvider;
import com.qqkj.sdk.client.MtSDK;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.pexin.nativead.NativeLoader;
import com.evveza.ad.pexin.reward.RewardLoader;
import com.evveza.ad.pexin.splash.SplashLoader;

public class MtAdProvider extends AbstractAdProvider {
    @Override
    public AdViewLoader createViewFactory() {
        return new MtViewFactory();
    }

    @Override
    public void loadFeedAd(Context act, AdRequest adSetting, TemplateAdEvents adCallback) {
        // This provider does not support feed templates: the request and callback go straight to
        // callFunctionError and nothing is loaded.
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadNativeBannerAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadNativeFeedAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        // When checkContextIsNull returns true the method stops here and no loader is created.
        if (checkContextIsNull(act, adSetting, adCallback)) return;
        // A fresh NativeLoader is made per request, so no loader state carries over between
        // requests; factory() gives it a view factory to build templates with.
        new NativeLoader().load(act, adSetting, factory(), adCallback);
    }

    @Override
    public void loadNativeDrawAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadNativeInsertAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadNativePortraitAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadNativePatchAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadWebStreamAd(Context act, AdRequest adSetting, NativeAdListener2 adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadInsertAd(Context act, AdRequest adSetting, InsertAdSource adCallback) {
        callFunctionError(adSetting, adCallback);
    }

    @Override
    public void loadRewardAd(Context act, AdRequest adSetting, RewardAdSource adCallback) {
        if (checkContextIsNull(act, adSetting, adCallback)) return;
        // Unlike the native and splash paths, the reward loader is given no view factory.
        new RewardLoader().load(act, adSetting, adCallback);
    }

    @Override
    public void loadSplashAd(Context act, AdRequest adSetting, SplashAdEvents adCallback) {
        if (checkContextIsNull(act, adSetting, adCallback)) return;
        new SplashLoader().load(act, adSetting, factory(), adCallback);
    }

    @Override
    public void init(String appId) {
        // The builder calls run in chain order, and the finished builder is read only by
        // MtSDK.init below.
        MtConfigBuilder configBuilder = new MtConfigBuilder()
                .setToken("YOUR_MT_TOKEN")              // 传入直客token
                .withLog(false)             // 关闭日志
                .enableMultiProcess(false)  // 如非必要进程，可关闭多进程
                // 关闭安全模式
                .disableSDKSafeMode()
                // 禁止SDK读取地理位置
                .setPhoneInfoProvider(new MtPhoneInfoProvider() {
                    @Override
                    public boolean canReadLocation() {
                        return false;
                    }
                });
        // Starts the SDK with the application object from AdSdk.getApp() and the configured
        // builder.
        MtSDK.init(AdSdk.getApp(), configBuilder);
    }
}
