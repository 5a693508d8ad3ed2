/*
 * Wraps a loaded Mi SDK RewardVideoAd as a RewardAdObj. show runs the parent's show and then asks
 * the SDK to display the ad in the given activity, mapping its present, click, reward and dismiss
 * callbacks onto the parent's exposure, click, reward and close handling. The ad stays valid for a
 * fixed period measured from the load time in commonParams.
 */
package com.evveza.ad.rewardvideo2;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.core.request.AdRequest;

/**
 * Wraps one loaded reward video and forwards its exposure, click, reward and close events.
 */
public class RewardVideoFeedAd extends RewardAdObj<RewardVideoAd> {
    public RewardVideoFeedAd(RewardVideoAd ad, AdRequest request) {
        super(ad, request);
    }

    @Override
    public boolean isValid() {
        // 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes. Because the check is <=, an ad exactly 30
        // minutes old still counts as valid.
        return System.currentTimeMillis() - commonParams().loadTime() <=  30 * 60 * 1000;
    }

    @Override
    public void show(Activity activity, RewardAdListener listener) {
        // The parent's show runs first, and only then is the SDK asked to display the ad.
        super.show(activity, listener);
        
        // Only presentation, click, reward and dismissal are forwarded. Failure and video progress
        // callbacks do nothing here.
        nativeAd.showAd(activity, new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdPresent() {
                onAdExposed();
            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdDismissed() {
                onAdClose();
            }

            @Override
            public void onAdClick() {
                // The call is qualified so it reaches the wrapper's onAdClick rather than this
                // listener's own method, which would call itself.
                RewardVideoFeedAd.this.onAdClick();
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onPicAdEnd() {

            }

            @Override
            public void onReward() {
                // A reward is signalled only from the SDK's onReward. Video completion alone never
                // triggers it.
                notifyReward();
            }
        });
    }

    @Override
    public void destroy() {
        // 不需要处理
    }

    /**
     * Bidding results are ignored for this source.
     */
    @Override
    public void biddingSuccess(int winnerPrice) {

    }

    @Override
    public void biddingFail(int lastPriceLevel, int bidFailureReason, String winPrice) {

    }

    @Override
    public boolean isVerticalAd() {
        // Reward videos report themselves as vertical, while NativeFeedAd reports false.
        return true;
    }
}
