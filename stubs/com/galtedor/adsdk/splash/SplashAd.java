/* Stand-in for the galtedor ad SDK's SplashAd: loadAdOnly fetches a splash made from the request;
 * showAd puts it in the container and counts down 5 s (onADTick each second) to onADDismissed; the
 * skip view (the one given, else its own) dismisses at once. It is not the vendor's code. */
package com.galtedor.adsdk.splash;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import standin.ads.AdViews;
import com.galtedor.adsdk.SdkState;

public class SplashAd {
    private final Context context;
    private final String adSpaceId;
    private final View skipView;
    private final String appKey;
    private final String placeId;
    private final SplashAdListener listener;
    private final Handler main = AdViews.mainHandler();
    private boolean loaded;
    private boolean dismissed;
    private long millisLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dismissed) return;
            millisLeft -= 1000L;
            if (millisLeft <= 0) {
                dismiss();
            } else {
                listener.onADTick(millisLeft);
                main.postDelayed(this, 1000L);
            }
        }
    };

    public SplashAd(Context context, String adSpaceId, View skipView, String appKey, String placeId,
                    SplashAdListener listener) {
        this.context = context;
        this.adSpaceId = adSpaceId;
        this.skipView = skipView;
        this.appKey = appKey;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAdOnly() {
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
            // expiry time on the elapsed-realtime clock: 30 minutes from now
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (listener == null) {
            return;
        }
        if (!loaded || container == null) {
            main.post(() -> listener.onADError(SdkState.ERROR_NOT_READY));
            return;
        }
        View card = AdViews.card(container.getContext(), "galtedor splash " + placeId,
                "galtedor splash for space " + adSpaceId + ", place " + placeId, AdViews.imageUrl());
        View skip = skipView != null ? skipView : AdViews.control(container.getContext(), "跳过", "skip");
        AdViews.frame(container, card, skipView != null ? null : skip);
        card.setOnClickListener(v -> {
            listener.onADClicked();
            SdkState.openLanding(v.getContext(), placeId);
        });
        skip.setOnClickListener(v -> dismiss());
        millisLeft = AdViews.SPLASH_MILLIS;
        main.post(() -> {
            listener.onADPresent();
            listener.onADTick(millisLeft);
        });
        main.postDelayed(tick, 1000L);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        main.removeCallbacks(tick);
        listener.onADDismissed();
    }

    public interface SplashAdListener {
        void onADTick(long millisLeft);

        void onADLoaded(long expireTimestamp);

        void onADPresent();

        void onADDismissed();

        void onNoAD();

        void onADClicked();

        void onADError(int code);
    }
}
