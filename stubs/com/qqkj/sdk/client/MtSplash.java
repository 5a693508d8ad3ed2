/* Stand-in for the pexin (Mt) ad SDK's MtSplash: fetches a splash for the place id and shows it in the
 * container given, counting down 5 s (onTick each second) to onDismiss; skip dismisses at once. It is
 * not the vendor's code. */
package com.qqkj.sdk.client;

import standin.ads.AdViews;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class MtSplash {
    private final Activity activity;
    private final String placeId;
    private final MtSplashListener listener;
    private final Handler main = AdViews.mainHandler();
    private boolean loaded;
    private boolean dismissed;
    private long secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dismissed) return;
            secondsLeft--;
            if (secondsLeft <= 0) {
                dismiss();
            } else {
                listener.onTick(secondsLeft);
                main.postDelayed(this, 1000L);
            }
        }
    };

    public MtSplash(Activity activity, String placeId, MtSplashListener listener) {
        this.activity = activity;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void fetchOnly() {
        final MtError error = MtSDK.loadError(placeId);
        main.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onFailed(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void showAd(ViewGroup container) {
        if (listener == null) {
            return;
        }
        if (!loaded || container == null) {
            final MtError error = new MtError(40005, !loaded ? "pexin: splash not loaded" : "pexin: container is null");
            main.post(() -> listener.onFailed(error));
            return;
        }
        View card = AdViews.card(container.getContext(), "pexin splash " + placeId,
                "pexin splash for place " + placeId, AdViews.imageUrl());
        View skip = AdViews.control(container.getContext(), "跳过", "skip");
        AdViews.frame(container, card, skip);
        card.setOnClickListener(v -> listener.onClicked());
        skip.setOnClickListener(v -> dismiss());
        secondsLeft = AdViews.SPLASH_MILLIS / 1000L;
        main.post(() -> {
            listener.onPresented();
            listener.onExposed();
            listener.onTick(secondsLeft);
        });
        main.postDelayed(tick, 1000L);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        main.removeCallbacks(tick);
        listener.onDismiss();
    }
}
