/*
 * Loads one rewarded ad for the request's placeId. It checks for an Activity, creates an MtReward
 * with a listener, wraps it in a RewardAdWrapper with fixed style, material and behavior, and only
 * then calls loadAd. Load results go to the RewardAdSource events, while reward, close, exposure,
 * click and show errors go to the wrapper. Both fields are replaced on every load call, so a
 * loader tracks only its latest request.
 */
package com.evveza.ad.pexin.reward;

import android.app.Activity;
import android.content.Context;

import com.qqkj.sdk.client.MtError;
import com.qqkj.sdk.client.MtReward;
import com.qqkj.sdk.client.MtRewardListener;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdSource;

public class RewardLoader {
    /**
     * Assigned by load; the listener reads rewardAd, so it must be set before loadAd is called.
     */
    MtReward reward;
    RewardAdWrapper rewardAd;

    public void load(final Context context, final AdRequest adSlot, final RewardAdSource events) {

        // A null context also fails instanceof and ends up here; events must be non-null in this
        // branch.
        if (!(context instanceof Activity)) {
            events.onError(0, "context null or context is not Activity", adSlot);
            events.onFail(0, "context null or context is not Activity", adSlot);
            return;
        }

        reward = new MtReward((Activity) context, adSlot.contentConfig.placeId, new MtRewardListener() {

            @Override
            public void onAdLoaded() {
                if (events != null) {
                    // rewardAd is already set here because loadAd runs only after the wrapper is
                    // built, and the same wrapper is both announced and bound for show events.
                    events.onAdLoaded(rewardAd);
                    events.bindShowListener(rewardAd);

                }
            }

            @Override
            public void onRewards() {
                if (rewardAd != null) {
                    rewardAd.notifyReward();
                }
            }

            @Override
            public void onAdClosed() {
                if (rewardAd != null) {
                    rewardAd.onAdClose();
                }
            }

            @Override
            public void onAdExposed() {
                if (rewardAd != null) {
                    rewardAd.onAdExposed();
                }
            }

            @Override
            public void onAdFailed(MtError error) {
                if (events != null) {
                    // Load failures are both passed to onError and reported.
                    events.onError(error.getErrorCode(), error.getErrorMessage(), adSlot);
                    events.onFail(error.getErrorCode(), error.getErrorMessage(), adSlot);
                }

            }

            @Override
            public void onAdError(MtError error) {
                // Errors after loading go to the wrapper and to events.onError, but not to onFail.
                if (rewardAd != null) {
                    rewardAd.onAdError(error.getErrorCode(), error.getErrorMessage());
                }
                if (events != null) {
                    events.onError(error.getErrorCode(), error.getErrorMessage(), adSlot);
                }
            }

            @Override
            public void onAdClicked() {
                if (rewardAd != null) {
                    rewardAd.onAdClick();
                }
            }
        });


        // Built after the MtReward exists and before loadAd, so the callbacks never see a stale or
        // missing wrapper for this request.
        rewardAd = new RewardAdWrapper(reward, adSlot);
        rewardAd.setStyle(11);
        rewardAd.setMaterial(4);
        rewardAd.setBehavior(0);
        rewardAd.setCp("pexin");
        rewardAd.setRequestId("");
        rewardAd.setEcpm(0);

        reward.loadAd();
    }

}
