/* Stand-in for the Kuaishou ad SDK's KsSplashScreenAd: getView builds a plain splash view (image
 * URL as content description, title, skip control); once it is on screen it reports onAdShowStart
 * and, after its 5 s countdown, onAdShowEnd; a click reports onAdClicked; the skip control reports
 * onSkippedAd. Bidding notices are kept. It is not the vendor's code. */
package com.kwad.sdk.api;

import standin.ads.AdViews;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    private final long posId;
    private final int ecpm;
    private SplashScreenAdInteractionListener listener;
    private boolean started;
    private boolean ended;
    private int bidEcpm;
    private int exposureFailedStatus;
    private AdExposureFailedReason exposureFailedReason;

    private final Runnable countdownEnd = new Runnable() {
        @Override
        public void run() {
            end(false);
        }
    };

    KsSplashScreenAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        FrameLayout view = new FrameLayout(context);
        View body = AdViews.card(context, KsStandIn.title(posId, 0), KsStandIn.desc(posId), KsStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended && KsSplashScreenAd.this.listener != null) {
                    KsSplashScreenAd.this.listener.onAdClicked();
                }
            }
        });
        view.addView(body, KsStandIn.matchParent());
        TextView skip = KsStandIn.control(context, "跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
        view.addView(skip, KsStandIn.topRight());
        KsStandIn.whenAttached(view, new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
        return view;
    }

    private void start() {
        if (started) {
            return;
        }
        started = true;
        if (listener != null) {
            listener.onAdShowStart();
        }
        KsStandIn.postDelayed(countdownEnd, KsStandIn.SPLASH_SHOW_MS);
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        KsStandIn.cancel(countdownEnd);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onSkippedAd();
        } else {
            listener.onAdShowEnd();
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
