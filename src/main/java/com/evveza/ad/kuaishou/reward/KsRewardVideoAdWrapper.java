/*
 * Adapts an SDK rewarded video ad to RewardAdObj. show() installs a listener that maps SDK events
 * onto the base class: a click to onAdClick, video start to onAdExposed, reward verification to
 * notifyReward and page dismissal to onAdClose. It then plays the video with sound off. Bidding
 * outcomes and the 30-minute validity check work as in the interstitial wrapper.
 */
package com.evveza.ad.kuaishou.reward;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.core.request.AdRequest;

public class KsRewardVideoAdWrapper extends RewardAdObj<KsRewardVideoAd> {

    public KsRewardVideoAdWrapper(KsRewardVideoAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    /**
     * Expires 1,800,000 ms, that is 30 minutes, after the load time recorded in commonParams.
     */
    @Override
    public boolean isValid() {
        return System.currentTimeMillis() - commonParams().loadTime() <= 30 * 60 * 1000;
    }

    @Override
    public void biddingFail(int winEcpm, int lossReason, String winAdn) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = (winEcpm);
        nativeAd.reportAdExposureFailed(2, reason);
    }

    @Override
    public void biddingSuccess(int adIdx) {
        // adIdx is unused; the inherited ecpm is handed to the SDK as the bid price.
        nativeAd.setBidEcpm(ecpm);
    }

    @Override
    public void show(Activity act, RewardAdListener listener) {
        super.show(act, listener);
        nativeAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdClicked() {
                onAdClick();
            }

            // Close is signalled from page dismissal, not from a separate closed event.
            @Override
            public void onPageDismiss() {
                onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
            }

            // Exposure is counted when video playback starts.
            @Override
            public void onVideoPlayStart() {
                onAdExposed();
            }

            // Only this callback grants the reward; the step and extra reward callbacks below do
            // nothing.
            @Override
            public void onRewardVerify() {
                notifyReward();
            }

            @Override
            public void onRewardStepVerify(int rewardStep, int rewardTotal) {
            }

            @Override
            public void onExtraRewardVerify(int rewardType) {
            }
        });

        nativeAd.showRewardVideoAd(act, new KsVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build());
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isVerticalAd() {
        return false;
    }
}
