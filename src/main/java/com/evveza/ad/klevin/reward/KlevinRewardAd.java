/*
 * Wraps a loaded Klevin RewardAd as a RewardAdObj so the shared reward-ad flow can check how fresh
 * it is and show it. show runs the base class's show, calls the SDK's show, then attaches a
 * listener that maps SDK events onto the base class. Errors go to notifyError, show to
 * onAdExposed, click to onAdClick, close to onAdClose, and the reward callback to notifyReward.
 */
package com.evveza.ad.klevin.reward;

import android.app.Activity;

import com.tencent.klevin.ads.ad.RewardAd;
import com.evveza.ad.core.request.AdRequest;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;

public class KlevinRewardAd extends RewardAdObj<RewardAd> {
    public KlevinRewardAd(RewardAd interstitialAd, AdRequest adRequest) {
        super(interstitialAd, adRequest);
    }

    @Override
    public boolean isValid() {
        // Valid for up to 30 minutes (1,800,000 ms) after load, the same window as the
        // interstitial wrapper. The age is measured against commonParams().loadTime().
        return System.currentTimeMillis() - commonParams().loadTime() <= 1000L * 60 * 30;
    }

    @Override
    public boolean isVerticalAd() {
        return true;
    }

    @Override
    public void biddingSuccess(int price) {

    }

    @Override
    public void biddingFail(int winPrice, int lossReason, String adn) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void show(Activity activity, RewardAdListener insertAdListener) {
        super.show(activity, insertAdListener);
        nativeAd.show();
        nativeAd.setListener(new RewardAd.RewardAdListener() {
            @Override
            public void onAdError(int errorCode, String message) {
                notifyError(errorCode, message);
            }

            @Override
            public void onAdShow() {
                onAdExposed();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdClick() {
                // Qualified with the outer class so the wrapper's onAdClick runs, not this
                // listener method recursively.
                KlevinRewardAd.this.onAdClick();
            }

            @Override
            public void onAdClosed() {
                onAdClose();
            }

            @Override
            public void onReward() {
                // This is the only path that reports a reward to the base class. Video completion
                // alone does not trigger it.
                notifyReward();
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdDetailClosed(int type) {

            }
        });
    }


}
