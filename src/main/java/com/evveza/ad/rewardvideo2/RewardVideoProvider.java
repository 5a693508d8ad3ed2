/*
 * Loads one reward video from the Mi SDK for the request's place id. On success it wraps the ad in
 * a RewardVideoFeedAd with fixed style, material and behavior values, passes it to the source
 * through onAdLoaded, and then binds the show listener. On failure it calls onError and then
 * onFail.
 */
package com.evveza.ad.rewardvideo2;

import android.content.Context;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.evveza.ad.d.h.reward.RewardAdSource;
import com.evveza.ad.core.request.AdRequest;

public class RewardVideoProvider {
    public void loadRewardVideo(Context context, final AdRequest request, final RewardAdSource source) {

        final RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.loadAd(request.contentConfig.placeId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {}
            @Override
            public void onAdLoadSuccess() {
                RewardVideoFeedAd feedAd = new RewardVideoFeedAd(rewardVideoAd, request);
                // These values are fixed for every reward video from this provider and are not
                // read from the loaded ad.
                feedAd.setStyle(11);
                feedAd.setMaterial(4);
                feedAd.setBehavior(0);
                feedAd.setCp("xiaomi");
                // As with native ads, there is no request id or price here, so the request id is
                // empty and ecpm is 0.
                feedAd.setRequestId("");
                feedAd.setEcpm(0);
                source.onAdLoaded(feedAd);
                // The show listener is bound after onAdLoaded and on the same wrapper.
                source.bindShowListener(feedAd);
            }

            @Override
            public void onAdLoadFailed(int code, String reason) {
                // Both failure callbacks fire in order with the same code and reason, and no
                // wrapper is created.
                source.onError(code, reason, request);
                source.onFail(code, reason, request);
            }
        });
    }

}
