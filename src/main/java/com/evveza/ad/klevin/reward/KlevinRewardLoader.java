/*
 * Requests one reward ad from the Klevin SDK for the AdRequest's placement and reports the outcome
 * to a RewardAdSource. Unlike the interstitial loader, it accepts a loaded ad only when the ad is
 * non-null and reports isValid. Otherwise, and on any load error, the source receives onError
 * followed by onFail.
 */
package com.evveza.ad.klevin.reward;

import android.content.Context;

import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdSource;

public class KlevinRewardLoader {

    public void loadAd(Context context, AdRequest request, RewardAdSource insertAdSource) {
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // placeId must be a numeric string, or parseLong throws NumberFormatException before load
        // is reached.
        builder.setRewardTrigger(5).setPosId(Long.parseLong(request.contentConfig.placeId)).setAdCount(1);
        RewardAd.load(builder.build(), new RewardAd.RewardAdLoadListener() {
            @Override
            public void onAdLoaded(RewardAd interstitialAd) {
                // A null or invalid ad is never wrapped, so the source is only handed ads the SDK
                // itself considers usable.
                if (interstitialAd != null && interstitialAd.isValid()) {
                    KlevinRewardAd adObj = new KlevinRewardAd(interstitialAd, request);
                    adObj.setStyle(11);
                    adObj.setMaterial(4);
                    adObj.setBehavior(0);
                    adObj.setCp("youkeying");
                    adObj.setRequestId("");
                    insertAdSource.onAdLoaded(adObj);
                    insertAdSource.bindShowListener(adObj);
                } else {
                    // A rejected ad carries no SDK error, so it is reported with code 0 to both
                    // callbacks.
                    insertAdSource.onError(0, "no vaild", request);
                    insertAdSource.onFail(0, "no valid", request);
                }
            }

            @Override
            public void onAdLoadError(int errorCode, String message) {
                insertAdSource.onError(errorCode, message, request);
                insertAdSource.onFail(errorCode, message, request);
            }

            @Override
            public void onVideoPrepared(RewardAd rewardAd) {
            }
        });
    }

}
