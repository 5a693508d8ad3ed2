/*
 * Builds one SDK RewardVideoAd and its MapleRewardVideoAd wrapper, sets fixed style, material,
 * behavior and cp on the wrapper, then starts a muted load. When the ad is cached, the source gets
 * the wrapper and binds its show listener. Show, close, click and reward events go to the wrapper.
 * A load error calls onError and then onFail with the same code.
 */
package com.evveza.ad.galtedor.reward;

import android.content.Context;

import com.galtedor.adsdk.video.RewardVideoAd;
import com.evveza.ad.config.AdContentConfig;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;

public class RewardVideoLoader {
    /**
     * The listener reads this field when each event arrives rather than keeping its own copy. A
     * second load on the same instance replaces it, so the loader supports one request at a time.
     */
    MapleRewardVideoAd rewardAd;

    public void load(Context context, AdRequest request, RewardAdSource source) {
        RewardVideoAd.RewardVideoListener listener = new RewardVideoAd.RewardVideoListener() {
            @Override
            public void onADShow() {
                rewardAd.onAdExposed();
            }

            @Override
            public void onADClose() {
                rewardAd.onAdClose();
            }

            @Override
            public void onADCached() {
                source.onAdLoaded(rewardAd);
                source.bindShowListener(rewardAd);
            }

            @Override
            public void onADClick() {
                rewardAd.onAdClick();
            }

            @Override
            public void onReward() {
                rewardAd.notifyReward();
            }

            @Override
            public void onADError(int code) {
                source.onError(code, "MLReward reward ad load error", request);
                source.onFail(code, "MLReward reward ad load error", request);
            }

            @Override
            public void onVideoComplete() {

            }
        };
        AdContentConfig adContentConfig = request.contentConfig;
        RewardVideoAd videoAd = new RewardVideoAd(context,
                adContentConfig.appKey,
                adContentConfig.placeId,
                1,
                listener);
        // The wrapper is assigned before loadAd, so any SDK callback finds it set.
        rewardAd = new MapleRewardVideoAd(videoAd, request);
        // These values are fixed, unlike the native loader, which derives material and behavior
        // from each item.
        rewardAd.setStyle(11);
        rewardAd.setMaterial(4);
        rewardAd.setBehavior(0);
        rewardAd.setCp("galtedor");
        rewardAd.setRequestId("");
        videoAd.setMute(true);
        videoAd.loadAd();
    }
}
