/* Stand-in plumbing of the iQiyi ad SDK stand-in: a loaded reward video. It shows over the activity
 * given, "plays" 5 s, and closing it after that reports onRewardVerify(true, ...) before onAdClose;
 * closing earlier reports onSkippedVideo. It is not the vendor's code. */
package com.mcto.sspsdk;

import standin.ads.AdViews;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

final class QyRewardVideoAd implements IQyRewardVideoAd {
    private final String codeId;
    private final Handler main = AdViews.mainHandler();
    private IAdInteractionListener listener;
    private boolean shown;
    private boolean completed;

    QyRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    @Override
    public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {
        main.post(() -> {
            ViewGroup screen = AdViews.screenOf(activity);
            if (shown || screen == null) {
                if (listener != null) listener.onVideoError();
                return;
            }
            shown = true;
            View card = AdViews.card(activity, "iQiyi reward video " + codeId,
                    "iQiyi reward video for code " + codeId, AdViews.imageUrl());
            View close = AdViews.control(activity, "关闭", "close");
            final View frame = AdViews.frame(screen, card, close);
            final Runnable complete = () -> {
                completed = true;
                if (listener != null) listener.onVideoComplete();
            };
            card.setOnClickListener(v -> {
                if (listener != null) listener.onAdVideoBarClick();
            });
            close.setOnClickListener(v -> {
                main.removeCallbacks(complete);
                AdViews.detach(frame);
                if (listener != null) {
                    if (completed) {
                        listener.onRewardVerify(true, 1, "reward", 0, "");
                    } else {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            });
            if (listener != null) listener.onAdShow();
            main.postDelayed(complete, AdViews.PLAY_MILLIS);
        });
    }
}
