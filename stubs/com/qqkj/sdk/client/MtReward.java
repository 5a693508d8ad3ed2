/* Stand-in for the pexin (Mt) ad SDK's MtReward: loads a reward video for the place id and shows it
 * over the activity given; the video "plays" 5 s and closing it after that reports the reward. It is
 * not the vendor's code. */
package com.qqkj.sdk.client;

import standin.ads.AdViews;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class MtReward {
    private final Activity activity;
    private final String placeId;
    private final MtRewardListener listener;
    private final Handler main = AdViews.mainHandler();
    private boolean loaded;
    private boolean shown;
    private boolean completed;
    private View frame;
    private final Runnable complete = () -> completed = true;

    public MtReward(Activity activity, String placeId, MtRewardListener listener) {
        this.activity = activity;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAd() {
        final MtError error = MtSDK.loadError(placeId);
        main.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void showAd() {
        main.post(() -> {
            if (listener == null) return;
            ViewGroup screen = AdViews.screenOf(activity);
            if (!loaded || shown || screen == null) {
                listener.onAdError(new MtError(40004, !loaded ? "pexin: reward ad not loaded"
                        : shown ? "pexin: reward ad already shown" : "pexin: activity is gone"));
                return;
            }
            shown = true;
            View card = AdViews.card(activity, "pexin reward video " + placeId,
                    "pexin reward video for place " + placeId, AdViews.imageUrl());
            View close = AdViews.control(activity, "关闭", "close");
            frame = AdViews.frame(screen, card, close);
            card.setOnClickListener(v -> listener.onAdClicked());
            close.setOnClickListener(v -> {
                main.removeCallbacks(complete);
                AdViews.detach(frame);
                frame = null;
                if (completed) {
                    listener.onRewards();
                }
                listener.onAdClosed();
            });
            listener.onAdExposed();
            main.postDelayed(complete, AdViews.PLAY_MILLIS);
        });
    }

    public void onDestroy() {
        main.removeCallbacks(complete);
        AdViews.detach(frame);
        frame = null;
    }
}
