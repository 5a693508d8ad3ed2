/*
 * Connects the GDT ad SDK to the shared provider interface. init starts the SDK with the app id.
 * Each supported load method stops when checkContextIsNull returns true, and otherwise hands the
 * request to a dedicated loader. The loaders that render views also get factory(). Feed, draw and
 * web-stream requests are answered through callFunctionError. showSplash shows the splash ad's
 * floating view once for each time SplashFloatManager's hasStarted flag is set.
 */
package com.evveza.ad.provider.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.floatad.SplashFloatManager;
import com.evveza.ad.interstitial.InterstitialAdLoader;
import com.evveza.ad.rewardvideo.RewardAdLoader;
import com.evveza.ad.gdt.nativead.GdtNativeLoader;
import com.evveza.ad.splash.SplashAdLoader;
import com.evveza.common.YYUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通
 *
 *
 */
public class GdtAdProvider extends AbstractAdProvider {

    @Override
    public void init(String cpAppId) {
        // The SDK is initialised with the application context from AdSdk, not with a caller's
        // context.
        GDTAdSdk.init(AdSdk.getAppContext(), cpAppId);
    }

    @Override
    public AdViewLoader createViewFactory() {
        // Views for this provider are built by ViewFactoryImpl.
        return new ViewFactoryImpl();
    }

    @Override
    public void loadSplashAd(Context context, AdRequest adRequest, SplashAdEvents splashAdSource) {
        // When checkContextIsNull returns true, loading stops here and no loader is created.
        if (checkContextIsNull(context, adRequest, splashAdSource)) {
            return;
        }
        new SplashAdLoader().load(context, adRequest, factory(), splashAdSource);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest adRequest, RewardAdSource callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        // The reward loader, like the interstitial loader, gets no view factory.
        new RewardAdLoader().load(context, adRequest, callback);
    }

    /**
     * Builds a new map on each call and passes the WeChat open id to the SDK under the key
     * "wxopenid".
     */
    public void syncUserData() {
        Map<String, String> map = new HashMap<>();
        map.put("wxopenid", AdSdk.getWeChatOpenId());
        GlobalSetting.setExtraUserData(map);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest adRequest, TemplateAdEvents adSourceListener) {
        // This provider has no feed loader, so the request goes straight to callFunctionError.
        callFunctionError(adRequest, adSourceListener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest adRequest, InsertAdSource callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new InterstitialAdLoader().load(context, adRequest, callback);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        if (checkContextIsNull(context, adRequest, adSourceListener)) {
            return;
        }
        // The banner, feed, insert, patch and portrait native requests all use a new
        // GdtNativeLoader with the same arguments.
        new GdtNativeLoader().load(context, adRequest, factory(), adSourceListener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        callFunctionError(adRequest, adSourceListener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        if (checkContextIsNull(context, adRequest, adSourceListener)) {
            return;
        }
        new GdtNativeLoader().load(context, adRequest, factory(), adSourceListener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        if (checkContextIsNull(context, adRequest, adSourceListener)) {
            return;
        }
        new GdtNativeLoader().load(context, adRequest, factory(), adSourceListener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        if (checkContextIsNull(context, adRequest, adSourceListener)) {
            return;
        }
        new GdtNativeLoader().load(context, adRequest, factory(), adSourceListener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        // Web-stream requests are not served by this provider.
        callFunctionError(adRequest, adSourceListener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest adRequest, NativeAdListener2 adSourceListener) {
        if (checkContextIsNull(context, adRequest, adSourceListener)) {
            return;
        }
        new GdtNativeLoader().load(context, adRequest, factory(), adSourceListener);
    }

    /**
     * Holds the float view from the last showSplash so that the next call can detach it first.
     */
    private ViewGroup splashContainer;

    public void showSplash(Activity activity) {
        SplashFloatManager splashFloatManager = SplashFloatManager.getInstance();
        // hasStarted is consumed here. If it is true it is reset and the method proceeds; if it is
        // false the method returns, so a second call without a new start does nothing.
        if (splashFloatManager.hasStarted) {
            splashFloatManager.hasStarted = false;
        }
        else {
            return;
        }

        // Any earlier float view is removed from its parent before a new one is shown.
        if (splashContainer != null) {
            YYUtils.removeFromParent(splashContainer);
            splashContainer = null;
        }

        SplashFloatManager manager = SplashFloatManager.getInstance();
        SplashAD splashAd = manager.getSplashAd();
        // The window's decor view and the activity's content view are both passed to showFloat.
        // The returned container is kept for later removal.
        splashContainer = manager.showFloat((ViewGroup) activity.getWindow().getDecorView(),
                (ViewGroup) activity.findViewById(android.R.id.content), new SplashFloatManager.FloatCallback() {

                    @Override
                    public void onStart(int heightInPx) {

                    }

                    @Override
                    public void onEnd() {
                        // When the float ends, the splash ad captured above is told that its
                        // zoom-out animation has finished.
                        splashAd.zoomOutAnimationFinish();
                    }
                });

    }
}
