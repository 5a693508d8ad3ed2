/* Stand-in for the Klevin (Youkeying) ad SDK's InterstitialAd: loads one interstitial made from the
 * request and shows it over the activity in front, with a close control. It is not the vendor's
 * code. */
package com.tencent.klevin.ads.ad;

import standin.ads.AdViews;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.KlevinManager;

public class InterstitialAd {
    private final long posId;
    private final Handler main = AdViews.mainHandler();
    private InterstitialAdListener listener;
    private boolean shown;

    private InterstitialAd(long posId) {
        this.posId = posId;
    }

    public static void load(InterstitialAdRequest request, final InterstitialAdLoadListener listener) {
        Handler main = AdViews.mainHandler();
        final long posId = request == null ? 0 : request.posId;
        final String error = NativeAd.loadError(posId);
        if (error != null) {
            final int code = NativeAd.loadErrorCode(posId);
            main.post(() -> listener.onAdLoadError(code, error));
            return;
        }
        final InterstitialAd ad = new InterstitialAd(posId);
        main.post(() -> listener.onAdLoaded(ad));
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shows on the main thread, so a listener set right after this call gets every event. */
    public void show() {
        main.post(() -> {
            if (shown) {
                if (listener != null) listener.onAdError(2002, "klevin: interstitial already shown");
                return;
            }
            Activity activity = KlevinManager.getTopActivity();
            ViewGroup screen = AdViews.screenOf(activity);
            if (screen == null) {
                if (listener != null) listener.onAdError(2001, "klevin: no activity to show the interstitial in");
                return;
            }
            shown = true;
            View card = AdViews.card(activity, "Klevin interstitial " + posId,
                    "Klevin interstitial ad for slot " + posId, AdViews.imageUrl());
            View close = AdViews.control(activity, "关闭", "close");
            final View frame = AdViews.frame(screen, card, close);
            card.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick();
            });
            close.setOnClickListener(v -> {
                AdViews.detach(frame);
                if (listener != null) listener.onAdClosed();
            });
            if (listener != null) listener.onAdShow();
        });
    }

    public interface InterstitialAdLoadListener {
        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdLoadError(int errorCode, String message);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdDetailClosed(int adType);

        void onAdError(int errorCode, String message);
    }
}
