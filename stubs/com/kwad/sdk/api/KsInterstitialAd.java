/* Stand-in for the Kuaishou ad SDK's KsInterstitialAd: showInterstitialAd lays a plain ad box
 * over the activity and reports onAdShow; a click reports onAdClicked; its close control reports
 * onAdClosed. Image material, so no video events. Bidding notices are kept. It is not the vendor's
 * code. */
package com.kwad.sdk.api;

import standin.ads.AdViews;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsInterstitialAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private final long posId;
    private final int index;
    private final int ecpm;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean closed;
    private FrameLayout layer;
    private int bidEcpm;
    private int exposureFailedStatus;
    private AdExposureFailedReason exposureFailedReason;

    KsInterstitialAd(long posId, int index, int ecpm) {
        this.posId = posId;
        this.index = index;
        this.ecpm = ecpm;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onVideoPlayError(KsStandIn.ERROR_SHOW, 0);
            }
            return;
        }
        shown = true;
        layer = KsStandIn.overlay(activity);
        layer.setBackgroundColor(0x99000000);
        FrameLayout box = new FrameLayout(activity);
        View body = AdViews.card(activity, KsStandIn.title(posId, index), KsStandIn.desc(posId), KsStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed && listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        box.addView(body, KsStandIn.matchParent());
        TextView close = KsStandIn.control(activity, "×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        box.addView(close, KsStandIn.topRight());
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) * 4 / 5;
        layer.addView(box, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        AdViews.detach(layer);
        layer = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        this.exposureFailedStatus = status;
        this.exposureFailedReason = reason;
    }
}
