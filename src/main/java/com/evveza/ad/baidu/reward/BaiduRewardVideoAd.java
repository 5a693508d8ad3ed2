/*
 * Wraps an SDK reward video as a RewardAdObj so the shared reward-ad code can bid on, show, check
 * and report it. Its bidding and 30-minute validity rules match those of the interstitial wrapper.
 */
package com.evveza.ad.baidu.reward;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.evveza.ad.d.h.reward.RewardAdListener;
import com.evveza.ad.d.h.reward.RewardAdObj;
import com.evveza.ad.core.request.AdRequest;

public class BaiduRewardVideoAd extends RewardAdObj<RewardVideoAd> {
    public BaiduRewardVideoAd(RewardVideoAd nativeAd, AdRequest request) {
        super(nativeAd, request);
    }

    @Override
    public void biddingFail(int price, int winnerPrice, String winnerSource) {
        // Only winnerPrice 0 or 1 reaches the SDK as a fixed reason string; any other value sends
        // no loss notice.
        if (winnerPrice == 0) {
            nativeAd.biddingFail("203");
        } else if (winnerPrice == 1) {
            nativeAd.biddingFail("900");
        }
    }

    @Override
    public void biddingSuccess(int price) {
        nativeAd.biddingSuccess(String.valueOf(price));
    }

    @Override
    public void show(Activity activity, RewardAdListener listener) {
        // The base show takes the listener before the SDK's show(), which, unlike the
        // interstitial, takes no activity.
        super.show(activity, listener);
        nativeAd.show();
    }

    @Override
    public boolean isVerticalAd() {
        // Reports the ad as vertical, while the interstitial wrapper reports false.
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        // valid for 30 minutes after loading
        return System.currentTimeMillis() - commonParams().loadTime() <= 1800000L;
    }
}
