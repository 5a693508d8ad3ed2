/* Stand-in for the Kuaishou ad SDK's KsRewardVideoAd: showRewardVideoAd lays a plain full-screen
 * ad view over the activity and reports onVideoPlayStart; a click reports onAdClicked; the video
 * "plays" 15 s and reports onVideoPlayEnd; its close control then reports onRewardVerify and
 * onPageDismiss, or before the end onPageDismiss alone. An ad shows once (isAdEnable turns false).
 * Bidding notices are kept. It is not the vendor's code. */
package com.kwad.sdk.api;

import standin.ads.AdViews;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    private final long posId;
    private final int index;
    private final int ecpm;
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean completed;
    private boolean closed;
    private FrameLayout layer;
    private TextView state;
    private int bidEcpm;
    private int exposureFailedStatus;
    private AdExposureFailedReason exposureFailedReason;

    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            if (closed) {
                return;
            }
            completed = true;
            if (state != null) {
                state.setText("播放完成");
            }
            if (listener != null) {
                listener.onVideoPlayEnd();
            }
        }
    };

    KsRewardVideoAd(long posId, int index, int ecpm) {
        this.posId = posId;
        this.index = index;
        this.ecpm = ecpm;
    }

    /** True until the ad has been shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onVideoPlayError(KsStandIn.ERROR_SHOW, 0);
            }
            return;
        }
        shown = true;
        layer = KsStandIn.overlay(activity);
        View body = AdViews.card(activity, KsStandIn.title(posId, index), KsStandIn.desc(posId), KsStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed && listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        layer.addView(body, KsStandIn.matchParent());
        boolean sound = config == null || config.videoSoundEnable;
        state = KsStandIn.control(activity, sound ? "视频播放中" : "视频播放中 静音");
        layer.addView(state);
        TextView close = KsStandIn.control(activity, "关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layer.addView(close, KsStandIn.topRight());
        if (listener != null) {
            listener.onVideoPlayStart();
        }
        KsStandIn.postDelayed(playEnd, KsStandIn.VIDEO_PLAY_MS);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        KsStandIn.cancel(playEnd);
        AdViews.detach(layer);
        layer = null;
        state = null;
        if (listener == null) {
            return;
        }
        if (completed) {
            listener.onRewardVerify();
        }
        listener.onPageDismiss();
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
