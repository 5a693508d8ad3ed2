/*
 * Routes each ad-format request either to a loader or to an inherited error path. Splash, reward
 * and native feed requests first pass the inherited checkContextIsNull guard, which ends the call
 * when it returns true. They then go to a fresh SplashLoader, RewardVideoLoader or
 * NativeAdLoader2. The splash and native feed loaders also receive factory(), while the reward
 * loader does not. Every other format is passed straight to callFunctionError with its request and
 * listener.
 */
package com.evveza.ad.k.galtedor;

import android.content.Context;

import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.d.render.loader.AdViewLoader;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.galtedor.nativead.NativeAdLoader2;
import com.evveza.ad.galtedor.reward.RewardVideoLoader;
import com.evveza.ad.galtedor.splash.SplashLoader;

public class GalteDorAdProvider extends AbstractAdProvider {

    @Override
    public void init(String sdkID) {

    }

    @Override
    public AdViewLoader createViewFactory() {
        // A new GalteDorViewLoader is built on each call, so callers of this method never share a
        // view loader instance.
        return new GalteDorViewLoader();
    }

    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents listener) {
        // When the check returns true the method returns before any loader exists. The listener is
        // handed to the check, so any report of that failure can only come from there.
        if (checkContextIsNull(context, request, listener)) {
            return;
        }

        new SplashLoader().load(context, request,
                factory(), listener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents listener) {
        // Feed, web stream, insert and the native banner, insert, patch, draw and portrait formats
        // all end here with no context check, since no loader is ever invoked for them.
        callFunctionError(request, listener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource listener) {
        if (checkContextIsNull(context, request, listener)) {
            return;
        }

        // Unlike the splash and native feed paths, this loader receives no factory() from the
        // provider.
        new RewardVideoLoader().load(context, request,
                listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkContextIsNull(context, request, listener)) {
            return;
        }

        new NativeAdLoader2().load(context, request, factory(), listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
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
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 listener) {
        callFunctionError(request, listener);
    }
}
