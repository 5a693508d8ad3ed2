/*
 * Initializes the ad SDK with a fixed configuration and routes each ad format requested by the
 * shared layer to a loader for that SDK. Every load method runs the base-class context check and
 * then creates a fresh loader for the request. Native and template formats also pass factory() to
 * their loader. Splash requests are posted to a handler, sized from the screen and then loaded.
 * After a splash, showSplashWithClickEye reuses the splash ad held by ClickEyeManager to animate a
 * small view in the given activity, and a soft-referenced listener removes that view and resets
 * the manager when the ad closes.
 */
package com.evveza.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.evveza.ad.AdSdk;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.k.n.toutiao.banner.TtBannerLoader;
import com.evveza.ad.clickeye.ClickEyeManager;
import com.evveza.ad.k.n.toutiao.draw.TtDrawLoader;
import com.evveza.ad.toutiao.express.ToutiaoExpressLoader;
import com.evveza.ad.toutiao.fullscreen.ToutiaoFullScreenLoader;
import com.evveza.ad.csj.reward.RewardVideoLoader;
import com.evveza.ad.csj.splash.SplashLoader;
import com.evveza.ad.toutiao.feed.FeedAdLoader;
import com.evveza.ad.toutiao.nativead.NativeAdLoader2;
import com.evveza.ad.toutiao.feed2.ToutiaoFeedLoader;
import com.evveza.common.YYHandler;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;

import java.lang.ref.SoftReference;

public class CsjAdProvider extends AbstractAdProvider {

    @Override
    public AdViewLoader createViewFactory() {
        return new CsjViewFactory();
    }

    @Override
    public void init(String appId) {

        // A new config is built on each init call; the app name is read through
        // AdSdk.getAppContext(), so AdSdk must already hold a context when init runs.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .asyncInit(true)
                .appName(YYUtils.getAppName(AdSdk.getAppContext()))
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 5, 3, 1)
                .titleBarTheme(1)
                .allowShowPageWhenScreenLock(true)
                .supportMultiProcess(true)
                .build();
        // 不允许 SDK 使用定位
        config.setCustomController(new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        });

        // Both result callbacks are empty, so the outcome of initialization is not passed on from
        // here.
        TTAdSdk.init(AdSdk.getAppContext(), config, new TTAdSdk.InitCallback() {


            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    @Override
    public void loadInsertAd(Context context, AdRequest adRequest, InsertAdSource callback) {
        // When the base-class check returns true the method returns without starting a loader; the
        // same guard comes before the loader in every load method except portrait and web stream.
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        // Insert ads are loaded as full-screen video and, like reward ads, without the view
        // factory.
        new ToutiaoFullScreenLoader().loadFullScreenAd(context, adRequest, callback);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest adRequest, RewardAdSource callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new RewardVideoLoader().load(context, adRequest, callback);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        // From here on, native and template formats also hand factory() to their loader.
        new TtBannerLoader().loadBannerAd(context, adRequest, factory(), callback);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new TtDrawLoader().loadDrawAd(context, adRequest, factory(), callback);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest adRequest, TemplateAdEvents callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new ToutiaoExpressLoader().loadExpressAd(context, adRequest, factory(), callback);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new FeedAdLoader().loadFeedAd2(context, adRequest, factory(), callback);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new NativeAdLoader2().loadNativeAd2(context, adRequest, factory(), callback);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new ToutiaoFeedLoader().loadFeedAd(context, adRequest, factory(), callback);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        // No loader is started for portrait ads; the request and callback go straight to
        // callFunctionError.
        callFunctionError(adRequest, callback);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest adRequest, NativeAdListener2 callback) {
        // Web-stream ads take the same path as portrait ads.
        callFunctionError(adRequest, callback);
    }

    private void requestSplashAd(AdRequest adRequest, Context context, SplashAdEvents callback) {
        int height = YYScreenUtil.getHeight(AdSdk.getAppContext());
        // One extra pixel is added to the width, so a 1080-pixel screen gives 1081.
        int width = YYScreenUtil.getWidth(AdSdk.getAppContext()) + 1;
        // 样式 2 使用整屏高度，其余样式使用屏幕高度的 5/6
        if (adRequest.type != 2) {
            // For example, a 2400-pixel screen gives 2400 × 0.833333f, which is just under 2000,
            // and the int cast truncates it to 1999.
            height = (int) (height * 0.833333f);
        }
        // The computed size overwrites whatever the caller set, and it is written before the
        // context check, so the request is changed even when loading stops there.
        adRequest.width = width;
        adRequest.height = height;
        if (checkContextIsNull(context, adRequest, callback)) {
            return;
        }
        new SplashLoader().load(context, adRequest, factory(), callback);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest adRequest, SplashAdEvents callback) {
        // Posting defers the whole request, including sizing and the context check, so this method
        // returns before loading starts and callback events come later from the posted task.
        YYHandler.getInstance().weakHandler.post(() -> requestSplashAd(adRequest, context, callback));
    }

    private View showSplashClickEye(Activity activity) {
        ClickEyeManager clickEyeManager = ClickEyeManager.getInstance();
        // The splash ad is captured here, and onEnd uses this reference even if the manager's ad
        // changes during the animation.
        CSJSplashAd splashAd = clickEyeManager.getSplashAd();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup target = activity.findViewById(android.R.id.content);
        View clickEyeView = clickEyeManager.startAnimation(decorView, target, new ClickEyeManager.ClickEyeListener() {
            @Override
            public void onStart(int status) {

            }

            @Override
            public void onEnd() {
                // The content view is looked up again when the animation ends, and the captured
                // splash ad shows its click-eye view inside it.
                ViewGroup targetTM = activity.findViewById(android.R.id.content);
                if (splashAd != null) {
                    splashAd.showSplashClickEyeView(targetTM);
                }
            }
        });
        return clickEyeView;
    }

    public void showSplashWithClickEye(Activity activity) {
        ClickEyeManager clickEyeManager = ClickEyeManager.getInstance();
        // Returns at once unless ClickEyeManager reports that a click-eye is showing.
        if (!clickEyeManager.isShowing()) {
            return;
        }
        View clickEyeView = showSplashClickEye(activity);
        if (clickEyeView != null) {
            // The activity transition animation is turned off only when the animation returned a
            // view.
            activity.overridePendingTransition(0, 0);
        }
        CSJSplashAd splashAd = clickEyeManager.getSplashAd();
        // The handler is registered even when clickEyeView is null; in that case closing only
        // resets the manager.
        SplashClickEyeHandler splashClickEyeHandler = new SplashClickEyeHandler(clickEyeView, splashAd);
        if (splashAd != null) {
            splashAd.setSplashClickEyeListener(splashClickEyeHandler);
        }
    }

    private static class SplashClickEyeHandler implements CSJSplashAd.SplashClickEyeListener {

        /**
         * Soft references let the view and the ad be reclaimed under memory pressure, so this
         * listener does not keep them alive.
         */
        private SoftReference<View> viewRef;
        private SoftReference<CSJSplashAd> adRef;

        public SplashClickEyeHandler(View view, CSJSplashAd ad) {
            viewRef = new SoftReference<>(view);
            adRef = new SoftReference<>(ad);
        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd splashClickEyeAd) {

        }

        @Override
        public void onSplashClickEyeClose() {
            // Hiding and detaching happen only while the view is still reachable; the references
            // are then cleared, so a second close skips this block.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setVisibility(View.GONE);
                YYUtils.removeFromParent(viewRef.get());
                viewRef = null;
                adRef = null;
            }
            // The reset runs on every close, even when the view was already cleared or collected.
            ClickEyeManager.getInstance().reset();
        }

        @Override
        public void onSplashClickEyeClick() {

        }
    }


}
