/*
 * Plugs the HiAd SDK into the shared ad framework by overriding every loader hook of
 * AbstractAdProvider. Only native feed and splash requests reach working code. Each of those first
 * passes the inherited checkContextIsNull guard, then hands the request, the inherited factory()
 * and the caller's callback to NativeAdRequester or SplashAdLoader. The other nine formats go
 * straight to the inherited callFunctionError with the request and callback, so no SDK call is
 * made for them.
 */
package com.evveza.ad.huawei;

import android.content.Context;

import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.huawei.nativead.NativeAdRequester;
import com.evveza.ad.huawei.splash.SplashAdLoader;

public class HuaweiAdProvider extends AbstractAdProvider {

    /**
     * appId is ignored and no SDK setup happens here; NativeAdRequester reaches HiAd.getInstance
     * itself on each native load.
     */
    @Override
    public void init(String appId) {
    }

    @Override
    public AdViewLoader createViewFactory() {
        // Builds a fresh HuaweiViewFactory on each call; that factory maps each template style to
        // its rendering class.
        return new HuaweiViewFactory();
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents events) {
        // Template feed ads are not served here. The request and events go to callFunctionError
        // and nothing loads.
        callFunctionError(request, events);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource events) {
        callFunctionError(request, events);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 listener) {
        // A true result from the guard means the context check failed, so the method returns
        // without creating a requester.
        if (checkContextIsNull(context, request, listener)) return;

        new NativeAdRequester().requestAds(context, request, factory(), listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource events) {
        callFunctionError(request, events);
    }

    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents events) {
        if (checkContextIsNull(context, request, events)) return;

        // Each splash load gets a new SplashAdLoader and shares the inherited factory() with
        // native feed loads.
        new SplashAdLoader().loadSplashAd(context,  request, factory(), events);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

}
