/*
 * Contract for a loader that fetches each ad format: splash, reward, insert, template feed and
 * several native layouts. Every method takes an Android Context, an AdRequest and a listener typed
 * to the format, and returns void. Seven methods, including loadWebStreamAd, share
 * NativeAdListener2.
 */
package com.evveza.ad.loader;

import android.content.Context;

import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;
import com.evveza.ad.core.request.AdRequest;

public interface AdLoader {

    void loadSplashAd(Context context, AdRequest dispatch, SplashAdEvents listener);

    void loadRewardAd(Context context, AdRequest dispatch, RewardAdSource listener);

    void loadInsertAd(Context context, AdRequest dispatch, InsertAdSource listener);

    /**
     * The template feed uses TemplateAdEvents, while loadNativeFeedAd uses NativeAdListener2, so
     * template and native feeds go through separate methods and listener types.
     */
    void loadFeedAd(Context context, AdRequest dispatch, TemplateAdEvents listener);

    void loadNativeFeedAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

    void loadNativeInsertAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

    void loadNativeDrawAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

    void loadWebStreamAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

    void loadNativeBannerAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

    void loadNativePatchAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

    void loadNativePortraitAd(Context context, AdRequest dispatch, NativeAdListener2 listener);

}
