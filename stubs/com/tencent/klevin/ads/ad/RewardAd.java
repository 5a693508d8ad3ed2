/* Stand-in for the Klevin (Youkeying) ad SDK's RewardAd: loads one reward video made from the request
 * and shows it over the activity in front; the video "plays" for the request's reward trigger (in
 * seconds, else 5 s), and closing it after that reports the reward. It is not the vendor's code. */
package com.tencent.klevin.ads.ad;

import standin.ads.AdViews;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.KlevinManager;

public class RewardAd {
    private final long posId;
    private final long playMillis;
    private final Handler main = AdViews.mainHandler();
    private RewardAdListener listener;
    private boolean shown;
    private boolean completed;

    private RewardAd(long posId, long playMillis) {
        this.posId = posId;
        this.playMillis = playMillis;
    }

    public static void load(RewardAdRequest request, final RewardAdLoadListener listener) {
        Handler main = AdViews.mainHandler();
        final long posId = request == null ? 0 : request.posId;
        final String error = NativeAd.loadError(posId);
        if (error != null) {
            final int code = NativeAd.loadErrorCode(posId);
            main.post(() -> listener.onAdLoadError(code, error));
            return;
        }
        long play = request.rewardTrigger > 0 ? request.rewardTrigger * 1000L : AdViews.PLAY_MILLIS;
        final RewardAd ad = new RewardAd(posId, play);
        main.post(() -> {
            listener.onAdLoaded(ad);
            listener.onVideoPrepared(ad);
        });
    }

    /** A reward ad can be shown once. */
    public boolean isValid() {
        return !shown;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** Shows on the main thread, so a listener set right after this call gets every event. */
    public void show() {
        main.post(() -> {
            if (shown) {
                if (listener != null) listener.onAdError(2002, "klevin: reward ad already shown");
                return;
            }
            Activity activity = KlevinManager.getTopActivity();
            ViewGroup screen = AdViews.screenOf(activity);
            if (screen == null) {
                if (listener != null) listener.onAdError(2001, "klevin: no activity to show the reward ad in");
                return;
            }
            shown = true;
            View card = AdViews.card(activity, "Klevin reward video " + posId,
                    "Klevin reward video for slot " + posId, AdViews.imageUrl());
            View close = AdViews.control(activity, "关闭", "close");
            final View frame = AdViews.frame(screen, card, close);
            final Runnable complete = () -> {
                completed = true;
                if (listener != null) listener.onVideoComplete();
            };
            card.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick();
            });
            close.setOnClickListener(v -> {
                main.removeCallbacks(complete);
                AdViews.detach(frame);
                if (listener != null) {
                    if (completed) {
                        listener.onReward();
                    } else {
                        listener.onAdSkip();
                    }
                    listener.onAdClosed();
                }
            });
            if (listener != null) listener.onAdShow();
            main.postDelayed(complete, playMillis);
        });
    }

    public interface RewardAdLoadListener {
        void onAdLoaded(RewardAd rewardAd);

        void onAdLoadError(int errorCode, String message);

        void onVideoPrepared(RewardAd rewardAd);
    }

    public interface RewardAdListener {
        void onAdError(int errorCode, String message);

        void onAdShow();

        void onVideoComplete();

        void onAdClick();

        void onAdClosed();

        void onReward();

        void onAdSkip();

        void onAdDetailClosed(int type);
    }
}
