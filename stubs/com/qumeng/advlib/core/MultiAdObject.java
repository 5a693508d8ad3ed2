/* Stand-in plumbing of the Qumeng ad SDK stand-in: one ad made from the request (feed 3, reward 4,
 * splash 6). Its views report exposure, clicks, skip/close and, for reward videos closed after
 * playing, the reward. It is not the vendor's code. */
package com.qumeng.advlib.core;

import standin.ads.AdViews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MultiAdObject implements IMultiAdObject {
    static final int AD_TYPE_REWARD = 4;
    static final int AD_TYPE_SPLASH = 6;
    /** Nothing in a request carries a price, so every stand-in Qumeng ad bids this eCPM (cents). */
    static final int ECPM = 90;

    private final Context context;
    private final String slotId;
    private final int adType;
    private final Handler main = AdViews.mainHandler();
    private boolean exposed;
    private boolean shown;

    MultiAdObject(Context context, String slotId, int adType) {
        this.context = context;
        this.slotId = slotId;
        this.adType = adType;
    }

    /** 4 (video) for reward videos, 1 (single image) otherwise. */
    @Override
    public int getMaterialType() {
        return adType == AD_TYPE_REWARD ? 4 : 1;
    }

    /** 1: a landing page, not an app download. */
    @Override
    public int getInteractionType() {
        return 1;
    }

    @Override
    public int getECPM() {
        return ECPM;
    }

    @Override
    public String getTitle() {
        return "Qumeng ad " + slotId;
    }

    @Override
    public String getDesc() {
        return "Qumeng ad of type " + adType + " for slot " + slotId;
    }

    @Override
    public String getAppName() {
        return "Qumeng advertiser " + slotId;
    }

    @Override
    public String getAppLogoUrl() {
        return AdViews.imageUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return new ArrayList<>(Collections.singletonList(AdViews.imageUrl()));
    }

    /** Only download ads carry app information; these ads open a landing page. */
    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getMediaSize() {
        if (adType == AD_TYPE_SPLASH) return new Pair<>(1080, 1920);
        if (adType == AD_TYPE_REWARD) return new Pair<>(720, 1280);
        return new Pair<>(1280, 720);
    }

    /** Only video ads have a video view. */
    @Override
    public View getVideoView(Context context) {
        if (getMaterialType() != 4 || context == null) {
            return null;
        }
        return AdViews.card(context, getTitle(), getDesc(), AdViews.imageUrl());
    }

    @Override
    public void bindEvent(final ViewGroup container, List<View> clickViews, final ADEventListener listener) {
        if (listener == null) {
            return;
        }
        if (container == null) {
            main.post(() -> listener.onAdFailed("qumeng: container is null"));
            return;
        }
        List<View> targets = new ArrayList<>();
        if (clickViews != null) targets.addAll(clickViews);
        if (targets.isEmpty()) targets.add(container);
        for (View v : targets) {
            if (v != null) v.setOnClickListener(clicked -> listener.onAdClick());
        }
        main.post(() -> {
            if (!exposed) {
                exposed = true;
                listener.onADExposed();
            }
        });
    }

    @Override
    public void showRewardVideo(final Activity activity, final AdRequestParam.ADRewardVideoListener listener) {
        if (listener == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("adslotID", slotId);
        main.post(() -> {
            ViewGroup screen = AdViews.screenOf(activity);
            if (screen == null || shown || adType != AD_TYPE_REWARD) {
                listener.onVideoError(bundle);
                return;
            }
            shown = true;
            View card = AdViews.card(activity, getTitle(), getDesc(), AdViews.imageUrl());
            View close = AdViews.control(activity, "关闭", "close");
            final View frame = AdViews.frame(screen, card, close);
            final boolean[] completed = new boolean[1];
            final Runnable complete = () -> {
                completed[0] = true;
                listener.onVideoComplete(bundle);
            };
            card.setOnClickListener(v -> listener.onAdClick(bundle));
            close.setOnClickListener(v -> {
                main.removeCallbacks(complete);
                AdViews.detach(frame);
                if (completed[0]) {
                    listener.onReward(bundle);
                } else {
                    listener.onSkippedVideo(bundle);
                }
                listener.onAdClose(bundle);
            });
            listener.onAdShow(bundle);
            main.postDelayed(complete, AdViews.PLAY_MILLIS);
        });
    }

    /** Skip reports onObSkip; otherwise the splash times out after 5 s with onObTimeOver. */
    @Override
    public void showSplashView(final ViewGroup container, final SplashEventListener listener) {
        if (container == null || listener == null) {
            return;
        }
        View card = AdViews.card(container.getContext(), getTitle(), getDesc(), AdViews.imageUrl());
        View skip = AdViews.control(container.getContext(), "跳过", "skip");
        AdViews.frame(container, card, skip);
        final boolean[] ended = new boolean[1];
        final Runnable timeOver = () -> {
            if (!ended[0]) {
                ended[0] = true;
                listener.onObTimeOver();
            }
        };
        card.setOnClickListener(v -> listener.onObClicked());
        skip.setOnClickListener(v -> {
            if (!ended[0]) {
                ended[0] = true;
                main.removeCallbacks(timeOver);
                listener.onObSkip();
            }
        });
        main.post(listener::onObShow);
        main.postDelayed(timeOver, AdViews.SPLASH_MILLIS);
    }
}
