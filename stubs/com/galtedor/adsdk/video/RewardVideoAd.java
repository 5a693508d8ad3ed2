/* Stand-in for the galtedor ad SDK's RewardVideoAd: loadAd caches a reward video made from the request
 * (onADCached); showAd shows it over the activity given, it "plays" 5 s, and closing it after that
 * reports the reward before onADClose. It is not the vendor's code. */
package com.galtedor.adsdk.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import standin.ads.AdViews;
import com.galtedor.adsdk.SdkState;

public class RewardVideoAd {
    private final Context context;
    private final String appKey;
    private final String placeId;
    private final int orientation;
    private final RewardVideoListener listener;
    private final Handler main = AdViews.mainHandler();
    private boolean mute;
    private boolean loaded;
    private boolean shown;
    private boolean completed;

    public RewardVideoAd(Context context, String appKey, String placeId, int orientation,
                         RewardVideoListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.placeId = placeId;
        this.orientation = orientation;
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        final int error = SdkState.loadError(appKey, placeId);
        main.post(() -> {
            if (error != 0) {
                listener.onADError(error);
                return;
            }
            loaded = true;
            listener.onADCached();
        });
    }

    public void showAd(final Activity activity) {
        if (listener == null) {
            return;
        }
        main.post(() -> {
            ViewGroup screen = AdViews.screenOf(activity);
            if (!loaded || shown || screen == null) {
                listener.onADError(SdkState.ERROR_NOT_READY);
                return;
            }
            shown = true;
            View card = AdViews.card(activity, "galtedor reward video " + placeId,
                    "galtedor reward video for place " + placeId, AdViews.imageUrl());
            View close = AdViews.control(activity, "关闭", "close");
            final View frame = AdViews.frame(screen, card, close);
            final Runnable complete = () -> {
                completed = true;
                listener.onVideoComplete();
            };
            card.setOnClickListener(v -> {
                listener.onADClick();
                SdkState.openLanding(activity, placeId);
            });
            close.setOnClickListener(v -> {
                main.removeCallbacks(complete);
                AdViews.detach(frame);
                if (completed) {
                    listener.onReward();
                }
                listener.onADClose();
            });
            listener.onADShow();
            main.postDelayed(complete, AdViews.PLAY_MILLIS);
        });
    }

    public interface RewardVideoListener {
        void onADShow();

        void onADClose();

        void onADCached();

        void onADClick();

        void onReward();

        void onADError(int code);

        void onVideoComplete();
    }
}
