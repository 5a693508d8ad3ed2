package com.evveza.ad.core.load.base;

import android.content.Context;

import com.evveza.ad.base.AbstractAdProvider;
import com.evveza.ad.core.obj.AdBase;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.insert.InsertAdSource;
import com.evveza.ad.d.h.nativead.NativeAdListener2;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.d.h.splash.SplashAdEvents;
import com.evveza.ad.d.h.template.TemplateAdEvents;

/**
 * Loader of one request type (see AdManager.createLoader). It loads through the network's
 * provider given by setSource; without one every load fails with code 20008.
 */
public abstract class AdLoader implements com.evveza.ad.loader.AdLoader {
    protected AbstractAdProvider source;

    public void setSource(AbstractAdProvider source) {
        this.source = source;
    }

    public AbstractAdProvider getSource() {
        return source;
    }

    /**
     * @return true when there is no provider; the listener has then been told.
     */
    protected boolean checkSourceIsNull(AdRequest request, AdBase listener) {
        if (source != null) {
            return false;
        }
        String cp = request.contentConfig == null ? "" : request.contentConfig.cp;
        listener.onError(20008, "no ad source: " + cp, request);
        listener.onFail(20008, "no ad source: " + cp, request);
        return true;
    }

    @Override
    public void loadSplashAd(Context context, AdRequest request, SplashAdEvents listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadSplashAd(context, request, listener);
    }

    @Override
    public void loadRewardAd(Context context, AdRequest request, RewardAdSource listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadRewardAd(context, request, listener);
    }

    @Override
    public void loadInsertAd(Context context, AdRequest request, InsertAdSource listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadInsertAd(context, request, listener);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest request, TemplateAdEvents listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadFeedAd(context, request, listener);
    }

    @Override
    public void loadNativeFeedAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadNativeFeedAd(context, request, listener);
    }

    @Override
    public void loadNativeInsertAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadNativeInsertAd(context, request, listener);
    }

    @Override
    public void loadNativeDrawAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadNativeDrawAd(context, request, listener);
    }

    @Override
    public void loadWebStreamAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadWebStreamAd(context, request, listener);
    }

    @Override
    public void loadNativeBannerAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadNativeBannerAd(context, request, listener);
    }

    @Override
    public void loadNativePatchAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadNativePatchAd(context, request, listener);
    }

    @Override
    public void loadNativePortraitAd(Context context, AdRequest request, NativeAdListener2 listener) {
        if (checkSourceIsNull(request, listener)) return;
        source.loadNativePortraitAd(context, request, listener);
    }
}
