/*
 * Wraps a loaded SDK rewarded video so the shared reward-ad object can show it and receive its
 * events. show starts playback, then attaches a listener that forwards show, click, close and
 * error callbacks to the base class's exposure, click, close and error hooks. A verified reward
 * becomes notifyReward. The ad counts as valid for 30 minutes after the load time kept in the
 * common params, and bidding results and destroy are ignored.
 */
package com.evveza.ad.csj.reward;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.core.request.AdRequest;

public class RewardVideoAd2 extends RewardAdObj<TTRewardVideoAd> {

    public RewardVideoAd2(TTRewardVideoAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void show(Activity activity, RewardAdListener listener) {
        super.show(activity, listener);
        nativeAd.showRewardVideoAd(activity);
        nativeAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                onAdExposed();
            }

            @Override
            public void onAdVideoBarClick() {
                onAdClick();
            }

            @Override
            public void onAdClose() {
                RewardVideoAd2.this.onAdClose();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                // Video errors are reported with code 0 and the fixed message onVideoError.
                notifyError(0, "onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // notifyReward runs only when rewardVerify is true and errorCode is 0.
                if (rewardVerify && errorCode == 0) {
                    notifyReward();
                }
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

            }
        });
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public boolean isValid() {
        // Example: an ad loaded 1,800,001 ms ago exceeds 30 * 60 * 1000 = 1,800,000 and is
        // invalid, while at exactly 1,800,000 ms it is still valid.
        long now = System.currentTimeMillis();
        // 缓存广告30分钟
        if (now - commonParams().loadTime() > 30 * 60 * 1000) {
            return false;
        }
        return true;
    }

    @Override
    public void biddingSuccess(int ecpmPrice) {

    }

    @Override
    public void biddingFail(int ecpmPrice, int bidFailReason, String adnId) {

    }

    @Override
    public void destroy() {

    }
}
