/* Stand-in for the Baidu mobile ads SDK's RewardVideoAd: load answers on the main thread
 * (onAdLoaded then onVideoDownloadSuccess, or onAdFailed for an empty app id or place id); show
 * lays a plain full-screen ad view over the foreground activity and reports onAdShow; a click on it
 * reports onAdClick; the video "plays" 15 s and reports playCompletion; its close control then
 * reports onRewardVerify(true) and onAdClose(1), or before the end onAdSkip and onAdClose with the
 * share played. It is not the vendor's code. */
package com.baidu.mobads.sdk.api;

import standin.ads.AdViews;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onRewardVerify(boolean rewardVerify);

        void onAdSkip(float playScale);

        void onAdClose(float playScale);
    }

    private final Context context;
    private final String placeId;
    private final RewardVideoAdListener listener;
    private final boolean useSurfaceView;

    private boolean loading;
    private boolean loaded;
    private boolean shown;
    private boolean completed;
    private boolean closed;
    private long playStart;
    private String ecpmLevel = "";
    private String winPrice;
    private String lossReason;
    private FrameLayout layer;
    private TextView state;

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
                listener.playCompletion();
            }
        }
    };

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this(context, adPlaceId, listener, false);
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.placeId = adPlaceId;
        this.listener = listener;
        this.useSurfaceView = useSurfaceView;
    }

    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        final String error = BaiduStandIn.check(placeId);
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                loaded = true;
                ecpmLevel = String.valueOf(BaiduStandIn.DEFAULT_ECPM);
                listener.onAdLoaded();
                listener.onVideoDownloadSuccess();
            }
        });
    }

    /** Shows the loaded video over the activity it was made with, or else the resumed one. */
    public void show() {
        if (shown) {
            return;
        }
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailed(BaiduStandIn.ERROR_NOT_LOADED + ": reward video is not loaded");
            }
            return;
        }
        Activity activity = BaiduStandIn.activity(context);
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdFailed(BaiduStandIn.ERROR_NO_ACTIVITY + ": no activity to show the reward video in");
            }
            return;
        }
        shown = true;
        layer = BaiduStandIn.overlay(activity);
        View body = AdViews.card(activity, BaiduStandIn.title(placeId), BaiduStandIn.desc(placeId),
                BaiduStandIn.imageUrl());
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed && listener != null) {
                    listener.onAdClick();
                }
            }
        });
        layer.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        state = BaiduStandIn.control(activity, "视频播放中");
        layer.addView(state);
        TextView close = BaiduStandIn.control(activity, "关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layer.addView(close, BaiduStandIn.topRight());
        playStart = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }
        BaiduStandIn.postDelayed(playEnd, BaiduStandIn.VIDEO_PLAY_MS);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        BaiduStandIn.cancel(playEnd);
        AdViews.detach(layer);
        layer = null;
        state = null;
        if (listener == null) {
            return;
        }
        if (completed) {
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        } else {
            float scale = Math.min(1f, (SystemClock.uptimeMillis() - playStart) / (float) BaiduStandIn.VIDEO_PLAY_MS);
            listener.onAdSkip(scale);
            listener.onAdClose(scale);
        }
    }

    /** The ad's price level after load, empty before. */
    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void biddingSuccess(String price) {
        this.winPrice = price;
    }

    public void biddingFail(String reason) {
        this.lossReason = reason;
    }
}
