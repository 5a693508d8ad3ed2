/* Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd: showFullScreenVideoAd lays a plain
 * full-screen ad view over the activity and reports onVideoPlayStart; a click reports onAdClicked;
 * the video "plays" 15 s and reports onVideoPlayEnd; its skip control reports onSkippedVideo before
 * the end, and closing reports onPageDismiss. It is not the vendor's code. */
package com.kwad.sdk.api;

import standin.ads.AdViews;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onSkippedVideo();
    }

    private final long posId;
    private final int index;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private boolean completed;
    private boolean closed;
    private FrameLayout layer;
    private TextView state;
    private TextView close;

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
            if (close != null) {
                close.setText("关闭");
            }
            if (listener != null) {
                listener.onVideoPlayEnd();
            }
        }
    };

    KsFullScreenVideoAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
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
        close = KsStandIn.control(activity, "跳过");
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
        close = null;
        if (listener == null) {
            return;
        }
        if (!completed) {
            listener.onSkippedVideo();
        }
        listener.onPageDismiss();
    }
}
